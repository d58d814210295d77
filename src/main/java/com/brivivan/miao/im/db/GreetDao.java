/*
 * Records user ids in the per-session table that GreetDBHelper defines ("uid" + sid). It offers a
 * single and a batch insert, plus checks for whether a uid is present, whether the table has rows
 * and whether it exists. Only the uid column is ever written, so name, avatar and the data columns
 * stay null. No method here creates the table. Exceptions are swallowed, and reads fall back to
 * false, or to "empty" for tabIsEmpty. Methods close the database in finally, so no connection is
 * kept between calls.
 */
package com.brivivan.miao.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivivan.miao.entity.UserInfo;

import java.util.ArrayList;

public class GreetDao {
    private GreetDBHelper helper;
    private Context context;
    /**
     * The column name doubles as the table name prefix, matching GreetDBHelper.getSql.
     */
    private static final String UID = GreetDBHelper.COLUMN_USER_ID;

    public GreetDao(Context ctx) {
        context = ctx;
        helper = GreetDBHelper.getInstance(ctx);
    }

    public void insert(String sid, String uid) {
        if (uid == null || sid == null)
            return;

        SQLiteDatabase dbMaster = helper.getWritableDatabase();
        String table = UID + sid;
        try {
            ContentValues cv = new ContentValues();
            cv.put(UID, uid);
            // SQLiteDatabase.insert reports failures such as a missing table by returning -1
            // rather than throwing, so nothing tells the caller the row was not stored.
            dbMaster.insert(table, null, cv);
        } catch (Exception e) {

        } finally {
            dbMaster.close();
        }
    }

    public void insert(String sid, ArrayList<UserInfo> userIds) {
        SQLiteDatabase dbMaster = helper.getWritableDatabase();
        if (sid == null || userIds == null || userIds.size() == 0)
            return;

        String table = UID + sid;
        try {
            // An exception thrown inside the loop skips setTransactionSuccessful, so
            // endTransaction rolls back every row added so far.
            dbMaster.beginTransaction();
            for (int i = 0; i < userIds.size(); i++) {
                String uid = userIds.get(i).getUid();
                ContentValues cv = new ContentValues();
                cv.put(UID, uid);
                dbMaster.insert(table, null, cv);
            }
            dbMaster.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            dbMaster.endTransaction();
            dbMaster.close();
        }
    }

    public boolean isExist(String sid, String uid) {
        boolean isExist = false;
        if (uid == null || sid == null)
            return isExist;

        SQLiteDatabase dbMaster = helper.getWritableDatabase();
        Cursor c = null;
        String table = UID + sid;
        try {
            // The uid is bound as an argument, but the table name is concatenated into the query
            // text.
            c = dbMaster.rawQuery("select * from " + table + " where uid = ? ", new String[]{uid});
            // moveToFirst is true when at least one row matches, so duplicate rows for the same
            // uid still give true.
            isExist = c.moveToFirst();
        } catch (Exception e) {
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
            dbMaster.close();
        }
        return isExist;
    }

    public boolean tabIsEmpty(String sid) {
        // Starts as true so that a query that throws, for example on a missing table, reports the
        // table as empty.
        boolean isEmpty = true;
        String tabName = UID + sid;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            cursor = db.query(tabName, null, null, null, null,
                    null, null);

            if (cursor.getCount() > 0) {
                isEmpty = false;
            }
        } catch (Exception e) {
            return isEmpty;
        } finally {

            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return isEmpty;
    }

    public boolean tabIsExist(String sid) {
        boolean result = false;
        if (sid == null)
            return false;

        String tabName = UID + sid;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // sqlite_master lists one row per table name, so the count is 0 or 1.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
            // trim removes only leading and trailing spaces of the whole name: sid "7 " looks up
            // "uid7".
            cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
        } finally {
            cursor.close();
            db.close();
        }
        return result;
    }
}
