/*
 * Keeps queued tracking records in one SQLite table, with a retry count, a sending flag and a
 * creation time for each row. The single helper comes from getInstance, and createDataBase must
 * run before openDataBase. openDataBase opens the read-write handle kept in myDatabase and creates
 * the table if it is absent. The synchronized insert, update, delete and find methods work only
 * through that handle. They return an empty list, zero or false while it is null, and they swallow
 * SQLite exceptions. The find methods either page rows in _id order by offset and count or fetch
 * one row by id, and they differ in the filter they apply.
 */
package com.wm.netpoweranalysis.sqlite;

import P1.AppCore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.velrania.pay.base.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: WmTrackDataHelper
 * @Description:
 * 现网埋点数据数据库
 */
public class WmTrackDataHelper extends SQLiteOpenHelper {

    /**
     * 数据库路径
     */
    private static String DB_PATH = "";
    /**
     * 数据库名称
     */
    private static String _DBName = "WmCommonData.db";
    /**
     * 数据库版本
     */
    private static int _DBVersion = 1;

    /**
     * 表名
     */
    public static String _TableName = "NetpowerTrack";


    /**
     * IF NOT EXISTS lets the same statement run from both onCreate and openDataBase without
     * failing on an existing table. A row written by insert gets 0 retries, the text 'false' for
     * sending and the insert time, because insert sets only _TRACK_DATA and update never writes
     * _UPTIME.
     */
    final String SQL = "CREATE TABLE IF NOT EXISTS " + _TableName + "( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " // id(索引)
            + "_TRACK_DATA TEXT, " // track data
            + "_RETRY_COUNT INTEGER DEFAULT 0, " //  重试次数 默认0
            + "_IS_SENDING VARCHAR(10) DEFAULT 'false', " // 是否正在发送 默认false
            + "_UPTIME DATETIME NOT NULL DEFAULT current_timestamp" // 创建时间
            + ");";


    /**
     * Handle opened by openDataBase and used by every query, insert, update and delete. It is
     * separate from the handle SQLiteOpenHelper manages, stays null until openDataBase runs and
     * goes back to null after closeDatabase.
     */
    private SQLiteDatabase myDatabase;

    /**
     * Volatile so that the unlocked first check in getInstance sees either null or a fully built
     * helper.
     */
    private static volatile WmTrackDataHelper uniqueInstance;

    /**
     * Constructor
     *
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public WmTrackDataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // These fields are static, so the name and version given here replace the ones used by
        // every later helper and by the file path that checkDataBase and copyDataBase build.
        _DBName = name;
        _DBVersion = version;
        // SDK_INT is widened to a double for this comparison, so level 4 and below build the path
        // from the package name while level 5 and above use the application's data directory. Both
        // branches read the context from AppCore, not from the context argument.
        if (Build.VERSION.SDK_INT >= 4.2) {
            DB_PATH = AppCore.getInstance().getContext().getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + AppCore.getInstance().getContext().getPackageName() + "/databases/";
        }
    }

    /**
     * Constructor
     *
     * @param context
     */
    public WmTrackDataHelper(Context context) {
        // Uses the static name and version, which the other constructor may already have replaced.
        super(context, _DBName, null, _DBVersion);
        if (Build.VERSION.SDK_INT >= 4.2) {
            DB_PATH = AppCore.getInstance().getContext().getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + AppCore.getInstance().getContext().getPackageName() + "/databases/";
        }
    }


    /**
     * 判断数据库文件是否存在
     *
     * @return
     */
    private boolean checkDataBase() {
        boolean checkDB = false;
        String myPath = DB_PATH + _DBName;
        File dbFile = new File(myPath);
        // Only tests that a file exists at the path; its contents and its table are not checked
        // here.
        checkDB = dbFile.exists();
        return checkDB;
    }

