package com.litesuits.orm.db.assit;

import com.litesuits.orm.db.TableManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for LiteOrm's QueryBuilder (not served): select * from the entity's table, with where
 * clauses joined by AND and an order.
 */
public class QueryBuilder<T> {
    private final Class<T> queryClass;
    private String where;
    private final List<Object> whereArgs = new ArrayList<>();
    private String orderBy;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public QueryBuilder<T> where(String where, Object... args) {
        this.where = where;
        whereArgs.clear();
        whereArgs.addAll(Arrays.asList(args));
        return this;
    }

    public QueryBuilder<T> whereAnd(String where, Object... args) {
        this.where = this.where == null ? where : this.where + " AND " + where;
        whereArgs.addAll(Arrays.asList(args));
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        String order = column + " ASC";
        orderBy = orderBy == null ? order : orderBy + ", " + order;
        return this;
    }

    /**
     * Builds only SELECT * with WHERE and ORDER BY. LiteOrm's QueryBuilder can also choose
     * columns, distinct, group by, having and limit, none of which this stub supports.
     */
    public SQLStatement createStatement() {
        SQLStatement statement = new SQLStatement();
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(TableManager.tableName(queryClass));
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        statement.sql = sql.toString();
        statement.bindArgs = whereArgs.toArray();
        return statement;
    }
}
