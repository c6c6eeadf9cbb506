package com.litesuits.orm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for LiteOrm's table mapping (not served). An entity's table is named by @Table (else
 * the class name); its columns are the instance fields of plain types, named by @Column (else the
 * field name). The key is the @PrimaryKey field, else a field called "id" or "_id"; a numeric key
 * without @PrimaryKey(BY_MYSELF) is auto-incremented. Tables are created on first use.
 */
public final class TableManager {
    private static final Map<SQLiteDatabase, Set<String>> created = new WeakHashMap<>();

    private TableManager() {
    }

    public static String tableName(Class<?> claxx) {
        Table table = claxx.getAnnotation(Table.class);
        // Without @Table this uses the simple class name, whereas LiteOrm uses the full class name
        // with dots replaced by underscores, so the two name the same entity's table differently.
        return table != null ? table.value() : claxx.getSimpleName();
    }

    public static synchronized void ensureTable(SQLiteDatabase db, Class<?> claxx) {
        Set<String> tables = created.get(db);
        if (tables == null) {
            tables = new HashSet<>();
            created.put(db, tables);
        }
        String name = tableName(claxx);
        if (tables.contains(name)) {
            return;
        }
        Field key = key(claxx);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        String sep = "";
        for (Field f : fields(claxx)) {
            sql.append(sep).append(column(f)).append(' ').append(sqlType(f.getType()));
            if (f.equals(key)) {
                sql.append(" PRIMARY KEY");
                if (isAuto(f)) {
                    sql.append(" AUTOINCREMENT");
                }
            }
            sep = ", ";
        }
        // CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so a field added to an
        // entity later gets no column, whereas LiteOrm adds the missing columns to an existing
        // table.
        db.execSQL(sql.append(')').toString());
        tables.add(name);
    }

    /** Column values of the entity; an auto key that is still 0 is left to the database. */
    public static ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        Field key = key(entity.getClass());
        try {
            for (Field f : fields(entity.getClass())) {
                Object v = f.get(entity);
                if (f.equals(key) && isAuto(f) && (v == null || ((Number) v).longValue() == 0)) {
                    continue;
                }
                String c = column(f);
                if (v == null) values.putNull(c);
                else if (v instanceof Long) values.put(c, (Long) v);
                else if (v instanceof Integer) values.put(c, (Integer) v);
                else if (v instanceof Short) values.put(c, (Short) v);
                else if (v instanceof Byte) values.put(c, (Byte) v);
                else if (v instanceof Boolean) values.put(c, (Boolean) v ? 1 : 0);
                else if (v instanceof Double) values.put(c, (Double) v);
                else if (v instanceof Float) values.put(c, (Float) v);
                else if (v instanceof byte[]) values.put(c, (byte[]) v);
                else values.put(c, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Writes a new row id into the entity's auto key. */
    public static void setKey(Object entity, long rowId) {
        Field key = key(entity.getClass());
        if (key == null || !isAuto(key) || rowId < 0) {
            return;
        }
        try {
            Class<?> t = key.getType();
            if (t == long.class || t == Long.class) key.set(entity, rowId);
            else if (t == int.class || t == Integer.class) key.set(entity, (int) rowId);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> ArrayList<T> readAll(Cursor cursor, Class<T> claxx) {
        ArrayList<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor, claxx));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static <T> T read(Cursor cursor, Class<T> claxx) {
        try {
            java.lang.reflect.Constructor<T> constructor = claxx.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Field f : fields(claxx)) {
                int i = cursor.getColumnIndex(column(f));
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == long.class || t == Long.class) f.set(entity, cursor.getLong(i));
                else if (t == int.class || t == Integer.class) f.set(entity, cursor.getInt(i));
                else if (t == short.class || t == Short.class) f.set(entity, cursor.getShort(i));
                else if (t == byte.class || t == Byte.class) f.set(entity, (byte) cursor.getInt(i));
                else if (t == boolean.class || t == Boolean.class) f.set(entity, cursor.getInt(i) != 0);
                else if (t == double.class || t == Double.class) f.set(entity, cursor.getDouble(i));
                else if (t == float.class || t == Float.class) f.set(entity, cursor.getFloat(i));
                else if (t == byte[].class) f.set(entity, cursor.getBlob(i));
                else f.set(entity, cursor.getString(i));
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + claxx.getName(), e);
        }
    }

    public static String[] toStrings(Object[] args) {
        if (args == null) {
            return null;
        }
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        return strings;
    }

    private static List<Field> fields(Class<?> claxx) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field key(Class<?> claxx) {
        Field named = null;
        for (Field f : fields(claxx)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
            if (named == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
                named = f;
            }
        }
        return named;
    }

    private static boolean isAuto(Field key) {
        PrimaryKey pk = key.getAnnotation(PrimaryKey.class);
        boolean numeric = "INTEGER".equals(sqlType(key.getType()));
        return numeric && (pk == null || pk.value() == AssignType.AUTO_INCREMENT);
    }

    private static String column(Field f) {
        Column column = f.getAnnotation(Column.class);
        return column != null ? column.value() : f.getName();
    }

    private static String sqlType(Class<?> t) {
        if (t == long.class || t == Long.class || t == int.class || t == Integer.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }
}
