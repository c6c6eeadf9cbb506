/*
 * Edits one video in three steps: a preview of detected action frames, trimming with audio
 * options, then thinning frames into pull switches and choosing a slow-motion window. Each edit
 * goes into a SequenceNative session. Rx streams from ActionSequenceSource load video info, action
 * frames and thumbnails in that order, and report playback progress on the main thread. Saving
 * encodes the sequence. After step 2 the result is cut with FFmpegKit, optionally muxed with a
 * repeated or cut music track, added to the media store and VideoDatabaseHelper, and sent to the
 * share route. currentStep and stepIndex steer the done and back buttons, while playing, masking
 * and frameLocked gate playback and frame selection.
 */
package ai.taro.action.sequence.video

import ai.taro.action.sequence.jni.SequenceNative
import ai.taro.action.sequence.widgets.ActionFramesOverlay
import ai.taro.action.sequence.widgets.PullSwitchLayout
import ai.taro.action.sequence.widgets.SlowMotionSelectView
import ai.taro.action.sequence.widgets.ThumbnailBackground

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.seldeto.FFmpegKit
import com.zenvevik.baselib.base.BaseActivity
import com.zenvevik.baselib.widget.AutoFitFrameLayout
import com.zenvevik.baselib.widget.AutoFitTextureView
import com.zenvevik.baselib.widget.TipDialog
import com.zenvevik.baselib.widget.media.HorizontalListView
import com.zenvevik.baselib.widget.media.VideoSliceSeekBar

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.UUID

import kotlin.math.ceil
import kotlin.math.max

import unnamed.ActionFrame
import unnamed.ActionSequenceSource
import unnamed.Analytics
import unnamed.AnalyticsEvent
import unnamed.AppPaths
import io.reactivex.disposables.CompositeDisposable
import unnamed.ExecutorHolder
import unnamed.FfmpegCommands
import unnamed.MusicFileHelper
import unnamed.GuideLauncher
import unnamed.GuideStep
import unnamed.MvpContract
import unnamed.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import unnamed.OnFrameSkipChangedListener
import unnamed.R
import unnamed.Router
import io.reactivex.schedulers.Schedulers
import unnamed.SystemUtils
import unnamed.ThumbnailAdapter
import unnamed.Toast2
import unnamed.VideoDatabaseHelper

/**
 * Registered with the router under this path; initView needs a "video_path" string extra in the
 * launching intent.
 */
