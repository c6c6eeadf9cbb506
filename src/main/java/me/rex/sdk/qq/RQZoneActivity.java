/*
 * Runs a Qzone share inside a short-lived activity. onCreate reads params from the launching
 * intent and takes the context and result callback from QqShareManager, then dispatchShare picks a
 * web page, image or video bundle by the type extra. The share call is posted on a freshly created
 * Tencent instance, with uiListener receiving the outcome. onActivityResult passes matching
 * results back through Tencent so that the listener fires. Each listener branch notifies the
 * callback and finishes, and onDestroy then releases the Tencent resources and the manager's
 * context.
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

public final class RQZoneActivity extends Activity
{
    private QZoneShareParams shareParams;
    private ShareResultCallback resultCallback;
    private Context context;
    private Tencent tencentApi;
    /**
     * Every outcome reports to resultCallback when one was set and then finishes the activity;
     * cleanup is left to onDestroy.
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
        // Only results with request code 10104 are handed to Tencent for parsing, so uiListener
        // never fires for any other code.
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this.uiListener);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // tencentApi stays null when no share was dispatched, for example for an unrecognised
        // type.
        if (this.tencentApi != null) {
            tencentApi.releaseResource();
        }
        ContextUtils.release(this.context);
    }

    private void dispatchShare()
    {
        ShareType shareType = (ShareType) this.getIntent().getSerializableExtra("type");

        if (shareType == ShareType.Webpage)
        {
            this.shareWebpage(this.shareParams.getQzoneWebpageParams());
        }
        else if (shareType == ShareType.Photo)
        {
            // Image and video both go through publishToQzone; only web pages use shareToQzone.
            this.shareMedia(this.shareParams.getQzoneImageParams());
        }
        else if (shareType == ShareType.Video)
        {
            this.shareMedia(this.shareParams.getQzoneVideoParams());
        }
    }

    protected void initTencentApi()
    {
        // A new Tencent instance is created on every share, using the app id looked up for the
        // manager's context.
        this.tencentApi = Tencent.createInstance(TencentApiFactory.getQqAppId(this.context), this.context);
    }

    private void shareWebpage(Bundle bundle)
    {
        this.initTencentApi();
        // The share is posted through MainThreadHandler instead of running inline, and the null
        // check skips it if no instance was created.
        MainThreadHandler.get().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (tencentApi != null) {
                    tencentApi.shareToQzone(RQZoneActivity.this, bundle, uiListener);
                }
            }
        });
    }

    private void shareMedia(Bundle bundle)
    {
        this.initTencentApi();
        MainThreadHandler.get().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (tencentApi != null) {
                    tencentApi.publishToQzone(RQZoneActivity.this, bundle, uiListener);
                }
            }
        });
    }
}
