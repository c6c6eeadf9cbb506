/*
 * Application subclass that adds nothing beyond BaseApp, and initModules registers nothing.
 */
package com.zenvevik.ai;

import com.zenvevik.baselib.BaseApp;

public class App extends BaseApp {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void initModules() {

    }
}
