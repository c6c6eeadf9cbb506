package com.sina.weibo.sdk.api;

import android.net.Uri;

/** Stand-in for the Weibo 4.x SDK's StoryMessage (not served): one photo or video story. */
public class StoryMessage {
    private Uri imageUri;
    private Uri videoUri;

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }
}
