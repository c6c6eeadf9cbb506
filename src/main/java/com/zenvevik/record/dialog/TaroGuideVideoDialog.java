/*
 * Dialog that plays one bundled guide video chosen by an integer guideType and closes itself when
 * playback finishes or the close area is tapped. The constructor only stores the context and the
 * type. The views are inflated, bound and sized in onCreate, which Dialog runs on the first
 * show(), so the video starts when the dialog is first shown.
 */
package com.zenvevik.record.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvevik.baselib.widget.CustomVideoView;

import unnamed.DisplayUtils;
import unnamed.R;

/**
 * 提示弹窗
 */
public class TaroGuideVideoDialog extends Dialog {

    private Context context;
    @BindView(R.id.player)
    CustomVideoView player;
    @BindView(R.id.closeLayout)
    FrameLayout closeLayout;
    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;
    private int guideType;

    public TaroGuideVideoDialog(Context context, int guideType) {
        super(context);
        this.context = context;
        this.guideType = guideType;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVideo();
    }

    private void initVideo() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_guide, null);
        setContentView(view);
        // ButterKnife.bind fills the annotated fields from the inflated view, so it has to run
        // before the layout params and the player are touched below.
        ButterKnife.bind(this, view);

        // Sizes the dialog to the screen divided by 1.8, cast down to int: on a 1920 by 1080
        // screen that gives 1066 by 600.
        rootLayout.getLayoutParams().width = (int) (DisplayUtils.getScreenWidth() / 1.8);
        rootLayout.getLayoutParams().height = (int) (DisplayUtils.getScreenHeight() / 1.8);

        int rawId = 0;//视频的id
        // Types 1 to 9 each select exactly one raw video resource.
        if (guideType == 1) {
            rawId = R.raw.video_install_osm;
        } else if (guideType == 2) {
            rawId = R.raw.video_install_phone;
        } else if (guideType == 3) {//M1安装
            rawId = R.raw.video_install_m1;
        } else if (guideType == 4) {
            rawId = R.raw.video_adjust_osm;
        } else if (guideType == 5) {
            rawId = R.raw.video_open_t1;
        } else if (guideType == 6) {
            rawId = R.raw.video_open_m1;
        } else if (guideType == 7) {
            rawId = R.raw.video_wear_led_band2;
        } else if (guideType == 8) {
            rawId = R.raw.open_led_band;
        } else if (guideType == 9) {
            rawId = R.raw.video_settings_tip_vertical;
        }

        // Builds an android.resource URI from the package name and the numeric resource id, the
        // form used to open a raw resource as a media source.
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + rawId);
        player.playVideo(uri);
        player.setVideoLoop(false);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                dismiss();
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
