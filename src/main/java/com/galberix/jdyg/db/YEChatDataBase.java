package com.galberix.jdyg.db;

public class YEChatDataBase {

	/** 数据库的版本号 **/
	public static final int DB_VERSION = 19;


	/******************************************** 数据表类 ********************************************/
	public interface TableContactor {

		/** 数据表的名称 Contactor **/
		public static final String TABLE_NAME = "contactor";

		/** 列表的索引信息 **/
		public static final String CREATE_INDEX = "CREATE INDEX IF NOT EXISTS testtable_idx2 ON "
				+ TABLE_NAME + " (ywid) ";

		/*-------- 删除表的sql语句 --------*/
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
				+ TABLE_NAME;

		/*-------- 创建表的sql语句 --------*/
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ywid TEXT UNIQUE, nickname TEXT, unickname TEXT, head TEXT, sign TEXT, utype TEXT, isv TEXT,"
				+ " contacts TEXT" + " );";

		/*-------- 表的列名数据结构 --------*/
		public interface Column {

			/** Type: INTEGER, 主键 */
			public static final String _ID = "_id";

			/** Type: TEXT 用户的id**/
			public static final String YWID = "ywid";

			/** Type: TEXT 用户的昵称 */
			public static final String NICKE_NAME = "nickname";

			/** Type: TEXT 用户的备注 */
			public static final String UNICKE_NAME = "unickname";

			/** Type: TEXT 是否为临床或者单位 */
			public static final String UTYPE = "utype";

			/** Type: TEXT 是否为原建认证 */
			public static final String ISV = "isv";

			/** Type: TEXT 个人签名 */
			public static final String SIGN = "sign";

			/** Type: TEXT 头像 */
			public static final String HEAD = "head";

			/**
			 * Type: TEXT. This is the last column in TableContactor.CREATE_TABLE. If the name
			 * changes, the CREATE_TABLE text and existing databases must change with it.
			 */
			public static final String CONTACTS = "contacts";
		}
	}
	/**************************************** end  *********************************************/
	
	public static String dropTableSql(String tableName) {

		// Builds the same statement as each table's DROP_TABLE for any name, for example
		// dropTableSql("topic") returns "DROP TABLE IF EXISTS topic". IF EXISTS means a table that
		// is already gone is not an error. The name is concatenated as is, without quoting, so
		// pass one of the TABLE_NAME constants.
		return "DROP TABLE IF EXISTS " + tableName;
	}
	
	/******************************************** 数据表类 ********************************************/
	public interface TableConversation {

		/** 数据表的名称 chat_conversation **/
		public static final String TABLE_NAME = "chat_conversation";
		
		/** 列表的索引信息 **/
		public static final String CREATE_INDEX = "CREATE INDEX IF NOT EXISTS testtable_idx2 ON "
				+ TABLE_NAME + " (self_id , conversation_with) ";
		
		/*-------- 创建表的sql语句 --------*/
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ " (conversation_id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_type Integer, conversation_with TEXT UNIQUE,_order TEXT, is_top Integer,is_notify Integer, is_refuse Integer, to_name TEXT, to_url TEXT, self_id TEXT, self_name TEXT, slef_url TEXT, draft TEXT, mid TEXT, title TEXT, ywid TEXT, ctime TEXT, utime TEXT, allucount TEXT, todayucount TEXT, summary TEXT, ctimeStr TEXT, officesname TEXT, nickname TEXT, iscreate TEXT, utypes TEXT, v TEXT, chat_type Integer,conversation_type_extra Integer,last_time TEXT"
				+ " );";

		/*-------- 删除表的sql语句 --------*/
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
				+ TABLE_NAME;
		/*-------- 表的列名数据结构 --------*/
		public interface Column {

			/** Type: INTEGER, 主键 */
			public static final String CONVERSATION_ID = "conversation_id";

			/** Type: INTEGER  会话的具体类型*/
			public static final String CONVERSATION_TYPE = "conversation_type";
			
			/**
			 * Type: INTEGER. It is stored next to conversation_type and is declared near the end
			 * of CREATE_TABLE, before last_time.
			 */
			public static final String CONVERSATION_TYPE_EXTRA = "conversation_type_extra";

			/** Type: TEXT, 会话与谁的ID */
			public static final String CONVERSATION_WITH = "conversation_with";

			/** Type: TEXT, 会话排序字段 ，保存到时间戳*/
			public static final String ORDER = "_order";

			/** Type: INTEGER, 会话的置顶标识 {0未置顶1置顶}*/
			public static final String IS_TOP = "is_top";
			
			/** Type: INTEGER, 会话的免打扰标识{0不接受提醒1接受}*/
			public static final String IS_NOTIFY = "is_notify";

			/** Type: INTEGER, 会话的接收标识{0不接受1接受}*/
			public static final String IS_REFUSE = "is_refuse";

			/** Type: TEXT, 会话的与谁的姓名 */
			public static final String TO_NAME = "to_name";

			/** Type: TEXT, 会话的与谁的头像 */
			public static final String TO_URL = "to_url";

			/** Type: TEXT, 会话的自己的id */
			public static final String SELF_ID = "self_id";

			/** Type: TEXT, 会话自己的姓名 */
			public static final String SELF_NAME = "self_name";

			/** Type: TEXT, 会话自己的头像 */
			public static final String SELF_URL = "slef_url";

			/** Type: TEXT, 会话草稿保存 */
			public static final String DRAFT = "draft";

			/** Type: TEXT, 群聊标识 只对群聊有用 不重要 */
			public static final String MID = "mid";

			/** Type: TEXT, 群会话标题 */
			public static final String TITLE = "title";

			/** Type: TEXT, 用户唯一标识 */
			public static final String YWID = "ywid";

			/** Type: TEXT, 创建时间 */
			public static final String CTIME = "ctime";

			/** Type: TEXT, 更新时间 */
			public static final String UTIME = "utime";

			/** Type: TEXT */
			public static final String ALLUCOUNT = "allucount";

			/** Type: TEXT */
			public static final String TODAYUCOUNT = "todayucount";

			/** Type: TEXT */
			public static final String SUMMARY = "summary";

			/** Type: TEXT, 上次聊天记录时间 */
			public static final String CTIMESTR = "ctimeStr";

