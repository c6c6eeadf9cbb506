package com.litesuits.orm.db.assit;

import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.TableManager;

import java.util.ArrayList;

/**
 * Stand-in for LiteOrm's SQLStatement (not served): a raw query whose rows become entities.
 */
public class SQLStatement {
    public String sql;
    public Object[] bindArgs;

    public <T> ArrayList<T> query(SQLiteDatabase db, Class<T> claxx) {
        TableManager.ensureTable(db, claxx);
        return TableManager.readAll(db.rawQuery(sql, TableManager.toStrings(bindArgs)), claxx);
    }

    public <T> T queryOneEntity(SQLiteDatabase db, Class<T> claxx) {
        ArrayList<T> list = query(db, claxx);
        return list.isEmpty() ? null : list.get(0);
    }
}