    /**
     * 复制数据文件
     *
     * @throws IOException
     */
    private void copyDataBase() throws IOException {
        LogUtil.log("CREATE_DB", "***copy db***");
        String outFileName = DB_PATH + _DBName;
        // This overwrites whatever is already at the path, so it must run only after checkDataBase
        // reported no file.
        // Both streams are closed whether the copy ends or throws.
        try (OutputStream myOutput = new FileOutputStream(outFileName);
             InputStream myInput = AppCore.getInstance().getContext().getAssets().open(_DBName)) {
            // Copies in 1024-byte chunks; read returns -1 at the end of the asset, which ends the
            // loop.
            byte[] buffer = new byte[1024];
            int size = myInput.read(buffer);
            while (size > 0) {
                myOutput.write(buffer, 0, size);
                size = myInput.read(buffer);
            }
            myOutput.flush();
        }
    }

    /**
     * 获取单例
     *
     * @param context
     * @return
     */
    public static WmTrackDataHelper getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the helper exists, and the
        // inner check stops a thread that waited on the lock from building a second helper. Only
        // the first caller's context is used; later ones are ignored.
        if (uniqueInstance == null) {
            synchronized (WmTrackDataHelper.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new WmTrackDataHelper(context);
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * 关闭数据库
     */
    public void closeDatabase() {
        // Nulling the field makes every CRUD method fall back to its empty or false result until
        // openDataBase runs again; the helper's own handle is not touched.
        if (myDatabase != null) {
            myDatabase.close();
            myDatabase = null;
        }
    }

    /**
     * 创建数据库
     */
    public void createDataBase() {
        // Because the check looks only at the file, an existing file skips both table creation and
        // the asset copy.
        boolean dbExist = checkDataBase();
        LogUtil.log("CREATE_DB", "dbExist ===" + dbExist);
        if (!dbExist) {
            // When no file exists, opening through the helper creates the database file and runs
            // onCreate, and that handle is closed again before the asset of the same name is
            // written over the file.
            this.getReadableDatabase();

            this.close();

            try {
                copyDataBase();
                LogUtil.log("CREATE_DB", "createDatabase database created");
            } catch (IOException e) {

                // A failed copy is only logged, not rethrown, so the caller goes on to
                // openDataBase with whatever file is at the path.
                LogUtil.log("CREATE_DB", e.getMessage());

            }
        }
    }

    /**
     * 删除操作
     *
     * @param id
     * @return
     */
    public synchronized int delete(int id) {
        // The CRUD methods are synchronized on this single helper, so they run one at a time;
        // openDataBase and closeDatabase are not synchronized.
        if (myDatabase == null) {
            return 0;
        }
        int row = 0;
        try {
            String where = "_id=?";
            // The result is the number of rows removed: 1 for a matching _id, and 0 for no match
            // or a swallowed exception.
            row = myDatabase.delete(_TableName, where, new String[]{String.valueOf(id)});
            LogUtil.log("NetpowerTrackUtil", "delete  id=" + id + (row == 0 ? ",删除失败" : "删除成功"));
        } catch (Exception e) {
        }
        return row;
    }

    /**
     * 全量查询
     *
     * @param id     查询id 为-1 全量查询
     * @param start  当前分页开始index
     * @param length 每一页的数量
     * @return
     */
    public synchronized List<TrackData> findAll(int id, int start, int length) {
        List<TrackData> trackData = new ArrayList<TrackData>();
        if (myDatabase == null) {
            return trackData;
        }
        try {
            Cursor cursor;
            if (id == -1) { // 全量
                // The limit text is offset then count, so start 20 and length 10 skip the first 20
                // rows in _id order and return at most the next 10.
                cursor = myDatabase.query(_TableName, null, "", null, null, null,
                        "_id asc", start + "," + length);
            } else { // 根据id查询
                // A lookup by id ignores start and length and returns at most one row, since _id
                // is the primary key.
                cursor = myDatabase.query(_TableName, new String[]{"_id",
                                "_TRACK_DATA", "_RETRY_COUNT", "_IS_SENDING"}, "_id=?",
                        new String[]{String.valueOf(id)}, null, null, null);
            }
            // Columns are looked up by name on each row; if a read throws, the rows added so far
            // are still returned.
            while (cursor.moveToNext()) {
                int _id = cursor
                        .getInt(cursor.getColumnIndex("_id"));
                String mintime = cursor.getString(cursor
                        .getColumnIndex("_TRACK_DATA"));
                int reTryCount = cursor.getInt(cursor
                        .getColumnIndex("_RETRY_COUNT"));
                String isSending = cursor.getString(cursor.getColumnIndex("_IS_SENDING"));
                trackData.add(new TrackData(_id, mintime, reTryCount, isSending));
            }
            cursor.close();
        } catch (Exception e) {
        }

        return trackData;
    }


    /**
     * 分页查询正在发送的埋点数据
     *
     * @param id     查询id 为-1 全量查询
     * @param start  当前分页开始index
     * @param length 每一页的数量
     * @param where  查询条件 , 参数 0：是否正在发送
     * @return
     */
    public synchronized List<TrackData> findByIsSending(int id, int start, int length, String[] where) {
        List<TrackData> trackData = new ArrayList<TrackData>();
        if (myDatabase == null) {
            return trackData;
        }
        try {
            Cursor cursor;
            if (id == -1) { // 全量
                // where must hold exactly one value, the sending text to match, such as 'false'
                // for rows never marked. In the id branch where is not used.
                cursor = myDatabase.query(_TableName, null, "_IS_SENDING=?", where, null, null,
                        "_id asc", start + "," + length);
            } else { // 根据id查询
                cursor = myDatabase.query(_TableName, new String[]{"_id",
                                "_TRACK_DATA", "_RETRY_COUNT", "_IS_SENDING"}, "_id=?",
                        new String[]{String.valueOf(id)}, null, null, null);
            }
            while (cursor.moveToNext()) {
                int _id = cursor
                        .getInt(cursor.getColumnIndex("_id"));
                String mintime = cursor.getString(cursor
                        .getColumnIndex("_TRACK_DATA"));
                int reTryCount = cursor.getInt(cursor
                        .getColumnIndex("_RETRY_COUNT"));
                String isSending = cursor.getString(cursor.getColumnIndex("_IS_SENDING"));
                trackData.add(new TrackData(_id, mintime, reTryCount, isSending));
            }
            cursor.close();
        } catch (Exception e) {
        }

        return trackData;
    }

    /**
     * 分页查询正在发送  且为指定重试次数的埋点数据
     *
     * @param id     查询id 为-1 全量查询
     * @param start  当前分页开始index
     * @param length 每一页的数量
     * @param where  查询条件 , 参数 0：是否正在发送 1：发送次数
     * @return
     */
    public synchronized List<TrackData> findByIsSendingWithRetryCount(int id, int start, int length, String[] where) {
        List<TrackData> trackData = new ArrayList<TrackData>();
        if (myDatabase == null) {
            return trackData;
        }
        try {
            Cursor cursor;
            if (id == -1) { // 全量
                // where[0] matches _IS_SENDING and where[1] matches _RETRY_COUNT. Although it is
                // bound as text, the count is compared numerically because the column has integer
                // affinity, so {"false", "0"} returns freshly inserted rows that were never
                // updated.
                cursor = myDatabase.query(_TableName, null, "_IS_SENDING=? AND _RETRY_COUNT=?", where, null, null,
                        "_id asc", start + "," + length);
            } else { // 根据id查询
                cursor = myDatabase.query(_TableName, new String[]{"_id",
                                "_TRACK_DATA", "_RETRY_COUNT", "_IS_SENDING"}, "_id=?",
                        new String[]{String.valueOf(id)}, null, null, null);
            }
            while (cursor.moveToNext()) {
                int _id = cursor
                        .getInt(cursor.getColumnIndex("_id"));
                String mintime = cursor.getString(cursor
                        .getColumnIndex("_TRACK_DATA"));
                int reTryCount = cursor.getInt(cursor
                        .getColumnIndex("_RETRY_COUNT"));
                String isSending = cursor.getString(cursor.getColumnIndex("_IS_SENDING"));
                trackData.add(new TrackData(_id, mintime, reTryCount, isSending));
            }
            cursor.close();
        } catch (Exception e) {
        }

        return trackData;
    }


    /**
     * 分页查询指定重试次数的埋点数据
     *
     * @param id     查询id 为-1 全量查询
     * @param start  当前分页开始index
     * @param length 每一页的数量
     * @param where  查询条件 , 参数 发送次数
     * @return
     */
    public synchronized List<TrackData> findByRetryCount(int id, int start, int length, String[] where) {
        List<TrackData> trackData = new ArrayList<TrackData>();
        if (myDatabase == null) {
            return trackData;
        }
        try {
            Cursor cursor;
            if (id == -1) { // 全量
                // where holds one value, the retry count as text; for example {"3"} selects rows
                // whose count was set to 3.
                cursor = myDatabase.query(_TableName, null, "_RETRY_COUNT=?", where, null, null,
                        "_id asc", start + "," + length);
            } else { // 根据id查询
                cursor = myDatabase.query(_TableName, new String[]{"_id",
                                "_TRACK_DATA", "_RETRY_COUNT", "_IS_SENDING"}, "_id=?",
                        new String[]{String.valueOf(id)}, null, null, null);
            }
            while (cursor.moveToNext()) {
                int _id = cursor
                        .getInt(cursor.getColumnIndex("_id"));
                String mintime = cursor.getString(cursor
                        .getColumnIndex("_TRACK_DATA"));
                int reTryCount = cursor.getInt(cursor
                        .getColumnIndex("_RETRY_COUNT"));
                String isSending = cursor.getString(cursor.getColumnIndex("_IS_SENDING"));
                trackData.add(new TrackData(_id, mintime, reTryCount, isSending));
            }
            cursor.close();
        } catch (Exception e) {
        }

        return trackData;
    }


    /**
     * 插入
     *
     * @param trackData
     * @return
     */
    public synchronized boolean insert(String trackData) {
        if (myDatabase == null) {
            return false;
        }
        long row = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("_TRACK_DATA", trackData);
            // insert returns -1 on failure, and that result or a swallowed exception makes this
            // method return false.
            row = myDatabase.insert(_TableName, null, values);
        } catch (Exception e) {
        }
        return row != -1;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the helper creates the database, here through getReadableDatabase in
        // createDataBase or tabIsExist.
        db.execSQL(SQL);
    }

    public void onDestroyed() {
        // Closes only myDatabase; the helper's own handle is opened and closed on each call in
        // tabIsExist.
        closeDatabase();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped without being recreated here. Since tabIsExist opens through the
        // helper, which triggers this upgrade, its check in openDataBase then finds no table and
        // SQL runs again.
        db.execSQL("DROP TABLE " + _TableName);

    }

    /**
     * 打开数据库
     *
     * @return
     */
    public boolean openDataBase() {
        // Opens the file directly, read-write and without localized collators. Without a create
        // flag the file must already exist, which is why createDataBase runs first.
        myDatabase = SQLiteDatabase.openDatabase(DB_PATH + _DBName, null,
                SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        // If tabIsExist throws internally and reports false, running CREATE TABLE IF NOT EXISTS on
        // an existing table still changes nothing.
        if (!tabIsExist(_TableName)) {
            myDatabase.execSQL(SQL);
        }
        return myDatabase != null ? true : false;
    }


    /**
     * @param tabName
     * @return true if exist
     */
    public boolean tabIsExist(String tabName) {
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        SQLiteDatabase sqldatabase = null;
        Cursor cursor = null;
        try {
            // Opens and closes the helper's own handle on each call, independent of myDatabase, so
            // it can run before openDataBase has assigned that field.
            sqldatabase = this.getReadableDatabase();
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
            // The name is trimmed and bound as a parameter; the count is 1 for an existing table
            // and 0 otherwise.
            cursor = sqldatabase.rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != sqldatabase) {
                sqldatabase.close();
            }
        }
        return result;
    }

    /**
     * 根据id修改
     *
     * @param id
     * @param trackData
     */
    public synchronized void update(int id, String trackData, int retryCount, String isSending) {

        if (myDatabase == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("_TRACK_DATA", trackData);
            values.put("_RETRY_COUNT", retryCount); // 重试次数
            values.put("_IS_SENDING", isSending);
            // All three columns are overwritten, so changing only the count or the flag still
            // needs the current payload passed in. _UPTIME keeps its insert time, and an unknown
            // id changes nothing.
            myDatabase.update(_TableName, values, "_id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
        }
    }

}
