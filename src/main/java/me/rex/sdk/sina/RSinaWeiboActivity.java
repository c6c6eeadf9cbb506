/*
 * Runs a Weibo share inside a short-lived activity that is itself the share callback. onCreate
 * creates and registers a WbShareHandler, then handleIntent uses SinaShareParams to build a text,
 * image, web page or video message by the type extra and sends it. The result arrives in
 * onActivityResult and goes back to the handler, which calls one of the three callback methods.
 * Each of those reports to the SinaShareManager callback, then finishShare drops the handler,
 * releases the context and closes the activity.
 */
package me.rex.sdk.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import unnamed.ShareContentType.ShareType;
import unnamed.ShareResultCallback;
import unnamed.SharePlatform;
import unnamed.SinaShareParams;
import unnamed.SinaShareManager;
import unnamed.ContextUtils;

public final class RSinaWeiboActivity extends Activity implements WbShareCallback
{
    private WbShareHandler shareHandler;
    /**
     * The callback and context are read from the manager when the activity object is constructed,
     * before onCreate runs.
     */
    private ShareResultCallback resultCallback = SinaShareManager.getInstance().getCallback();
    private Context context = SinaShareManager.getInstance().getContext();

    @Override
    @RequiresApi(api = 28)
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.shareHandler = new WbShareHandler(this);
        // Registration comes before handleIntent, so the handler is set up before any message is
        // sent.
        this.shareHandler.registerApp();
        this.handleIntent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // The handler reads the returned intent and calls back into this activity through its
        // WbShareCallback methods.
        this.shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareCancel()
    {
        if (resultCallback != null) {
            resultCallback.onCancel(SharePlatform.Platform.Sina);
        }
        this.finishShare();
    }

    @Override
    public void onWbShareFail()
    {
        if (resultCallback != null) {
            // This callback carries no error detail, so a fixed message is reported as the failure
            // reason.
            resultCallback.onFailure(SharePlatform.Platform.Sina, "分享失败");
        }
        this.finishShare();
    }

    @Override
    public void onWbShareSuccess()
    {
        if (resultCallback != null) {
            resultCallback.onSuccess(SharePlatform.Platform.Sina);
        }
        this.finishShare();
    }

    private void handleIntent()
    {
        Intent intent = this.getIntent();
        ShareType shareType = (ShareType) intent.getSerializableExtra("type");
        SinaShareParams params = new SinaShareParams(intent);

        // Any type other than the four below sends nothing and leaves the activity open.
        if (shareType == ShareType.Text)
        {
            this.sendMessage(params.getTextMessage());
        }
        else if (shareType == ShareType.Photo)
        {
            this.sendMessage(params.getImageMessage());
        }
        else if (shareType == ShareType.Webpage)
        {
            this.sendMessage(params.getWebpageMessage());
        }
        else if (shareType == ShareType.Video)
        {
            this.sendMessage(params.getVideoMessage());
        }
    }

    private void sendMessage(WeiboMultiMessage multiMessage)
    {
        this.shareHandler.shareMessage(multiMessage, false);
    }

    private void finishShare()
    {
        this.shareHandler = null;
        ContextUtils.release(this.context);
        this.finish();
    }
}
