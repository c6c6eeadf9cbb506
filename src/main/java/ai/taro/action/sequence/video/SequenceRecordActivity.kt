/*
 * Runs a full-screen video recording screen with an optional countdown and a length limit. Once
 * runtime permissions are granted, it attaches a capture fragment and sets up the back, timer,
 * shutter and camera-switch controls. Each shutter click picks its action from the `recording` and
 * `countingDown` flags and from `timerSeconds`: stop a running recording, cancel a countdown,
 * start a countdown, or record at once. While recording, a circular progress bar runs for 16
 * seconds, and when it ends it stops the recording. Every start and stop path must update these
 * flags, or the next shutter click takes the wrong branch.
 */
package ai.taro.action.sequence.video

import android.Manifest
import android.animation.Animator
import android.graphics.Color
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatDelegate
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvevik.baselib.base.BaseActivity
import com.zenvevik.baselib.widget.CircleProgressBar
import java.util.concurrent.TimeUnit
import android.widget.ImageView
import android.widget.TextView
import unnamed.PrefsStore
import unnamed.R
import com.jakewharton.rxbinding2.view.RxView
import unnamed.PermissionAction
import unnamed.PermissionRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import unnamed.MvpContract

@Route(path = "/sequence/SequenceRecordActivity")
class SequenceRecordActivity : BaseActivity<MvpContract.Presenter>() {
    /**
     * Each of these getters runs findViewById again on every access rather than caching the view.
     */
    private val iv_back get() = findViewById<View>(R.id.iv_back)
    private val btn_timer get() = findViewById<ImageView>(R.id.btn_timer)
    private val btn_shutter get() = findViewById<ImageView>(R.id.btn_shutter)
    private val btn_selfie get() = findViewById<View>(R.id.btn_selfie)
    private val circle_bar get() = findViewById<CircleProgressBar>(R.id.circle_bar)
    private val tv_countdown get() = findViewById<TextView>(R.id.tv_countdown)

    // 是否正在录制
    private var recording = false

    // 是否正在倒计时
    private var countingDown = false

    // 倒计时 disposable
    private var countdownDisposable: Disposable? = null

    // 定时拍摄的秒数
    private var timerSeconds = 0

    // 最少录制时间, ms
    private var minRecordMillis = 3000L

    // 相机视频碎片
    private lateinit var cameraFragment: SequenceVideoCaptureFragment

