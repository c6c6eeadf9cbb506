/*
 * Builds locally the intent WeChat would send to this app's WXEntryActivity after a share, with
 * the chosen result code, and returns it unsent to the caller.
 */
package com.zenvevik.stubs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat app's answer to a share: the intent WeChat starts at the app's
 * .wxapi.WXEntryActivity, carrying a SendMessageToWX.Resp with the given errCode (0 shared, -2
 * cancelled, else failed) and the message checks the WeChat SDK verifies (token, checksum).
 */
public final class WeChatApp {
    private static final int SDK_VERSION = 638058496;

    public static Intent answer(Context context, int errCode, String errStr) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + context.getPackageName();
        return new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", SDK_VERSION)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, SDK_VERSION, "com.tencent.mm"));
    }
}
