/*
 * Shows a six-page vertical install guide. initView builds one GuidePagerFragment per page type 1
 * to 6, adds one indicator bar per page and puts the list behind a pager adapter. Each page change
 * is copied into currentPage and shown in the bars, and a page's next button calls showNextPage,
 * which finishes the screen after the last page. The close views and the back key share one
 * handler, and onResume reloads the page at the pager's current position.
 */
package com.zenvevik.record.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevik.baselib.base.BaseActivity;
import com.zenvevik.baselib.widget.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtils;
import unnamed.Logger;
import unnamed.R;

/**
 * 首次使用引导指导页面
 */
@Route(path = "/record/GuideInstallationActivity")
public class GuideInstallationActivity extends BaseActivity {
    @BindView(R.id.closeLayout)
    RelativeLayout closeLayout;
    @BindView(R.id.verticalViewPager)
    VerticalViewPager verticalViewPager;
    @BindView(R.id.lineLayout)
    LinearLayout lineLayout;
    /**
     * Zero-based position of the selected page, 0 to 5; onPageSelected sets it, and showNextPage
     * reads and increments it before the next selection overwrites it.
     */
    private int currentPage;
    /**
     * Pages in pager order: position p holds the fragment with type p + 1, and indicator bar p
     * belongs to it.
     */
    private List<GuidePagerFragment> fragments;
    private FragmentPagerAdapter pagerAdapter;
    private boolean pageSettled;
    /**
     * When true, closing only finishes this screen; when false, closing also sends the
     * "com.zenvevik.ai.close" broadcast. It comes from the "unfinish" extra and defaults to false.
     */
    private boolean unfinish;

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_first_guide;
    }

    @Override
    public void initView() {
        unfinish = getIntent().getBooleanExtra("unfinish", false);
        fragments = new ArrayList<>();

        // i runs 1 to 6, so there are six pages, and the "type" argument tells each fragment which
        // video and tip to load.
        for (int i = 1; i < 7; i++) {
            GuidePagerFragment pagerFragment = new GuidePagerFragment(this);
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            pagerFragment.setArguments(bundle);
            fragments.add(pagerFragment);
        }

        // Bars must exist before updateIndicator(0) styles them, and addIndicatorBars needs the
        // list filled because it adds one bar per fragment.
        addIndicatorBars();
        updateIndicator(0);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The list was filled above, so position indexes it directly here.
                return fragments.size() == 0 ? null : fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        verticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                updateIndicator(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // When the current page has fully settled
                        pageSettled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // Still dragging.
                        pageSettled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        pageSettled = true;
                        break;
                }

            }
        });
        verticalViewPager.setOffscreenPageLimit(0);
        verticalViewPager.setAdapter(pagerAdapter);
    }

    private void addIndicatorBars() {
        for (int i = 0; i < fragments.size(); i++) {
            View view = new View(this);
            // Each bar starts 2dp wide and 0 high, with weight 0.2 and a 5dp top margin, the same
            // values updateIndicator gives every unselected bar.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 2.0f), 0, 0.2f);
            params.topMargin = DisplayUtils.dpToPx(context, 5.0f);
            view.setLayoutParams(params);
            view.setBackground(getResources().getDrawable(R.drawable.line_unselect_bg));
            lineLayout.addView(view);
        }
    }

    /**
     * A page's next button calls this with that page's type, which equals the position of the
     * following page. If currentPage is 5, the last page, the screen finishes instead; from
     * position 2 the call brings 3 and selects position 3.
     */
    public void showNextPage(int positon) {
        Logger.log("taro", "positon,currentPosition = " + positon + "," + currentPage);
        if (currentPage++ == 5) {
            finish();
        } else {
            verticalViewPager.setCurrentItem(positon);
        }

    }

    /**
     * Gives the bar at position the selected drawable and weight 1.5, and each other bar the
     * unselected drawable and weight 0.2. For position 2 that is 1.5 against 5 x 0.2 = 1.0, so the
     * current bar takes 60% of the space. A position past the bar count leaves all bars
     * unselected.
     */
    private void updateIndicator(int position) {
        int count = lineLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                lineLayout.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.line_select_bg));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lineLayout.getChildAt(i).getLayoutParams();
                params.topMargin = DisplayUtils.dpToPx(context, 5.0f);
                params.weight = 1.5f;
            } else {
                lineLayout.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.line_unselect_bg));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lineLayout.getChildAt(i).getLayoutParams();
                params.topMargin = DisplayUtils.dpToPx(context, 5.0f);
                params.weight = 0.2f;
            }
        }
    }

    @OnClick({R.id.closeLayout, R.id.iv_close})
    public void onViewClicked(View view) {
        Logger.log("taro", "closeLayout");
        int id = view.getId();
        if (id == R.id.iv_close || id == R.id.closeLayout) {
            // When opened without the "unfinish" extra, closing also broadcasts
            // "com.zenvevik.ai.close" after finishing.
            if (unfinish) {
                finish();
            } else {
                finish();
                Intent closeIntent = new Intent("com.zenvevik.ai.close");
                sendBroadcast(closeIntent);
            }
        }
    }

    /**
     * The back key runs the same close handler as a tap on closeLayout, including the broadcast;
     * other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closeLayout.performClick();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fragments.size() != 0)
            fragments.get(verticalViewPager.getCurrentItem()).loadPageContent();


    }

}
