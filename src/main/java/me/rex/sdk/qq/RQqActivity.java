/*
 * Runs a QQ share inside a short-lived activity. The intent's type extra selects a web page,
 * image, music or app bundle from QZoneShareParams. The chosen bundle is shared through a new
 * Tencent instance on a posted task. uiListener turns the Tencent outcome into success, failure or
 * cancel on the QqShareManager callback and finishes the activity, after which onDestroy releases
 * the Tencent resources and the manager's context.
 */
package me.rex.sdk.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import unnamed.QZoneShareParams;
import unnamed.QqShareManager;
import unnamed.ShareContentType.ShareType;
import unnamed.ShareResultCallback;
import unnamed.SharePlatform;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import unnamed.ContextUtils;
import unnamed.TencentApiFactory;
import unnamed.MainThreadHandler;

/**
 * QQ share activity. It has the same lifecycle as RQZoneActivity but uses request code 10103 and
 * sends every type through tencentApi.shareToQQ.
 */
public final class RQqActivity extends Activity
{
    private QZoneShareParams shareParams;
    private ShareResultCallback resultCallback;
    private Context context;
    private Tencent tencentApi;
    /**
     * Each branch notifies resultCallback only if the manager supplied one. A missing callback
     * still closes the activity.
     */
    private IUiListener uiListener = new IUiListener()
    {
        @Override
        public void onComplete(Object response)
        {
            if (resultCallback != null) {
                resultCallback.onSuccess(SharePlatform.Platform.QQ);
            }
            finish();
        }

        @Override
        public void onError(UiError err)
        {
            if (resultCallback != null) {
                resultCallback.onFailure(SharePlatform.Platform.QQ, err.errorMessage);
            }
            finish();
        }

        @Override
        public void onCancel()
        {
            if (resultCallback != null) {
                resultCallback.onCancel(SharePlatform.Platform.QQ);
            }
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.shareParams = new QZoneShareParams(this.getIntent());
        this.context = QqShareManager.getInstance().getContext();
        this.resultCallback = QqShareManager.getInstance().getCallback();

        this.dispatchShare();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results under other request codes are not handed to Tencent, so uiListener does not fire
        // for them.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this.uiListener);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Only shareContent creates the instance, so it is still null when the type matched none
        // of the four branches, video included.
        if (this.tencentApi != null) {
            tencentApi.releaseResource();
        }
        ContextUtils.release(this.context);
    }

    private void dispatchShare()
    {
        // All four types take one path and differ only in which bundle the params object builds.
        ShareType shareType = (ShareType) this.getIntent().getSerializableExtra("type");

        if (shareType == ShareType.Webpage)
        {
            this.shareContent(this.shareParams.getQqWebpageParams());
        }
        else if (shareType == ShareType.Photo)
        {
            this.shareContent(this.shareParams.getQqImageParams());
        }
        else if (shareType == ShareType.Music)
        {
            this.shareContent(this.shareParams.getQqMusicParams());
        }
        else if (shareType == ShareType.App)
        {
            this.shareContent(this.shareParams.getQqAppParams());
        }
    }

    protected void initTencentApi()
    {
        this.tencentApi = Tencent.createInstance(TencentApiFactory.getQqAppId(this.context), this.context);
    }

    private void shareContent(Bundle bundle)
    {
        // The instance is assigned before posting, so the posted task reads the field set here.
        this.initTencentApi();
        MainThreadHandler.get().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (tencentApi != null) {
                    tencentApi.shareToQQ(RQqActivity.this, bundle, uiListener);
                }
            }
        });

    }
}
