/*
 * Gathers the app's fixed values into one class of static fields. These include server action
 * names ending in .action, a few full http URLs, short action and category strings, preference
 * keys, intent extra keys, numeric type and status codes, layout sizes and an interest-category
 * table. No method or constructor is declared, so every value is read as a static field of
 * Constant. Most fields are static final strings or primitives set from literals, so they are
 * compile-time constants copied into each class that reads them, and a changed value takes effect
 * only once those classes are rebuilt. The message host, the three text sizes, the three
 * directories, the version code and the photo limit are not final, and any caller can overwrite
 * them as shared state.
 */
package com.galberix.jdyg.constant;

import java.io.File;

/**
 * Every member is static, so callers go through the class name, and an instance would carry no
 * state of its own.
 */
public class Constant {
    /**
     * Not final, unlike MSG_PORT, so any code may replace the host while the app runs. Because it
     * is not a compile-time constant, each read sees the latest assignment rather than a literal
     * copied in at compile time.
     */
    public static String MSG_IP = "chat.medchat.example";
    /**
     * A compile-time constant, copied into each reader when it is compiled, so a new port reaches
     * only readers that are rebuilt.
     */
    public static final int MSG_PORT = 8002;
    public static final String CONN_ACTION = "conn";

    /**
     * The value is a full http URL that includes a path segment, so any text appended to it lands
     * beneath that path rather than at the host root.
     */
    public static final String SERVER_IP = "http://ocr.medchat.example/ocr3";
    /**
     * SERVER_IP_IMG and SERVER_IP_VOICE hold the same URL string. Editing one leaves the other as
     * it is, so the two can diverge.
     */
    public static final String SERVER_IP_IMG = "http://groups.medchat.example";
    public static final String SERVER_IP_VOICE = "http://groups.medchat.example";

    public static final String REPORT_ACTION = "report";

    /**
     * Values ending in .action carry no scheme or host, unlike the http constants, so they form a
     * full address only once joined to a base.
     */
    public static final String CREATE_GROUP_ACTION = "createChatgroup.action";// 创建群组

    public static final String SIGN_COUNT = "sign_count";// 签到count


    public static final String CHANGE_PASSWORD = "updatejmPass.action";

    public static final String INSERTMSGOK = "insertmsgokr";
    public static final String AUTH_ACTION = "auth";

    public static final String REPORT_GROUP = "reportChatgroup.action";

    public static final String GROUP_INFO_CHANGE = "group";

    public static final String LOGINCONN = "loginconn";
    /* 定义几种action 和category */
    public static final String ACTION_MSG = "msg";
    public static final String ACTION_NEWMSG = "tuisong";
    public static final String ACTION_OTHER_LOGIN = "otherlogin";
    public static final String ACTION_SOCKET_CONNECT_OK = "sockeconnectok";
    public static final String ACTION_EXIT = "exit";
    public static final String ACTION_EXIT_GROUP = "exitgroup";

    public static final String ACTION_STRART_SERVER = "action_strart_server";// 启动连接服务器服务

    /* msg pro */
    // 接收到推送消息
    public static final String GMSG_ACTION = "gmsg";
    public static final String MSGST_ACTION = "msgst";


    public static final String PING_ACTION = "ping";


    /**
     * 发送失败
     */
    public static final String ACTIN_SEND_ERROR = "chatsenderror";
    public static final String ACTION_HAD_NEW_COMMIT = "action_had_new_commit";
    public static final String ACTION_HAD_NEW_WEIDU = "action_had_new_weidu";

    /**
     * 发送成功后更新本地数据库
     */
    public static final String ACTIN_RESEND_MSG = "resendmsg";
    public static final String ACTIN_SEND_OK = "chatsendok";
    public static final String ACTIN_SEND_OK_CHAT_LIST = "chatoklist";

    public static final String ACTION_SEND_NEW_MESSGE = "action_send_new_messge";

    public static final String ACTION_FRESH_TRENDSDATA = "trendsdata";

    public static final String LUCKYPAI_LIST = "luckypaiList.action";
    public static final String ADD_LUCKYPAI = "addLuckypai.action";
    public static final String REMOVE_LUCKY = "removeLuckypai.action";
    public static final String GET_DETAIL_VIDEO = "viewLuckypai.action";
    public static final String ADD_LP_COMMENT = "addlpComment.action";
    public static final String ADD_LP_PRAISE = "addlpPraise.action";

    /**
     * Equal to 1.0f, so any value multiplied by it comes back unchanged. Being final and constant,
     * it cannot be tuned at run time.
     */
    public static final float rate = 1.0f;

