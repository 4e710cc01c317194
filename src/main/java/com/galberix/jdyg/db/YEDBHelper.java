/*
 * Keeps one process-wide SQLite database for the app's chat, contact, group and other cache
 * tables, opened through a lazily built SQLiteOpenHelper singleton. Callers get the shared
 * writable handle from getDBInstance, which builds the helper on first use and reopens the handle
 * whenever it has been closed. closeDB closes the handle but keeps the helper, while reStart drops
 * both so the next access opens the file named by the current BaseApplication.DB_NAME. On the
 * first open of a new file the helper runs onCreate to build every table; when the stored schema
 * version is below 19 it runs onUpgrade, which drops and rebuilds some tables and discards their
 * rows.
 */
package com.galberix.jdyg.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.log.Logs;

/**
 * Both constructors are private, so getInstance is the only way to get a helper, and the two
 * static fields below are the only state shared between callers.
 */
public class YEDBHelper extends SQLiteOpenHelper {

    /**
     * 实例
     */
    private static YEDBHelper instance;


    /**
     * Shared handle returned to every caller. After closeDB it still points at the closed database
     * until getDBInstance replaces it, and reStart sets it to null.
     */
    private static SQLiteDatabase db;

    /**
     * 获取单例
     */
    private static synchronized YEDBHelper getInstance() {

        // Lazy creation under the class lock, so callers racing on the first call still build only
        // one helper. reStart sets instance back to null to force a new one here.
        if (instance == null) {
            // The application context must already be set in BaseApplication, because the helper
            // keeps this context to find the database file when it is first opened.
            instance = new YEDBHelper(BaseApplication.appContext);
        }

        return instance;
    }

    /**
     * Returns the cached handle while it is still open, so repeated calls give the same
     * SQLiteDatabase object. Because every caller shares it, closing it through one caller closes
     * it for all of them until the next call here reopens it.
     */
    public static synchronized SQLiteDatabase getDBInstance() {

        // Both checks are needed. The null check covers the first call and the state after
        // reStart. The isOpen check covers a handle closed by closeDB, which would otherwise be
        // handed out and throw on use.
        if (db == null || !db.isOpen()) {
            // The first getWritableDatabase on a helper opens or creates the file and, before
            // returning, runs onCreate for a new database or onUpgrade for one whose stored
            // version is below 19. It can throw SQLiteException if the file cannot be opened for
            // writing.
            db = YEDBHelper.getInstance().getWritableDatabase();
        }

        return db;
    }

    /**
     * Closes the shared handle but leaves both the reference and the helper in place. The next
     * getDBInstance sees isOpen false and reopens through the same helper, so the same DB_NAME is
     * used again.
     */
    public static void closeDB() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * 清除单例和数据库引用，下次访问时重新打开
     */
    public static void reStart() {
        // The next getDBInstance builds a new helper, which reads BaseApplication.DB_NAME again.
        // The old helper is closed first, which also closes the old handle.
        if (instance != null) {
            instance.close();
        }
        // Both fields must be cleared. If only db were cleared, getDBInstance would reopen through
        // the old helper, which is still bound to the old DB_NAME.
        instance = null;
        db = null;
    }

    /**
     * 构造方法
     */
    private YEDBHelper(Context context) {
        // name and version are passed as null and 0 only to reach the other constructor, which
        // ignores them. The null factory makes the database use its default cursor implementation.
        this(context, null, null, 0);
    }

