/*
 * Defines the single Contacts table of the chujian.db SQLite database and hands out one shared
 * helper for it. The column name constants build the CREATE and INSERT statements here, and
 * ContactModel also uses them for its where clauses and to find cursor columns, so renaming a
 * constant changes the stored column name everywhere. onCreate builds the table when the database
 * is first opened, and onUpgrade discards it and builds it again.
 */
package com.brivivan.miao.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContactDBHelper extends SQLiteOpenHelper {
	
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_OWNER_ID = "ownerId";
	public static final String COLUMN_USER_ID = "userId";
	public static final String COLUMN_GREEN = "green";
	public static final String COLUMN_SEND = "send";
	public static final String COLUMN_USER_NAME = "name";
	public static final String COLUMN_USER_NICKNAME = "nick";
	public static final String COLUMN_USER_AVATAR = "avtar";
	public static final String COLUMN_USER_SEX = "sex";
	public static final String COLUMN_USER_AGE = "age";
	public static final String COLUMN_USER_SKIN = "car";
	public static final String COLUMN_LAST_CONTENT = "lastContent";
    public static final String COLUMN_LAST_MESSAGE_ID = "messageId";
    public static final String COLUMN_USER_MATCH_TYPE = "matchType";
    public static final String COLUMN_LAST_TIME = "lastTime";
    public static final String COLUMN_UNREAD_NUM = "unreadNum";
    public static final String COLUMN_MESSAGE_TYPE = "msgType";
    public static final String COLUMN_MESSAGE_STATUS = "status";
    public static final String COLUMN_SESSION_TYPE = "sessionType";
	
	public static final String TABLE_CONTACTS = "Contacts";
	
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "chujian.db";
    
    /**
     * The table has no unique constraint on ownerId and userId. A pair therefore stays a single
     * row only through callers that check first, such as ContactModel.saveRecent with isExist.
     * Columns left out of an insert take the defaults here, for example sex -1 and msgType, status
     * and sessionType 1.
     */
    public final String CREATE_CONTACTS = "CREATE TABLE IF NOT EXISTS " + TABLE_CONTACTS + " ("
    		+ COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
    		+ COLUMN_OWNER_ID + " VARCHAR(20) NOT NULL, "
    		+ COLUMN_USER_ID + " VARCHAR(20) NOT NULL, "
    		+ COLUMN_GREEN + " INTEGER DEFAULT 0, "
    		+ COLUMN_SEND + " INTEGER DEFAULT 0 , "
    		+ COLUMN_USER_NAME + " VARCHAR(50) , "
    		+ COLUMN_USER_NICKNAME + " VARCHAR(50) , "
    		+ COLUMN_USER_AVATAR + " VARCHAR(512) , "
    		+ COLUMN_USER_SEX + " INTEGER DEFAULT -1 , "
    		+ COLUMN_USER_AGE + " INTEGER DEFAULT 0 , "
    		+ COLUMN_USER_MATCH_TYPE + " INTEGER DEFAULT 0 , "
    		+ COLUMN_USER_SKIN + " VARCHAR(512), "
    		+ COLUMN_LAST_CONTENT + " TEXT NOT NULL, "
    		+ COLUMN_LAST_MESSAGE_ID + " TEXT , "
    		+ COLUMN_LAST_TIME + " LONG DEFAULT 0, "
            + COLUMN_UNREAD_NUM + " INTEGER DEFAULT 0, "
            + COLUMN_MESSAGE_TYPE + " INTEGER DEFAULT 1, "
            + COLUMN_MESSAGE_STATUS + " INTEGER DEFAULT 1, "
            + COLUMN_SESSION_TYPE + " INTEGER  DEFAULT 1);";
    
    /**
     * Lists every column except the autoincrement id, 18 in all, with 18 placeholders. Callers
     * must pass their bind arguments in exactly this order, as ContactModel's add and addArray do.
     */
    public static final String INSERT_CONTACT_SQL = "INSERT INTO " + TABLE_CONTACTS + "(" 
    		+ "`" + COLUMN_OWNER_ID + "`, " 
    		+ "`" + COLUMN_USER_ID + "`, " 
    		+ "`" + COLUMN_GREEN + "`, "
    		+ "`" + COLUMN_SEND + "`, "
    		+ "`" + COLUMN_USER_NAME + "`, " 
    		+ "`" + COLUMN_USER_NICKNAME + "`, "
    		+ "`" + COLUMN_USER_AVATAR + "`, " 
    		+ "`" + COLUMN_USER_SEX + "`, " 
    		+ "`" + COLUMN_USER_AGE + "`, " 
    		+ "`" + COLUMN_USER_MATCH_TYPE + "`, "
    		+ "`" + COLUMN_USER_SKIN + "`, " 
    		+ "`" + COLUMN_LAST_CONTENT + "`, " 
    		+ "`" + COLUMN_LAST_MESSAGE_ID + "`, " 
    		+ "`" + COLUMN_LAST_TIME + "`, "
    		+ "`" + COLUMN_UNREAD_NUM + "`, " 
            + "`" + COLUMN_MESSAGE_TYPE + "`, "
            + "`" + COLUMN_MESSAGE_STATUS + "`, "
            + "`" + COLUMN_SESSION_TYPE + "`) "
    		+ " VALUES(?, ?, ?, ?, ?, ?,?,?,?,?,?, ?, ?, ?,?, ?, ?,?)";
    public static final String SELECT_ALL_FRIEND_USERID_SQL = "SELECT * FROM " + TABLE_CONTACTS;
    
    public static final String SELECT_ALL_CONTACT_SQL = "SELECT * FROM " + TABLE_CONTACTS ;
    private static ContactDBHelper instance = null;
    
    private ContactDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
      }
    
    public static int getVersion(){
        return DATABASE_VERSION;
    }
    
    /**
     * Creates the helper lazily on the first call and returns that same object afterwards, so only
     * the Context passed on the first call is kept.
     */
    public static ContactDBHelper getInstance(Context ctx) {
      if (instance == null) {
        instance = new ContactDBHelper(ctx);
      }
      return instance;
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_CONTACTS);
	}

	/**
	 * Drops the table and recreates it, so raising DATABASE_VERSION erases every stored contact
	 * instead of migrating it.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        onCreate(db);
	}
}
