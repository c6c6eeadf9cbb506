package com.sina.weibo.sdk.share;

/** Stand-in for the Weibo 4.x SDK's share callback (not served; 11.x has another one). */
public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
