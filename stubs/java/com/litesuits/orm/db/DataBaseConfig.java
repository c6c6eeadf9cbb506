package com.litesuits.orm.db;

import android.content.Context;

import com.litesuits.orm.db.assit.SQLiteHelper;

/**
 * Stand-in for LiteOrm's DataBaseConfig (not served): which database file to open.
 */
public class DataBaseConfig {
    public Context context;
    public boolean debugged;
    public String dbName = "liteorm.db";
    public int dbVersion = 1;
    public SQLiteHelper.OnUpdateListener onUpdateListener;

    public DataBaseConfig(Context context) {
        this.context = context.getApplicationContext();
    }
}
