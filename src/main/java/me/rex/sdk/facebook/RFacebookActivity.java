/*
 * Runs a Facebook share inside a short-lived activity. onCreate reads the content type from the
 * launching intent, builds the matching link, photo or video content through FacebookShareParams,
 * and hands it to a ShareDialog. Each share path first calls startShare, which creates the
 * callback manager, the dialog and the callback that the later steps rely on. When the dialog
 * returns, onActivityResult feeds the result to the callback manager, which routes it to the
 * registered callback. That callback reports the outcome to the ShareSdkManager callback, releases
 * the manager's context and finishes the activity.
 */
package me.rex.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.ShareDialog;
import unnamed.FacebookShareParams;
import unnamed.ShareContentType.ShareType;
import unnamed.ShareSdkManager;
import unnamed.SharePlatform;
import unnamed.ContextUtils;

public final class RFacebookActivity extends Activity
{
    private final String tag = "RFacebookActivity";

    CallbackManager callbackManager;
    ShareDialog shareDialog;
    FacebookCallback shareCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    private void handleIntent()
    {
        Intent intent = getIntent();

        FacebookShareParams fbParams = new FacebookShareParams(intent);
        // The type extra is compared by identity with the enum constants. A type other than
        // webpage, photo or video starts no share and reports nothing.
        if (intent.getSerializableExtra("type") == ShareType.Webpage) {
            // Links use the mode carried in the intent, while the photo and video branches always
            // force native mode.
            this.shareLink(fbParams.getLinkContent(), fbParams.getMode());
        } else if (intent.getSerializableExtra("type") == ShareType.Photo) {
            this.sharePhoto(fbParams.getPhotoContent(), ShareDialog.Mode.NATIVE);
        } else if (intent.getSerializableExtra("type") == ShareType.Video) {
            this.shareVideo(fbParams.getVideoContent(), ShareDialog.Mode.NATIVE);
        }
    }

    private void startShare()
    {
        // The manager's context is captured once here, so every callback branch releases that same
        // context before finishing.
        final Context context = ShareSdkManager.getInstance().getContext();

        this.callbackManager = CallbackManager.Factory.create();
        this.shareDialog = new ShareDialog(this);
        // All three outcomes follow the same order: notify the manager's callback if one is set,
        // release the context, then finish the activity.
        this.shareCallback = new FacebookCallback() {
            @Override
            public void onSuccess(Object result)
            {
                if (ShareSdkManager.getInstance().getCallback() != null) {
                    ShareSdkManager.getInstance().getCallback().onSuccess(SharePlatform.Platform.Facebook);
                }
                ContextUtils.release(context);
                RFacebookActivity.this.finish();
            }

            @Override
            public void onCancel()
            {
                if (ShareSdkManager.getInstance().getCallback() != null) {
                    ShareSdkManager.getInstance().getCallback().onCancel(SharePlatform.Platform.Facebook);
                }
                ContextUtils.release(context);
                RFacebookActivity.this.finish();
            }

            @Override
            public void onError(FacebookException e)
            {
                if (ShareSdkManager.getInstance().getCallback() != null) {
                    ShareSdkManager.getInstance().getCallback().onFailure(SharePlatform.Platform.Facebook, e.toString());
                }
                ContextUtils.release(context);
                RFacebookActivity.this.finish();
            }
        };
        // Registering ties the dialog's result to callbackManager, which onActivityResult feeds.
        // Without it the callback would never hear the outcome.
        this.shareDialog.registerCallback(this.callbackManager, this.shareCallback);
    }

    private void shareLink(ShareLinkContent shareContent, ShareDialog.Mode mode)
    {
        // Must run first, because canShow and show use the dialog it creates and the else branch
        // uses its callback.
        startShare();
        if (this.shareDialog.canShow(shareContent, mode)) {
            this.shareDialog.show(shareContent, mode);
        } else {
            // When the dialog cannot show the content, the failure goes through the same callback,
            // so the caller still gets onFailure and the activity finishes.
            this.shareCallback.onError(new FacebookException("The share dialog cannot show this content"));
        }
    }

    private void sharePhoto(SharePhotoContent shareContent, ShareDialog.Mode mode)
    {
        startShare();
        if (this.shareDialog.canShow(shareContent, mode))
        {
            if (mode == ShareDialog.Mode.NATIVE || mode == ShareDialog.Mode.AUTOMATIC) {
                // Resets the VM policy so that file URIs can be handed to another app
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
            }
            this.shareDialog.show(shareContent, mode);
        } else {
            this.shareCallback.onError(new FacebookException("The share dialog cannot show this content"));
        }
    }

    private void shareVideo(ShareVideoContent shareContent, ShareDialog.Mode mode)
    {
        startShare();
        if (this.shareDialog.canShow(shareContent, mode)) {
            this.shareDialog.show(shareContent, mode);
        } else {
            this.shareCallback.onError(new FacebookException("The share dialog cannot show this content"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Hands the dialog result to the callback registered in startShare. The activity is then
        // finished whatever the request code.
        this.callbackManager.onActivityResult(requestCode, resultCode, intent);
        this.finish();
    }
}
