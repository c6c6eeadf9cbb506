/*
 * Picks which gq implementation to build for an ad, based on the form of videoUri and on the ad
 * data. An empty Uri gives a gp. A remote URL gives a VideoPlayerBuilder player typed NATIVE,
 * MRAID or CLIPS, and a "file:" Uri on a native video ad gives a NATIVE one. Any other Uri gives a
 * gv only when useFallback is set. A null context or ad data, or no matching case, returns null.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.flurry.sdk.ge;
import com.flurry.sdk.gp;
import com.flurry.sdk.gq;
import com.flurry.sdk.gv;

public class VideoPlayerFactory {
    public static gq createVideoPlayer(Context context, AdData adData, String videoUri, final gq.a listener, boolean useFileAdCache, boolean useFallback) {

        if (context == null || adData == null) {
            return null;
        }
        // TextUtils.isEmpty is true for both null and "", so a null videoUri also takes this
        // branch; the gp is built without any Uri.
        if (TextUtils.isEmpty(videoUri)) {
            gp oldPlayer = new gp(context, adData, listener, useFileAdCache);
            return oldPlayer;
        } else {
            if (UrlUtils.isRemoteUrl(videoUri)) {
                //this is a native player!
                if (adData instanceof NativeAdData && ((NativeAdData) adData).hasNativeVideo()) {
                    new VideoPlayerBuilder();
                    ge videoView = VideoPlayerBuilder.createPlayer(context, VideoAdType.VIDEO_AD_TYPE_NATIVE, adData, listener);
                    Uri uri = Uri.parse(videoUri);
                    // The Uri is set only while the ad unit's video state reports none set yet, so
                    // an already set Uri is kept.
                    if (!adData.getAdUnitData().getVideoState().isVideoUriSet()) {
                        videoView.setVideoUri(uri);
                    }
                    return videoView;
                }

                // clips or MRAID player
                VideoAdType videoAdType = VideoAdType.VIDEO_AD_TYPE_CLIPS;
                // CLIPS is the default and MRAID ad units switch the type; unlike the native
                // branch, the Uri is always set here.
                if (adData.getAdUnitData().isMraid()) {
                    videoAdType = VideoAdType.VIDEO_AD_TYPE_MRAID;
                }
                new VideoPlayerBuilder();
                ge videoView = VideoPlayerBuilder.createPlayer(context, videoAdType, adData, listener);
                videoView.setVideoUri(Uri.parse(videoUri));
                return videoView;
            } // now for files
            else if (adData instanceof NativeAdData && ((NativeAdData) adData).hasNativeVideo() && videoUri.startsWith("file:")) {
                new VideoPlayerBuilder();
                ge videoView = VideoPlayerBuilder.createPlayer(context, VideoAdType.VIDEO_AD_TYPE_NATIVE, adData, listener);
                Uri uri = Uri.parse(videoUri);
                if (!adData.getAdUnitData().getVideoState().isVideoUriSet()) {
                    videoView.setVideoUri(uri);
                }
                return videoView;
            } else if (useFallback) {
                gv oldPlayer = new gv(context, videoUri, adData, listener, useFileAdCache);
                return oldPlayer;
            }
        }
        return null;
    }
}