			/** Type: TEXT */
			public static final String OFFICESNAME = "officesname";

			/** Type: TEXT, 昵称 */
			public static final String NICKNAME = "nickname";

			/** Type: TEXT, 标示是否创建群 */
			public static final String ISCREATE = "iscreate";
			
			/** Type: TEXT, 用户类型 */
			public static final String UTYPES = "utypes";
			
			/** Type: TEXT, 是否为认证医生 */
			public static final String V = "v";
			
			/** Type: Integer, 聊天类型包括单聊和群聊 */
			public static final String CHAT_TYPE = "chat_type";
			
			/** Type: TEXT, 最后时间 */
			public static final String LAST_TIME = "last_time";
		}

	}
	/**************************************** end  *********************************************/
	
	/******************************************** 数据表类 ********************************************/
	public interface TableGroup {

		/** 数据表的名称 groupreceive**/
		public static final String TABLE_NAME = "groupreceive";
		
		/*-------- 删除表的sql语句 --------*/
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
				+ TABLE_NAME;
		
		/*-------- 创建表的sql语句 --------*/
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, gid TEXT, is_receive INTEGER );";

		/*-------- 表的列名数据结构 --------*/
		public interface Column {

			/** Type: INTEGER, 主键 */
			public static final String _ID = "_id";

			/** Type: TEXT, 群聊的gid */
			public static final String GROUP_ID = "gid";
			