    public static final String LOGIN_ACTION = "login.action";
    // enableUserField_4.action 查询联系人的显示效果私密和开放
    public static final String ENABLEUSERFIELD_4 = "enableUserField_4.action";

    public static final String ACTIN_NOTIFY_DYNAMCI = "notifydynamic";
    public static final String ACTIN_NOTIFY_TREND_COUNT = "notiftrendcount";
    public static final String ACTIN_NOTIFY_UNREAD = "unread";
    public static final String ACTIN_NOTIFY_UNREAD_CONTACTOR = "unreadcon";
    public static final String ACTIN_NOTIFY_UNREAD_D2D = "unreadd2d";
    public static final String ACTIN_NO_UNREAD_D2D = "nounreadd2d";
    public static final String ACTIN_CUT_MENU = "CUTMENU";
    public static final String ACTIN_CUT_TAB = "cuttab";
    public static final String ACTIN_NET_CONNECT = "netconnect";
    public static final String ACTIN_NET_DISCONNECT = "netdisconnect";

    /**
     * The request codes 101, 33, 7 and INTENT_FIRE_ACTION's 99 are all distinct, so a switch over
     * these four values has no clashing labels.
     */
    public static final int CODE_ALBM = 101;
    public static final int CODE_EDITE = 33;
    public static final int REQUEST_CODE_BOTTOM_BAR = 7;

    public static final String ACTION_TOLOVE_GIFT = "action_tolove_gift";
    /**
     * Holds the same string as ACTION_TOLOVE_GIFT on the line above, so any comparison with equals
     * treats the two names as one action.
     */
    public static final String ACTION_TOLOVE_NEWS_GIFT = "action_tolove_gift";

    // 注册
    public static final String REGIST_ACTION = "regist_4.action";
    // 查询用户信息
    public static final String USER_INFO_ACTION = "queryUinfo_4.action";
    // 查询联系人列表
    public static final String CONTACTOR_ACTION = "queryMyCon.action";
    // 导入联系人
    public static final String IMPORTMYCONTACTS_ACTION = "importMyContacts.action";
    public static final String FENSI_ACTION = "queryMyFans.action";
    // 查询关注列表
    public static final String ATTENTION_ACTION = "queryMyfgPage.action";
    // 关注
    public static final String ADD_ATTENTION_ACTION = "addAtt.action";
    /**
     * 添加关注
     */
    public static final String ADD_ATT = "addAtt.action";
    /**
     * Names a different endpoint from the two addAtt.action constants above. ADD_ATTENTION_ACTION
     * and ADD_ATT share one string and so reach the same action.
     */
    public static final String FOLLOW_FRTENT = "addGanzhu.action";
    // 查询群组列表
    public static final String GROUP_LIST_ACTION = "queryMyChatgroup.action";

    // 查询群组列表
    public static final String GROUP_LIST_ACTION2 = "queryMyGroup.action";

    public static final String QUERY_GROP_PAGE = "queryGroupPage.action";
    public static final String QUERY_GROUP_TYPE = "queryGroupType.action";

    public static final String PUSH_ACTION_NEWS = "news";

    public static final String CANCLE_ATTENTION = "cancelAtt.action";
    /**
     * Same string as DELETE_ATT further down, so both names reach one endpoint.
     */
    public static final String FANSTOSTRANGER = "deleteAtt.action";
    // 申请加群
    public static final String APPLY_IN_GROUP = "applyToGroup.action";
    // 查询群成员
    public static final String QUERY_GROUP_MEMEBER_ACTION = "queryGroupMembers.action";

    // 查询群信息
    public static final String QUERY_GOURP_INFO = "queryGroupInfo.action";


    public static final String RECEIVE_SUCCESS = "receivesuccess";
    /*
     *几种消息类型 普通聊天消息，指纹聊天消息，任务消息
     */
    public static final int EXTRA_TYPE_NOMOL = 0;
    /**
     * Together with EXTRA_TYPE_NOMOL's 0 just above, these run from 0 to 3 with no gap, so an int
     * field left at Java's default of 0 reads as the first type.
     */
    public static final int EXTRA_TYPE_D2D = 1;
    public static final int EXTRA_TYPE_FIRE = 2;// 指纹聊天发送
    public static final int EXTRA_TYPE_FIRE_OK = 3;

