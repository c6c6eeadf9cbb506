/*
 * Dialog that shows one of several help screens chosen by type and subType: an image with a tip
 * for a tracker or gimbal that was not found, a list of Bluetooth search results, or a bundled
 * video. Constructors only store settings; onCreate, which Dialog runs on the first show(),
 * inflates, binds and sizes the layout and then branches on type to set visibility and content.
 * Taps on retry, the jump row and close go to onViewClicked, which may send a broadcast, open an
 * email chooser or dismiss. Results leave the dialog as broadcasts rather than callbacks.
 */
package com.zenvevik.record.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.inuker.bluetooth.library.search.SearchResult;
import com.zenvevik.baselib.adapter.BlueToothListAdapter;
import com.zenvevik.baselib.widget.CustomVideoView;

import java.util.List;

import unnamed.DisplayUtils;
import unnamed.PrefsStore;
import unnamed.R;
import unnamed.SystemUtils;

/**
 * 提示弹窗
 */
public class TaroTipDialog extends Dialog {

    private Context context;
    @BindView(R.id.iv_showPic)
    ImageView ivShowPic;
    @BindView(R.id.tv_moduleTip)
    TextView tvModuleTip;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_retry)
    TextView tvRetry;
    @BindView(R.id.errorLayout)
    RelativeLayout errorLayout;
    @BindView(R.id.searchLayout)
    LinearLayout searchLayout;
    @BindView(R.id.jumpLayout)
    LinearLayout jumpLayout;
    @BindView(R.id.tv_errortitle)
    TextView tvErrortitle;
    @BindView(R.id.dataList)
    RecyclerView dataList;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.moduleTipLayout)
    RelativeLayout moduleTipLayout;
    @BindView(R.id.player)
    CustomVideoView player;
    @BindView(R.id.closeLayout)
    FrameLayout closeLayout;
    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;
    /**
     * Selects the screen: 1 and 2 are error tips, 3 is the device list, and 4 to 10 play a video.
     */
    private int type;
    /**
     * Picks the step within types 1 and 2; the two-argument constructor leaves it 0, which takes
     * the module-tip fallback branch.
     */
    private int subType;
    /**
     * Stored by setSearchResults and read both when the type 3 adapter is built and on each item
     * click.
     */
    private List<SearchResult> searchResults;
    private BlueToothListAdapter adapter;


    /**
     * isShow becomes the cancelable flag, so false stops the back key from closing the dialog.
     */
    public TaroTipDialog(Context context, boolean isShow, int type, int subType) {
        super(context);
        this.context = context;
        this.type = type;
        this.subType = subType;
        setCancelable(isShow);
    }


    /**
     * Always cancelable, and subType keeps its default of 0.
     */
    public TaroTipDialog(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_connect_dialog, null);
        setContentView(view);
        // Binding must come before the sizing and branching below, which read the bound fields.
        ButterKnife.bind(this, view);

        // Types 6 and 9 swap the axes: the width is half the screen height and the height a third
        // of the screen width, centered; on a 1920 by 1080 screen that is 540 by 640.
        if (type == 6 || type == 9) {
            rootLayout.getLayoutParams().width = DisplayUtils.getScreenHeight() / 2;
            rootLayout.getLayoutParams().height = DisplayUtils.getScreenWidth() / 3;
            ((FrameLayout.LayoutParams) rootLayout.getLayoutParams()).gravity = Gravity.CENTER;
        } else {
            // Other types use the screen divided by 1.8, for example 1066 by 600 on a 1920 by 1080
            // screen.
            rootLayout.getLayoutParams().width = (int) (DisplayUtils.getScreenWidth() / 1.8);
            rootLayout.getLayoutParams().height = (int) (DisplayUtils.getScreenHeight() / 1.8);
        }
        ivShowPic.getLayoutParams().width = (int) (rootLayout.getLayoutParams().height / 1.8);
        // The image ends up a third of the dialog width, for example 1066 / 3 = 355.
        ivShowPic.getLayoutParams().width = rootLayout.getLayoutParams().width / 3;

        player.setVideoLoop(false);

        // Subtypes 1 and 2 keep the error layout and show a step image, taking the Chinese-locale
        // drawable when SystemUtils.isChineseLocale is true, plus a tip string; any other subType
        // hides the error layout and shows the module tip text instead.
        if (type == 1) {//寻找不到追踪器
            if (subType == 1) {
                if (SystemUtils.isChineseLocale(context)) {
                    ivShowPic.setImageResource(R.drawable.temp_track_light_press_three_cn);
                } else {
                    ivShowPic.setImageResource(R.drawable.temp_track_light_press_three);
                }

                tvTip.setText(context.getResources().getString(R.string.search_no_tarcking_module_1));
            } else if (subType == 2) {
                if (SystemUtils.isChineseLocale(context)) {
                    ivShowPic.setImageResource(R.drawable.temp_track_module_restart_cn);
                } else {
                    ivShowPic.setImageResource(R.drawable.temp_track_module_restart);
                }
                tvTip.setText(context.getResources().getString(R.string.search_no_tarcking_module_2));
            } else {
                errorLayout.setVisibility(View.GONE);
                moduleTipLayout.setVisibility(View.VISIBLE);
                tvModuleTip.setText(context.getResources().getString(R.string.search_no_tarcking_module_3));
            }
        } else if (type == 2) {//寻找不到手机云台
            if (subType == 1) {
                if (SystemUtils.isChineseLocale(context)) {
                    ivShowPic.setImageResource(R.drawable.temp_osm_light_turn_blue_cn);
                } else {
                    ivShowPic.setImageResource(R.drawable.temp_osm_light_turn_blue);
                }
                tvTip.setText(context.getResources().getString(R.string.search_no_tarcking_gimbal_1));
            } else if (subType == 2) {
                if (SystemUtils.isChineseLocale(context)) {
                    ivShowPic.setImageResource(R.drawable.temp_osm_restart_cn);
                } else {
                    ivShowPic.setImageResource(R.drawable.temp_osm_restart);
                }
                tvTip.setText(context.getResources().getString(R.string.search_no_tarcking_gimbal_2));
            } else {
                errorLayout.setVisibility(View.GONE);
                moduleTipLayout.setVisibility(View.VISIBLE);
                tvModuleTip.setText(context.getResources().getString(R.string.search_no_tarcking_gimbal_3));
            }
        } else if (type == 3) {//搜索设备列表
            searchLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            // The adapter receives whatever list setSearchResults stored, so that call must come
            // before the first show() for any rows to appear.
            adapter = new BlueToothListAdapter(searchResults);
            dataList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            dataList.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter helper, View view, int position) {
                    // Returns early for a missing or empty list; otherwise the tapped position
                    // indexes searchResults directly, matching the row order of the list given to
                    // the adapter.
                    if (searchResults == null || searchResults.size() == 0)
                        return;

                    SearchResult result = searchResults.get(position);
                    // Broadcasts the chosen device's address and name under the mac and name
                    // extras, then closes the dialog.
                    Intent intent = new Intent("com.zenvevik.ai.bluetooth.mac");
                    intent.putExtra("mac", result.getAddress());
                    intent.putExtra("name", result.getName());
                    context.sendBroadcast(intent);
                    dismiss();
                }
            });
        } else if (type == 4 || type == 5
                || type == 6 || type == 7 || type == 8 || type == 9 || type == 10) {
            // Video types hide every other panel and the close button, so the dialog ends when
            // playback completes or, if cancelable, on the back key.
            closeLayout.setElevation(10);
            searchLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            closeLayout.setVisibility(View.GONE);
            player.setVisibility(View.VISIBLE);
            // Types 4 to 9 each map to one video, and type 10 reaches the final else.
            int rawId = R.raw.open_led_band;
            if (type == 4) {
                rawId = R.raw.open_led_band;
            } else if (type == 5) {
                rawId = R.raw.video_settings_tip_vertical;
            } else if (type == 6) {
                rawId = R.raw.video_port_tip;
            } else if (type == 7) {
                rawId = R.raw.video_land_tip;
            } else if (type == 8) {
                rawId = R.raw.video_land_tip2;
            } else if (type == 9) {
                rawId = R.raw.video_port_tip2;
            } else {
                rawId = R.raw.video_wear_led_band2;
            }

            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + rawId);
            player.playVideo(uri);
        }
        // Registered for every type, so completion of any video that plays closes the dialog.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                dismiss();
            }
        });
    }

    /**
     * For type 3 this must be called before the first show().
     */
    public void setSearchResults(List<SearchResult> searchResults) {
        this.searchResults = searchResults;
    }

    @OnClick({R.id.tv_retry, R.id.jumpLayout, R.id.closeLayout})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Retry sends a broadcast only for types 1 and 2, each with its own action, then dismisses
        // for any type.
        if (id == R.id.tv_retry) {
            if (type == 1) {
                Intent i = new Intent("com.zenvevik.ai.bluetooth.search.no_m1");
                context.sendBroadcast(i);
            } else if (type == 2) {
                Intent m = new Intent("com.zenvevik.ai.bluetooth.m1.disconnect.t1");
                context.sendBroadcast(m);
            }
            dismiss();
        } else if (id == R.id.jumpLayout) {
            // Opens a chooser of apps that handle plain-text sends, with the recipient preset and
            // an empty subject and body; the dialog stays open behind it.
            Intent data = new Intent(Intent.ACTION_SEND);
            data.setType("text/plain");
            data.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            data.putExtra(Intent.EXTRA_SUBJECT, "");
            data.putExtra(Intent.EXTRA_TEXT, "");
            context.startActivity(Intent.createChooser(data, context.getResources().getString(R.string.select_email_type)));
        } else if (id == R.id.closeLayout) {
            if (PrefsStore.isShowGuide() && subType != 1 && subType != 2) {
            }
            dismiss();
        }
    }
}
