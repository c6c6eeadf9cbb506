/*
 * Shows a guided troubleshooting screen after a failed connection to a tracking module or gimbal.
 * initView reads "moduleType" and "errorType" from the launching intent and sets up a yes/no
 * question, a single retry prompt or a plain error message, with matching text and image.
 * onViewClicked then moves the user between these panels or finishes with a result. Its "rtype"
 * extra and result code tell the caller the outcome: 3 with code 100 for close, 0 with code 200 to
 * retry, and 1 with code 200 after the restart prompt. The back key is redirected to the close
 * layout's click.
 */
package com.zenvevik.record.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevik.baselib.base.BaseActivity;

import unnamed.R;

@Route(path = "/record/GuideConnectionErrorActivity")
public class GuideConnectionErrorActivity extends BaseActivity {
    // 模块类型.产品类型   0 子母机  1 OSM
    private int moduleType ;

    // 错误类型
    private int errorType;

    @BindView(R.id.tv_dnotice)
    TextView tvDnotice;
    @BindView(R.id.iv_ddevice)
    ImageView ivDdevice;
    @BindView(R.id.tv_ddevice_tip)
    TextView tvDdeviceTip;
    @BindView(R.id.tv_no)
    TextView tvNo;
    @BindView(R.id.tv_yes)
    TextView tvYes;
    @BindView(R.id.doubleSelectLayout)
    RelativeLayout doubleSelectLayout;
    @BindView(R.id.iv_sdevice)
    ImageView ivSdevice;
    @BindView(R.id.tv_sdevice_tip)
    TextView tvSdeviceTip;
    @BindView(R.id.tv_try)
    TextView tvTry;
    @BindView(R.id.singleSelectLayout)
    LinearLayout singleSelectLayout;
    @BindView(R.id.moduleErrorTip)
    TextView moduleErrorTip;
    @BindView(R.id.moduleErrorLayout)
    LinearLayout moduleErrorLayout;
    @BindView(R.id.closeLayout)
    RelativeLayout closeLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide_connection_error;
    }

    @Override
    public void initData() {

    }

    /**
     * Set by the first "yes" tap when errorType is 2, so that the next tap on the same button
     * finishes instead of repeating the prompt.
     */
    private boolean restartShown;

    @Override
    public void initView() {
        // Both extras default to 0 when absent, so a bare launch shows the moduleType 0 /
        // errorType 0 question; a pair not matched below, such as moduleType 4, leaves the layout
        // as inflated.
        errorType = getIntent().getIntExtra("errorType", 0);
        moduleType = getIntent().getIntExtra("moduleType",0);
        // For moduleType 0 and 1, errorType 0 and 1 fill the yes/no panel's question and image.
        // The exception is moduleType 1 with errorType 1, which goes straight to the retry panel.
        // errorType 2 hides both choice panels and shows only the error message.
        if(moduleType == 0){


            if(errorType == 0){
                tvDnotice.setText("No Tracking Module found!");
                tvDdeviceTip.setText("Is the power light turned blue?");
                ivDdevice.setImageResource(R.drawable.temp_track_light_turn_red);
            }else if (errorType == 1) {
                tvDnotice.setText("No Tracking Module found!");
                tvDdeviceTip.setText("Is the status light turned red?");
                ivDdevice.setImageResource(R.drawable.temp_track_light_turn_red);
            }else if (errorType == 2) {
                singleSelectLayout.setVisibility(View.GONE);
                doubleSelectLayout.setVisibility(View.GONE);
                moduleErrorLayout.setVisibility(View.VISIBLE);
                moduleErrorTip.setText("It seems that Tracking Module got a problem");

            }
        }else if (moduleType == 1) { //OSM

            if (errorType == 0) {
                tvDnotice.setText("No Tracking Gimbal found!");
                tvDdeviceTip.setText("Is power light turned blue?");
                ivDdevice.setImageResource(R.drawable.temp_osm_light_turn_blue);
            } else if (errorType == 1) {
                singleSelectLayout.setVisibility(View.VISIBLE);
                doubleSelectLayout.setVisibility(View.GONE);
                ivSdevice.setImageResource(R.drawable.temp_osm_restart);
                tvSdeviceTip.setText("Please restart Trackinhg Gimbal,then click retry");
            } else if (errorType == 2) {
                singleSelectLayout.setVisibility(View.GONE);
                doubleSelectLayout.setVisibility(View.GONE);
                moduleErrorLayout.setVisibility(View.VISIBLE);
                moduleErrorTip.setText("It seems that Tracking Gimbal got a problem");
            }


        }else if (moduleType == 2) {

            singleSelectLayout.setVisibility(View.GONE);
            doubleSelectLayout.setVisibility(View.VISIBLE);
            tvDnotice.setText("Connection Failed");
            tvDdeviceTip.setText("Please restart Tracking Moudle First");
            ivDdevice.setImageResource(R.drawable.temp_track_module_restart);
            tvYes.setText("Next");
            tvNo.setVisibility(View.GONE);

        }else if (moduleType == 3) { //系统错误

            singleSelectLayout.setVisibility(View.GONE);
            doubleSelectLayout.setVisibility(View.GONE);
            moduleErrorLayout.setVisibility(View.VISIBLE);
            moduleErrorTip.setText("There is a problem with the device connection");

        }

    }

    @OnClick
    public void onViewClicked(View view) {
        Intent intent = new Intent();

        int id = view.getId();
        // Close reports rtype 3 under result code 100, unlike the other results set here, which
        // use 200. The broadcast is sent after finish(), which only schedules the activity's end,
        // so it still goes out.
        if (id == R.id.iv_close) {
            intent.putExtra("rtype",3);
            setResult(100, intent);

            finish();
            sendBroadcast(new Intent("com.zenvevik.ai.close"));
        } else if (id == R.id.tv_no) {
            // 选择no
            singleSelectLayout.setVisibility(View.VISIBLE);
            // "No" swaps the yes/no panel for the retry panel and picks its hint from the same
            // moduleType/errorType pair. No result is set, and the screen stays open until retry
            // or close is tapped. For moduleType 1 with errorType 0 only the text changes, so the
            // retry panel keeps whatever image it already had.
            doubleSelectLayout.setVisibility(View.GONE);
            if(moduleType == 0){
                // MM
                if(errorType == 0){
                    ivSdevice.setImageResource(R.drawable.temp_track_light_press_three);
                    tvSdeviceTip.setText("After the power light turns blue ,click retry");
                }else if (errorType == 1){
                    ivSdevice.setImageResource(R.drawable.temp_track_module_restart);
                    tvSdeviceTip.setText("Please restart Tracking Module,then click retry");
                }else if (errorType == 3){
                    ivSdevice.setImageResource(R.drawable.temp_osm_light_turn_blue);
                    tvSdeviceTip.setText("After the power light turn blue ,click retry");
                }


            }else if(moduleType == 1){
                // osm
                if(errorType == 0){
                    tvSdeviceTip.setText("After the power light turn blue ,click retry");
                }else if (errorType == 1){
                    ivSdevice.setImageResource(R.drawable.temp_osm_restart);
                    tvSdeviceTip.setText("Please restart Tracking Gimbal,then click retry");
                }else if (errorType == 3){
                    ivSdevice.setImageResource(R.drawable.temp_osm_light_turn_blue);
                    tvSdeviceTip.setText("After the power light turn blue ,click retry");
                }


            }


        } else if (id == R.id.tv_yes) {

            // With errorType 2 the button takes two taps. The first rewrites the hint, relabels
            // the button and presets rtype 1 with code 200 without finishing. The second finishes,
            // returning that preset result. Any other errorType finishes at once with rtype 0.
            if(errorType == 2){
                if(!restartShown){
                    tvDdeviceTip.setText("Please restart Tracking Gimbal");
                    tvYes.setText("Gone");
                    restartShown = true;
                    intent.putExtra("rtype",1);
                    setResult(200, intent);
                }else {
                    finish();
                }

            }else {
                intent.putExtra("rtype",0);
                setResult(200, intent);

                finish();
            }
        } else if (id == R.id.tv_try) {
            // Retry returns the same rtype 0 / code 200 result as "yes" outside the errorType 2
            // case, so the caller cannot tell the two apart.
            intent.putExtra("rtype",0);
            setResult(200, intent);

            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to closeLayout.performClick() rather than to super.onKeyDown, so the
        // default back handling does not start here; what follows depends only on the click
        // listener attached to closeLayout.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //返回按钮
            closeLayout.performClick();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
