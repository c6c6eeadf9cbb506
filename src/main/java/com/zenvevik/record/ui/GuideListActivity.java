/*
 * Lists ten tutorial entries and one back control. Entry 0 opens the step-by-step install guide,
 * entries 1 to 9 each open a video dialog, every entry records an analytics event, and the back
 * layout closes the screen.
 */
package com.zenvevik.record.ui;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevik.baselib.base.BaseActivity;
import com.zenvevik.record.dialog.TaroGuideVideoDialog;

import unnamed.AnalyticsEvent;
import unnamed.Analytics;
import unnamed.R;

@Route(path = "/record/GuideListActivity")
public class GuideListActivity extends BaseActivity {

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide_list;
    }

    @Override
    public void initView() {
    }

    @OnClick({R.id.backLayout, R.id.guideLayout0, R.id.guideLayout1, R.id.guideLayout2,
            R.id.guideLayout3, R.id.guideLayout4, R.id.guideLayout5,
            R.id.guideLayout6, R.id.guideLayout7, R.id.guideLayout8, R.id.guideLayout9})
    public void onViewClicked(View view) {
        int id = view.getId();

        // Entry 0 is checked on its own and no branch below matches it. Its intent has no
        // "unfinish" extra, so closing the guide screen also sends the close broadcast.
        if (id == R.id.guideLayout0) {
            startActivity(new Intent(context, GuideInstallationActivity.class));
            Analytics.trackEvent(this, AnalyticsEvent.点击教程_1);
        }
        if (id == R.id.backLayout) {
            finish();
        } else if (id == R.id.guideLayout1) {
            openGuideVideo(1);
            Analytics.trackEvent(this, AnalyticsEvent.点击教程_2);

        } else if (id == R.id.guideLayout2) {
            openGuideVideo(2);
            Analytics.trackEvent(this, AnalyticsEvent.点击教程_3);

        } else if (id == R.id.guideLayout3) {
            openGuideVideo(3);
            Analytics.trackEvent(this, AnalyticsEvent.点击教程_4);

        } else if (id == R.id.guideLayout4) {
            openGuideVideo(4);
            Analytics.trackEvent(this, AnalyticsEvent.点击教程_5);

        } else if (id == R.id.guideLayout5) {
            openGuideVideo(5);
            Analytics.trackEvent(this, AnalyticsEvent.点击教程_6);

        } else if (id == R.id.guideLayout6) {
            openGuideVideo(6);
            Analytics.trackEvent(this, AnalyticsEvent.点击教程_7);

        } else if (id == R.id.guideLayout7) {
            openGuideVideo(7);
            Analytics.trackEvent(this, AnalyticsEvent.点击教程_8);

        } else if (id == R.id.guideLayout8) {
            openGuideVideo(8);
            Analytics.trackEvent(this, AnalyticsEvent.点击教程_9);

        } else if (id == R.id.guideLayout9) {
            openGuideVideo(9);
            Analytics.trackEvent(this, AnalyticsEvent.点击教程_10);

        }
    }

    /**
     * Makes a new dialog on each call, so each accepted tap shows its own dialog.
     */
    private void openGuideVideo(int type) {
        TaroGuideVideoDialog taroDialog = new TaroGuideVideoDialog(context, type);
        taroDialog.show();
    }

}