    /**
     * The vector-drawable setting is applied before super.onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)
        // 全屏
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // The capture fragment and every control listener are set up only when permission is
        // granted. If any permission is denied, the activity finishes instead.
        PermissionRequest.with(this)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA)
                .onGranted(object : PermissionAction<List<String>> {
                    override fun onAction(list: List<String>) {
                        // The lambda captures savedInstanceState so a recreated activity can reuse
                        // its earlier fragment.
                        restoreCameraFragment(savedInstanceState)
                    }
                })
                .onDenied(object : PermissionAction<List<String>> {
                    override fun onAction(list: List<String>) {
                        finish()
                    }

                })
                .start()

        //记录当前的activity的路径
        PrefsStore.setSrcActivity("/sequence/SequenceRecordActivity")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sequence_record
    }

    override fun initView() {

    }

    override fun initData() {

    }

    private fun restoreCameraFragment(savedInstanceState: Bundle?) {
        // 拍摄控件
        cameraFragment = savedInstanceState?.let {
            // The nullable cast makes a missing bundle or a missing "cameraFragment" entry fall
            // back to a new fragment.
            supportFragmentManager.getFragment(
                    savedInstanceState,
                    "cameraFragment")
        } as SequenceVideoCaptureFragment? ?: SequenceVideoCaptureFragment()
        // A fragment that is already added is left in place rather than replaced a second time.
        if (!cameraFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.frag_capture, cameraFragment, "cameraFragment")
                    .commit()
        }

        // 返回按钮监听
        iv_back.setOnClickListener { finish() }

        // 定时器按钮监听
        btn_timer.setOnClickListener {
            // Each click cycles the timer 0 → 3 → 10 → 0. Any other value matches no branch, so
            // the click does nothing.
            when (timerSeconds) {
                0 -> {
                    // 设置定时器为 3s
                    timerSeconds = 3
                    btn_timer.setImageResource(R.drawable.quantum_ic_timer_3_white_24)
                }
                3 -> {
                    // 设置定时器为 10s
                    timerSeconds = 10
                    btn_timer.setImageResource(R.drawable.quantum_ic_timer_10_white_24)
                }
                10 -> {
                    // 取消定时器
                    timerSeconds = 0
                    btn_timer.setImageResource(R.mipmap.ic_record_delay)
                }
            }

        }
        // 拍摄按钮监听
        btn_shutter.setOnClickListener {
            when {
                // The bar's progress is treated as a percentage of its duration. For example, with
                // duration 16000, progress 15 gives 2400 ms, which is under 3000, so the click is
                // ignored. Progress 20 gives 3200 ms, which stops the recording.
                recording -> {
                    // 正在录制，停止录制
                    if (circle_bar.progress / 100.0 * circle_bar.duration >= minRecordMillis) {
                        // 确保最短录制时间
                        circle_bar.isEnabled = false
                        // Disabling both controls blocks a second stop click. onResume enables
                        // them again.
                        btn_shutter.isEnabled = false
                        autoStopRecording()
                    }

                }
                // This branch is checked before timerSeconds, so a click during a countdown
                // cancels it instead of restarting it.
                countingDown -> {
                    // 正在倒计时，停止倒计时
                    cancelCountdown()
                }
                timerSeconds > 0 -> {
                    // 计划倒计时拍摄
                    startCountdown()
                }
                else -> {
                    // 直接开始录制
                    startRecording()
                }
            }

        }

        // 自拍按钮监听
        RxView.clicks(btn_selfie)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    // 切换相机
                    cameraFragment.switchCamera()
                }
    }

    /**
     * Each resume returns the shutter to idle: the reverse animation plays, the bar is cleared,
     * the controls are enabled and the recording flag is false.
     */
    override fun onResume() {
        super.onResume()
        startShutterAnimation(R.drawable.anim_shutter_reverse)
        circle_bar.reset()
        circle_bar.isEnabled = true
        btn_shutter.isEnabled = true
        recording = false
    }

    /**
     * 停止计时拍摄动画
     */
    private fun cancelCountdown() {
        startShutterAnimation(R.drawable.anim_shutter_stop)
        // Disposing stops the remaining ticks and the doOnComplete step, so no recording starts.
        countdownDisposable?.dispose()
        countingDown = false
        setControlsVisible(true)
    }

    /**
     * 开始计时拍摄动画
     */
    private fun startCountdown() {
        // 开始动画并锁定控件
        setControlsVisible(false)
        countingDown = true
        // 倒计时
        countdownDisposable = Observable.range(0, timerSeconds + 1)
                .subscribeOn(Schedulers.single())
                .concatMap { second -> Observable.just(timerSeconds - second).delay(1, TimeUnit.SECONDS) }
                .observeOn(AndroidSchedulers.mainThread())
                .filter(PositiveCountFilter)
                .doOnComplete {
                    // This step runs on the main thread because it comes after observeOn.
                    // Recording therefore starts one second after "1" is shown.
                    countingDown = false
                    tv_countdown.visibility = View.INVISIBLE
                    // 开始录制
                    startRecording()
                }
                .subscribe { seconds ->
                    // 设定控件数值
                    tv_countdown.alpha = 1F
                    // Together with the alpha reset, this undoes the alpha 0 and scale 2 that the
                    // previous tick's animation left behind.
                    tv_countdown.scaleX = 1F
                    tv_countdown.scaleY = 1F
                    tv_countdown.visibility = View.VISIBLE
                    // On each tick, the fragment's flash is turned on when the 400 ms animation
                    // starts and turned off when it ends.
                    tv_countdown.text = seconds.toString()
                    // 开启动画效果
                    tv_countdown.animate().alpha(0F).scaleX(2F).scaleY(2F)
                            .setDuration(400)
                            .withStartAction { cameraFragment.enableFlash() }
                            .withEndAction { cameraFragment.disableFlash() }
                            .start()
                }
    }

