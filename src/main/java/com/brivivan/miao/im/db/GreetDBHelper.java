/*
 * Creates a per-user SQLite table in greet.db named "uid" followed by the user id; each row holds
 * that id plus an optional name, an optional avatar and three free text columns. One shared helper
 * instance is handed out. onCreate builds the table for the user id read from SPUtils when the
 * database file is first made, and createTable is public so a table for another id can be made
 * later. The version stays at 1 and onUpgrade does nothing.
 */
package com.brivivan.miao.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivivan.miao.utils.SPUtils;

/**
 * <p>
 * 自定义Greet数据库帮助类
 * 此类的主要作用是：在其中定义应用程序中所使用的各个表所
 * <p/>
 * 对应的SQL语句。
 */
public class GreetDBHelper extends SQLiteOpenHelper {
    // 用户ID
    public static final String COLUMN_USER_ID = "uid";
    // 用户名
    public static final String COLUMN_USER_NAME = "name";
    // 用户头像
    public static final String COLUMN_USER_AVATAR = "avtar";
    // 自增长ID
    public static final String COLUMN_ID = "id";
    /* 数据库名 */
    private static final String DATABASE_NAME = "greet.db";
    /* 版本号 */
    private static final int DATABASE_VERSION = 1;

    //单例模式
    private static GreetDBHelper instance;

    /**
     * 用单例模式获取数据库帮助器的实例
     */
    public static GreetDBHelper getInstance(Context ctx) {
        // The check is not synchronized, and the Context passed on the first call is the one the
        // helper keeps; later contexts are ignored.
        if (instance == null) {
            instance = new GreetDBHelper(ctx);
        }
        return instance;
    }

    private GreetDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static int getVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file is created, so a user who
        // logs in later gets no table from here.
        String uid = SPUtils.Impl.getUid();
        createTable(db, uid);
    }

    /* 更新 */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 创建表
     *
     * @param _db
     */
    public void createTable(SQLiteDatabase _db, String sid) {

        // A null or empty id skips creation, so onCreate can leave the database with no table at
        // all.
        if (sid == null || sid.equals(""))
            return;
        //缓存到数据库
        String CREATE_TABLE = getSql(sid);
        _db.execSQL(CREATE_TABLE);
    }


    private String getSql(String sid) {
        // For example, sid "1024" gives table "uid1024"; the id is concatenated into the SQL
        // unquoted.
        String tabname = COLUMN_USER_ID + sid;
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + tabname
                + " (" + COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + COLUMN_USER_ID + " VARCHAR(20) NOT NULL, "
                + COLUMN_USER_NAME + " VARCHAR(50) , " + COLUMN_USER_AVATAR + " VARCHAR(512) , "
                + "data1 TEXT," + "data2 TEXT," + "data3 TEXT" +
                " );";
        return CREATE_TABLE;
    }
}
