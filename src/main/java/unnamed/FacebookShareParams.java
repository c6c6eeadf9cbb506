/*
 * Reads the relay intent's string extras and turns them into Facebook SDK content and a dialog
 * mode. Each getter builds a new object from the current extras. A missing extra becomes a null
 * Uri, not an error here.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

/** Builds the Facebook SDK's share contents from the relay intent's extras (url, image, video, mode). */
public class FacebookShareParams {
    private final Intent intent;

    public FacebookShareParams(Intent intent) {
        this.intent = intent;
    }

    private Uri uri(String key) {
        String value = intent.getStringExtra(key);
        // Uri.parse keeps the text as given and does not check that it is valid.
        return value == null ? null : Uri.parse(value);
    }

    public ShareDialog.Mode getMode() {
        String mode = intent.getStringExtra("mode");
        // The extra must be an exact constant name such as "WEB": other text makes valueOf throw
        // IllegalArgumentException, and an absent extra falls back to AUTOMATIC.
        return mode == null ? ShareDialog.Mode.AUTOMATIC : ShareDialog.Mode.valueOf(mode);
    }

    public ShareLinkContent getLinkContent() {
        return new ShareLinkContent.Builder().setContentUrl(uri("url")).build();
    }

    public SharePhotoContent getPhotoContent() {
        // The image extra is used as an image URL.
        return new SharePhotoContent.Builder()
                .addPhoto(new SharePhoto.Builder().setImageUrl(uri("image")).build()).build();
    }

    public ShareVideoContent getVideoContent() {
        // The video extra is used as a local file URI, unlike the image.
        return new ShareVideoContent.Builder()
                .setVideo(new ShareVideo.Builder().setLocalUrl(uri("video")).build()).build();
    }
}
