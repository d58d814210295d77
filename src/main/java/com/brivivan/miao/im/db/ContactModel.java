/*
 * Stores and reads recent-conversation rows of the Contacts table for RecentContact and
 * MatchUserInfo objects. Rows are addressed by the userId and ownerId pair. saveRecent checks
 * isExist and then either updates or inserts, and every read goes through setContactInfo, which
 * maps a cursor row back into a RecentContact by column name. The methods that open the shared
 * helper's database close it again in a finally block, so no connection is held between calls.
 * Failures are mostly caught and either logged through L or silently dropped, so callers get an
 * empty list, null, 0 or false instead of an exception.
 */
package com.brivivan.miao.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.MatchUserInfo;
import com.brivivan.miao.entity.RecentContact;
import com.brivivan.miao.utils.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactModel {
	private ContactDBHelper helper;
	private String Tag = ContactModel.class.getSimpleName();
	private Context context = null;
	
	public ContactModel(Context ctx) {
		context = ctx;
		helper = ContactDBHelper.getInstance(ctx);
	}
	
	/**
	 * Upsert keyed on userId and ownerId. An existing row gets only the columns that update
	 * writes, so its name, avatar and other profile columns stay unchanged, while a missing row is
	 * inserted in full. isExist returns false on any error, which leads to an insert.
	 */
	public void saveRecent(RecentContact contact){
        if(isExist(contact.getUserId(), contact.getOwnerId())){
            update(contact);
        }else{
            add(contact);
        }
    }
	
	/**
	 * Skips null contacts and contacts without a userId. A null ownerId passes this check but is
	 * dropped by the 17-argument add, which returns without inserting.
	 */
	protected void add(RecentContact imRecentContact){
	    if(imRecentContact == null || imRecentContact.getUserId() == null) return ;
        try{
            add(imRecentContact.getOwnerId(),
                imRecentContact.getUserId(),
                imRecentContact.getGreet(),
                imRecentContact.getSend(),
                imRecentContact.getName(), 
                imRecentContact.getNickname(), 
                imRecentContact.getAvatar(), 
                imRecentContact.getSex(), 
                imRecentContact.getAge(), 
                imRecentContact.getMatchType(), 
                imRecentContact.getLastContent(),
                imRecentContact.getMessageId(),
                imRecentContact.getLasttime(), 
                imRecentContact.getUnReadCount(), 
                imRecentContact.getMsgType(), 
                imRecentContact.getMsgState(),
                imRecentContact.getSessionType());
        }catch(SQLException e){
            L.e(Tag, e.toString());
        }
    }
	
	/**
	 * Inserts one row per contact through add, and each insert opens and closes the database on
	 * its own instead of sharing a transaction, so a failure part way leaves the earlier rows
	 * stored. A null list is not checked and throws from the loop.
	 */
	protected void adds(List<RecentContact> imRecentContacts){
        try{
            for(RecentContact imRecentContact : imRecentContacts) {
                add(imRecentContact);
            }   
        }catch(SQLException e){
            L.e(Tag, e.toString());
        }
    }
	
	/**
	 * Inserts one matched-user row for each non-null MatchUserInfo inside a single transaction, so
	 * either all rows are committed or, if any insert throws, none are. Nothing checks for an
	 * existing row with the same userId and ownerId, so calling this twice for the same users
	 * stores each pair twice.
	 */
	public void addArray(String ownerId, List<MatchUserInfo> list) {
	    if(ownerId == null || list == null || list.size() == 0)
	        return;
	    SQLiteDatabase dbMaster = this.helper.getWritableDatabase();
        try {
            dbMaster.beginTransaction();
            for(int i = 0; i < list.size(); i++) {
                MatchUserInfo info = list.get(i);
                if (info == null)
                    continue;
                
                String userId = info.getUid();
                int greet = info.getGreet();
                String name = info.getNickname();
                String avatar = info.getHead();
                int sex  = info.getSex();
                // Every matched row gets fixed values: age 0, no unread messages, the text message
                // type, status 3 and the normal session type.
                int age = 0;
                int matchType = info.getLike_type();
                String skin = info.getUser_border_banner();

                // The timestamp is multiplied by 1000, so a match_timestamp of 42 is stored as
                // 42000 in the lastTime column.
                long lastTime = info.getMatch_timestamp() * 1000;
                int unreadNum = 0;
                int msgType = General.ETextType.ETT_TEXT.getNumber();
                int status = 3;
                int sessionType = General.EChatType.ECT_NORMAL.getNumber();
                // The preview wraps like_time in fixed text. It fills lastContent, which is NOT
                // NULL in the table, so it must not be left out.
                String lastContent = "已于" + info.getLike_time() + "配对";

                String sql = ContactDBHelper.INSERT_CONTACT_SQL;
                // Bind order follows INSERT_CONTACT_SQL. send is 0, the nickname fills both the
                // name and nickname columns, the border banner fills the skin column and messageId
                // is 0.
                dbMaster.execSQL(sql, 
                        new Object[] {ownerId, userId, greet, 0, name, name, avatar, sex, age, matchType, skin,
                                       lastContent, 0, lastTime, unreadNum, msgType, status, sessionType});
            }
            // Reached only when every row was inserted. Without it, endTransaction rolls the whole
            // batch back.
            dbMaster.setTransactionSuccessful();
        } catch (Exception e) {
            // the transaction is rolled back without logging
        } finally {
            // endTransaction commits or rolls back first, and only then does close release the
            // database.
            dbMaster.endTransaction();
            dbMaster.close();
        }
    }
	
	/**
	 * Removes every row for the contact's userId and ownerId pair, which can be more than one row
	 * if duplicates were inserted. A contact missing either id is ignored.
	 */
	public void delete(RecentContact imRecentContact){
        if (imRecentContact == null || imRecentContact.getUserId() == null || imRecentContact.getOwnerId() == null)
            return;
        SQLiteDatabase db = null;
        try{
            db = helper.getWritableDatabase();
            db.delete("Contacts", ContactDBHelper.COLUMN_USER_ID + " == ? AND " + ContactDBHelper.COLUMN_OWNER_ID + "==?",
                    new String[]{String.valueOf(imRecentContact.getUserId()), imRecentContact.getOwnerId()});
        }catch(SQLException e){
            L.e(Tag, e.toString());
        }finally {
            db.close();
        }
    }
	
	
	/**
	 * Does the same delete as the RecentContact overload but takes the ids directly. Null ids
	 * return without touching the database.
	 */
	public void delete(String userId, String ownerId){
	    if (userId == null || ownerId == null)
            return;
        SQLiteDatabase db = null;
        try{
            db = helper.getWritableDatabase();
            db.delete("Contacts", ContactDBHelper.COLUMN_USER_ID + " == ? AND " + ContactDBHelper.COLUMN_OWNER_ID + "==?",
                    new String[]{userId, ownerId});
        }catch(SQLException e){
            L.e(Tag, e.toString());
        }finally {
            db.close();
        }
    }
	
	/**
	 * Returns the first matching row, or null when none matches, when userId is null or when the
	 * query fails. A null ownerId is turned into the text "null" by String.valueOf, so it matches
	 * only a row whose ownerId holds that text.
	 */
	public RecentContact query(String userId, String ownerId){
	    if (userId == null)
            return null;
        RecentContact imRecentContact = null;
        SQLiteDatabase db = null;
        Cursor c = null;
        try{
            db = helper.getReadableDatabase();
            String sql = ContactDBHelper.SELECT_ALL_CONTACT_SQL
                    + " where " + ContactDBHelper.COLUMN_USER_ID + " = ? and "
                    + ContactDBHelper.COLUMN_OWNER_ID + " = ? ";
            c = db.rawQuery(sql, new String[] {userId, String.valueOf(ownerId)});
            if(c.moveToNext()){
                imRecentContact = setContactInfo(c);
            }
        }catch(SQLException e){
            L.e(Tag, e.toString());
        }finally {
            if(c != null) c.close();
            db.close();
        }
        return imRecentContact;
    }
	
	/**
	 * Returns all rows of the owner, sorted by RecentContact's own Comparable ordering after the
	 * cursor is closed. A null owner gives an empty list, and a failure part way through the
	 * cursor gives the rows read so far; the result is never null.
	 */
	public List<RecentContact> queryAll(String ownerId){
        List<RecentContact> imRecentContacts = new ArrayList<RecentContact>();
        if (ownerId == null)
            return imRecentContacts;
        RecentContact imRecentContact;
        Cursor c = null;
        SQLiteDatabase db = this.helper.getReadableDatabase();
        try{
            String sql = ContactDBHelper.SELECT_ALL_CONTACT_SQL + " where " + ContactDBHelper.COLUMN_OWNER_ID + " = ?";
            c = db.rawQuery(sql, new String[] {ownerId});
            while(c.moveToNext()){
                imRecentContact = setContactInfo(c);
                imRecentContacts.add(imRecentContact);
            }
        }catch(SQLException e){
            L.e(Tag, e.toString());
        }finally {
            if(null != c) c.close();
            db.close();
        }
        Collections.sort(imRecentContacts);
        return imRecentContacts;
    }
	
	/**
	 * Filters the owner's rows by the green column. For example, green 1 returns the contacts that
	 * updateGreen marked. The results keep cursor order and are not sorted.
	 */
	public ArrayList<RecentContact> queryGreen(String ownerId, int green){
	    ArrayList<RecentContact> list = new ArrayList<RecentContact>();
	    if (ownerId == null)
            return list;
	    RecentContact imRecentContact;
        SQLiteDatabase db = null;
        Cursor c = null;
        try{
            db = helper.getReadableDatabase();
            String sql = ContactDBHelper.SELECT_ALL_CONTACT_SQL + " where " + ContactDBHelper.COLUMN_GREEN + " = ? and "
                    + ContactDBHelper.COLUMN_OWNER_ID + " = ? ";
            c = db.rawQuery(sql, new String[] {String.valueOf(green), ownerId});
            while(c.moveToNext()){
                imRecentContact = setContactInfo(c);
                list.add(imRecentContact);
            }
        }catch(SQLException e){
            L.e(Tag, e.toString());
        }finally {
            if(c != null) c.close();
            db.close();
        }
        return list;
	}
	
	/**
	 * Counts the owner's rows by running the full SELECT * query and reading the cursor's row
	 * count. Returns 0 for a null owner or on error.
	 */
	public int queryContantNum(String ownerId){
        int num = 0;
        if(ownerId == null)
            return num;
        SQLiteDatabase db = null;
        Cursor c = null;
        try{
            db = helper.getReadableDatabase();
            String sql = ContactDBHelper.SELECT_ALL_CONTACT_SQL + " where " + ContactDBHelper.COLUMN_OWNER_ID + " = ? ";
            c = db.rawQuery(sql, new String[] {ownerId});
            num = c.getCount();
        }catch(SQLException e){
            L.e(Tag, e.toString());
        }finally {
            if(c != null) c.close();
            db.close();
        }
        return num;
    }
	
	/**
	 * Binds the 18 values in INSERT_CONTACT_SQL order and passes null for the skin column, so rows
	 * added here have no skin until updateBaseInfo or updateBaseInfoList writes one. The method is
	 * synchronized on this ContactModel object only, so separate instances can still insert at the
	 * same time.
	 */
	protected synchronized void add(String ownerId, String userId, int green, int send, 
	        String name, String nickname, 
	        String avatar, int sex, 
	        int age, int matchType, String lastContent, 
            String messageId, long lastTime, int unreadNum, int msgType,
            int status, int sessionType){
        if (ownerId == null || userId == null)
            return;
        SQLiteDatabase db = helper.getWritableDatabase();
        try{
            String sql = ContactDBHelper.INSERT_CONTACT_SQL;
            db.execSQL(sql, 
                    new Object[] {ownerId, userId, green, send,
                            name, nickname, avatar,
                            sex, age, matchType, null, lastContent,
                            messageId, lastTime,unreadNum, msgType,
                            status, sessionType});
        }catch(Exception e){
            L.e(Tag, e.toString());
        }finally {
            db.close();
        }
    }
	
	/**
	 * Reads each field by column name, so the column order of the table does not matter. Returns
	 * null when the cursor is null or empty, and the caller must already have moved the cursor
	 * onto a row.
	 */
	private RecentContact setContactInfo(Cursor c){
	    RecentContact imRecentContact = null;
        if(c != null && c.getCount() > 0){
            imRecentContact = new RecentContact();
            imRecentContact.setOwnerId(c.getString(c.getColumnIndex(ContactDBHelper.COLUMN_OWNER_ID)));
            imRecentContact.setUserId(c.getString(c.getColumnIndex(ContactDBHelper.COLUMN_USER_ID)));
            imRecentContact.setGreet(c.getInt(c.getColumnIndex(ContactDBHelper.COLUMN_GREEN)));
            imRecentContact.setSend(c.getInt(c.getColumnIndex(ContactDBHelper.COLUMN_SEND)));
            imRecentContact.setName(c.getString(c.getColumnIndex(ContactDBHelper.COLUMN_USER_NAME)));
            imRecentContact.setNickname(c.getString(c.getColumnIndex(ContactDBHelper.COLUMN_USER_NICKNAME)));
            imRecentContact.setAvatar(c.getString(c.getColumnIndex(ContactDBHelper.COLUMN_USER_AVATAR)));
            imRecentContact.setSex(c.getInt(c.getColumnIndex(ContactDBHelper.COLUMN_USER_SEX)));
            imRecentContact.setAge(c.getInt(c.getColumnIndex(ContactDBHelper.COLUMN_USER_AGE)));
            imRecentContact.setSkin(c.getString(c.getColumnIndex(ContactDBHelper.COLUMN_USER_SKIN)));
            imRecentContact.setMatchType(c.getInt(c.getColumnIndex(ContactDBHelper.COLUMN_USER_MATCH_TYPE)));
            imRecentContact.setLastContent(c.getString(c.getColumnIndex(ContactDBHelper.COLUMN_LAST_CONTENT)));
            imRecentContact.setMessageId(c.getString(c.getColumnIndex(ContactDBHelper.COLUMN_LAST_MESSAGE_ID)));
            imRecentContact.setLasttime(c.getLong(c.getColumnIndex(ContactDBHelper.COLUMN_LAST_TIME)));
            imRecentContact.setUnReadCount(c.getInt(c.getColumnIndex(ContactDBHelper.COLUMN_UNREAD_NUM)));
            imRecentContact.setMsgType(c.getInt(c.getColumnIndex(ContactDBHelper.COLUMN_MESSAGE_TYPE)));
            imRecentContact.setMsgState(c.getInt(c.getColumnIndex(ContactDBHelper.COLUMN_MESSAGE_STATUS)));
            imRecentContact.setSessionType(c.getInt(c.getColumnIndex(ContactDBHelper.COLUMN_SESSION_TYPE)));
        }
        return imRecentContact;
    }
	
	/**
	 * True when at least one row matches the pair. Null ids or any exception give false, which
	 * saveRecent treats as a missing row and answers with an insert.
	 */
	public boolean isExist(String userId, String ownerId){
        if (userId == null || ownerId == null)
            return false;
        SQLiteDatabase db = helper.getWritableDatabase();
        try{
            String sql = ContactDBHelper.SELECT_ALL_CONTACT_SQL 
                + " where " + ContactDBHelper.COLUMN_USER_ID + " = ? and "
                + ContactDBHelper.COLUMN_OWNER_ID + " = ? ";
            Cursor c = db.rawQuery(sql, new String[] {userId, ownerId});
            try {
                // The cursor is closed in this inner finally before the outer finally closes the
                // database.
                return c.moveToFirst();
            } finally {
                c.close();
            }
        }catch(Exception e){
            return false;
        }finally {
            db.close();
        }
    }
	
	/**
	 * Writes only the message-related columns plus green and send to every row matching the pair,
	 * leaving profile columns such as name, avatar and skin as they were. Returns the number of
	 * rows changed, which is 0 when no row matches, when an id is null or when the update fails.
	 */
	public synchronized Integer update(RecentContact user){
        if (user == null || user.getUserId() == null || user.getOwnerId() == null)
            return 0;
        int userRow = 0;
        SQLiteDatabase db = null;
        ContentValues cv = new ContentValues();
        cv.put(ContactDBHelper.COLUMN_MESSAGE_STATUS      , user.getMsgState());
        cv.put(ContactDBHelper.COLUMN_UNREAD_NUM          , user.getUnReadCount());
        cv.put(ContactDBHelper.COLUMN_LAST_CONTENT        , user.getLastContent());
        cv.put(ContactDBHelper.COLUMN_LAST_MESSAGE_ID     , user.getMessageId());
        cv.put(ContactDBHelper.COLUMN_LAST_TIME           , user.getLasttime());
        cv.put(ContactDBHelper.COLUMN_GREEN               , user.getGreet());
        cv.put(ContactDBHelper.COLUMN_SEND                , user.getSend());
        cv.put(ContactDBHelper.COLUMN_MESSAGE_TYPE        , user.getMsgType());
        try{
            db = helper.getWritableDatabase();
            userRow = db.update(ContactDBHelper.TABLE_CONTACTS, cv, 
                    ContactDBHelper.COLUMN_USER_ID + " = ? and "
                    + ContactDBHelper.COLUMN_OWNER_ID + " = ? ", 
                    new String[] { user.getUserId(), user.getOwnerId() });
        }catch(Exception e){
            L.e(Tag, e.toString());
        }finally {
            db.close();
        }
        return userRow;
    }
	
	/**
	 * The unreadNum > 0 condition means the returned count is only the rows that actually changed.
	 * So 0 means either there is no such contact or nothing was unread.
	 */
	public Integer resetUnreadNum(String useId, String ownerId){
        if (useId == null || ownerId == null)
            return 0;
        int row = 0;
        SQLiteDatabase db = null;
        ContentValues cv = new ContentValues();
        cv.put(ContactDBHelper.COLUMN_UNREAD_NUM, 0);
        try{
            db = helper.getWritableDatabase();
            row = db.update(ContactDBHelper.TABLE_CONTACTS, cv,
                   ContactDBHelper.COLUMN_USER_ID + " = ? and " + ContactDBHelper.COLUMN_OWNER_ID + " = ? and "
                           + ContactDBHelper.COLUMN_UNREAD_NUM + "> 0 ",
                   new String[] {useId, ownerId});
        }catch(SQLException e){
            L.e(Tag, e.toString());
        }finally {
            db.close();
        }
        return row;
    }
	
	/**
	 * Writes only the status column. If the database is not open, nothing is written and the count
	 * stays 0.
	 */
	public synchronized Integer updateMsgState(RecentContact user){
        if(user == null || user.getUserId() == null || user.getOwnerId() == null)
            return 0;
        int userRow = 0;
        SQLiteDatabase db = null;
        ContentValues cv = new ContentValues();
        cv.put(ContactDBHelper.COLUMN_MESSAGE_STATUS, user.getMsgState());
        try{
            db = helper.getWritableDatabase();
            if (db != null && db.isOpen()) {
                userRow = db.update(ContactDBHelper.TABLE_CONTACTS, cv, 
                        ContactDBHelper.COLUMN_USER_ID + " = ? and "
                        + ContactDBHelper.COLUMN_OWNER_ID + " = ? ", 
                        new String[] { user.getUserId(), user.getOwnerId() });
            }
        }catch(Exception e){
            L.e(Tag, e.toString());
        }finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
            return userRow;
        }
    }
	
	/**
	 * Writes only the profile columns, namely name, nickname, avatar, sex, age and skin, and
	 * leaves the message columns untouched. It is the counterpart of update.
	 */
	public synchronized Integer updateBaseInfo(RecentContact user){
	    if (user == null || user.getUserId() == null || user.getOwnerId() == null)
	        return 0;
	    int userRow = 0;
	    SQLiteDatabase db = null;
	    ContentValues cv = new ContentValues();
	    cv.put(ContactDBHelper.COLUMN_USER_NAME           , user.getName());
	    cv.put(ContactDBHelper.COLUMN_USER_NICKNAME       , user.getNickname());
	    cv.put(ContactDBHelper.COLUMN_USER_AVATAR         , user.getAvatar());
	    cv.put(ContactDBHelper.COLUMN_USER_SEX            , user.getSex());
	    cv.put(ContactDBHelper.COLUMN_USER_AGE            , user.getAge());
	    cv.put(ContactDBHelper.COLUMN_USER_SKIN           , user.getSkin());
	    try{
	        db = helper.getWritableDatabase();
	        if (db != null && db.isOpen()) {
	            userRow = db.update(ContactDBHelper.TABLE_CONTACTS, cv, 
	                    ContactDBHelper.COLUMN_USER_ID + " = ? and "
	                    + ContactDBHelper.COLUMN_OWNER_ID + " = ? ", 
	                    new String[] { user.getUserId(), user.getOwnerId() });
	        } 
	    }catch(Exception e){
	        L.e(Tag, e.toString());
	    }finally {
	        if(db != null)
	            db.close();
	    }
	    return userRow;
	}
	
	/**
	 * Applies the same column set as updateBaseInfo to each non-null contact inside one
	 * transaction. If any update throws, setTransactionSuccessful is skipped and endTransaction
	 * rolls back every change in the batch. Contacts that match no row are passed over without
	 * error.
	 */
	public synchronized void updateBaseInfoList(ArrayList<RecentContact> users){
        if (users == null || users.size() == 0)
            return;
        SQLiteDatabase db = null;
        try{
            db = helper.getWritableDatabase();
            if (db != null && db.isOpen()) {
                db.beginTransaction();
                int len = users.size();
                for(int i = 0; i < len; i++)
                {
                    RecentContact user = users.get(i);
                    if(user == null)
                        continue;
                    ContentValues cv = new ContentValues();
                    cv.put(ContactDBHelper.COLUMN_USER_NAME           , user.getName());
                    cv.put(ContactDBHelper.COLUMN_USER_NICKNAME       , user.getNickname());
                    cv.put(ContactDBHelper.COLUMN_USER_AVATAR         , user.getAvatar());
                    cv.put(ContactDBHelper.COLUMN_USER_SEX            , user.getSex());
                    cv.put(ContactDBHelper.COLUMN_USER_AGE            , user.getAge());
                    cv.put(ContactDBHelper.COLUMN_USER_SKIN           , user.getSkin());
                    if (db != null && db.isOpen()) {
                        db.update(ContactDBHelper.TABLE_CONTACTS, cv, 
                                ContactDBHelper.COLUMN_USER_ID + " = ? and "
                                + ContactDBHelper.COLUMN_OWNER_ID + " = ? ", 
                                new String[] { user.getUserId(), user.getOwnerId() });
                    }
                }
                db.setTransactionSuccessful();
            }
        }catch(Exception e){
            // the transaction is rolled back and the error is logged
            L.e(Tag, e.toString());
        }finally {
            if (db != null && db.isOpen()) {
                db.endTransaction();
                db.close();
            }
        }
    }
	
	/**
	 * Sets green to 1 for the pair and returns the number of rows changed. The parameters come as
	 * ownerId then userid, the reverse of the other methods, while the bind order stays userId
	 * then ownerId. Only update, which copies green from a RecentContact, can set it to another
	 * value.
	 */
	public Integer updateGreen(String ownerId, String userid){    
        int row = 0;
        SQLiteDatabase db = null;
        ContentValues cv = new ContentValues();
        cv.put(ContactDBHelper.COLUMN_GREEN, 1);
        try{
            db = helper.getWritableDatabase();
            row = db.update(ContactDBHelper.TABLE_CONTACTS, cv, 
                    ContactDBHelper.COLUMN_USER_ID + " = ? and "
                    + ContactDBHelper.COLUMN_OWNER_ID + " = ? ", 
                    new String[] { userid, ownerId });
        }catch(SQLException e){
            L.e(Tag, e.toString());
        }finally {
            db.close();
        }
        return row;
    }
}