    /* connect pro */
    // 信息链接方式不变
    public static final String RECON_OTHER = "reconn";
    // 重新连接链接方式变化
    public static final String RECONN = "reconnection";
    public static final String MSG_UNLINE = "unline";
    // 登录返回信息，登录,链接成功
    public static final String LOGINAUTH = "loginauth";
    public static final String LOGINAUTHOK = "loginauthok";
    public static final String LOGINAUTHERROR = "loginautherror";

    /* msg pro */
    public static final String MSG_PSH_ACTION = "msg-psh";
    public static final String MSG_ACK_ACTION = "msg-ack";
    public static final String MSG_SYNC_ACTION = "msg-syn";
    public static final String MSG_FIN_ACTION = "msg-fin";
    public static final String ACTION_SEND_TIME_OUT = "sendtimeout";

    public static final String UPLOADWALLPIC = "uploadwallpic.action";// 上传照片墙

    // 获取版本
    public static final String QUERY_VERSION = "appUpdate.action";
    public static final String KICKED_OUT_GROUP = "kickedOutChatGroup.action";
    public static final String OUT_GROUP_ACTION = "outOfChatGroup.action";
    public static final String UPDATEUWALLTOHPIC = "updateuwalltohpic.action";// 把照片墙的一张图片改成头像

    public static final String ADD_GROUP_ACTION = "addChatGroup.action";
    /**
     * 更新用户信息
     */
    public static final String UPDATE_INFO_ACTION = "updateUser.action";
    /**
     * 修改名片备注
     */
    public static final String UPDATENOTENAME = "updateNotename.action";

    public static final String CANCLE_GROUP_ACTION = "cancelChatGroup.action";
    public static final String ONLINE = "onlineUser.action";
    // 强制离线
    public static final String STRIPPINGBARE_ACTION = "strippingBare.action";
    // 注册 短信验证
    public static final String REGSMSCODE_ACTION = "regSmsCode.action";
    // 登录绑定手机号短信发送验证码
    public static final String REBINDMOBILE_ACTION = "reBindMobile.action";
    // 忘记密码
    public static final String FORGETPASS_ACTION = "forgetPass.action";
    // 忘记密码 短信验证
    public static final String FORGETSMSCODE_ACTION = "forgetSmsCode.action";
    // 手机完善信息 短信验证
    public static final String PERFECTSMSCODE_ACTION = "perfectSmsCode.action";
    public static final String QUERYRECOMMEND_4 = "queryRecommend_4.action";
    public static final String QUERY_NEW_GROUP = "queryInviteGroup.action";

    public static final String UPDATEGWALLTOGPIC = "updategwalltogpic.action";// 把照片墙的一张图片改成群头像
    public static final String UPDATE_GOURP_HEAD = "updateGroupHeadpic.action";

    public static final String PERFECTINFOAUTHSTATUS_ACTION = "perfectInfoAuthStatus.action";
    public static final String PERFECTINFO_ACTION = "perfectInfo.action";

    public static final String PERFECTUSERINFO_ACTION = "perfectUserInfo.action";

    public static final String PRICECHANGESCORE_ACTION = "priceChangeScore.action";
    public static final String REMOVETOGROUP = "removeToGroup.action";
    public static final String TIP_NOTIFICATION_BAR = "tipbar";

    public static final String SMSYWIDMOBILEVERIFY_ACTION = "smsYwidMobileVerify.action";
    public static final String QJRUSERLIST_ACTION = "qjrUserList.action";
    // 绑定短信
    public static final String BINDSMSCODE_ACTION = "bindSmsCode.action";

    public static final String QUERY_CASE = "queryCaselist.action";
    public static final String UPLOADHEADPIC = "uploadheadpic.action";// 上传头像
    public static final String UPLOADFILE = "uploadFile.action";// 上传普通文件
    public static final String UPLOADGROUPWALL = "uploadGroupwall.action";// 上传群文件
    public static final String UPLOAD_ACTION = "upload.action";// 上传语音和图片相关
    public static final String EXPLORATIONLIST = "explorationList.action";// 课题列表查询
    public static final String ORIGINALLIST = "originalList.action";// 查看原创信列表
    /**
     * Ends in id=, so the item id is appended directly after it: for id 42 the link is this string
     * followed by 42.
     */
    public static final String DYNAMICSHARE = "http://www.medchat.example/dynamic.do?id=";// 微都分享路径
    public static final String AGREE_ADD_GROUP = "agreecgi.action";// 同意加群
    public static final String IGNORE_CGI = "ignorecgi.action";// 忽略加群
    public static final String CONTACTOR_CHANGE = "conmod";
    public static final String ACTIN_ATT_CHANGE = "attchange";
    public static final String QUERYMYCONNOT = "queryMyConNotInGroup.action";// 查询未加群
    public static final String CIRCLE_GROUP_COMMIT = "fcommit";
    public static final String CIRCLE_GROUP_PRAISE = "fpraise";
    public static final String AGREE_TO_GROUP = "agreeToGroup.action";
    public static final String REMOVE_CASE = "removeCase.action";
    public static final String UPDATE_HEAD = "updateHeadpic.action";
    public static final String ADD_CASE = "addCase.action";
    public static final String D2D_NAME = "D2D助手";
    public static final String USER_CENTRE_BG = "updateHeadbg.action";
    public static final String UPDATE_GROUP = "updateGroup.action";
    public static final String DELETE_ATT = "deleteAtt.action";