    /**
     * 数据库名和版本号固定，忽略传入的 name 和 version
     */
    private YEDBHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        // Version 19 is compared with the version stored in the file on first open. A new file
        // (stored 0) goes to onCreate; a stored 18 goes to onUpgrade(db, 18, 19); a stored version
        // above 19 goes to SQLiteOpenHelper's default onDowngrade, which throws. DB_NAME is read
        // once here, so a later change to it has no effect until reStart builds a new helper.
        super(context, BaseApplication.DB_NAME, factory, 19);
        Logs.e("访问数据库" + BaseApplication.DB_NAME);
    }


    /**
     * Runs only when the file has no schema yet. SQLiteOpenHelper runs it inside a transaction and
     * sets the version to 19 only after it returns. If any statement below throws, every table is
     * rolled back, the version stays 0, and onCreate runs again on the next open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logs.e("databaseAddress", db.getPath());

        // 聊天记录表
        db.execSQL("CREATE TABLE IF NOT EXISTS chat_message ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "conversation_id Integer, "
                + "chat_type Integer, "
                + "message_type Integer, "
                + "send_status Integer, "
                + "read_status Integer, "
                + "create_time Long, "
                + "messgae TEXT, "
                + "from_id TEXT, "
                + "from_head TEXT, "
                + "to_id TEXT, "
                + "to_head TEXT, "
                + "from_name TEXT, "
                + "extra_type INTEGER, "
                + "to_name TEXT, "
                + "action TEXT, "
                + "extra_id TEXT, "
                + "ex_voice_url TEXT, "
                + "ex_img_url TEXT, "
                + "con_url TEXT, "
                + "time_str TEXT, "
                + "local_time LONG, "
                + "message_id TEXT  UNIQUE,"
                + "from_mem TEXT "
                + ");");

        // message_id is UNIQUE in chat_message, so inserting a second row with an existing
        // message_id fails unless the insert uses a conflict strategy. Rows whose message_id is
        // NULL do not conflict, because SQLite allows several NULLs in a UNIQUE column.
        db.execSQL("CREATE INDEX IF NOT EXISTS testtable_idx2 ON chat_message (conversation_id , _id , read_status , to_id) ");

        // 对话
        db.execSQL("CREATE TABLE IF NOT EXISTS chat_conversation ("
                + "conversation_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "conversation_type Integer, "
                + "conversation_with TEXT UNIQUE," + "_order TEXT, "
                + "is_top Integer," + "is_notify Integer, "
                + "is_refuse Integer, " + "to_name TEXT, " + "to_url TEXT, "
                + "self_id TEXT, " + "self_name TEXT, " + "slef_url TEXT, "
                + "draft TEXT, " + "mid TEXT, " + "title TEXT, "
                + "ywid TEXT, " + "ctime TEXT, " + "utime TEXT, "
                + "allucount TEXT, " + "todayucount TEXT, " + "summary TEXT, "
                + "ctimeStr TEXT, " + "officesname TEXT, " + "nickname TEXT, "
                + "iscreate TEXT, " + "utypes TEXT, " + "v TEXT, "
                + "chat_type Integer," + "conversation_type_extra Integer,"
                + "last_time TEXT );");
        // chat_conversation holds at most one row per conversation_with value. Its conversation_id
        // is AUTOINCREMENT, so the id of a deleted conversation is never given to a new row, even
        // though chat_message rows still carry it in their conversation_id column.
        db.execSQL("CREATE INDEX IF NOT EXISTS testtable_idx2 ON chat_conversation (self_id , conversation_with) ");
        //话题
        db.execSQL("CREATE TABLE IF NOT EXISTS topic (_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, belong TEXT, page TEXT UNIQUE);");
        //群接收
        db.execSQL("CREATE TABLE IF NOT EXISTS groupreceive (_id INTEGER PRIMARY KEY AUTOINCREMENT, gid TEXT, is_receive INTEGER );");
        // topic holds one row per page value because page is UNIQUE there. topiclist keeps page as
        // a plain INTEGER, so any number of its rows may share a page.
        db.execSQL("CREATE TABLE IF NOT EXISTS topiclist (_id INTEGER PRIMARY KEY AUTOINCREMENT, age TEXT, commentcount TEXT, content TEXT, ctime TEXT, headpic TEXT, nickname TEXT, pic TEXT, piccount TEXT, sex TEXT, sign TEXT, subcid TEXT, subid TEXT, subname TEXT, subsummary TEXT, title TEXT, utime TEXT, uuid TEXT, timestr TEXT, ywid TEXT, tagid TEXT, typeid TEXT, page INTEGER );");
        //部门
        db.execSQL("CREATE TABLE IF NOT EXISTS department (_id INTEGER PRIMARY KEY AUTOINCREMENT, ywid TEXT, content TEXT);");
        //动态
        db.execSQL("CREATE TABLE IF NOT EXISTS dynamiccache (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "age TEXT, " +
                "user_level TEXT," +
                " user_type TEXT, vip_level TEXT," +
                " issVip TEXT, industry TEXT," +
                "comment_num TEXT, " +
                "commlist TEXT, " +
                "contacts TEXT," +
                "content TEXT," +
                "ctime TEXT," +
                "did TEXT," +
                "dynamic TEXT," +
                "forlist TEXT," +
                "forwardId TEXT," +
                "forwardNum TEXT," +
                "headpic TEXT," +
                "pic TEXT," +
                "piccount TEXT," +
                "praise TEXT," +
                "praiseNum TEXT," +
                "sex TEXT," +
                "source TEXT," +
                "sourcetext TEXT," +
                "toppic TEXT," +
                "username TEXT," +
                "utime TEXT," +
                "utypes TEXT," +
                "uuid TEXT," +
                "v TEXT," +
                "ywid TEXT," +
                "sendstatus TEXT," +
                "page INTEGER," +
                //被转发用户信息
                "tusername TEXT," +
                "tpiccount TEXT," +
                "tpic TEXT," +
                "tcontent TEXT," +
                "tsource TEXT," +
                "tdid TEXT," +
                "channelId TEXT," +
                "tctime TEXT);");

        // circlecache stores commentnum, forwardnum, piccount and praisenum as INTEGER, while
        // dynamiccache keeps its counts as TEXT. Some names also differ, for example comm_list
        // against commlist and forward_id against forwardId, so queries must use each table's own
        // column names.
        db.execSQL("CREATE TABLE IF NOT EXISTS circlecache (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "commentnum INTEGER, " +
                "comm_list TEXT, " +
                "contacts TEXT," +
                "content TEXT," +
                "ctime TEXT," +
                "did TEXT," +
                "dynamic TEXT," +
                "forlist TEXT," +
                "forward_id TEXT," +
                "forwardnum INTEGER," +
                "headpic TEXT," +
                "pic TEXT," +
                "piccount INTEGER," +
                "praisenum INTEGER," +
                "sex TEXT," +
                "source TEXT," +
                "sourcetext TEXT," +
                "toppic TEXT," +
                "username TEXT," +
                "utime TEXT," +
                "utypes TEXT," +
                "uuid TEXT," +
                "v TEXT," +
                "ywid TEXT," +
                "sendStatus TEXT," +
                "page TEXT," +
                "rywids TEXT," +
                "yywids TEXT," +
                "rnames TEXT," +
                "zanstatus INTEGER," +
                "ytype INTEGER," +
                "ctime_str TEXT);");
        //动态提示
        db.execSQL("CREATE TABLE IF NOT EXISTS hintnews (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id TEXT, " +
                "did TEXT, " +
                "headurl TEXT, " +
                "circlepic TEXT, " +
                "hinttext TEXT, " +
                "name TEXT, " +
                "time TEXT, " +
                "ywidt TEXT, " +
                "tName TEXT, " +
                "type INTEGER, " +
                "zanstuts INTEGER);");
        //点赞
        db.execSQL("CREATE TABLE IF NOT EXISTS praisecache (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id TEXT, " +
                "content TEXT, " +
                "ctime TEXT, " +
                "dynamicid TEXT, " +
                "fage TEXT, " +
                "jeadpic TEXT, " +
                "fheadpic TEXT, " +
                "fnickname TEXT, " +
                "fsex TEXT, " +
                "fsign TEXT, " +
                "futypes TEXT, " +
                "fv TEXT, " +
                "pid TEXT, " +
                "tage TEXT, " +
                "tcontent TEXT, " +
                "theadpic TEXT, " +
                "tnickname TEXT, " +
                "tsex TEXT, " +
                "tsign TEXT, " +
                "tutypes TEXT, " +
                "tv TEXT, " +
                "utime TEXT, " +
                "uuid TEXT, " +
                "ywidf TEXT, " +
                "ywidt TEXT);");
        //评论
        db.execSQL("CREATE TABLE IF NOT EXISTS commentcache (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id TEXT, " +
                "content TEXT, " +
                "ctime TEXT, " +
                "dynamicid TEXT, " +
                "fage TEXT, " +
                "fctime TEXT, " +
                "fheadpic TEXT, " +
                "fnickname TEXT, " +
                "fsex TEXT, " +
                "fsign TEXT, " +
                "futypes TEXT, " +
                "fv TEXT, " +
                "pid TEXT, " +
                "tage TEXT, " +
                "tcontent TEXT, " +
                "theadpic TEXT, " +
                "tnickname TEXT, " +
                "tsex TEXT, " +
                "tsign TEXT, " +
                "tutypes TEXT, " +
                "tv TEXT, " +
                "utime TEXT, " +
                "uuid TEXT, " +
                "ywidf TEXT, " +
                "ywidt TEXT);");
        //推荐
        db.execSQL("CREATE TABLE IF NOT EXISTS rotate_user (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id TEXT, " +
                "birthday TEXT, " +
                "city TEXT, " +
                "company TEXT, " +
                "constellation TEXT, " +
                "country TEXT, " +
                "depart TEXT, " +
                "email TEXT, " +
                "married TEXT, " +
                "mobile TEXT, " +
                "gStatus TEXT, " +
                "headpic TEXT, " +
                "hobbies TEXT, " +
                "homebg TEXT, " +
                "jobs TEXT, " +
                "nikename TEXT, " +
                "local TEXT, " +
                "ltime TEXT, " +
                "pinyinlastname TEXT, " +
                "say_hi INTEGER, " +
                "school TEXT, " +
                "sex TEXT, " +
                "sign TEXT, " +
                "special TEXT, " +
                "specialty TEXT, " +
                "summary TEXT, " +
                "uid TEXT, " +
                "realName TEXT, " +
                "unnickname TEXT, " +
                "username TEXT, " +
                "utypes TEXT, " +
                "title TEXT, " +
                "v TEXT, " +
                "ywid TEXT );");

        //动态@的群组表
        db.execSQL("CREATE TABLE IF NOT EXISTS circleusergroup (id TEXT PRIMARY KEY,users TEXT, name TEXT, time TEXT, ywid TEXT, type INTEGER);");

        //动态@的用户表
        db.execSQL("CREATE TABLE IF NOT EXISTS circleuser (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id TEXT, " +
                "birthday TEXT, " +
                "city TEXT, " +
                "company TEXT, " +
                "constellation TEXT, " +
                "country TEXT, " +
                "depart TEXT, " +
                "email TEXT, " +
                "married TEXT, " +
                "mobile TEXT, " +
                "gStatus TEXT, " +
                "headpic TEXT, " +
                "hobbies TEXT, " +
                "homebg TEXT, " +
                "jobs TEXT, " +
                "nikename TEXT, " +
                "local TEXT, " +
                "ltime TEXT, " +
                "pinyinlastname TEXT, " +
                "school TEXT, " +
                "sex TEXT, " +
                "sign TEXT, " +
                "special TEXT, " +
                "specialty TEXT, " +
                "summary TEXT, " +
                "realName TEXT, " +
                "unnickname TEXT, " +
                "username TEXT, " +
                "utypes TEXT, " +
                "title TEXT, " +
                "ischecked INTEGER, " +
                "v TEXT, " +
                "ywid TEXT );");

        // 联系人表
        db.execSQL("CREATE TABLE IF NOT EXISTS contactor (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ywid TEXT UNIQUE, "
                + "nickname TEXT, "
                + "unickname TEXT, "
                + "head TEXT, "
                + "sign TEXT, "
                + "utype TEXT, "
                + "isv TEXT, "
                + "contacts TEXT " + ");");

        // contactor holds at most one row per ywid because of its UNIQUE constraint, so adding the
        // same contact twice conflicts rather than creating a duplicate.
        db.execSQL("CREATE INDEX IF NOT EXISTS testtable_idx2 ON contactor (ywid) ");

        // 关注和粉丝表
        db.execSQL("CREATE TABLE IF NOT EXISTS attention (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ywid TEXT UNIQUE, "
                + "nickname TEXT, "
                + "unickname TEXT, "
                + "head TEXT, "
                + "sign TEXT, "
                + "utype TEXT, "
                + "isv TEXT, " + "contacts TEXT "
                + ");");

        // attention uses the same column layout and the same UNIQUE ywid rule as contactor, but
        // keeps its rows in a separate table.
        db.execSQL("CREATE INDEX IF NOT EXISTS testtable_idx2 ON attention (ywid) ");

        // 我的群组表
        db.execSQL("CREATE TABLE IF NOT EXISTS mygroup (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "gid TEXT UNIQUE, "
                + "name TEXT, "
                + "mem_count INTEGER, "
                + "head TEXT, "
                + "summary TEXT, "
                + "type TEXT, "
                + "levle TEXT, "
                + "inv_count INTEGER, "
                + "is_create INTEGER " + ");");

        // mygroup allows at most one row per gid, so storing the same group again conflicts with
        // the existing row.
        db.execSQL("CREATE INDEX IF NOT EXISTS testtable_idx2 ON mygroup (gid) ");

        // Reached only when every statement above has succeeded.
        Logs.e("oncreate" + BaseApplication.DB_NAME);
    }

    /**
     * Called on first open when the stored version is lower than 19, inside a transaction like
     * onCreate's. A failing statement therefore rolls back the drops as well, and the stored
     * version stays unchanged. Tables that the chosen branch does not touch keep their rows and
     * columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Logs.e("upgrade" + BaseApplication.DB_NAME);

        // 升级到 19 时只重建动态表，其他版本重建聊天相关的表
        if (newVersion == 19) {
            // The drop must come first. Otherwise CREATE TABLE IF NOT EXISTS would find the old
            // dynamiccache and keep its old columns. Every cached row in it is lost. The column
            // list below must match the one in onCreate so that new and upgraded databases end up
            // alike.
            db.execSQL("DROP TABLE IF EXISTS dynamiccache");
            //动态
            db.execSQL("CREATE TABLE IF NOT EXISTS dynamiccache (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "age TEXT, " +
                    "user_level TEXT," +
                    " user_type TEXT, vip_level TEXT," +
                    " issVip TEXT, industry TEXT," +
                    "comment_num TEXT, " +
                    "commlist TEXT, " +
                    "contacts TEXT," +
                    "content TEXT," +
                    "ctime TEXT," +
                    "did TEXT," +
                    "dynamic TEXT," +
                    "forlist TEXT," +
                    "forwardId TEXT," +
                    "forwardNum TEXT," +
                    "headpic TEXT," +
                    "pic TEXT," +
                    "piccount TEXT," +
                    "praise TEXT," +
                    "praiseNum TEXT," +
                    "sex TEXT," +
                    "source TEXT," +
                    "sourcetext TEXT," +
                    "toppic TEXT," +
                    "username TEXT," +
                    "utime TEXT," +
                    "utypes TEXT," +
                    "uuid TEXT," +
                    "v TEXT," +
                    "ywid TEXT," +
                    "sendstatus TEXT," +
                    "page INTEGER," +
                    //被转发用户信息
                    "tusername TEXT," +
                    "tpiccount TEXT," +
                    "tpic TEXT," +
                    "tcontent TEXT," +
                    "tsource TEXT," +
                    "tdid TEXT," +
                    "channelId TEXT," +
                    "tctime TEXT);");
        } else {
            // 聊天记录表
            db.execSQL("DROP TABLE IF EXISTS chat_message");

            // 对话表
            db.execSQL("DROP TABLE IF EXISTS chat_conversation");

            // 联系人
            db.execSQL("DROP TABLE IF EXISTS contactor");

            // 关注和粉丝
            db.execSQL("DROP TABLE IF EXISTS attention");

            // 群组
            db.execSQL("DROP TABLE IF EXISTS mygroup");

            // 聊天记录表
            db.execSQL("CREATE TABLE IF NOT EXISTS chat_message ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "conversation_id Integer, "
                    + "chat_type Integer, "
                    + "message_type Integer, "
                    + "send_status Integer, "
                    + "read_status Integer, "
                    + "create_time Long, "
                    + "messgae TEXT, "
                    + "from_id TEXT, "
                    + "from_head TEXT, "
                    + "to_id TEXT, "
                    + "to_head TEXT, "
                    + "from_name TEXT, "
                    + "extra_type INTEGER, "
                    + "to_name TEXT, "
                    + "action TEXT, "
                    + "extra_id TEXT, "
                    + "ex_voice_url TEXT, "
                    + "ex_img_url TEXT, "
                    + "con_url TEXT, "
                    + "time_str TEXT, "
                    + "local_time LONG, "
                    + "message_id TEXT  UNIQUE,"
                    + "from_mem TEXT " + ");");

            // The five tables were dropped just above, so each CREATE here builds a fresh, empty
            // table. Their column lists repeat those in onCreate and should be changed together
            // with them.
            db.execSQL("CREATE INDEX IF NOT EXISTS testtable_idx2 ON chat_message (conversation_id , _id , read_status , to_id) ");

            // 对话
            db.execSQL("CREATE TABLE IF NOT EXISTS chat_conversation ("
                    + "conversation_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "conversation_type Integer, "
                    + "conversation_with TEXT UNIQUE,"
                    + "_order TEXT, "
                    + "is_top Integer,"
                    + "is_notify Integer, "
                    + "is_refuse Integer, "
                    + "to_name TEXT, "
                    + "to_url TEXT, "
                    + "self_id TEXT, "
                    + "self_name TEXT, "
                    + "slef_url TEXT, "
                    + "draft TEXT, "
                    + "mid TEXT, "
                    + "title TEXT, "
                    + "ywid TEXT, "
                    + "ctime TEXT, "
                    + "utime TEXT, "
                    + "allucount TEXT, "
                    + "todayucount TEXT, "
                    + "summary TEXT, "
                    + "ctimeStr TEXT, "
                    + "officesname TEXT, "
                    + "nickname TEXT, "
                    + "iscreate TEXT, "
                    + "utypes TEXT, "
                    + "v TEXT, "
                    + "chat_type Integer,"
                    + "conversation_type_extra Integer,"
                    + "last_time TEXT " + ");");
            db.execSQL("CREATE INDEX IF NOT EXISTS testtable_idx2 ON chat_conversation (self_id , conversation_with) ");

            // 联系人
            db.execSQL("CREATE TABLE IF NOT EXISTS contactor ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "ywid TEXT UNIQUE, "
                    + "nickname TEXT, "
                    + "unickname TEXT, "
                    + "head TEXT, "
                    + "sign TEXT, "
                    + "utype TEXT, "
                    + "isv TEXT, " + "contacts TEXT "
                    + ");");
            db.execSQL("CREATE INDEX IF NOT EXISTS testtable_idx2 ON contactor (ywid) ");
            // 关注和粉丝
            db.execSQL("CREATE TABLE IF NOT EXISTS attention ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "ywid TEXT UNIQUE, "
                    + "nickname TEXT, "
                    + "unickname TEXT, "
                    + "head TEXT, "
                    + "sign TEXT, "
                    + "utype TEXT, "
                    + "isv TEXT, " + "contacts TEXT "
                    + ");");
            db.execSQL("CREATE INDEX IF NOT EXISTS testtable_idx2 ON attention (ywid) ");
            // 群组
            db.execSQL("CREATE TABLE IF NOT EXISTS mygroup ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "gid TEXT UNIQUE, "
                    + "name TEXT, "
                    + "mem_count INTEGER, "
                    + "head TEXT, "
                    + "summary TEXT, "
                    + "type TEXT, "
                    + "levle TEXT, "
                    + "inv_count INTEGER, "
                    + "is_create INTEGER " + ");");
            // This branch leaves every table outside its five, such as dynamiccache, topic and
            // circlecache, as it was.
            db.execSQL("CREATE INDEX IF NOT EXISTS testtable_idx2 ON mygroup (gid) ");
        }
    }


}
