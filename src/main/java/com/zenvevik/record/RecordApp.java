/*
 * Extends BaseApp with an initModules override that performs no setup.
 */
package com.zenvevik.record;

import com.zenvevik.baselib.BaseApp;

public class RecordApp extends BaseApp {


    @Override
    public void initModules() {
    }
}
