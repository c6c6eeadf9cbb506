/*
 * Entry activity for an open-API client. onCreate hands the launch intent to a handler built by
 * OpenApiFactory, with this activity as its event handler. Requests, responses and error intents
 * are then forwarded to the shared EntryHelper. The activity finishes after a response or an error
 * intent, and also after any new intent that the helper reports it did not handle.
 */
package com.zenvevik.ai.bdopen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import unnamed.ApiEventHandler;
import unnamed.ApiRequest;
import unnamed.ApiResponse;
import unnamed.EntryHelper;
import unnamed.OpenApiFactory;

public class BdEntryActivity extends Activity implements ApiEventHandler {

    private EntryHelper entryHelper;

    public BdEntryActivity() {
        entryHelper = EntryHelper.getInstance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OpenApiFactory.create(this).handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!entryHelper.handleNewIntent(this, intent)) {
            finish();
        }
    }

    @Override
    public void onRequest(ApiRequest baseReq) {
        entryHelper.onRequest(baseReq);
    }

    @Override
    public void onResponse(ApiResponse baseResp) {
        entryHelper.onResponse(baseResp);
        finish();
    }

    @Override
    public void onErrorIntent(@Nullable Intent intent) {
        entryHelper.onErrorIntent(intent);
        finish();
    }
}
