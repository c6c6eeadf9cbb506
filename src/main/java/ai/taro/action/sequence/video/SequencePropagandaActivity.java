/*
 * Plays a locale-dependent video and routes the user onward from three buttons. initView records
 * the open time and checks a fixed set of five permissions once, caching the result. onResume
 * starts the video again on each resume, and onPause pauses it. The close button reports how long
 * the screen was open and moves to the sequence recording screen, while the tip button picks the
 * permission screen or the recorder from the cached check.
 */
package ai.taro.action.sequence.video;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevik.baselib.base.BaseActivity;
import com.zenvevik.baselib.widget.CustomVideoView;

import java.util.HashMap;
import java.util.Map;

import unnamed.R;
import unnamed.AnalyticsEvent;
import unnamed.Analytics;
import unnamed.PermissionRequest;
import unnamed.Router;
import unnamed.PrefsStore;
import unnamed.SystemUtils;

/**
 * 宣传视频界面
 */

@Route(path = "/sequence/SequencePropagandaActivity")

public class SequencePropagandaActivity extends BaseActivity {

    @BindView(R.id.player)
    CustomVideoView player;

    /**
     * Set in initView; the close handler subtracts it to get the viewing time, so it holds 0 until
     * initView runs.
     */
    private long startTimeMillis = 0L;
    private boolean permissionGranted;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sequence_propaganda;
    }

    @Override
    public void initView() {

        startTimeMillis = System.currentTimeMillis();
        String[] permissionList = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        // Checked only here, so a permission granted after this point is not reflected when the
        // tip button is pressed.
        permissionGranted = PermissionRequest.hasPermissions(context, permissionList);
        PrefsStore.setGuideAction(true);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both URIs address a raw resource by package name and numeric id; only the one matching
        // the locale is parsed and played.
        final String cn = "android.resource://" + getPackageName() + "/" + R.raw.sequence_video_cn;
        final String en = "android.resource://" + getPackageName() + "/" + R.raw.sequence_video;
        Uri uri = SystemUtils.isChineseLocale(this) ? Uri.parse(cn) : Uri.parse(en);
        player.playVideo(uri);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @OnClick
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_buy) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri url = Uri.parse("https://store.example/shop.html");
            intent.setData(url);
            startActivity(intent);
        } else if (view.getId() == R.id.iv_close) {
            long endTimeMillis = System.currentTimeMillis();
            // Milliseconds are divided as a double and then cast, which truncates: 12,800 ms gives
            // 12.8, stored as 12 seconds.
            int duration = (int) ((endTimeMillis - startTimeMillis) / 1000d);
            Map<String, String> params = new HashMap<>();
            // The map holds strings, so the int is turned into text by concatenation.
            params.put("duration", "" + duration);
            Analytics.trackEventWithParams(this, AnalyticsEvent.宣传视频, params);
            // The analytics event is sent before navigating, and finish removes this screen so
            // going back does not return to it.
            Router.navigate("/sequence/SequenceRecordActivity");
            finish();
        } else if (view.getId() == R.id.tv_tip) {
            if (!permissionGranted) {
                Router.navigate("/record/LoadPermissionActivity");
            } else {
                Router.navigate("/record/RecordActivity");
            }
            finish();
        }
    }
}