    public static final String TU_CHAO = "querySubClassInfo.action";
    public static final String QUERY_ALL_SUB_CLASS = "queryAllSubClass.action";
    public static final String QUERY_DEPART = "queryOfficesList.action";
    public static final String DEPART_DAO_ID = "ywid";
    public static final String SEARCH_USER = "searchUser.action";
    public static final String SEARCH_SUBJECT = "searchSubject.action";

    public static final String APP_EXCEPTION = "appException.action";

    public static final String DYNAMIC_COMMIT = "addComment.action";// 动弹通用评论
    public static final String INVITE_USER_ADD = "inviteUserInGroup.action";// 邀请加入群组
    public static final String REPORT_USER = "reportUser.action";

    public static final String SAVEUSERCONTACTSGROUP = "saveUserContactsGroup.action";// 新增联系人分组信息
    public static final String DELETEUSERCONTACTSGROUP = "deleteUserContactsGroup.action";// 删除联系人分组信息
    public static final String GETUSERCONTACTSGROUP = "getUserContactsGroupList.action";// 查询联系人分组信息
    public static final String DYNAMIC_ADVERTISEMENT = "ad";
    public static final String DYNAMIC_PRAISE = "praise";
    public static final String DYNAMIC_FORWARD = "retweet";
    public static final String DYNAMIC_COMMENT = "commit";
    public static final String DYNAMIC_GM = "radio";
    public static final String TOLOVE_GIFT = "gift";

    public static final String POST_DYNAMIC = "addDynamic.action";// 发布动弹
    public static final String DYNAMIC_DETAIL = "viewDynamic.action";// 动弹详情
    public static final String MY_DYNAMIC_PAGE = "myDynamicPage.action";
    public static final String REPORT_DYNAMIC = "reportDynamic.action";
    public static final String QUERYMYSUBBYPAGE_ACTION = "queryMySubByPage.action";// 查询我的信
    public static final String QUERYMYSUBCOMMBYPAGE_ACTION = "queryMySubCommByPage.action";
    public static final String QUERY_MYOFFICE = "queryMyOfficesMeeting.action";// 查询我的会诊
    public static final String QUERY_MYJOINOFFICE = "queryMyJoinOfficesMeeting.action";// 查询我参与的会诊
    public static final String QUERY_OFFICES = "queryOfficesMeeting.action";
    public static final String ADD_CONSULTATION = "joinOfficesMeeting.action";
    public static final String OUTOFFICES_MEETING = "outOfficesMeeting.action";
    public static final String JOIN_SUBJECT = "joinSubject.action";// 参与单个信
    public static final String ADD_COMMENT = "addSubjectComment.action";
    /**
     * Like DYNAMICSHARE, it ends in id= and becomes a full link only when an id is appended.
     */
    public static final String TOLOVE_SHARE_ADDRESS = "http://www.medchat.example/appointment.do?id=";

    // 投诉
    public static final String TOPIC_REPORT = "reportSubject.action";
    public static final String PUBLISH_VIDEO = "video";// 发布视频
    public static final String PUBLISH_VIDEO_FINISH = "videofinish";

    public static final String ACTION_SEND_CIRCLE = "action_send_circle";// 发布圈子
    public static final String ACTION_SEND_CIRCLE_OK = "action_send_circle_ok";

