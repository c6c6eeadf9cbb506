package com.litesuits.orm;

import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.TableManager;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.ArrayList;

/**
 * Stand-in for LiteOrm (com.litesuits:orm, not served): entities saved to and read from SQLite
 * through android.database.sqlite, one table per entity class (see TableManager). Only the
 * single-table flavour exists; single() returns the same instance.
 */
public class LiteOrm {
    private final SQLiteHelper helper;

    private LiteOrm(DataBaseConfig config) {
        helper = new SQLiteHelper(config.context, config.dbName, config.dbVersion, config.onUpdateListener);
    }

    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    public LiteOrm single() {
        return this;
    }

    public SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    /** Inserts the entity, or replaces the row with its key; returns the row id. */
    public long save(Object entity) {
        SQLiteDatabase db = getWritableDatabase();
        TableManager.ensureTable(db, entity.getClass());
        long rowId = db.insertWithOnConflict(TableManager.tableName(entity.getClass()), null,
                TableManager.toValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
        TableManager.setKey(entity, rowId);
        return rowId;
    }

    public <T> ArrayList<T> query(QueryBuilder<T> qb) {
        return qb.createStatement().query(getReadableDatabase(), qb.getQueryClass());
    }

    public int delete(WhereBuilder where) {
        SQLiteDatabase db = getWritableDatabase();
        TableManager.ensureTable(db, where.getTableClass());
        return db.delete(TableManager.tableName(where.getTableClass()), where.getWhere(),
                TableManager.toStrings(where.getWhereArgs()));
    }
}