    // 开始录制动画并开启拍摄环绕条，启动录制程序
    private fun startRecording() {
        // The controls stay hidden from here until autoStopRecording or cancelCountdown shows them
        // again.
        startShutterAnimation(R.drawable.anim_shutter)
        recording = true
        setControlsVisible(false)
        startShutterProgress()
        cameraFragment.startRecording()
    }

    // 停止录制动画，停止拍摄进度条，停止录制程序
    private fun stopRecording() {
        // This path calls cancelRecording on the fragment and leaves the controls hidden; finish
        // uses it. The guard makes repeated calls do nothing.
        if (recording) {
            recording = false
            setShutterImage(R.drawable.anim_shutter_reverse)
            resetShutterProgress()
            cameraFragment.cancelRecording()
        }
    }

    /**
     * Both the shutter click and the bar's natural end call this method. The recording guard
     * ensures the fragment's stopRecording runs only once per recording.
     */
    private fun autoStopRecording() {
        if (recording) {
            recording = false
            // The drawable is set without starting it, so it shows its first frame rather than
            // animating.
            setShutterImage(R.drawable.anim_shutter_reverse)
            resetShutterProgress()
            setControlsVisible(true)
            cameraFragment.stopRecording()
        }
    }

    /**
     * The countdown is disposed first so its completion cannot start a recording while the
     * activity is finishing.
     */
    override fun finish() {
        countdownDisposable?.dispose()
        stopRecording()
        super.finish()
    }

    private fun startShutterAnimation(resourceId: Int) {
        // If the resource is not an AnimatedVectorDrawable, this cast throws a ClassCastException.
        val animDrawable = getDrawable(resourceId) as AnimatedVectorDrawable
        btn_shutter.setImageDrawable(animDrawable)
        animDrawable.start()
    }

    private fun setShutterImage(resourceId: Int) {
        val animDrawable = getDrawable(resourceId) as AnimatedVectorDrawable
        btn_shutter.setImageDrawable(animDrawable)
    }


    /**
     * 设置控件显示状态
     */
    private fun setControlsVisible(visible: Boolean) {
        // INVISIBLE keeps each control's layout space, so the rest of the layout does not shift.
        // The navigation bar is translucent black while the controls show and transparent while
        // they are hidden.
        if (visible) {
            btn_timer.visibility = View.VISIBLE
            btn_selfie.visibility = View.VISIBLE
            iv_back.visibility = View.VISIBLE
        } else {
            btn_timer.visibility = View.INVISIBLE
            btn_selfie.visibility = View.INVISIBLE
            iv_back.visibility = View.INVISIBLE
        }

        // 设置底部导航栏颜色
        window.navigationBarColor =
                if (visible) Color.parseColor("#32000000")
                else Color.TRANSPARENT
    }

    private fun resetShutterProgress() {
        circle_bar.cancelAnimation()
    }

    private fun startShutterProgress() {
        // This 16000 ms duration sets the longest recording. Together with minRecordMillis, a
        // user-stopped recording lasts between 3 and 16 seconds.
        circle_bar.duration = 16000
        circle_bar.setListener(object : CircleProgressBar.ProgressListener {
            override fun onStart(animator: Animator) {}

            // If the user has already stopped the recording, `recording` is false, so this call
            // does nothing apart from resetting the bar.
            override fun onEnd(animator: Animator) {
                autoStopRecording()
                circle_bar.reset()
            }

            override fun onCancel(animator: Animator) {
                circle_bar.reset()
            }

            override fun onRepeat(repeatCount: Int) {}
        })
        // A new listener is set on each start, replacing the previous one.
        circle_bar.startAnimation()
    }

    // 只保留大于 0 的倒计时数值
    private object PositiveCountFilter : Predicate<Int> {
        /**
         * Only values above zero pass, which removes the final 0 from the countdown sequence.
         */
        override fun test(t: Int): Boolean {
            return t > 0
        }
    }
}