    public static final String REMOVE_DYNAMIC = "removeDynamic.action";// 删除动弹
    public static final String CERT = "cert";
    public static final String SETGROUPFAZE = "setGroupFaze.action";
    public static final String REMOVE_DYCOMMENT = "removeDyComment.action";
    public static final String MYRECEIVEGIFT = "myReceiveGift.action";
    /**
     * Kept as a String rather than an int, so it must be compared with equals. Using == would
     * compare references, not contents.
     */
    public static final String YEBAN_OFFICAL = "2000";
    public static final String UPLOADVIDEOFILE = "uploadVideoFile.action";
    /**
     * Posting and forwarding share addDynamic.action with POST_DYNAMIC, so any difference between
     * the two requests has to come from the data sent with them, not from this path.
     */
    public static final String RETWEET_DYNAMIC = "addDynamic.action";// 微都转发
    public static final String QUERY_DYMANIC = "dynamicList.action";// 查询微都

    public static final String QUERY_APPLYBGID = "queryApplyBgid.action";
    public static final String QUERYMYINVIE = "queryMyInvie.action";
    public static final String QUERY_PAGE_SUBJECT = "queryPageSubject.action";
    public static final int INTENT_FIRE_ACTION = 99;
    public static final String MYAPPOINTMENTLIST = "myAppointmentList.action"; // 用户赴约列表
    public static final String RECOMMEND_SUBJECT = "recommendSubject.action";
    public static final String SELECTAPPOINTMENT = "selectAppointment.action";
    public static final String SELECTAPPOINTMENTLIST = "selectAppointmentList.action";
    public static final String SELECTAPPOINTMENTUSERLIST = "selectAppointmentUserList.action";
    public static final String APPOINTMENTAPPLY = "appointmentApply.action"; // 报名
    public static final String CANCELAPPOINTMENTAPPLY = "cancelAppointmentApply.action"; // 取消报名
    public static final String APPOINTMENTSENDFLOWERS = "appointmentSendFlowers.action"; // 送花
    /**
     * 获取广告
     */
    public static final String ADBANNERLIST = "adBannerlist.action";

    //	动态&&赞-------------------------------------------------------------------------------------------------------
    /**
     * 查询动态&赞
     */
    public static final String QUERYMYFRIENDSCIRCLEDYNAMICLIST_ACTION = "queryMyFriendsCircleDynamicList.action";
    /**
     * 查询动态&赞
     */
    public static final String QUERYFRIENDSCIRCLEDYNAMICLIST_ACTION = "queryFriendsCircleDynamicList.action";
    public static final String ADDFRIENDSCIRCLEDYNAMIC_ACTION = "addFriendsCircleDynamic.action";
    public static final String REMOVEFRIENDSCIRCLEDYNAMIC_ACTION = "removeFriendsCircleDynamic.action";
    public static final String ADDFRIENDSCIRCLEDYNAMICCOMMENT_ACTION = "addFriendsCircleDynamicComment.action";
    public static final String REMOVEFRIENDSCIRCLEDYNAMICCOMMENT_ACTION = "removeFriendsCircleDynamicComment.action";
    public static final String ADDFRIENDSCIRCLEDYNAMICPRAISE_ACTION = "addFriendsCircleDynamicPraise.action";

    public static final String QUERY_COMMENT = "querySubComment.action";// 评论列表
    public static final String ADDCOMMENTREPORT_ACTION = "addCommentReport.action";
    public static final String SUR_URL = "http://www.medchat.example/voteActivityList.do";
    /**
     * 职位信息
     */
    public static final String QUERY_JOBS = "queryJobsList.action";
    public static final String ADD_JOBS = "addJobs.action";
    public static final String REMOVE_JOB = "removeJobs.action";

    /**
     * 学历信息
     */
    public static final String QUERY_LEARN = "queryLearnlist.action";
    public static final String ADD_LEARN = "addLearn.action";
    public static final String REMOVE_LEAN = "removeLearn.action";
    /**
     * 执业证书
     */
    public static final String QUERY_LIENSE = "queryLicenselist.action";
    public static final String ADD_LICENSE = "addLicense.action";
    public static final String REMOVE_LICENSE = "removeLicense.action";

    /**
     * 荣誉信息
     */
    public static final String QUERY_HONORS = "queryHonorslist.action";
    public static final String ADD_HONORS = "addHonors.action";
    public static final String REMOVE_HONORS = "removeHonors.action";
    public static final String SHARE_OUT = "shareOut.action";

