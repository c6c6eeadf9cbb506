package com.litesuits.orm.db.assit;

/**
 * Stand-in for LiteOrm's WhereBuilder (not served): a table and a where clause with its
 * arguments.
 */
public class WhereBuilder {
    protected Class<?> tableClass;
    protected String where;
    protected Object[] whereArgs;

    public WhereBuilder(Class<?> tableClass, String where, Object[] whereArgs) {
        this.tableClass = tableClass;
        this.where = where;
        this.whereArgs = whereArgs;
    }

    public Class<?> getTableClass() {
        return tableClass;
    }

    public String getWhere() {
        return where;
    }

    public Object[] getWhereArgs() {
        return whereArgs;
    }
}
