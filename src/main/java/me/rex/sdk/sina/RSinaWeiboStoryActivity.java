/*
 * Shares an image or video to a Weibo story from a short-lived activity that acts as its own share
 * callback. onCreate creates and registers the handler, and handleIntent sends the story that
 * SinaShareParams builds for the type extra. The result comes back through onNewIntent rather than
 * onActivityResult. Each callback method notifies the SinaShareManager callback, releases the
 * context, drops the handler and finishes.
 */
package me.rex.sdk.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sina.weibo.sdk.api.StoryMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import unnamed.ShareContentType.ShareType;
import unnamed.ShareResultCallback;
import unnamed.SharePlatform;
import unnamed.SinaShareParams;
import unnamed.SinaShareManager;
import unnamed.ContextUtils;

public final class RSinaWeiboStoryActivity extends Activity implements WbShareCallback
{
    private WbShareHandler shareHandler;
    /**
     * Read from the manager when the instance is constructed, so they reflect the manager's state
     * at launch.
     */
    private ShareResultCallback resultCallback = SinaShareManager.getInstance().getCallback();
    private Context context = SinaShareManager.getInstance().getContext();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.shareHandler = new WbShareHandler(this);
        // The handler is registered before handleIntent sends the story.
        this.shareHandler.registerApp();
        this.handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The handler reads the delivered intent and invokes one of the three callback methods
        // below.
        this.shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareCancel()
    {
        if (resultCallback != null) {
            resultCallback.onCancel(SharePlatform.Platform.Sina);
        }
        ContextUtils.release(this.context);
        this.shareHandler = null;
        this.finish();
    }

    @Override
    public void onWbShareFail()
    {
        if (resultCallback != null) {
            resultCallback.onFailure(SharePlatform.Platform.Sina, "分享失败");
        }
        ContextUtils.release(this.context);
        this.shareHandler = null;
        this.finish();
    }

    @Override
    public void onWbShareSuccess()
    {
        if (resultCallback != null) {
            resultCallback.onSuccess(SharePlatform.Platform.Sina);
        }
        ContextUtils.release(this.context);
        this.shareHandler = null;
        this.finish();
    }

    private void handleIntent()
    {
        Intent intent = this.getIntent();
        ShareType shareType = (ShareType) intent.getSerializableExtra("type");
        SinaShareParams params = new SinaShareParams(intent);

        // Any type other than photo or video sends nothing and leaves the activity open.
        if (shareType == ShareType.Photo)
        {
            this.sendStory(params.getImageStory());
        }
        if (shareType == ShareType.Video)
        {
            this.sendStory(params.getVideoStory());
        }
    }

    private void sendStory(StoryMessage storyMessage)
    {
        this.shareHandler.shareToStory(storyMessage);
    }
}