    public static final String INTENT_KEY_FROM = "from";
    /**
     * The two values stored under INTENT_KEY_FROM are 1 and 2, which leaves 0 free to mean neither
     * source.
     */
    public static final int INTENT_FROM_VALUE_CONTACTOR = 1;
    public static final int INTENT_FROM_VALUE_GROUPE = 2;
    public static final String INTENT_KEY_TYPE = "type";
    public static final String INTENT_KEY_CONTENT = "content";
    public static final String INTENT_KEY_IS_LEADER = "isleader";
    /**
     * Same key string as KEY_CHAT_ACTION, so in any single key-value map the two would write to
     * one entry, and the later write replaces the earlier.
     */
    public static final String INTENT_KEY_ACTION = "action";
    public static final String INTENT_KEY_DEFAUT_VALUE = "defvaulue";
    /**
     * Same string as DEPART_DAO_ID, so both names address one key in any map.
     */
    public static final String INTENT_KEY_YWID = "ywid";
    public static final String INTENT_TYPE = "settype";
    public static final String GROUP_TIP = "gtip";
    /**
     * These sizes are not final and can change while the app runs. The default of 15 sits three
     * above the small size of 12 and three below the big size of 18.
     */
    public static int TXT_DEFALUT_SIZE = 15;
    public static int TXT_BIG_SIZE = 18;
    public static int TXT_SMALL_SIZE = 12;
    // 本地缓存字段名称/
    public static final String SP_NAME = "config";
    // 本地名片信息/
    public static final String SP_USERNAME = "name";
    /**
     * The SP_ keys share the store named by SP_NAME, so two keys holding the same string would
     * read and write the same stored entry.
     */
    public static final String SP_CONTACTOR = "contactor";
    public static final String SP_HISTORY_UNAME = "historyname";
    public static final String SP_NICKNAME = "nickName";
    public static final String SP_PWD = "pwd";
    public static final String SP_MOBILE = "mobile";
    public static final String SP_UID = "uid";
    public static final String SP_IDENTITY = "identify";
    public static final String SP_SEX = "sex";
    public static final String SP_AGE = "age";
    public static final String SP_EMAIL = "email";
    public static final String SP_URL = "url";
    public static final String SP_JOB_INFO = "jobinfo";
    public static final String SP_PHOTO_WALL_URIS = "photoWallUris";
    public static final String SP_FEN_COUNT = "fencount";
    public static final String SP_GUAN_COUNT = "guancount";
    public static final String SP_SIZE_TXT = "txtsize";
    public static final String SP_IS_PLAY_VOICE = "playvoice";

    /**
     * 1000 messages is 50 pages of CHAT_PAGE_COUNT at 20 per page.
     */
    public static final int MAX_MSG_COUNT = 1000;
    public static final String SHOW_PLAYER_MODE = "showplayermode";
    public static final String CACHE_DIR = "jdyg";
    public static final String ROOT_DIR = "galberix";

    /**
     * VOICE_DIR, CHAT_DIR and IMG_DIR start as null and are not final, so some code must assign
     * them before use. Any read before that assignment yields null.
     */
    public static File VOICE_DIR = null;
    public static File CHAT_DIR = null;
    public static File IMG_DIR = null;

    public static final String FILE_CACHE = "cache";

    /**
     * Same string as FILE_CACHE above, so the two names are interchangeable wherever the value is
     * compared.
     */
    public static final String FILE_CACHE_DIR = "cache";
    public static final String SP_VOICE_NAME = "voicename";
    public static final String SP_LAST_TIME = "ltime";
    public static final String SP_NIGHT = "night";

    public static final int CHAT_PAGE_COUNT = 20;
    public static final int MSG_WAHT_CONTACTOR = 1;
    public static final int MSG_WAHT_GROUP = 2;
    public static final int MSG_WAHT_ATTENTION = 3;

    public static final String KEY_CHAT_FROM_ID = "fromid";
    public static final String KEY_CHAT_TO_ID = "toid";
    public static final String KEY_CHAT_TO_NAME = "toname";
    public static final String KEY_CHAT_ACTION = "action";
    public static final String KEY_CHAT_MID = "mId";
    public static final String KEY_CHAT_CONVERSATION = "conversation";

    public static final String RELOGINCONN = "reloginconn";

    public static final String ACTIN_FRIEND_CHANGE = "ctchange";
    public static final String ACTIN_GROUP_CHANGE = "gpchange";

    /**
     * Made only of spaces, so its length is all it carries. String.trim would strip every
     * character of it.
     */
    public static final String QUESTION_PADING_LAST_LINE = "                       ";
    public static final String CREAT_QUESTION = "addOfficesMeeting.action";

    public static final String QUERY_TUCHAO_SUBJECT = "queryTuChaoSubject.action";
    public static final int IDENTIFY_DOCTOR = 1;
    public static final int IDENTIFY_NURSE = 2;
    public static final int IDENTIFY_STUDENT = 3;

