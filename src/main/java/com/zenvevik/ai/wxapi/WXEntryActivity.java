/*
 * Entry point for callbacks from the WeChat open SDK. Each incoming intent, request and response
 * goes to the shared WxApiHandler singleton along with this activity, and the activity finishes
 * itself whenever handleIntent returns false.
 */
package com.zenvevik.ai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import unnamed.WxApiHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private WxApiHandler wxHandler = WxApiHandler.getInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A false result means the handler did not take the intent, so the activity closes instead
        // of staying open with no layout of its own.
        if (!wxHandler.handleIntent(this, getIntent())) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!wxHandler.handleIntent(this, getIntent())) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        wxHandler.handleResponse(this, resp);
    }

    @Override
    public void onReq(BaseReq req) {
        wxHandler.handleRequest(this, req);
    }
}