@Route(path = "/sequence/EditVideoActivity")
class EditVideoActivity : BaseActivity<MvpContract.Presenter>(), ActionFramesOverlay.OnActionFrameSelectedListener, TextureView.SurfaceTextureListener
        , VideoSliceSeekBar.OnSliderChangeListener, OnFrameSkipChangedListener
{


    // Source file taken from the "video_path" extra; transcodeAndSave also derives its output path
    // from it through AppPaths.mediaPathFor.
    private lateinit var videoPath: String
    // Native editing session created in initView. Clip, skip and slow-motion edits and every
    // ActionSequenceSource stream read or write it, so it must exist before loadVideoInfo runs.
    private lateinit var sequence: SequenceNative
    // One shared list: the same instance goes to ThumbnailBackground and ThumbnailAdapter, and
    // extractThumbnails clears and refills it in place, so both views see the new bitmaps after a
    // refresh.
    private val thumbnails = ArrayList<Bitmap>()
    // Step the layout shows (0 preview, 1 trim, 2 thinning and slow motion); btn_done branches on
    // it, and switchStep ignores a request for the step already shown.
    private var currentStep = 0
    // Shared callback for the step-2 cut started from btn_done; its finish either chains into
    // mergeMusic or publishes sourcePath directly.
    private var ffmpegCallback: FFmpegKit.TaskCallback = object : FFmpegKit.TaskCallback
    {
        override fun onStart()
        {
            Log.d("FFmpegLog", "裁剪视频开始")
        }

        override fun onProgress(step: Int)
        {
            Log.d("FFmpegLog", "裁剪视频命令行执行进度..."+step)
        }

        override fun onFinish(step: Int)
        {
            Log.d("FFmpegLog", "裁剪视频命令行执行完成...")
            // Music is merged only if the music panel is still open and a track is selected;
            // closing the panel with iv_music skips the merge even while a track is playing.
            if (musicLayoutVisible && selectedMusic != -1)
            {
                mergeMusic()//如果有音乐选择 就拼接音乐
            }
            else
            {
                // Without music the cut file itself is the result: it is inserted into the media
                // store, recorded with flag 1 like the muxed output, and shared.
                shareUri = SystemUtils.insertVideoToMediaStore(this@EditVideoActivity, sourcePath)
                VideoDatabaseHelper.getInstance().insertVideoDefault(UUID.randomUUID().toString().replace("-", ""), sourcePath, shareUri.toString(), 1)
                hideProgress()
                openShare(sourcePath)
            }
        }
    }
    // Makes the drag analytics event fire at most once per activity instance.
    private var dragEventSent = false
    // Content URI of the last inserted output; openShare passes its string form, which is "null"
    // if no insert has set it yet.
    private var shareUri: Uri? = null

    //0：选择系统视屏，1：选择步骤 2：滑动步骤
    private var stepIndex: Int = 0
    // True while the mask editor fragment is open; it keeps the play button hidden when playback
    // completes.
    private var masking = false
    // True from a play tap until the progress stream completes; while set, btn_done only shows a
    // toast and frame taps do not open the mask editor.
    private var playing = false
    // True while thumbnails are streaming in; onActionFrameSelected does not open the mask editor
    // during that time.
    private var frameLocked = false
    private var thumbnailAdapter: ThumbnailAdapter? = null
    // Read only by the step-2 save, to choose between the cut command with audio and the one
    // without.
    private var muteOriginalAudio = false
    // Mirrors whether musicLayout is shown; muxMusic sets it back to false after a successful mux.
    private var musicLayoutVisible = false
    // Index into musicList of the chosen track, or -1 for none; selectMusic sets it and muxMusic
    // clears it.
    private var selectedMusic = -1
    // Preview player for the chosen track, looping at half volume; selectMusic replaces it on each
    // new choice.
    private var musicPlayer: MediaPlayer? = null
    // Track length in milliseconds as MediaPlayer reports it, or 0 if no player was created;
    // mergeMusic divides it by 1000.
    private var musicDuration = 0L

    // Concatenated-audio file written by concatMusic; onDestroy deletes it if set.
    // transcodeAndSave uses a local of the same name, not this field.
    private var outputPath: String? = null
    // Final video-plus-music file that muxMusic writes and then shares.
    private var tempOutputPath = ""
    // Trimmed video written by the step-2 FFmpeg cut; mergeMusic, getCutVideoDuration and muxMusic
    // all read it, so it must be set before they run.
    private var sourcePath = ""

    // Clip bounds in microseconds, the same units as videoDuration. An endTime of 0 is read
    // everywhere as "use videoDuration", and loadVideoInfo sets it to the full length.
    private var startTime = 0L
    private var endTime = 0L
    // Full length from getVideoInfo, 0 until that arrives; seek-bar percentages and the minimum
    // handle gap are computed against it.
    private var videoDuration = 0L

    // Local track paths, filled asynchronously by loadMusicList; while empty, iv_music and the
    // music rows do nothing.
    private var musicList: List<String?> = ArrayList()
    // Collects every Rx subscription so onDestroy can cancel them together.
    private val disposables = CompositeDisposable()


    override fun getLayoutId(): Int
    {
        return R.layout.activity_edit_video
    }

    // Rebuilds the visible controls for the requested step and records it in both currentStep and
    // stepIndex. Step 2 also thins the action frames, builds the pull switches, reloads thumbnails
    // for the clip and wires slow motion.
    private fun switchStep(type: Int)
    {
        // The early return keeps a repeated request from redoing step 2's thinning and thumbnail
        // load. It also makes switchStep(0) a no-op until another step has been shown, since
        // currentStep starts at 0.
        if (type == currentStep) return

        currentStep = type
        when (currentStep)
        {
            0 ->
            {
                stepIndex = 0
                findViewById<View>(R.id.rl_audio).visibility = View.GONE
                findViewById<FrameLayout>(R.id.footerLayout).visibility = View.GONE
                findViewById<VideoSliceSeekBar>(R.id.seek_bar).visibility = View.GONE
                findViewById<ActionFramesOverlay>(R.id.videoOverlay).visibility = View.VISIBLE
                // In the preview step the overlay window runs from startTime to the full video
                // length, whatever endTime holds.
                findViewById<ActionFramesOverlay>(R.id.videoOverlay).setWindow(videoDuration, startTime)
                findViewById<ActionFramesOverlay>(R.id.videoOverlay).redraw()
                findViewById<TextView>(R.id.btn_edit).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_share).visibility = View.VISIBLE
            }
            1 ->
            {
                stepIndex = 1

                // The adapter and seek-bar wiring are created only on the first visit to step 1.
                setupImageList()

                findViewById<View>(R.id.rl_audio).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.footerLayout).visibility = View.VISIBLE
                findViewById<ActionFramesOverlay>(R.id.videoOverlay).visibility = View.VISIBLE
                findViewById<SlowMotionSelectView>(R.id.slow_motion_view).visibility = View.GONE
                findViewById<ActionFramesOverlay>(R.id.videoOverlay).selectable = false
                findViewById<VideoSliceSeekBar>(R.id.seek_bar).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_edit).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.btn_share).visibility = View.INVISIBLE
            }
            2 ->
            {
                stepIndex = 2
                findViewById<View>(R.id.rl_audio).visibility = View.GONE
                // The music preview stops on entering step 2, but selectedMusic and musicDuration
                // are kept, so the later save can still merge the track.
                if (musicPlayer != null && musicPlayer?.isPlaying!!)
                {
                    musicPlayer?.pause()
                    musicPlayer?.reset()
                }
                findViewById<ActionFramesOverlay>(R.id.videoOverlay).selectable = true
                findViewById<ActionFramesOverlay>(R.id.videoOverlay).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.footerLayout).visibility = View.GONE
                findViewById<SlowMotionSelectView>(R.id.slow_motion_view).visibility = View.VISIBLE
                findViewById<PullSwitchLayout>(R.id.pullSwitchs).visibility = View.VISIBLE
                findViewById<PullSwitchLayout>(R.id.pullSwitchs).start = startTime
                // end falls back to the full length when no end is set, and it bounds the frame
                // filter and the clip length below.
                val end = if (endTime == 0L) videoDuration else endTime
                findViewById<PullSwitchLayout>(R.id.pullSwitchs).end = end
                findViewById<ActionFramesOverlay>(R.id.videoOverlay).setWindow(end, startTime)
                val frames = ArrayList<ActionFrame>()
                // Only frames inside the clip take part in thinning. Frames outside it keep their
                // current skip state.
                frames.addAll(findViewById<ActionFramesOverlay>(R.id.videoOverlay).actionFrames.filter { it.timestamp >= startTime && it.timestamp < end })

                // Worked example: 25 frames in the clip give skipGap ceil(2.5) = 3, so indices 0,
                // 3, ..., 24 are kept (9 frames) and the other 16 are skipped. At most ten frames
                // are ever kept. With ten or fewer, skipGap is 1 and nothing is skipped, and with
                // none the loop never runs.
                val skipGap = ceil(frames.size / 10.0).toInt()

                // keep every skipGap-th frame as a switch, mark the others as skipped
                var keptCount = 0
                var frameIndex = 0
                val keptFrames = ArrayList<ActionFrame>()
                frames.forEach {
                    if (frameIndex == skipGap * keptCount)
                    {
                        keptFrames.add(it)
                        keptCount++
                    }
                    else
                    {
                        // Each skip goes to both the overlay and the native sequence, so the
                        // preview and the encoded output agree.
                        it.isSkipped = true
                        findViewById<ActionFramesOverlay>(R.id.videoOverlay).onFrameSkipChanged(it)
                        sequence.setSkipFrame(it)
                    }
                    frameIndex++
                }
                // Only the kept frames become draggable switches.
                findViewById<PullSwitchLayout>(R.id.pullSwitchs).actionFrames = keptFrames

                // The clip length sets both the thumbnail count and the scale of the slow-motion
                // ratio.
                val clipLength = end - startTime

                extractThumbnails(clipLength)
                findViewById<ThumbnailBackground>(R.id.thumbnailBg).visibility = View.VISIBLE
                // Step 2 enlarges the thumbnail strip and lifts the preview using the dimension
                // resources.
                findViewById<ThumbnailBackground>(R.id.thumbnailBg).layoutParams.height = resources.getDimensionPixelSize(R.dimen.process_edit_thumbnail_height)
                (findViewById<ThumbnailBackground>(R.id.thumbnailBg).layoutParams as FrameLayout.LayoutParams).bottomMargin = resources.getDimensionPixelOffset(R.dimen.process_edit_thumbnail_bottom)
                (findViewById<AutoFitFrameLayout>(R.id.autoFit).layoutParams as FrameLayout.LayoutParams).bottomMargin = resources.getDimensionPixelOffset(R.dimen.process_edit_preview_bottom)
                // From here on, drags on a switch arrive in onFrameSkipChanged.
                findViewById<PullSwitchLayout>(R.id.pullSwitchs).onFrameSkipChangedListener = this
                findViewById<SlowMotionSelectView>(R.id.slow_motion_view).setOnSlowMotionChangeListener { startRatio ->
                    Log.e("SlowMotionSelectView: ", " startRatio  = $startRatio")
                    // startRatio is scaled against the clip length, and the window end is capped
                    // at the clip end.
                    val start = (clipLength * startRatio).toLong()
                    // two-second slow-motion window, times in microseconds
                    var end = start + 2000000
                    // For example, clipLength 5000000 and startRatio 0.8 give start 4000000 and
                    // end 6000000, which is capped to 5000000, so the window is shorter than two
                    // seconds near the end. The range runs from 0 to clipLength and is not offset
                    // by startTime.
                    if (end >= clipLength)
                        end = clipLength
                    sequence.setSlowMotion(start, end)
                }
                // The guide highlights the switches and the slow-motion view set up above, so it
                // has to run after they are shown.
                showGuide()
            }
        }
    }

    // Seek-bar callback: left and right are handle positions in percent of videoDuration, and
    // index tells which handle moved (0 left, 1 right). For example, videoDuration 10000000 and
    // left 25 give startTime 2500000. Each move updates the native clip and the overlay window.
    override fun onRangeChanged(left: Float, right: Float, index: Int)
    {
        if (index == 0)
        {
            startTime = (videoDuration * left / 100).toLong()
            // Moving the left handle keeps the current end, or the full length if no end is set
            // yet.
            sequence.setClip(startTime, if (endTime == 0L) videoDuration else endTime)
        }
        else if (index == 1)
        {
            endTime = (videoDuration * right / 100).toLong()
            sequence.setClip(startTime, endTime)
        }
        findViewById<ActionFramesOverlay>(R.id.videoOverlay).setWindow(if (endTime == 0L) videoDuration else endTime, startTime)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
    }

    // Without the "video_path" extra the activity finishes, and if the file is missing only a
    // toast is shown. The native sequence is created before loadVideoInfo, which starts the chain
    // of info, then frames, then thumbnails.
    override fun initView()
    {
        loadMusicList()

        val extras = intent.extras
        if (extras != null && extras.containsKey("video_path"))
        {
            videoPath = intent.getStringExtra("video_path")!!
            if (!File(videoPath).exists())
            {
                Toast2.show(resources.getString(R.string.process_un_exist_file_tip))
                return
            }
            findViewById<ActionFramesOverlay>(R.id.videoOverlay).onActionFrameSelectedListener = this
            findViewById<ThumbnailBackground>(R.id.thumbnailBg).thumbnails = thumbnails
            setupClickListeners()

            sequence = SequenceNative()
            sequence.create()


            findViewById<AutoFitTextureView>(R.id.texture).keepScreenOn = true
            loadVideoInfo()
            // The surface listener is attached last; onSurfaceTextureAvailable then hands the
            // surface to the sequence.
            findViewById<AutoFitTextureView>(R.id.texture).surfaceTextureListener = this
        }
        else
        {
            finish()
        }
    }

    private fun loadMusicList()
    {
        // initPaths runs on the io scheduler; the file listing itself is read on the main thread
        // once that finishes.
        Observable.just("0").map { MusicFileHelper.initPaths(this) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            musicList = MusicFileHelper.listMusicFiles()
            Logger.log("editor", "localMusics = ${musicList.size}")
        }
    }

    private fun setupImageList()
    {
        if (thumbnailAdapter == null)
        {
            thumbnailAdapter = ThumbnailAdapter(this, thumbnails)
            findViewById<HorizontalListView>(R.id.image_list).adapter = thumbnailAdapter
            // This is the smallest handle gap (2 s) in percent, plus one and capped at 100. For
            // example, videoDuration 10000000 us gives 2000000/10000000*100 + 1 = 21.
            var minDiff = (2000000f / videoDuration * 100).toInt() + 1
            findViewById<VideoSliceSeekBar>(R.id.seek_bar).setProgressMinDiff(if (minDiff > 100) 100 else minDiff)
            findViewById<VideoSliceSeekBar>(R.id.seek_bar).setSeekBarChangeListener(this)
        }
    }

    // Wires every control. The back, done and share handlers act on the step fields, and the four
    // music rows select fixed indices.
    private fun setupClickListeners()
    {
        findViewById<TextView>(R.id.btn_share).setOnClickListener {
            // Share from the preview: encode, register the file, record it with flag 0, then open
            // the share screen, which finishes this activity.
            this.transcodeAndSave {
                shareUri = SystemUtils.insertVideoToMediaStore(this, it)
                VideoDatabaseHelper.getInstance().insertVideoDefault(UUID.randomUUID().toString().replace("-", ""), it, shareUri.toString(), 0)
                openShare(it)
            }
        }
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            when (stepIndex)
            {
                0 ->
                {
                    showConfirmDialog(resources.getString(R.string.cancle_video)) {
                        finish()
                    }
                }
                1 ->
                {
                    showConfirmDialog(resources.getString(R.string.cancle_edit)) {
                        // Cancelling the trim resets the clip to the whole video. startTime is
                        // cleared before switchStep(0) so the overlay window set there starts at
                        // 0.
                        startTime = 0
                        switchStep(0)
                        endTime = videoDuration
                        sequence.setClip(0, videoDuration)
                        findViewById<VideoSliceSeekBar>(R.id.seek_bar)?.setRange(0, 100)
                    }
                }
                2 ->
                {
                    showConfirmDialog(resources.getString(R.string.cancle_edit)) {
                        // The step-2 controls are hidden before the skip states are undone below.
                        findViewById<ActionFramesOverlay>(R.id.videoOverlay).visibility = View.GONE
                        findViewById<PullSwitchLayout>(R.id.pullSwitchs).removeAllViews()
                        findViewById<PullSwitchLayout>(R.id.pullSwitchs).visibility = View.GONE
                        findViewById<ThumbnailBackground>(R.id.thumbnailBg).visibility = View.GONE
                        // Skipped frames are taken back and passed to setSkipFrame again, so the
                        // native sequence keeps them too.
                        findViewById<ActionFramesOverlay>(R.id.videoOverlay).actionFrames.forEach {
                            if (it.isSkipped)
                            {
                                it.isSkipped = false
                                sequence.setSkipFrame(it)
                            }
                        }
                        findViewById<ActionFramesOverlay>(R.id.videoOverlay).redraw()
                        switchStep(1)
                    }
                }
            }
        }
        // Plays the edited sequence from the start. Each progress value moves the overlay window
        // end, capped at the clip end, until the stream completes.
        findViewById<ImageView>(R.id.iv_play).setOnClickListener {
            findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
            playing = true
            sequence.seekTo(0)
            disposables.add(ActionSequenceSource.observePlayProgress(sequence).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                val clipEnd = if (endTime == 0L) videoDuration else endTime
                findViewById<ActionFramesOverlay>(R.id.videoOverlay).setWindow(if (it < clipEnd) it else clipEnd, startTime)
            }, IgnoreErrorConsumer, {
                Log.e("onComplete", "播放结束")
                playing = false
                if (masking)
                else
                    findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
            }))
        }
        findViewById<TextView>(R.id.btn_edit).setOnClickListener {
            switchStep(1)
            findViewById<View>(R.id.rl_audio).visibility = View.VISIBLE
        }

        // Done acts by step: in 1 it moves to step 2, in 2 it encodes and then cuts with FFmpeg,
        // in 0 it encodes and opens the gallery. While playing it only shows a toast.
        findViewById<ImageView>(R.id.btn_done).setOnClickListener {
            if (!playing)
            {
                if (currentStep == 1)
                {
                    switchStep(2)
                    findViewById<ImageView>(R.id.btn_done).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
                }
                else if (currentStep == 2)
                {
                    // Step-2 save chain: encode the sequence, cut it into a fresh sourcePath with
                    // or without the original audio, then ffmpegCallback either shares the cut or
                    // hands over to mergeMusic.
                    transcodeAndSave {
                        sourcePath = AppPaths.newOutputPath()
                        // The cut length is endTime minus startTime divided by 1000, starting at
                        // offset "0" of the encoded file; for example 2500000 to 7500000 gives
                        // "5000".
                        val duration = ((endTime - startTime) / 1000).toString()
                        // muteOriginalAudio is true when the original sound has been switched off with
                        // iv_voice.
                        if (!muteOriginalAudio)
                        {//1、不需要去除声音
                            FFmpegKit.executeAsync(FfmpegCommands.cutSegment("0", duration, it, sourcePath), ffmpegCallback)
                        }
                        else
                        {//需要去除原音
                            FFmpegKit.executeAsync(FfmpegCommands.cutSegmentNoAudio("0", duration, it, sourcePath), ffmpegCallback)
                        }
                    }


                }
                else if (currentStep == 0)
                {
                    findViewById<ActionFramesOverlay>(R.id.videoOverlay).visibility = View.INVISIBLE
                   this.transcodeAndSave {
                        shareUri = SystemUtils.insertVideoToMediaStore(this, it)
                        VideoDatabaseHelper.getInstance().insertVideoDefault(UUID.randomUUID().toString().replace("-", ""), it, shareUri.toString(), 0)
                        // After saving from the preview, the gallery opens and this screen closes;
                        // no share screen is shown.
                        Router.navigate("/commonui/GalleryActivity")
                        finish()
                    }
                }


            }
            else
            {
                Toast2.show(getString(R.string.video_still_play))
            }
        }

        // Toggles muteOriginalAudio and its icon; the analytics event is sent only when muting.
        findViewById<ImageView>(R.id.iv_voice).setOnClickListener {
            if (!muteOriginalAudio)
            {//关闭原声
                muteOriginalAudio = true
                findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.act_video_deal_video_voice_click)
                Analytics.trackEvent(this,AnalyticsEvent.点击关闭原声)
            }
            else
            {//开启原声
                muteOriginalAudio = false
                findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.act_video_deal_video_voice_unclick)
            }
        }

        // The panel toggles only once loadMusicList has found at least one track.
        findViewById<ImageView>(R.id.iv_music).setOnClickListener {
            if (musicList.isNotEmpty())
            {
                if (!musicLayoutVisible)
                {
                    musicLayoutVisible = true
                    findViewById<LinearLayout>(R.id.musicLayout).visibility = View.VISIBLE
                }
                else
                {
                    musicLayoutVisible = false
                    findViewById<LinearLayout>(R.id.musicLayout).visibility = View.GONE
                }
            }
        }

        findViewById<RelativeLayout>(R.id.musicLayout1).setOnClickListener {
            selectMusic(0)
            Analytics.trackEvent(this, AnalyticsEvent.ACTION_选择音乐_1)

        }

        findViewById<RelativeLayout>(R.id.musicLayout2).setOnClickListener {
            selectMusic(1)
            Analytics.trackEvent(this, AnalyticsEvent.ACTION_选择音乐_2)

        }

        findViewById<RelativeLayout>(R.id.musicLayout3).setOnClickListener {
            selectMusic(2)
            Analytics.trackEvent(this, AnalyticsEvent.ACTION_选择音乐_3)

        }

        findViewById<RelativeLayout>(R.id.musicLayout4).setOnClickListener {
            selectMusic(3)
            Analytics.trackEvent(this, AnalyticsEvent.ACTION_选择音乐_4)

        }
    }

    // Hardware back goes through btn_back, so it gets the same per-step confirmation instead of
    // closing at once.
    override fun onBackPressed()
    {
        findViewById<ImageView>(R.id.btn_back)?.performClick()
    }

    private fun showConfirmDialog(message: String, listener: TipDialog.OnConfirmListener)
    {
        TipDialog.newInstance(0, message).also {
            it.setListener(listener)
            it.show(supportFragmentManager)
        }
    }

    private fun showProgress()
    {
        findViewById<FrameLayout>(R.id.progressbar_container).visibility = View.VISIBLE
    }

    private fun hideProgress()
    {
        findViewById<FrameLayout>(R.id.progressbar_container).visibility = View.INVISIBLE
    }

    // Two guide steps: the middle pull switch (childCount / 2, for example child 4 of 9) and the
    // slow-motion draw area.
    private fun showGuide()
    {
        GuideLauncher.with(this).setLabel("guide1")
                .addStep(GuideStep.newInstance().addHighlight(findViewById<PullSwitchLayout>(R.id.pullSwitchs).getChildAt(findViewById<PullSwitchLayout>(R.id.pullSwitchs).childCount / 2), GuideStep.Shape.RECTANGLE, 5).setLayoutRes(R.layout.video_edit_guide_1))
                .addStep(GuideStep.newInstance().addHighlight(findViewById<SlowMotionSelectView>(R.id.slow_motion_view).drawArea, GuideStep.Shape.ROUND_RECTANGLE, 10).setLayoutRes(R.layout.video_edit_guide_2)).show()
    }


    // onSaved runs on the main thread only after encoding completes and the file has been handed to the
    // media scanner. The output path is derived from videoPath.
    private fun transcodeAndSave(onSaved: (String) -> Unit)
    {
        // The overlay and play button stay hidden and the progress view shown while encoding;
        // hideProgress is called from the FFmpeg finish handlers and the thumbnail completion.
        findViewById<ActionFramesOverlay>(R.id.videoOverlay).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
        showProgress()
        // This local shadows the outputPath field; it holds the encoded sequence, not the
        // concatenated audio that onDestroy deletes.
        val outputPath = AppPaths.mediaPathFor(videoPath)
        // Encoding runs on the computation scheduler; progress items are discarded and only
        // completion matters.
        disposables.add(ActionSequenceSource.encodeVideo(sequence, outputPath).subscribeOn(Schedulers.computation()).observeOn(Schedulers.io()).doOnComplete(NoOpAction).observeOn(AndroidSchedulers.mainThread()).doOnComplete {
            MediaScannerConnection.scanFile(this, arrayOf(outputPath), null, null)
            onSaved(outputPath)
        }.subscribe(ResultIgnoringConsumer))
    }

    private fun loadVideoInfo()
    {
        // Reads size and duration on io, then on the main thread sizes the preview, sets the
        // full-length clip and only then starts loading action frames, so frames never load before
        // the duration is known.
        disposables.add(ActionSequenceSource.getVideoInfo(sequence, videoPath).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            findViewById<AutoFitFrameLayout>(R.id.autoFit).setAspectRatio(it.width, it.height)
            findViewById<ActionFramesOverlay>(R.id.videoOverlay).duration = it.duration
            videoDuration = it.duration // 获得视频的时长
            endTime = videoDuration
            loadActionFrames()
        })
    }

    private fun loadActionFrames()
    {
        findViewById<AutoFitTextureView>(R.id.texture).keepScreenOn = true
        disposables.add(
                ActionSequenceSource.observeFrames(sequence).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    findViewById<ActionFramesOverlay>(R.id.videoOverlay).addActionFrame(it)
                }, FrameErrorLogger, {
                    // On completion the screen may sleep again, and thumbnails for the whole
                    // sequence are extracted using sequence.duration, while step 2 passes only the
                    // clip length.
                    findViewById<AutoFitTextureView>(R.id.texture).keepScreenOn = false
                    extractThumbnails(sequence.duration)
                })
        )
    }

    private fun extractThumbnails(length: Long)
    {
        // Clearing first means the views sharing this list lose their old bitmaps before the new
        // ones arrive.
        thumbnails.clear()
        // length is divided by 1,000,000. Clips up to 10 get max(10, 2·seconds+1) thumbnails and longer
        // clips get seconds+1. For example, 3 gives 10, 7 gives 15 and 30 gives 31.
        val seconds = length / 1000000
        val num = if (seconds <= 10)
            max(10, (seconds * 2L + 1).toInt())
        else
            (seconds + 1).toInt()
        findViewById<ThumbnailBackground>(R.id.thumbnailBg).frameNumber = num
        // Thumbnails are requested at the seek bar's current height.
        disposables.add(ActionSequenceSource.getThumbnail(sequence, num, -1, findViewById<VideoSliceSeekBar>(R.id.seek_bar).height)
                .subscribeOn(Schedulers.computation())
                .doOnComplete {
                    // Because it sits before observeOn, this seek back to the start runs on the
                    // computation thread once the last thumbnail has been produced.
                    sequence.seekTo(0)
                }
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // While thumbnails arrive, frame selection is locked and the play button
                    // hidden; completion unlocks selection and shows play and done.
                    frameLocked = true
                    findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
                    thumbnails.add(it)
                    findViewById<ThumbnailBackground>(R.id.thumbnailBg).refresh()
                }, ThumbnailErrorLogger, {
                    frameLocked = false
                    hideProgress()
                    findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.btn_done).visibility = View.VISIBLE
                }))
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture?, width: Int, height: Int)
    {
        // Each new surface texture is wrapped in a Surface and handed to the native sequence for
        // rendering.
        sequence.setSurface(Surface(surfaceTexture))
    }

    // Opens the mask editor for the tapped frame only when not playing and thumbnails are done;
    // the play button is hidden before these checks and is shown again by onMaskEditorClosed.
    override fun onActionFrameSelected(frame: ActionFrame?)
    {
        findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
        if (!playing && !frameLocked)
        {
            masking = true
            supportFragmentManager.beginTransaction()
                    .add(R.id.frag_edit_mask, MaskEditFragment())
                    .addToBackStack("editmask")
                    .commit()
            // A null frame still opens the editor but is not forwarded to the switches.
            frame?.apply {
                findViewById<PullSwitchLayout>(R.id.pullSwitchs).onActionFrameSelected(this)
            }
        }
    }

    // Public so code outside this class can end masking; it also restores the play button.
    fun onMaskEditorClosed()
    {
        masking = false
        findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
    }

    // Returns the mask of the overlay's selected frame, or null when nothing is selected.
    fun getSelectedFrameMask(): Bitmap?
    {
        return findViewById<ActionFramesOverlay>(R.id.videoOverlay).selectedFrame?.run {
            mask
        }
    }

    // Returns the image of the overlay's selected frame, or null when nothing is selected.
    fun getSelectedFrameCutout(): Bitmap?
    {
        return findViewById<ActionFramesOverlay>(R.id.videoOverlay).selectedFrame?.run {
            image
        }
    }

    // Marks the overlay's selected frame as masked and repaints; with no selection only the
    // repaint happens.
    fun applyMask(mask: Bitmap)
    {
        findViewById<ActionFramesOverlay>(R.id.videoOverlay).selectedFrame?.apply {
            masked = true
        }
        findViewById<ActionFramesOverlay>(R.id.videoOverlay).invalidate()
    }

    // PullSwitchLayout callback: a dragged switch's new skip state goes to both the overlay and
    // the native sequence, and only the first drag is reported to analytics.
    override fun onFrameSkipChanged(frame: ActionFrame)
    {
        findViewById<ActionFramesOverlay>(R.id.videoOverlay).onFrameSkipChanged(frame)
        sequence.setSkipFrame(frame)
        if (!dragEventSent)
        {
            Analytics.trackEvent(this, AnalyticsEvent.拖拽关键帧)
            dragEventSent = true
        }
    }

    // Stops the music preview when the activity leaves the foreground.
    override fun onPause()
    {
        musicPlayer?.let {
            it.reset()
            it.pause()
        }
        super.onPause()

    }

    companion object
    {
    }

    // Drops the player reference, deletes the concatenated-audio file if one was made, and cancels
    // any Rx work still running.
    override fun onDestroy()
    {
        musicPlayer = null
        if (outputPath != null)
        {
            val file = File(outputPath)
            if (file.exists())
                file.delete()
        }
        if (!disposables.isDisposed)
        {
            disposables.dispose()
            disposables.clear()
        }
        super.onDestroy()

    }

    // Reads the trimmed file at sourcePath and returns its length in milliseconds as MediaPlayer
    // reports it; it must run after the cut has written sourcePath.
    private fun getCutVideoDuration(): Long
    {
        val mp = MediaPlayer()
        try
        {
            mp.setDataSource(sourcePath)
            mp.prepare()

        }
        catch (e: IOException)
        {
            e.printStackTrace()
        }
        return mp.duration.toLong()
    }

    // Tapping the track that is playing stops it and clears the selection; tapping another builds
    // a new looping player for musicList[index] and starts it. The row icons and backgrounds are
    // then redrawn so only selectedMusic is highlighted, or none when it is -1.
    private fun selectMusic(index: Int)
    {
        if (musicList.isNotEmpty())
        {
            if (selectedMusic == index)
            {
                if (musicPlayer != null && musicPlayer?.isPlaying!!)
                {
                    musicPlayer?.pause()
                    musicPlayer?.reset()
                    selectedMusic = -1
                }
            }
            else
            {
                try
                {
                    musicPlayer?.reset()
                    musicPlayer?.pause()
                    musicPlayer = null
                    // MediaPlayer.create returns an already prepared player, so the prepared
                    // listener is also called directly below to start playback at half volume.
                    musicPlayer = MediaPlayer.create(this, Uri.parse(musicList[index]))
                    musicPlayer?.isLooping = true
                    musicDuration = musicPlayer?.duration?.toLong() ?: 0L
                    musicPlayer?.setOnPreparedListener(PlayerPreparedListener)
                    PlayerPreparedListener.onPrepared(musicPlayer)
                }
                catch (e: Exception)
                {
                    e.fillInStackTrace()
                }

                selectedMusic = index
            }
            findViewById<ImageView>(R.id.iv_icon1).setImageResource(R.mipmap.icon_music_cover_unclick)
            findViewById<ImageView>(R.id.iv_icon2).setImageResource(R.mipmap.icon_music_cover_unclick)
            findViewById<ImageView>(R.id.iv_icon3).setImageResource(R.mipmap.icon_music_cover_unclick)
            findViewById<ImageView>(R.id.iv_icon4).setImageResource(R.mipmap.icon_music_cover_unclick)

            // Walks musicLayout's rows; any index from 3 up maps to the fourth icon.
            for (i in 0 until findViewById<LinearLayout>(R.id.musicLayout).childCount)
            {
                if (selectedMusic == i)
                {
                    when (i)
                    {
                        0 -> findViewById<ImageView>(R.id.iv_icon1).setImageResource(R.mipmap.icon_music_cover_click)
                        1 -> findViewById<ImageView>(R.id.iv_icon2).setImageResource(R.mipmap.icon_music_cover_click)
                        2 -> findViewById<ImageView>(R.id.iv_icon3).setImageResource(R.mipmap.icon_music_cover_click)
                        else -> findViewById<ImageView>(R.id.iv_icon4).setImageResource(R.mipmap.icon_music_cover_click)
                    }
                    findViewById<LinearLayout>(R.id.musicLayout).getChildAt(i).setBackgroundResource(R.drawable.bg_edit_music_click)
                }
                else
                {
                    findViewById<LinearLayout>(R.id.musicLayout).getChildAt(i).setBackgroundResource(R.drawable.bg_edit_music_unclick)
                }
            }
        }
    }


    // Makes a music track as long as the trimmed video and then muxes it. A shorter track is
    // repeated through concatMusic and a longer one is cut here. sourcePath must already be
    // written.
    private fun mergeMusic()
    {
        if (musicPlayer == null || selectedMusic == -1) return
        // musicSeconds holds the music length and videoSeconds holds the cut video length, both
        // divided by 1000.
        val musicSeconds = musicDuration / 1000
        val videoSeconds = getCutVideoDuration() / 1000
        if (musicSeconds < videoSeconds)
        {
            // music shorter than the video: repeat it via an ffmpeg concat input
            val repeats: Int = Math.round((videoSeconds / musicSeconds).toFloat())
            if (repeats != 0)
            {
                var count = repeats + 2
                var concat = "concat:"
                for (i in 0 until count)
                {
                    concat += musicList[selectedMusic] + "|"
                }
                // Drops the trailing "|" added by the loop.
                concat = concat.substring(0, concat.length - 1)
                concatMusic(concat)
            }
        }
        else
        {
            // Music at least as long as the video: cut it from 0 to the video length in seconds
            // into a new file, then mux.
            val path = AppPaths.newOutputPath(this)
            Log.d("FFmpegLog", "音乐的时长>视频时间 ----裁剪音乐长度")
            FFmpegKit.executeAsync(FfmpegCommands.cutSegment(0.toString(), (getCutVideoDuration() / 1000).toString(), musicList[selectedMusic], path), object : FFmpegKit.TaskCallback {
                override fun onStart()
                {
                    Log.d("FFmpegLog", "裁剪音乐命令开始行执...")
                }

                override fun onProgress(step: Int)
                {
                    Log.d("FFmpegLog", "裁剪音乐令行执中..."+step)
                }

                override fun onFinish(step: Int)
                {
                    Log.d("FFmpegLog", "裁剪音乐命令结束...")
                    val mp = MediaPlayer()
                    try
                    {
                        mp.setDataSource(sourcePath)
                        mp.prepare()
                    }
                    catch (e: IOException)
                    {
                        e.printStackTrace()
                    }
                    muxMusic(path)
                }
            })
        }
    }

    // Joins the repeated track into the outputPath field, cuts that to the trimmed video's length
    // in a second command, then muxes the cut file; the first command is started from
    // ExecutorHolder.
    private fun concatMusic(concat: String)
    {
        outputPath = AppPaths.newOutputPath(this)
        Log.d("FFmpegLog", "音乐的时长<视频时间 ----拼接音乐长度")
        ExecutorHolder.execute {
            FFmpegKit.executeAsync(FfmpegCommands.extractAudio(concat, outputPath), object : FFmpegKit.TaskCallback {
                override fun onStart()
                {
                    Log.d("FFmpegLog", "音乐拼接 命令行执行...")
                }

                override fun onProgress(step: Int)
                {
                    Log.d("FFmpegLog", "音乐拼接 命令行执行..."+step)
                }

                override fun onFinish(step: Int)
                {
                    Log.d("FFmpegLog", "音乐拼接 命令行执行完成...")
                    val path = AppPaths.newOutputPath(this@EditVideoActivity)
                    FFmpegKit.executeAsync(FfmpegCommands.cutSegment("0", (getCutVideoDuration() / 1000).toString(), outputPath, path), object : FFmpegKit.TaskCallback {
                        override fun onStart()
                        {

                        }

                        override fun onProgress(step: Int)
                        {

                        }

                        override fun onFinish(step: Int)
                        {
                            muxMusic(path)
                        }
                    })
                }
            })
        }
    }

    // Combines the trimmed video at sourcePath with the audio at path into a new tempOutputPath.
    // On finish it clears the music selection, registers the file with flag 1, hides progress and
    // shares it.
    private fun muxMusic(path: String)
    {
        tempOutputPath = AppPaths.newOutputPath()
        FFmpegKit.executeAsync(FfmpegCommands.muxVideoAudioAac(sourcePath, path, tempOutputPath), object : FFmpegKit.TaskCallback {
            override fun onStart()
            {
            }

            override fun onProgress(step: Int)
            {
                Log.d("FFmpegLog", "done comFFmpeg 命令行执行进度..."+step)
            }

            override fun onFinish(step: Int)
            {
                Log.d("FFmpegLog", "FFmpeg 命令行执行完成...")
                musicLayoutVisible = false
                selectedMusic = -1
                shareUri = SystemUtils.insertVideoToMediaStore(this@EditVideoActivity, tempOutputPath)
                VideoDatabaseHelper.getInstance().insertVideoDefault(UUID.randomUUID().toString().replace("-", ""), tempOutputPath, shareUri.toString(), 1)
                hideProgress()
                openShare(tempOutputPath)
            }
        })
    }

    // Passes the output path and shareUri as strings to the share route, then finishes this
    // activity.
    private fun openShare(path: String)
    {
        val bundle = Bundle()
        bundle.putString("path", path)
        bundle.putString("shareUri", shareUri.toString())
        Router.navigateWithBundle("/commonui/ShareActivity", bundle)
        finish()
    }

    fun initPresenter()
    {
    }

    fun initListener()
    {
    }

    override fun initData()
    {
    }

    // Returning true tells the TextureView to release the SurfaceTexture itself after this
    // callback.
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture?): Boolean
    {
        return true
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture?, width: Int, height: Int)
    {
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture?)
    {
    }


}