    /**
     * Follows IDENTIFY_STUDENT's 3 with 5, skipping 4. An array indexed by these codes would need
     * length 6 to reach index 5, and slots 0 and 4 would match no constant here.
     */
    public static final int IDENTIFY_OTHER = 5;

    /**
     * These flags run 0, 1 and 2 with no gap, so they can double as positions in a three-element
     * list.
     */
    public static final int FLAG_TOPIC_KINDS = 0;
    public static final int FLAG_TOPIC_CONTENT = 1;
    public static final int FLAG_TOPIC_ME = 2;
    public static final String QUERY_QUESTION = "queryOfficesMeetingPage.action";

    /**
     * These reuse the values 1 and 2 of MSG_WAHT_CONTACTOR and MSG_WAHT_GROUP. A switch cannot
     * hold both sets as case labels, and a bare 1 cannot say which set it came from.
     */
    public static final int MSG_WAHT_HAS_MSG = 1;
    public static final int MSG_WAHT_NO_MSG = 2;
    /**
     * Runs parallel to child: kinds[i] heads row child[i], so both hold four entries and must be
     * reordered together. For example, kinds[3] is 饮食 and child[3] lists eight food and drink
     * items.
     */
    public static final String[] kinds = {"生活", "体育", "休闲", "饮食"};

    /**
     * Rows have lengths 11, 11, 10 and 8, so loops must use child[i].length rather than a fixed
     * width. The field is final but the array elements are not, so any caller can overwrite an
     * entry, and every other reader then sees the change.
     */
    public static final String[][] child = {
            {"朋友聚会", "投资理财", "电子产品", "旅游",
                    "网购", "养花", "宠物猫", "睡懒觉",
                    "散步", "宠物狗", "汽车"},

            {"游泳", "跑步", "篮球", "滑雪",
                    "瑜伽", "羽毛球", "野外露营", "台球",
                    "器械健身", "足球", "爬山"},

            {"网络游戏", "摄影", "钓鱼", "歌舞话剧",
                    "阅读", "电影", "音乐", "酒吧KTV",
                    "书法/绘画", "自驾游"},

            {"火锅", "海鲜", "茶/咖啡", "中餐",
                    "西餐", "果蔬汁", "奶制饮品", "酒精饮料"}
    };


    public static final String USERSIGNIN = "userSignIn.action";

    public static final String QUERY_SUBTAG = "querySubTag.action";

    /**
     * Not final and never assigned here, so it holds null until some code sets it. Concatenating
     * it into a string before then yields the text "null".
     */
    public static String VERSION_CODE;

    public static final String SP_HAS_FRIEND_TIP = "lfinvite";
    public static final String SP_HAS_GROUP_TIP = "lginvite";
    /**
     * Same string as TIP_NOTIFICATION_BAR, so the preference key and that action name cannot be
     * told apart by value.
     */
    public static final String SP_IS_TIP_BAR = "tipbar";
    public static final String SP_IS_VABRUTE = "vabrute";
    public static final String SP_IS_RECONNECT = "isreconnect";
    public static final String SP_IS_CONFIRM = "isconfirm";
    public static final String SP_ISCANCLE = "iscancle";
    /**
     * Like YEBAN_OFFICAL, this id is kept as a String and must be compared with equals.
     */
    public static final String YEBAN_NEWS_ID = "200011111";
    public static final int YEBAN_NEWS_PAGE_COUNT = 10;
    public static final String SP_INVITATION_CODE = "invitationCode";
    public static final String ADDRAISECOMMENT_ACTION = "addRaiseComment.action";
    public static final String ADDRAISEPRAISE_ACTION = "addRaisePraise.action";
    public static final String QUERYRAISELIST_ACTION = "queryRaiseList.action";
    public static final String ADDRAISE_ACTION = "addRaise.action";
    public static final String VIEWRAISE_ACTION = "viewRaise.action";
    public static final String ADD_SUBJECT = "addSubject.action";
    public static final String RAISECOMMENTLIST_ACTION = "raiseCommentList.action";
    public static final String DYNAMIC_LIKE = "addPraise.action";
    public static final String REMOVERAISECOMMENT_ACTION = "removeRaiseComment.action";
    public static final String RAISEPRAISEPAGE_ACTION = "raisePraisePage.action";
    public static final String JOINCLUBRAISE_ACTION = "joinClubRaise.action";
    public static final String ASHAKE_ACTION = "aShake.action";
    public static final String GET_GOOD_RANK = "queryMyGoodList.action";
    public static final String ADDUSERBLACKLIST = "addUserBlackList.action";
    public static final String QUERYUSERBLACKLIST = "queryUserBlackList.action";
    public static final String ADDGROUPBLACKLIST = "addGroupBlackList.action";
    public static final String QUERYGROUPBLACKLIST = "queryGroupBlackList.action";
    /**
     * HEIGHT of 800 and WIDTH of 480 stand in a 5:3 ratio.
     */
    public static final int HEIGHT = 800;
    public static final int WIDTH = 480;
    public static final int SIZE = 90;
    public static final int CROP_SIZE = 1920;

