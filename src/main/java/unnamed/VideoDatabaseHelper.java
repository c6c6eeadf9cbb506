/*
 * Wraps the app's SQLite database as a process-wide singleton: init must run once with a Context
 * before getInstance returns anything but null. It creates four tables, inserts and deletes
 * video_record and sub_video_record rows, and reads video records back together with the ids of
 * their child rows.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoDatabaseHelper extends SQLiteOpenHelper {
    private static VideoDatabaseHelper instance;

    public static VideoDatabaseHelper getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) instance = new VideoDatabaseHelper(context);
    }

    private VideoDatabaseHelper(Context context) {
        // Schema version 8; opening a database stored with a lower version calls onUpgrade.
        super(context, "taroai.db", null, 8);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE video_record (_id TEXT PRIMARY KEY, path TEXT, uri TEXT, create_time INTEGER,video_type INTEGER,video_time INTEGER);");
        db.execSQL("CREATE TABLE action_video_record (_id TEXT PRIMARY KEY, path TEXT, create_time INTEGER);");
        db.execSQL("CREATE TABLE video_edited (_id TEXT PRIMARY KEY, path TEXT, create_time INTEGER);");
        db.execSQL("CREATE TABLE sub_video_record (_id TEXT PRIMARY KEY, parent_id TEXT );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds the uri column for any upgrade, whatever oldVersion was.
        if (newVersion > oldVersion) {
            db.execSQL("ALTER TABLE video_record ADD COLUMN uri TEXT ");
        }
    }

    public void insertVideo(String id, String path, String uri, int videoType, int videoTime) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("path", path);
        cv.put("uri", uri);

        // create_time holds milliseconds since the epoch at insert time.
        cv.put("create_time", System.currentTimeMillis());
        cv.put("video_time", videoTime);
        cv.put("video_type", videoType);
        // A duplicate _id violates the primary key, so insert returns -1 and no row is stored; the
        // result is not checked.
        db.insert("video_record", null, cv);
    }

    public void insertVideoDefault(String id, String path, String uri, int videoType) {
        insertVideo(id, path, uri, videoType, 0);
    }

    public void deleteVideo(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("video_record", "_id = ?", new String[]{id});
    }

    public void deleteSubVideo(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("sub_video_record", "_id = ?", new String[]{id});
    }

    public List<VideoRecord> getAllVideos() {

        // An empty type makes queryVideos skip the where clause.
        return queryVideos("");
    }

    public List<VideoRecord> queryVideos(String videoType) {
        SQLiteDatabase db = getReadableDatabase();
        String queryString = "SELECT * FROM video_record";
        String append = " where video_type = ? ";
        // A null or empty videoType gives the unfiltered query with no arguments; otherwise the
        // type is bound to the placeholder, so "2" selects rows whose video_type is 2.
        Cursor cursor = db.rawQuery(TextUtils.isEmpty(videoType) ? queryString : queryString + append,
                TextUtils.isEmpty(videoType) ? null : new String[]{videoType});

        List<VideoRecord> videos = new ArrayList();

        // The count check keeps an empty result from running the do-while body on a cursor that
        // has no row.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                VideoRecord video = new VideoRecord();
                video.setId(cursor.getString(cursor.getColumnIndex("_id")));
                video.setPath(cursor.getString(cursor.getColumnIndex("path")));
                video.setUri(cursor.getString(cursor.getColumnIndex("uri")));
                video.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
                video.setVideoType(cursor.getInt(cursor.getColumnIndex("video_type")));
                video.setVideoTime(cursor.getInt(cursor.getColumnIndex("video_time")));
                // One extra query per video collects the _id of every sub_video_record row whose
                // parent_id matches; a video without children gets an empty list.
                Cursor subCursor = db.rawQuery("SELECT * FROM sub_video_record where parent_id = ?", new String[]{String.valueOf(video.getId())});
                List<String> subIds = new ArrayList();
                if (subCursor.getCount() > 0) {
                    subCursor.moveToFirst();
                    do {
                        subIds.add(subCursor.getString(subCursor.getColumnIndex("_id")));
                    } while (subCursor.moveToNext());
                }
                subCursor.close();
                video.setSubIds(subIds);
                // Adding at index 0 reverses the cursor order: rows read as A, B, C come back as
                // C, B, A.
                videos.add(0, video);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videos;
    }

}
