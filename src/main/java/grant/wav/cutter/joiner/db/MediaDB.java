/*
 * Stores recording file paths in an SQLite table named media with an autoincrement id, and defines
 * a settings table of three integer columns in the same database. A private SQLiteOpenHelper
 * subclass creates both tables when the database is first made. When DB_VERSION rises, it drops
 * and recreates them, losing all rows. Each public method opens a readable or writable database,
 * runs one query or change, and closes it before returning. Rows map to and from Media objects
 * through MEDIA_ID and MEDIA_FILE_PATH.
 */
package grant.wav.cutter.joiner.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import grant.wav.cutter.joiner.model.Media;

import java.util.ArrayList;

//control my sqlite db
public class MediaDB {

    public static final String DB_ID = "recordings.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which wipes both tables.
     */
    public static final int DB_VERSION = 1;

    public static final String MEDIA_TABLE = "media";
    public static final String MEDIA_ID = "media_id";
    /**
     * These indexes match the column order in CREATE_MEDIA_TABLE, which SELECT * returns;
     * reordering the columns there would break the cursor reads.
     */
    public static final int MEDIA_ID_COL = 0;
    public static final String MEDIA_FILE_PATH = "media_file_path";
    public static final int MEDIA_FILE_PATH_COL = 1;

    public static final String SETTING_TABLE = "settings";
    public static final String AUTO_RECORD = "auto_record";
    /**
     * These indexes follow the column order in CREATE_SETTING_TABLE.
     */
    public static final int AUTO_RECORD_COL = 0;
    public static final String FORMAT = "format";
    public static final int FORMAT_COL = 1;
    public static final String BITRATE = "bitrate";
    public static final int BITRATE_COL = 2;

    public static final String QUERY_MEDIA_TABLE = "SELECT * FROM " + MEDIA_TABLE;//get all recordings

    public static final String QUERY_SETTING_TABLE = "SELECT * FROM " + SETTING_TABLE;//get user setting config

    //create recordings table SQL
    public static final String CREATE_MEDIA_TABLE =
            "CREATE TABLE " + MEDIA_TABLE + " (" +
                    MEDIA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + MEDIA_FILE_PATH + " TEXT);";

    //create setting config table SQL
    public static final String CREATE_SETTING_TABLE =
            "CREATE TABLE " + SETTING_TABLE + " (" +
                    AUTO_RECORD + " INTEGER,"
                    + FORMAT + " INTEGER,"
                    + BITRATE + " INTEGER);";

    //delete recordings table SQL
    public static final String DROP_MEDIA_TABLE = "DROP TABLE IF EXISTS " + MEDIA_TABLE;
    //delete setting config table SQL
    public static final String DROP_SETTING_TABLE = "DROP TABLE IF EXISTS " + SETTING_TABLE;

    //============================================
    //DBHelper for sql data
    private static class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context, String ID,
                        SQLiteDatabase.CursorFactory factory, int version) {
            super(context, ID, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not yet exist, and creates both tables
            // together.
            db.execSQL(CREATE_MEDIA_TABLE);
            db.execSQL(CREATE_SETTING_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d("App DB", "Upgrading db from version "
                    + oldVersion + " to "
                    + newVersion);
            Log.d("App DB", "Deleting all data!");
            // IF EXISTS lets the drops succeed even when a table is missing, before onCreate
            // rebuilds the schema.
            db.execSQL(DROP_MEDIA_TABLE);
            db.execSQL(DROP_SETTING_TABLE);
            onCreate(db);
        }
    }
    //============================================

    private DBHelper dbHelper;
    /**
     * Each public method reassigns this through an open method and closes it through closeDB
     * before returning.
     */
    private SQLiteDatabase db;

    public MediaDB(Context context) {
        dbHelper = new DBHelper(context, DB_ID, null, DB_VERSION);
    }

    private void openReadableDB() {
        db = dbHelper.getReadableDatabase();
    }

    private void openWriteableDB() {
        db = dbHelper.getWritableDatabase();
    }

    private void closeDB() {
        // Skips close when no database has been opened yet.
        if (db != null)
            db.close();
    }

    //get all records
    public ArrayList<Media> getMedias() {
        ArrayList<Media> medias = new ArrayList<>();
        openReadableDB();
        Cursor cursor = db.rawQuery(QUERY_MEDIA_TABLE, null);
        // An empty table leaves the loop unentered and returns an empty list, not null.
        while (cursor.moveToNext()) {
            Media media = new Media();
            media.MEDIA_ID = cursor.getInt(MEDIA_ID_COL);
            media.MEDIA_FILE_PATH = cursor.getString(MEDIA_FILE_PATH_COL);
            medias.add(media);
        }
        if (cursor != null)
            cursor.close();
        closeDB();
        return medias;
    }

    //get target record by its MEDIA_FILE_PATH
    public Media getMedia(String MEDIA_FILE_PATH) {
        // Returned even when no row matches, giving a Media with default field values; if several
        // rows share the path, the loop leaves the last row's values.
        Media m = new Media();
        openReadableDB();
        String CUSTOM_QUERY =
                "SELECT * FROM " + MEDIA_TABLE + " WHERE " +
                        MediaDB.MEDIA_FILE_PATH + "=?";
        // The path is bound as a ? argument, so quotes in it need no escaping.
        Cursor cursor = db.rawQuery(CUSTOM_QUERY, new String[]{MEDIA_FILE_PATH});
        while (cursor.moveToNext()) {
            m.MEDIA_ID = cursor.getInt(MEDIA_ID_COL);
            m.MEDIA_FILE_PATH = cursor.getString(MEDIA_FILE_PATH_COL);
        }
        if (cursor != null)
            cursor.close();
        closeDB();
        return m;
    }

    //update a target record
    public long updateMedia(Media m) {
        ContentValues cv = new ContentValues();
        cv.put(MEDIA_FILE_PATH, m.MEDIA_FILE_PATH);
        openWriteableDB();
        // update returns how many rows changed, not a row id; 0 means no row had this MEDIA_ID.
        long rowID = db.update(MEDIA_TABLE, cv,
                MEDIA_ID + " = ?",
                new String[]{m.MEDIA_ID + ""});
        closeDB();
        return rowID;
    }

    //insert a new record
    public long insertMedia(Media m) {
        ContentValues cv = new ContentValues();
        cv.put(MEDIA_FILE_PATH, m.MEDIA_FILE_PATH);
        openWriteableDB();
        // Only the path is written and SQLite assigns MEDIA_ID; insert returns the new row id, or
        // -1 on failure.
        long rowID = db.insert(MEDIA_TABLE, null, cv);
        closeDB();
        return rowID;
    }

    //delete a target by its unique id code
    public int deleteMedia(Media m) {
        openWriteableDB();
        // The Media must carry the MEDIA_ID read from the database; the return value is the number
        // of rows removed.
        int rowCount = db.delete(MEDIA_TABLE,
                MEDIA_ID + " = ?",
                new String[]{m.MEDIA_ID + ""});
        closeDB();
        return rowCount;
    }

    //delete a target by its file path
    public int deleteMediaByName(String fileName) {
        openWriteableDB();
        // The argument is compared with the full stored path, and every row holding that exact
        // value is removed.
        int rowCount = db.delete(MEDIA_TABLE,
                MEDIA_FILE_PATH + " = ?",
                new String[]{fileName});
        closeDB();
        return rowCount;
    }

}