    /**
     * CROP_SIZE of 1920 times CROP_BILI's 4 gives 7680, which is still below this 8000.
     */
    public static final int CROP_SIZE_LONG = 8000;
    public static final int CROP_BILI = 4;// 裁剪最大的倍数

    /**
     * 5000 is a quarter of INTERVAL's 20000.
     */
    public static final int ALARM_REPEAT_INTERVAL = 5000;

    /**
     * 最大的标签数
     */
    public static final int MAX_LABLE = 4;
    // 最大的照片墙
    public static int MAX_PHOTO = 9;
    // 圈子默认图片长宽
    public static final int UNIVALSAL_DEFAULT_WIDHT = 100;
    /**
     * Twice UNIVALSAL_DEFAULT_WIDHT, 200 against 100, so the default shape is twice as tall as it
     * is wide.
     */
    public static final int UNIVALSAL_DEFAULT_HEIGHT = 200;
    /**
     * 微群相关
     */
    public static final int UC_ICON_BOT_MARGIN = 20;
    public static final int UC_ICON_PADDING = 60;
    /**
     * Derived as 20 * 2 = 40. It stays a compile-time constant, so a new UC_ICON_BOT_MARGIN
     * changes both values once readers are rebuilt.
     */
    public static final int UC_ICON_BOT_MARGIN_EDIT = UC_ICON_BOT_MARGIN * 2;
    /**
     * Read is 0 and unread is 1, so an int left at Java's default of 0 counts as read. The value 2
     * marks a third, viewed state.
     */
    public static final int READ_STATUS_UNREAD = 1;
    public static final int READ_STATUS_READ = 0;
    public static final int READ_STATUS_READ_VIEW = 2;
    public static final int SEND_STATUS_IN = 1;
    public static final int SEND_STATUS_OUT = 0;
    /**
     * SEND_STATUS_IN and SEND_STATUS_ING are both 1, and SEND_STATUS_OUT and SEND_STATUS_SUCCESS
     * are both 0. A stored 1 or 0 therefore means different things depending on which pair the
     * reader applies, while FAILURE's 2 has no twin.
     */
    public static final int SEND_STATUS_FAILURE = 2;
    public static final int SEND_STATUS_ING = 1;// 发送中
    public static final int SEND_STATUS_SUCCESS = 0;// 发送成功
    public static final String ATTENTION_MSG = "attention";
    public static final String ACTION_FRESH_TOPIC = "tpcdata";
    /**
     * Same string as ACTION_MSG, so matching on either name matches both.
     */
    public static final String MSG_ACTION="msg";
    /**
     * These types are not listed in numeric order: text is 0, image 2, voice 3 and video 4. The
     * value 1 appears only as MESSAGE_TYPE_EXP below.
     */
    public static final int MESSAGE_TYPE_TXT = 0;
    public static final int MESSAGE_TYPE_VOICE = 3;
    public static final int MESSAGE_TYPE_IMG = 2;
    public static final int MESSAGE_TYPE_VIDEO = 4;
    // 重复20s心跳
    public static final int INTERVAL = 20000;
    /**
     * 1200000 is 60 times INTERVAL's 20000, so sixty intervals fit within this span.
     */
    public static final int SO_TIME_OUT = 1200000;// 20min

    public static final String BANK_URL = "http://score.medchat.example/score.do";// 用户评分

    /**
     * MESSAGE_TYPE_FACE and MESSAGE_TYPE_TEXT are both 0, matching MESSAGE_TYPE_TXT, while AUDIO
     * equals VOICE at 3 and IMAGE equals IMG at 2. A Java switch cannot list two equal constants
     * as case labels, because duplicate labels fail to compile.
     */
    public static final int MESSAGE_TYPE_FACE = 0;
    public static final int MESSAGE_TYPE_TEXT = 0;
    public static final int MESSAGE_TYPE_AUDIO = 3;
    public static final int MESSAGE_TYPE_EXP = 1;
    public static final int MESSAGE_TYPE_IMAGE = 2;
}