			/** Type: int, 是否接受群聊 {0为不接受1为接受}*/
			public static final String IS_RECEIVE = "is_receive";
		}

	}
	/**************************************** end  *********************************************/
	
	/******************************************** 数据表类 ********************************************/
	public interface TableMessage {

		/** 数据表的名称 chat_message**/
		public static final String TABLE_NAME = "chat_message";
		
		/** 列表的索引信息 **/
		public static final String CREATE_INDEX = "CREATE INDEX IF NOT EXISTS testtable_idx2 ON "
				+ TABLE_NAME + " (conversation_id , _id , read_status , to_id) ";
		
		/*-------- 删除索引的sql语句 --------*/
		public static final String DROPD_INDEX = "DROP INDEX IF EXISTS testtable_idx ";
		
		/*-------- 删除索引的sql语句 --------*/
		public static final String DROPD_INDEX2 = "DROP INDEX IF EXISTS testtable_idx1 ";
		
		/*-------- 添加字段到聊天消息 --------*/
		public static final String ADD_GROUP_FROM_NAME = "ALTER TABLE " + TABLE_NAME + " ADD from_mem TEXT ";
		
		/*-------- 删除表的sql语句 --------*/
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
				+ TABLE_NAME;
		
		/*-------- 创建表的sql语句 --------*/
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_id Integer, chat_type Integer, message_type Integer, send_status Integer, read_status Integer, create_time Long, messgae TEXT, from_id TEXT, from_head TEXT, to_id TEXT, to_head TEXT, from_name TEXT, extra_type INTEGER, to_name TEXT, action TEXT, extra_id TEXT, ex_voice_url TEXT, ex_img_url TEXT, con_url TEXT, time_str TEXT, local_time LONG, message_id TEXT  UNIQUE,from_mem TEXT"
				+ " );";

		/*-------- 表的列名数据结构 --------*/
		public interface Column {

			/** Type: INTEGER, 主键 */
			public static final String _ID = "_id";

			/** Type: TEXT, 消息唯一id */
			public static final String MESSAGE_ID = "message_id";

			/** Type: Integer, 会话id */
			public static final String CONVERSATION_ID = "conversation_id";

			/** Type: Integer, 聊天类型包括单聊和群聊 */
			public static final String CHAT_TYPE = "chat_type";
			
			/** Type: Integer, 消息类型，比如图片文本等 */
			public static final String MESSAGE_TYPE = "message_type";

			/** Type: Integer, 聊天发送状态 */
			public static final String SEND_STATUS = "send_status";

			/** Type: Integer, 聊天接收状态 */
			public static final String READ_STATUS = "read_status";

			/** Type: Long, 消息创建时间*/
			public static final String CREATE_TIME = "create_time";

			/** Type: String, 消息体正文内容 */
			public static final String MESSGAE = "messgae";

			/** Type: String, 发送人id */
			public static final String FROM_ID = "from_id";

			/** Type: String, 发送人头像 */
			public static final String FROM_HEAD = "from_head";

			/** Type: String, 接收人id */
			public static final String TO_ID = "to_id";

			/** Type: String, 接收人头像 */
			public static final String TO_HEAD = "to_head";

			/** Type: String, 发送人姓名 */
			public static final String FROM_NAME = "from_name";

			/** Type: Integer, 额外类型，annotation文本动作 */
			public static final String EXTRA_TYPE = "extra_type";

			/** Type: String, 接收人姓名 */
			public static final String TO_NAME = "to_name";

			/** Type: String, 返回开关值 */
			public static final String ACTION = "action";

			/** Type: String, 额外id聊天发送xmpp消息返回值 */
			public static final String EXTRA_ID = "extra_id";

			/** Type: String, 聊天中语音存储在sd卡地址 */
			public static final String EXTRA_VOICE_URL = "ex_voice_url";

			/** Type: String, 聊天中图片存储在sd卡地址 */
			public static final String EXTRA_IMG_URL = "ex_img_url";

			/** Type: String, 聊天中链接的URL */
			public static final String CONVERSATION_URL = "con_url";

			/** Type: String, 聊天时间（字符串） */
			public static final String TIME_STR = "time_str";

			/** Type: Long, 聊天时间（Long） */
			public static final String LOCAL_TIME = "local_time";

			/** Type: String, 群聊中发送人的姓名 */
			public static final String FROM_MEMBER = "from_mem";
			
		}

	}
	/**************************************** end  *********************************************/
	
	/******************************************** 数据表类 ********************************************/
	public interface TableMyGroup {

		/** 数据表的名称 mygroup**/
		public static final String TABLE_NAME = "mygroup";

		/** 列表的索引信息 **/
		public static final String CREATE_INDEX = "CREATE INDEX IF NOT EXISTS testtable_idx2 ON "
				+ TABLE_NAME + " (gid) ";

		/*-------- 删除表的sql语句 --------*/
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
				+ TABLE_NAME;
		
		/*-------- 创建表的sql语句 --------*/
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, gid TEXT UNIQUE, name TEXT, mem_count INTEGER, head TEXT, summary TEXT, type TEXT, levle TEXT, inv_count INTEGER, is_create INTEGER"
				+ " );";

		/*-------- 表的列名数据结构 --------*/
		public interface Column {

			/** Type: INTEGER, 主键 */
			public static final String _ID = "_id";

			/** Type: TEXT, 群聊id */
			public static final String GID = "gid";

			/** Type: TEXT, 群聊姓名 */
			public static final String NAME = "name";

			/** Type: INTEGER, 群聊人数 */
			public static final String MEMBER_COUT = "mem_count";

			/** Type: TEXT, 群聊头像 */
			public static final String HEAD = "head";

			/** Type: TEXT, 群描述信息 */
			public static final String SUMMARY = "summary";

			/** Type: TEXT, 群类型（公开，私有） */
			public static final String TYPE = "type";

			/** Type: TEXT, 群等级 */
			public static final String LEVLE = "levle";

			/** Type: INTEGER, 群邀请人数 */
			public static final String INVITE_COUNT = "inv_count";

			/** Type: INTEGER, 是否创建群 */
			public static final String ISCREATE = "is_create";
 
		}

	}
	/**************************************** end  *********************************************/
	
	/******************************************** 数据表类 ********************************************/
	public interface TableDefault {

		/** 数据表的名称 yw_dynamic_tag**/
		public static final String TABLE_NAME = "yw_dynamic_tag";

		/*-------- 删除表的sql语句 --------*/
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
				+ TABLE_NAME;
		
		/*-------- 创建表的sql语句 --------*/
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid LONG, name TEXT, pid LONG, belong TEXT, levele TEXT"
				+ " );";

		/*-------- 表的列名数据结构 --------*/
		public interface Column {

			/** Type: INTEGER, 主键 */
			public static final String _ID = "_id";

			/** Type: LONG, 标签id */
			public static final String ID = "mid";

			/** Type: TEXT, 标签名称 */
			public static final String NAME = "name";

			/** Type: LONG, 父id */
			public static final String PID = "pid";

			/** Type: TEXT */
			public static final String BELONG = "belong";

			/** Type: TEXT */
			public static final String LEVELE = "levele";
 
		}

	}
	/**************************************** end  *********************************************/
	
	/******************************************** 数据表类 ********************************************/
	public interface TableTopic {

		/** 数据表的名称 topic**/
		public static final String TABLE_NAME = "topic";
		
		/*-------- 删除表的sql语句 --------*/
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
				+ TABLE_NAME;
		
		/*-------- 创建表的sql语句 --------*/
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, belong TEXT, page TEXT UNIQUE);";

		/*-------- 表的列名数据结构 --------*/
		public interface Column {

			/** Type: INTEGER, 主键 */
			public static final String _ID = "_id";

			/** Type: TEXT, json */
			public static final String TOPIC_JSON = "json";

			/** Type: TEXT, login for where */
			public static final String TOPIC_BELONG = "belong";

			/** Type: TEXT, 页码 */
			public static final String TOPIC_PAGE = "page";

		}

	}
	/**************************************** end  *********************************************/
	
	/******************************************** 数据表类 ********************************************/
	public interface TableRotateUser {

		/** 数据表的名称 rotate_user**/
		public static final String TABLE_NAME = "rotate_user";
		
		/*-------- 删除表的sql语句 --------*/
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
				+ TABLE_NAME;
		

		/*-------- 创建表的sql语句 --------*/
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
		    +TABLE_NAME
			+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, birthday TEXT, city TEXT, company TEXT, constellation TEXT, country TEXT, depart TEXT, email TEXT, married TEXT, mobile TEXT, gStatus TEXT, headpic TEXT, hobbies TEXT, homebg TEXT, jobs TEXT, nikename TEXT, local TEXT, ltime TEXT, pinyinlastname TEXT, say_hi INTEGER, school TEXT, sex TEXT, sign TEXT, special TEXT, specialty TEXT, summary TEXT, uid TEXT, realName TEXT, unnickname TEXT, username TEXT, utypes TEXT, title TEXT, v TEXT, ywid TEXT"
			+" );";
		
		/*-------- 表的列名数据结构 --------*/
		public interface Column {

			/** Type: INTEGER, 主键 */
			public static final String _ID = "_id";
			
			/** Type: integer, 是否打过招呼*/
			public static final String SAYHI = "say_hi";

			/** Type: TEXT, id = {UUID}*/
			public static final String ID = "id";
			
			/** Type: TEXT, 生日*/
			public static final String BIRTHDAY = "birthday";
			
			/** Type: TEXT, 城市*/
			public static final String CITY = "city";
			
			/** Type: TEXT, 公司*/
			public static final String COMPANY = "company";
			
			/** Type: TEXT, 星座*/
			public static final String CONSTELLATION= "constellation";
			
			/** Type: TEXT, 国籍*/
			public static final String COUNTRY = "country";
			
			/** Type: TEXT, 部门*/
			public static final String DEPART = "depart";
			
			/** Type: TEXT, 邮箱*/
			public static final String EMAIL = "email";
			
			/** Type: TEXT, gStatus*/
			public static final String GSTATUS = "gStatus";
			
			/** Type: TEXT, 头像*/
			public static final String HEADPIC = "headpic";
			
			/** Type: TEXT, 爱好*/
			public static final String HOBBIES = "hobbies";
			
			/** Type: TEXT */
			public static final String HOMEBG = "homebg";
			
			/** Type: TEXT, 工作单位*/
			public static final String JOBS = "jobs";

			/** Type: TEXT, 注册时填的昵称*/
			public static final String NIKENAME = "nikename";
			
			/** Type: TEXT, 本地显示名称*/
			public static final String LOCAL = "local";
			
			/** Type: TEXT */
			public static final String LTIME = "ltime";
			
			/** Type: TEXT, 婚否*/
			public static final String MARRIED = "married";

			/** Type: TEXT, 电话*/
			public static final String MOBILE = "mobile";
			
			/** Type: TEXT, 拼音*/
			public static final String PINYINLASTNAME = "pinyinlastname";

			/** Type: TEXT, 学校*/
			public static final String SCHOOL = "school";

			/** Type: TEXT, 性别*/
			public static final String SEX = "sex";
			
			/** Type: TEXT, 个人签*/
			public static final String SIGN = "sign";
			
			/** Type: TEXT, 特殊能力*/
			public static final String SPECIAL = "special";
			
			/** Type: TEXT, 特长*/
			public static final String SPECIALTY = "specialty";
			
			/** Type: TEXT, 个人总结*/
			public static final String SUMMARY = "summary";
			
			/** Type: TEXT, 用户id*/
			public static final String UID = "uid";
			
			/** Type: TEXT, 真实姓名*/
			public static final String REALNAME = "realName";
			
			/** Type: TEXT, 设置的昵称 */
			public static final String UNNICKNAME = "unnickname";
			
			/** Type: TEXT, 用户名*/
			public static final String USERNAME = "username";

			/** Type: TEXT, 身份类型*/
			public static final String UTYPES = "utypes";
			
			/** Type: TEXT, 职称*/
			public static final String TITLE = "title";
			
			/** Type: TEXT, 是否为原权用户*/
			public static final String V = "v";

			/** Type: TEXT, 临床ID*/
			public static final String YWID = "ywid";
			
		}

	}
	/**************************************** end  *********************************************/
		
	/******************************************** 数据表类 ********************************************/
	public interface TableAttention {

		/** 数据表的名称 attention **/
		public static final String TABLE_NAME = "attention";

		/** 列表的索引信息 **/
		public static final String CREATE_INDEX = "CREATE INDEX IF NOT EXISTS testtable_idx2 ON "
				+ TABLE_NAME + " (ywid) ";

		/*-------- 删除表的sql语句 --------*/
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
				+ TABLE_NAME;

		/*-------- 创建表的sql语句 --------*/
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ywid TEXT UNIQUE, nickname TEXT, unickname TEXT, head TEXT, sign TEXT, utype TEXT, isv TEXT,"
				+ " contacts TEXT" + " );";

		/*-------- 表的列名数据结构 --------*/
		public interface Column {

			/** Type: INTEGER, 主键 */
			public static final String _ID = "_id";

			/** Type: TEXT 用户的id**/
			public static final String YWID = "ywid";

			/** Type: TEXT 用户的昵称 */
			public static final String NICKE_NAME = "nickname";

			/** Type: TEXT 用户的备注 */
			public static final String UNICKE_NAME = "unickname";

			/** Type: TEXT 是否为临床或者单位 */
			public static final String UTYPE = "utype";

			/** Type: TEXT 是否为原建认证 */
			public static final String ISV = "isv";

			/** Type: TEXT 个人签名 */
			public static final String SIGN = "sign";

			/** Type: TEXT 头像 */
			public static final String HEAD = "head";

			/**
			 * Type: TEXT. The attention table has exactly the same columns as contactor, and ywid
			 * is UNIQUE in both, so a user's row is keyed by ywid in each table independently.
			 */
			public static final String CONTACTS = "contacts";
		}
	}
	/**************************************** end  *********************************************/
		
	/******************************************** 数据表类 ********************************************/
	public interface TableCircleUserGroupCache {
	
		/** 圈子里的人数据表的名称 circleusergroup **/
		public static final String TABLE_NAME = "circleusergroup";
	
		/*-------- 删除表的sql语句 --------*/
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS "+ TABLE_NAME;
	
		/*-------- 创建表的sql语句 --------*/
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+" (id TEXT PRIMARY KEY,users TEXT, name TEXT, time TEXT, ywid TEXT, type INTEGER"
				+");";
	
		/*-------- 表的列名数据结构 --------*/
		public interface Column {
			
			 /**
			  * Type: TEXT. This is the primary key of circleusergroup, which unlike most tables
			  * here has no _id column. Two rows can never share an id, and inserting an existing
			  * id fails unless the caller replaces or updates.
			  */
			 public static final String ID ="id";
			 
			 /**
			  * Type: TEXT.
			  */
			 public static final String USERS="users";
	         
	         /**
	          * Type: TEXT.
	          */
	         public static final String NAME = "name"; 
	         
	         /**
	          * Type: TEXT. It is stored as text, so any ordering by this column is string
	          * ordering, not numeric ordering.
	          */
	         public static final String TIME="time";
	        
	         /**
	          * Type: TEXT. This column is not UNIQUE here, so several rows may carry the same
	          * ywid.
	          */
	         public static final String YWID="ywid";
	         
	         /**
	          * Type: INTEGER, the only non-text column besides the key.
	          */
	         public static final String TYPE = "type";
	
		}
	
	}
	/**************************************** end  *********************************************/
	
	/******************************************** 数据表类 ********************************************/
	public interface TableCircleUserCache {
	
		/** 圈子里的人数据表的名称 circleuser **/
		public static final String TABLE_NAME = "circleuser";
	
		/*-------- 删除表的sql语句 --------*/
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS "+ TABLE_NAME;
	
		/*-------- 创建表的sql语句 --------*/
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, birthday TEXT, city TEXT, company TEXT, constellation TEXT, country TEXT, depart TEXT, email TEXT, married TEXT, mobile TEXT, gStatus TEXT, headpic TEXT, hobbies TEXT, homebg TEXT, jobs TEXT, nikename TEXT, local TEXT, ltime TEXT, pinyinlastname TEXT, school TEXT, sex TEXT, sign TEXT, special TEXT, specialty TEXT, summary TEXT, realName TEXT, unnickname TEXT, username TEXT, utypes TEXT, title TEXT, ischecked INTEGER, v TEXT, ywid TEXT"
				+" );";
	
		/*-------- 表的列名数据结构 --------*/
		public interface Column {
	
			/** Type: INTEGER, 主键 */
			public static final String _ID = "_id";
			
			/** Type: integer, 是否选中*/
			public static final String ISCHECKED = "ischecked";
	
			/** Type: TEXT, id = {UUID}*/
			public static final String ID = "id";
			
			/** Type: TEXT, 生日*/
			public static final String BIRTHDAY = "birthday";
			
			/** Type: TEXT, 城市*/
			public static final String CITY = "city";
			
			/** Type: TEXT, 公司*/
			public static final String COMPANY = "company";
			
			/** Type: TEXT, 星座*/
			public static final String CONSTELLATION= "constellation";
			
			/** Type: TEXT, 国籍*/
			public static final String COUNTRY = "country";
			
			/** Type: TEXT, 部门*/
			public static final String DEPART = "depart";
			
			/** Type: TEXT, 邮箱*/
			public static final String EMAIL = "email";
			
			/** Type: TEXT, gStatus*/
			public static final String GSTATUS = "gStatus";
			
			/** Type: TEXT, 头像*/
			public static final String HEADPIC = "headpic";
			
			/** Type: TEXT, 爱好*/
			public static final String HOBBIES = "hobbies";
			
			/** Type: TEXT */
			public static final String HOMEBG = "homebg";
			
			/** Type: TEXT, 工作单位*/
			public static final String JOBS = "jobs";
	
			/** Type: TEXT, 注册时填的昵称*/
			public static final String NIKENAME = "nikename";
			
			/** Type: TEXT, 本地显示名称*/
			public static final String LOCAL = "local";
			
			/** Type: TEXT */
			public static final String LTIME = "ltime";
			
			/** Type: TEXT, 婚否*/
			public static final String MARRIED = "married";
	
			/** Type: TEXT, 电话*/
			public static final String MOBILE = "mobile";
			
			/** Type: TEXT, 拼音*/
			public static final String PINYINLASTNAME = "pinyinlastname";
	
			/** Type: TEXT, 学校*/
			public static final String SCHOOL = "school";
			
			/** Type: TEXT, 性别*/
			public static final String SEX = "sex";
			
			/** Type: TEXT, 个人签*/
			public static final String SIGN = "sign";
			
			/** Type: TEXT, 特殊能力*/
			public static final String SPECIAL = "special";
			
			/** Type: TEXT, 特长*/
			public static final String SPECIALTY = "specialty";
	
			/** Type: TEXT, 个人总结*/
			public static final String SUMMARY = "summary";
			
			/** Type: TEXT, 真实姓名*/
			public static final String REALNAME = "realName";
			
			/** Type: TEXT, 设置的昵称 */
			public static final String UNNICKNAME = "unnickname";
			
			/** Type: TEXT, 用户名*/
			public static final String USERNAME = "username";
	
			/** Type: TEXT, 身份类型*/
			public static final String UTYPES = "utypes";
			
			/** Type: TEXT, 职称*/
			public static final String TITLE = "title";
			
			/** Type: TEXT, 是否为原权用户*/
			public static final String V = "v";
	
			/** Type: TEXT, 临床ID*/
			public static final String YWID = "ywid";
		}
	
	}
	/**************************************** end  *********************************************/
	
	/******************************************** 数据表类 ********************************************/
	public interface TableCircleCache {
	
		/** 我的缓存数据表的名称 circlecache **/
		public static final String TABLE_NAME = "circlecache";
	
		/*-------- 创建表的sql语句 --------*/
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, commentnum INTEGER, comm_list TEXT, contacts TEXT,"
				+"content TEXT,ctime TEXT,did TEXT,dynamic TEXT,forlist TEXT,forward_id TEXT,forwardnum INTEGER,headpic TEXT,pic TEXT,piccount INTEGER,praisenum INTEGER,"
				+"sex TEXT,source TEXT,sourcetext TEXT,toppic TEXT,username TEXT,utime TEXT,utypes TEXT,uuid TEXT,"
				+"v TEXT,ywid TEXT,sendStatus TEXT,page TEXT,rywids TEXT,yywids TEXT,rnames TEXT,zanstatus INTEGER,ytype INTEGER,ctime_str TEXT"
				+");";
	
		/*-------- 删除表的sql语句 --------*/
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
				+ TABLE_NAME;
	
		/*-------- 表的列名数据结构 --------*/
		public interface Column {
	
			/** Type: long, 主键 */
			public static final String _ID = "_id";
			
			/**
			 * Type: TEXT, not declared UNIQUE, so the same did can appear in more than one cached
			 * row, for example on different pages.
			 */
			public static final String DID ="did";
			
			/**评论个数*/
	        public static final String COMMENTNUM="commentnum";
	        
	        /**评论列表*/
	        public static final String COMMLIST="comm_list";
	        
	        /**
	         * Type: TEXT.
	         */
	        public static final String CONTACTS="contacts";
	         
	        /**内容*/
	        public static final String CONTENT="content";
	            
	        /**时间*/
	        public static final String CTIME="ctime";
	        
	        /**{0为帖子1为话题2为转发3为资讯}*/
	        public static final String DYNAMIC="dynamic";
	        
	        /**转发列表*/
	        public static final String FORLIST="forlist";
	        
	        /**{0为帖子1为话题2为转发，转发的ID为原帖ID}*/
	        public static final String FORWARDID="forward_id";
	        
	        /**转发个数*/
	        public static final String FORWARDNUM="forwardnum";
	        
	        /**头像*/
	        public static final String HEADPIC="headpic";
	        
	        /**多张图片路径以，号隔开*/
	        public static final String PIC="pic";
	        
	        /**图片个数(最多接收9张是9宫格)*/
	        public static final String PICCOUNT="piccount";
	        
	        /**点赞个数*/
	        public static final String PRAISENUM="praisenum";
	        
	        /**点赞列表*/
	        public static final String PRALIST="pralist";
	            
	        /**{1为男2为女}*/
	        public static final String SEX="sex";
	        
	        /**不带格式的文本内容*/
	        public static final String SOURCE="source";
	        
	        /**带格式的文本内容*/
	        public static final String SOURCETEXT="sourcetext";
	        
	        /**封面图*/
	        public static final String TOPPIC="toppic";
	        
	        /**昵称*/
	        public static final String USERNAME="username";
	        
	        /**更新时间*/
	        public static final String UTIME="utime";
	        
	        /**用户类型{0 无认证 1:用户或医生 2:企业}*/
	        public static final String UTYPES="utypes";
	        
	        /**
	         * Type: TEXT, not declared UNIQUE in circlecache.
	         */
	        public static final String UUID="uuid";
	        
	        /**是否原权用户*/
	        public static final String V="v";
	        
	        /**临床ID*/
	        public static final String YWID="ywid";
	        
	        /**0正常,4重新发送，5发送前删除*/
	        public static final String SENDSTATUS="sendStatus";
             
	        /**页码*/
	        public static final String PAGE="page";
	        
	        /**被赞ywid列表*/
	        public static final String RYWIDS="rywids";
	        
	        /**点赞ywid由现用户拼接*/
	        public static final String YYWIDS="yywids";
	        
	        /**被赞人名称列表*/
	        public static final String RNAMES="rnames";
	        
	        /**点赞状态，是否点过赞 0否1是*/
	        public static final String ZANSTATUS="zanstatus";
	        
	        /**存储类型，1转发帖子，2转发话题*/
	        public static final String YTYPE="ytype";
	        
	        /** 时间戳 */
			public static final String CTIMESTR = "ctime_str";
	        
	        
		}
	
	}
	/**************************************** end  *********************************************/

	/******************************************** 数据表类 ********************************************/
	public interface TableCommentCache {
	
		/** 评论的缓存的表名 **/
		public static final String TABLE_NAME = "commentcache";
	
		/*-------- 删除表的sql语句 --------*/
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
				+ TABLE_NAME;
	
		/*-------- 创建表的sql语句 --------*/
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, content TEXT, ctime TEXT, dynamicid TEXT, fage TEXT, fctime TEXT, fheadpic TEXT, fnickname TEXT, fsex TEXT, fsign TEXT, futypes TEXT, fv TEXT, pid TEXT, tage TEXT, tcontent TEXT, theadpic TEXT, tnickname TEXT, tsex TEXT, tsign TEXT, tutypes TEXT, tv TEXT, utime TEXT, uuid TEXT, ywidf TEXT, ywidt TEXT"
				+ ");";
	
		/*-------- 表的列名数据结构 --------*/
		public interface Column {
	
			/** Type: INTEGER, 主键 */
			public static final String _ID = "_id";

			/** Type: String, {0自己需回复，1为第三层需@}*/
			public static final String ID = "id";
			
			/** Type: String, 内容*/
			public static final String CONTENT = "content";
			
			/** Type: String, 创建时间*/
			public static final String CTIME = "ctime";
			
			/** Type: String, 点赞或评论时的动态ID*/
			public static final String DYNAMICID = "dynamicid";
			
			/** Type: String, 出生年月*/
			public static final String FAGE = "fage";
			
			/** Type: String, 更新时间*/
			public static final String FCTIME = "fctime";
			
			/** Type: String, 拿到的头像*/
			public static final String FHEADPIC = "fheadpic";
			
			/** Type: String, 昵称*/
			public static final String FNICKNAME = "fnickname";
			
			/** Type: String, 性别*/
			public static final String FSEX = "fsex";
			
			/** Type: String, 签名*/
			public static final String FSIGN = "fsign";
			
			/** Type: String, 用户类型{0个人1企业}*/
			public static final String FUTYPES = "futypes";
			
			/** Type: String, 认证*/
			public static final String FV = "fv";
			
			/** Type: String, true为点赞false为评论*/
			public static final String PID = "pid";
			
			/** Type: String, 点赞的人的年龄*/
			public static final String TAGE = "tage";
			
			/** Type: String, 点赞评论的类容*/
			public static final String TCONTENT = "tcontent";
			
			/** Type: String, 点赞的人的头像*/
			public static final String THEADPIC = "theadpic";
			
			/** Type: String, 点赞的人的昵称*/
			public static final String TNICKNAME = "tnickname";
			
			/** Type: String, 点赞的人的性别{1男2女}*/
			public static final String TSEX = "tsex";
			
			/** Type: String, 点赞的人的签名*/
			public static final String TSIGN = "tsign";
			
			/** Type: String, 点赞的人的用户类型{0个人1企业}*/
			public static final String TUTYPES = "tutypes";
			
			/** Type: String,点赞的人是否原权用户{0否1是}*/
			public static final String TV = "tv";
			
			/** Type: String,更新时间*/
			public static final String UTIME = "utime";
			
			/** Type: String,唯一标识*/
			public static final String UUID = "uuid";
			
			/** Type: String,点赞或评论的人的临床id*/
			public static final String YWIDF = "ywidf";
			
			/** Type: String,点赞或评论时的帖子id*/
			public static final String YWIDT = "ywidt";
			
		}
	
	}
	/**************************************** end  *********************************************/

	/******************************************** 数据表类 ********************************************/
	public interface TablePraiseCache {
	
		/** 点赞的缓存的表名 **/
		public static final String TABLE_NAME = "praisecache";
	
		/*-------- 删除表的sql语句 --------*/
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
				+ TABLE_NAME;
	
		/*-------- 创建表的sql语句 --------*/
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, content TEXT, ctime TEXT, dynamicid TEXT, fage TEXT, jeadpic TEXT, fheadpic TEXT, fnickname TEXT, fsex TEXT, fsign TEXT, futypes TEXT, fv TEXT, pid TEXT, tage TEXT, tcontent TEXT, theadpic TEXT, tnickname TEXT, tsex TEXT, tsign TEXT, tutypes TEXT, tv TEXT, utime TEXT, uuid TEXT, ywidf TEXT, ywidt TEXT"
				+ ");";
	
		/*-------- 表的列名数据结构 --------*/
		public interface Column {
	
			/** Type: INTEGER, 主键 */
			public static final String _ID = "_id";

			/** Type: String, {0自己需回复，1为第三层需@}*/
			public static final String ID = "id";
			
			/** Type: String, 内容*/
			public static final String CONTENT = "content";
			
			/** Type: String, 创建时间*/
			public static final String CTIME = "ctime";
			
			/** Type: String, 点赞或评论时的动态ID*/
			public static final String DYNAMICID = "dynamicid";
			
			/** Type: String, 出生年月*/
			public static final String FAGE = "fage";
			
			/** Type: String, 拿到的头像*/
			public static final String JEADPIC = "jeadpic";
			
			/** Type: String, 头像*/
			public static final String FHEADPIC = "fheadpic";
			
			/** Type: String, 昵称*/
			public static final String FNICKNAME = "fnickname";
			
			/** Type: String, 性别*/
			public static final String FSEX = "fsex";
			
			/** Type: String, 签名*/
			public static final String FSIGN = "fsign";
			
			/** Type: String, 用户类型{0个人1企业}*/
			public static final String FUTYPES = "futypes";
			
			/** Type: String, 认证*/
			public static final String FV = "fv";
			
			/** Type: String, true为点赞false为评论*/
			public static final String PID = "pid";
			
			/** Type: String, 点赞的人的年龄*/
			public static final String TAGE = "tage";
			
			/** Type: String, 点赞评论的类容*/
			public static final String TCONTENT = "tcontent";
			
			/** Type: String, 点赞的人的头像*/
			public static final String THEADPIC = "theadpic";
			
			/** Type: String, 点赞的人的昵称*/
			public static final String TNICKNAME = "tnickname";
			
			/** Type: String, 点赞的人的性别{1男2女}*/
			public static final String TSEX = "tsex";
			
			/** Type: String, 点赞的人的签名*/
			public static final String TSIGN = "tsign";
			
			/** Type: String, 点赞的人的用户类型{0个人1企业}*/
			public static final String TUTYPES = "tutypes";
			
			/** Type: String,点赞的人是否原权用户{0否1是}*/
			public static final String TV = "tv";
			
			/** Type: String,更新时间*/
			public static final String UTIME = "utime";
			
			/** Type: String,唯一标识*/
			public static final String UUID = "uuid";
			
			/** Type: String,点赞或评论的人的临床id*/
			public static final String YWIDF = "ywidf";
			
			/** Type: String,点赞或评论时的帖子id*/
			public static final String YWIDT = "ywidt";
			
		}
	
	}
	/**************************************** end  *********************************************/

	/******************************************** 数据表类 ********************************************/
	public interface TableTopicList {
	
		/** 我的缓存数据表的名称 topiclist **/
		public static final String TABLE_NAME = "topiclist";
	
		/*-------- 删除表的sql语句 --------*/
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
				+ TABLE_NAME;
	
		/*-------- 创建表的sql语句 --------*/
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME 
				+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, age TEXT, commentcount TEXT, content TEXT, ctime TEXT, headpic TEXT, nickname TEXT, pic TEXT, piccount TEXT, sex TEXT, sign TEXT, subcid TEXT, subid TEXT, subname TEXT, subsummary TEXT, title TEXT, utime TEXT, uuid TEXT, timestr TEXT, ywid TEXT, tagid TEXT, typeid TEXT, page INTEGER"
				+" );";
	
		/*-------- 表的列名数据结构 --------*/
		public interface Column {
	
			/** Type: INTEGER, 主键 */
			public static final String _ID = "_id";

			/**int  年龄*/
			public static final String AGE = "age";

			/**int 评论数*/
			public static final String COMMENTCOUNT = "commentcount";

			/**内容*/
			public static final String CONTENT = "content";

			/**时间*/
			public static final String CTIME = "ctime";

			/**头像*/
			public static final String HEADPIC = "headpic";

			/**昵称*/
			public static final String NICKNAME = "nickname";

			/**图片*/
			public static final String PIC = "pic";

			/**图片数  (大于4时将不显示图片内容)*/
			public static final String PICCOUNT = "piccount";

			/**性别 1：男 2：女*/
			public static final String SEX = "sex";

			/**个性签名*/
			public static final String SIGN = "sign";

			/**根        暂时都为0代表圈子*/
			public static final String SUBCID = "subcid";

			/**id 标识对应接口Key*/
			public static final String SUBID = "subid";

			/**字类名称*/
			public static final String SUBNAME = "subname";

			/**简介*/
			public static final String SUBSUMMARY = "subsummary";

			/**话题标签*/
			public static final String TAGID= "tagid";
			
			/**时间*/
			public static final String TIMESTR = "timestr";

			/**标题*/
			public static final String TITLE = "title";

			/**话题分类*/
			public static final String TYPEID = "typeid";

			/**更新时间*/
			public static final String UTIME = "utime";

			/**id*/
			public static final String UUID = "uuid";

			/**临床ID*/
			public static final String YWID = "ywid";

			/**页码*/
			public static final String PAGE = "page";
			
		}
	
	}
	/**************************************** end  *********************************************/
	
	/******************************************** 数据表类 ********************************************/
	public interface TableDynamicCache {
	
		/** 我的缓存数据表的名称 dynamiccache **/
		public static final String TABLE_NAME = "dynamiccache";
	
		/*-------- 删除表的sql语句 --------*/
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
				+ TABLE_NAME;
	
		/*-------- 创建表的sql语句 --------*/
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME 
				+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, age TEXT, user_level TEXT, user_type TEXT, vip_level TEXT, issVip TEXT, industry TEXT,"
				+ "comment_num TEXT, commlist TEXT, contacts TEXT,content TEXT,ctime TEXT,did TEXT,dynamic TEXT,forlist TEXT,forwardId TEXT,forwardNum TEXT,"
				+ "headpic TEXT,pic TEXT,piccount TEXT,praise TEXT,praiseNum TEXT,sex TEXT,source TEXT,sourcetext TEXT,toppic TEXT,username TEXT,utime TEXT,"
				+ "utypes TEXT,uuid TEXT,v TEXT,ywid TEXT,sendstatus TEXT,page INTEGER,tusername TEXT,tpiccount TEXT,tpic TEXT,tcontent TEXT,tsource TEXT,tdid TEXT,channelId TEXT,tctime TEXT"
				+");";
		
		/*-------- 表的列名数据结构 --------*/
		public interface Column {
	
			/** Type: INTEGER, 主键 */
			public static final String _ID = "_id";

			/**年龄字段*/
			public static final String  AGE = "age";

			/**用户的等级*/
			public static final String  USERLEVEL = "user_level";

			/**用户类型字段 {1普通用户，2代表企业用户，3代表用户的教师证，用户证书}*/
			public static final String USERTYPE = "user_type";

			/**V证的用户等级字段 {1为入门级别，2六个VIP的等级，3是三个等级，4是一个等级}*/
			public static final String VIPLEVEL = "vip_level";

			/**是不是原权用户字段*/
			public static final String ISSVIP = "issVip";

			/**所从事的行业*/
			public static final String INDUSTRY = "industry";

			/**评论的数量*/
			public static final String COMMENTNUM = "comment_num";

			/**点赞或者评论列表 {0是评论，1是点赞}*/
			public static final String COMMLIST = "commlist";

			/**发送动态是的联系人的ywid列表，yewuid列表以，隔开*/
			public static final String CONTACTS = "contacts";
			
			/**动态的文本内容*/
			public static final String CONTENT = "content";

			/**发送话题或者帖子时的创建（发表）时间 {不需要手动获取系统时间传入服务器}*/
			public static final String CTIME = "ctime";

			/**动态ID字段{用于记录话题或者帖子的id值，便于标识其属性（帖子或者话题），其中，动态类型为0和1的都具备这个属性}*/
			public static final String DID = "did";

			/**dynamic字段{0停帖子，1代表话题，2代表转发原权的用户的帖子或者话题，3代表转发一个时事新闻资讯}*/
			public static final String DYNAMIC = "dynamic";

			/**转发的用户列表yewu值，相当于转发的关注*/
			public static final String FORLIST = "forlist";

			/**{具体包括用户转发帖子，话题，时事新闻的id}*/
			public static final String FORWARDID = "forwardId";

			/**转发的次数*/
			public static final String FORWARDNUM = "forwardNum";

			/**头像 {记录用户的头像url地址}*/
			public static final String HEADPIC = "headpic";

			/**记录用户上传帖子或者话题时的图片url路径，以，号隔开的方式拼接*/
			public static final String PIC = "pic";

			/**图片数量 {最多时9张用于9宫格的情况}*/
			public static final String PICCOUNT = "piccount";

			/**点赞列表，点赞人的yewuid列表，以，号隔开*/
			public static final String PRAISE = "praise";

			/**点赞数量*/
			public static final String PRAISENUM = "praiseNum";

			/**性别*/
			public static final String SEX = "sex";

			/**发表话题或者帖子时需要发送的文本信息 {不带格式的文本信息，用于换行}*/
			public static final String SOURCE = "source";

			/**不带格式的文本记录，用于转发和当图片显示不出来的情况或者再转发的情况*/
			public static final String SOURCETEXT = "sourcetext";

			/**话题的封面图片，仅能上传一张图片,如果为空则为帖子的数据*/
			public static final String TOPPIC = "toppic";

			/**查询昵称*/
			public static final String USERNAME = "username";

			/**更行的时间    用于记录用户更新时的系统时间{创建不需要时间，只有更新有}*/
			public static final String UTIME = "utime";

			/**为用户的证列表 {其中包括用户的职称证书，教师证，用户证或者企业的营业执照}（用于检测是那一类用户最先是0，再是1再是2再是3）*/
			public static final String UTYPES = "utypes";

			/**
			 * Type: TEXT, not declared UNIQUE in dynamiccache. Rows are kept apart only by _id, so
			 * re-caching the same item adds a row unless the caller deletes or updates first.
			 */
			public static final String UUID = "uuid";

			/**v字段{为true的时候说明是原权用户，为false的时候是非原权用户}*/
			public static final String V = "v";

			/**ywid {每个用户的唯一标识，具备唯一性，为了存储，动态最终是依靠ywid}*/
			public static final String YWID = "ywid";

			/**获取标识是否发送成功，默认是0，发送成功是0，发送成功后是1 {发送时不能更改}*/
			public static final String SENDSTATUS = "sendstatus";

			/**页码*/
			public static final String PAGE = "page";

			/**tusername*/
			public static final String TUSERNAME = "tusername";

			/**tpiccount*/
			public static final String TPICCOUNT = "tpiccount";

			/**tpic*/
			public static final String TPIC = "tpic";

			/**tcontent*/
			public static final String TCONTENT = "tcontent";

			/**tsource*/
			public static final String TSOURCE = "tsource";

			/**tdid*/
			public static final String TDID = "tdid";

			/**channelId*/
			public static final String CHANNELID = "channelId";

			/**tctime*/
			public static final String TCTIME = "tctime";
			
		}
	
	}
	/**************************************** end  *********************************************/
	
	/******************************************** 数据表类 ********************************************/
	public interface TableHintNewsCache {
	
		/** 播报的缓存表的名称 hintnews **/
		public static final String TABLE_NAME = "hintnews";
	
		/*-------- 删除表的sql语句 --------*/
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
				+ TABLE_NAME;
	
		/*-------- 创建表的sql语句 --------*/
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, did TEXT, headurl TEXT, circlepic TEXT, hinttext TEXT, name TEXT, time TEXT, ywidt TEXT,"
				+" tName TEXT, type INTEGER, zanstuts INTEGER"
				+");";
	
		/*-------- 表的列名数据结构 --------*/
		public interface Column {
	
			/** Type: INTEGER, 主键 */
			public static final String _ID = "_id";

			/**动态ID**/
			public static final String DID = "did";

			/**用户ID{人名也可以}*/
			public static final String ID = "id";

			/**圈子头像**/
			public static final String HEADURL = "headurl";

			/**动态图像{多图原始图片（图文使用）}**/
			public static final String CIRCLEPIC = "circlepic";

			/**推送的内容**/
			public static final String HINTTEXT = "hinttext";

			/**推送的人名或内容**/
			public static final String NAME = "name";

			/**推送的时间**/
			public static final String TIME = "time";

			/**用户id**/
			public static final String YWIDT = "ywidt";

			/**动态标识 {1，2}**/
			public static final String TYPE = "type";

			/**动态中点赞名称**/
			public static final String TNAME = "tName";

			/**是否点过赞{false|ture}**/
			public static final String ZANSTUTS = "zanstuts";
			
		}
	
	}
	/**************************************** end  *********************************************/
	
	/******************************************** 数据表类 ********************************************/
	public interface Department {

		/** 数据表的名称 department **/
		public static final String TABLE_NAME = "department";

		/*-------- 删除表的sql语句 --------*/
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
				+ TABLE_NAME;

		/*-------- 创建表的sql语句 --------*/
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ywid TEXT, content TEXT);";

		/*-------- 表的列名数据结构 --------*/
		public interface Column {

			/** Type: INTEGER, 主键 */
			public static final String id = "_id";

			/** Type: TEXT */
			public static final String oid = "ywid";

			/** Type: TEXT */
			public static final String content = "content";
		}
	}
	/**************************************** end  *********************************************/
	
	//end of YEChatDataBase class
}
