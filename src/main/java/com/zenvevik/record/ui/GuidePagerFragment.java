/*
 * One page of the install guide. initView reads the "type" argument, and loadPageContent turns it
 * into a raw-video URI and a tip text. The video starts when the pager marks the page visible, or
 * on resume for type 1. The next button asks the host GuideInstallationActivity to move on.
 */
package com.zenvevik.record.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevik.baselib.base.BaseFragment;
import com.zenvevik.baselib.widget.CustomVideoView;

import unnamed.R;

/**
 * 首次引导指导的fragment页面
 */
@Route(path = "/record/GuidePagerFragment")
@SuppressLint("ValidFragment")
public class GuidePagerFragment extends BaseFragment {
    @BindView(R.id.player)
    CustomVideoView player;
    @BindView(R.id.iv_device)
    ImageView ivDevice;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_device_tip)
    TextView tv_device_tip;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.setupLayout)
    RelativeLayout setupLayout;
    /**
     * Page type from the "type" argument, 1 to 6 when GuideInstallationActivity builds the page;
     * it is 0 if the argument is missing, and 0 matches no branch in loadPageContent.
     */
    private int pageType;
    /**
     * The host as GuideInstallationActivity passes it in. A fragment the system recreates has
     * none, so the tv_next handler reaches the host through getActivity() and casts it to that
     * class; any other host would fail with ClassCastException.
     */
    private Activity activity;
    /**
     * Stays null until loadPageContent matches a type, and both playback paths skip while it is
     * null.
     */
    private Uri videoUri = null;


    public GuidePagerFragment(Activity activity) {
        this.activity = activity;
    }

    /** For the system, which recreates the fragment after rotation or process restore. */
    public GuidePagerFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_pager;
    }

    @Override
    public void initView(View view) {
        // getArguments() must be non-null here; GuideInstallationActivity sets a bundle on each
        // page before the adapter gets it.
        pageType = getArguments().getInt("type", 0);
        loadPageContent();
    }

    @Override
    public void initData() {

    }

    /**
     * Picks a video and a tip string by type. The string numbers do not follow the type: type 3
     * uses installation_6 and type 4 uses installation_3. A type outside 1 to 6 changes nothing,
     * and GuideInstallationActivity also calls this from its onResume.
     */
    public void loadPageContent() {
        if (pageType == 1) {
            videoUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_install_osm);
            tv_device_tip.setText(getResources().getString(R.string.installation_1));

        } else if (pageType == 2) {
            videoUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_install_phone);
            tv_device_tip.setText(getResources().getString(R.string.installation_2));

        } else if (pageType == 3) {
            videoUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_install_m1);
            tv_device_tip.setText(getResources().getString(R.string.installation_6));

        } else if (pageType == 4) {
            videoUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_adjust_osm);
            tv_device_tip.setText(getResources().getString(R.string.installation_3));

        } else if (pageType == 5) {
            videoUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_open_t1);
            tv_device_tip.setText(getResources().getString(R.string.installation_4));

        } else if (pageType == 6) {
            videoUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_open_m1);
            tv_device_tip.setText(getResources().getString(R.string.installation_5));

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only type 1, the page at position 0, starts here, because the pager shows position 0
        // first; other pages start through setUserVisibleHint.
        if (pageType == 1 && videoUri != null)
            player.playVideo(videoUri);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The support pager adapter calls this with true for the page it shows, so the video
        // starts when the user reaches the page.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && videoUri != null)
            player.playVideo(videoUri);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    // The page type (1-based) is the index of the next page
    @OnClick(R.id.tv_next)
    public void onViewClicked() {
        ((GuideInstallationActivity) getActivity()).showNextPage(pageType);
    }

}
