/*
 * Each getter builds a fresh Weibo SDK object from the relay intent's string extras, keyed by the
 * constants SinaShareManager also writes. The multi-message getters start from withText, so every
 * post carries the text extra; the story getters carry media only. A missing extra gives a null
 * field, except where Uri.parse is called.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.StoryMessage;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/** Builds the Weibo messages from the relay intent's extras. */
public class SinaShareParams {
    /**
     * Keys shared by writer and reader, so the two use the same names.
     */
    public static final String TEXT = "text", TITLE = "title", URL = "url", IMAGE = "image", VIDEO = "video";
    private final Intent intent;

    public SinaShareParams(Intent intent) {
        this.intent = intent;
    }

    private WeiboMultiMessage withText() {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = new TextObject();
        // A missing text extra leaves the text null.
        message.textObject.text = intent.getStringExtra(TEXT);
        return message;
    }

    public WeiboMultiMessage getTextMessage() {
        return withText();
    }

    public WeiboMultiMessage getImageMessage() {
        WeiboMultiMessage message = withText();
        message.imageObject = new ImageObject();
        // The image extra is taken as a file path here, while getImageStory parses it as a Uri.
        message.imageObject.imagePath = intent.getStringExtra(IMAGE);
        return message;
    }

    public WeiboMultiMessage getWebpageMessage() {
        WeiboMultiMessage message = withText();
        message.mediaObject = new WebpageObject();
        message.mediaObject.actionUrl = intent.getStringExtra(URL);
        message.mediaObject.title = intent.getStringExtra(TITLE);
        // The webpage reuses the text extra as its description.
        message.mediaObject.description = intent.getStringExtra(TEXT);
        return message;
    }

    public WeiboMultiMessage getVideoMessage() {
        WeiboMultiMessage message = withText();
        message.videoSourceObject = new VideoSourceObject();
        // Uri.parse throws NullPointerException when the video extra is absent; the same holds for
        // both story getters.
        message.videoSourceObject.videoPath = Uri.parse(intent.getStringExtra(VIDEO));
        return message;
    }

    public StoryMessage getImageStory() {
        StoryMessage story = new StoryMessage();
        story.setImageUri(Uri.parse(intent.getStringExtra(IMAGE)));
        return story;
    }

    public StoryMessage getVideoStory() {
        StoryMessage story = new StoryMessage();
        // One story carries one medium: video through setVideoUri here, image through setImageUri
        // above.
        story.setVideoUri(Uri.parse(intent.getStringExtra(VIDEO)));
        return story;
    }
}
