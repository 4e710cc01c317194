/*
 * Parses JSON pushed over the message socket and turns each entry into local effects: chat rows
 * and conversation upserts in the database, SharedPreferences values, in-app broadcasts for the
 * screens, and acknowledgement JSON sent back through ConManager. toHandleMsg chooses between an
 * offline batch and real-time entries. receiveMsgs then dispatches each entry on its "#" field,
 * and the chat paths end in fresh, which picks vibration, sound, tipbar and unread broadcasts. The
 * fields hasMsg, hasTipmsg and realFrom, with the static pendBean, carry state from the per-entry
 * handlers into fresh, so a handler must set them before fresh runs.
 */
package com.galberix.jdyg.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.ChatMessage;
import com.galberix.jdyg.bean.Conn;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.bean.HintBean;
import com.galberix.jdyg.bean.PendBean;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.conn.ConManager;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.contactor.Group;
import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.db.YEDBHelper;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.db.dao.CircleDao;
import com.galberix.jdyg.db.dao.ContactorDao;
import com.galberix.jdyg.db.dao.ConversationDao;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.pushsdk.MiopClient;
import com.galberix.jdyg.service.KeepAlive;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

	/**
	 * Static, so every JsonHelper instance shares it. The last chat entry handled fills it, and
	 * fresh reads its d2d value and attaches it to tipbar and unread broadcasts. fresh
	 * dereferences it, so a chat handler or the offline branch must create it before fresh is
	 * called.
	 */
	private static PendBean pendBean;
	/**
	 * Peer or group id of the most recent chat entry, "0" before any. fresh compares it with
	 * BaseApplication.curChatId to decide whether the open chat gets a receivesuccess broadcast.
	 */
	private String realFrom = "0";
	/**
	 * Whether fresh may alert the user. The chat handlers set it from sd and type, the offline
	 * branch sets it from the batch, and fresh clears it only on its non-alert path.
	 */
	private boolean hasMsg = false;
	/**
	 * Set to 1 by any msg or gmsg entry. The offline branch resets it to 0 before the batch and
	 * reads it afterwards to decide whether the batch alerts.
	 */
	private int hasTipmsg = 0;

	private ChatMessageDao dao = new ChatMessageDao();
	/**
	 * The "config" preferences hold uid, name, nickName, the night setting and the invite counters
	 * written below. Each read here supplies a default for an absent key.
	 */
	private SharedPreferences sp = BaseApplication.appContext
			.getSharedPreferences("config", Context.MODE_PRIVATE);
	/**
	 * Passed to AllUtils.playVoice when an alert sound is played.
	 */
	private AssetManager manager = BaseApplication.appContext.getAssets();
	private ConversationDao cvDao = new ConversationDao();

	/**
	 * Only element 0 is checked for "unline". When it is "unline", that object's "infos" array is
	 * handled as an offline batch (type 0) inside one database transaction. Otherwise the whole
	 * outer array is handled as real-time (type 1). An entry that throws a JSONException is
	 * skipped and the rest of the array is still handled.
	 */
	public void toHandleMsg(String jsonstring) {
		try {
			if (!TextUtils.isEmpty(jsonstring)) {
				JSONArray jsonArray = new JSONArray(jsonstring);

				// An empty array makes get(0) throw JSONException, which the outer catch logs, so
				// nothing is handled.
				JSONObject job = (JSONObject) jsonArray.get(0);

				String action = JsonUtils.getJsonString(job, "#");

				if ("unline".equals(action)) {// 离线消息
					// A new PendBean here gives fresh an object to read after the batch, even when
					// the batch holds no chat entry.
					pendBean = new PendBean();
					// From here on jsonArray is the inner "infos" list, not the outer array.
					jsonArray = JsonUtils.getJsonArray(job, "infos");

					// The batch is acknowledged with one msg-fin packet before its entries are
					// stored; group flag 0 echoes the batch's own fr and to.
					backServer(job, "msg-fin",0);// unline回执

					hasTipmsg = 0;
					// One transaction makes all dao.add calls and conversation upserts in the
					// batch commit together. endTransaction in finally rolls them back if
					// receiveMsgs throws before setTransactionSuccessful.
					YEDBHelper.getDBInstance().beginTransaction();
					try {
						// Type 0 stops the chat handlers and backOnlineSuc from acknowledging each
						// entry or calling fresh, and keeps hasMsg false; fresh runs once below
						// for the whole batch.
						receiveMsgs(jsonArray, 0);
						YEDBHelper.getDBInstance().setTransactionSuccessful();
					} finally {
						YEDBHelper.getDBInstance().endTransaction();
					}
					// Batch-level sd: 0 keeps the batch silent; any other value alerts only if the
					// batch held a chat entry. Example: sd 1 with one msg entry leaves hasTipmsg
					// at 1, so hasMsg becomes true and fresh may vibrate and show the tipbar.
					int sd = JsonUtils.getJsonInt(job, "sd");
					if (sd == 0) {
						hasMsg = false;
					} else if (hasTipmsg == 1) {
						hasMsg = true;
					} else {
						hasMsg = false;
					}
					fresh();

				} else {// 实时消息

					// Cleared first so each real-time chat entry sets hasMsg from its own sd flag.
					hasMsg = false;
					receiveMsgs(jsonArray, 1);

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches each entry on its "#" action; type 0 marks an offline batch and 1 a real-time
	 * push. The try sits inside the loop, so a JSONException from one entry, such as getString or
	 * getInt on a missing key, is logged and the loop moves on to the next entry. An action that
	 * matches no branch is ignored.
	 */
	private void receiveMsgs(JSONArray jsonArray, int type)
			throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			try {

			JSONObject jsonObject = (JSONObject) jsonArray.get(i);

			String action = JsonUtils.getJsonString(jsonObject, "#");

			// One-to-one chat. handleMsg stores it and, for real-time entries, acknowledges it and
			// calls fresh.
			if (action.equals("msg")) {
				hasTipmsg = 1;
				handleMsg(type, jsonObject,action);
			} else if (action.equals("gmsg")) {// 群组消息
				hasTipmsg = 1;
				// Group chat. A new PendBean replaces the shared one so that fresh describes this
				// group message.
				pendBean = new PendBean();
				ChatMessage sendMsg = new ChatMessage();

				// The conversation key is the group id in "to"; the sender in "fr" is kept only as
				// the extra id. getString throws when either key is missing, which skips the
				// entry.
				realFrom = jsonObject.getString("to");
				sendMsg.setExtraId(jsonObject.getString("fr"));
				sendMsg.setAction(action);
				String content = JsonUtils.getJsonString(jsonObject, "text");
				sendMsg.setChatType(1);// 群组
				sendMsg.setFromUserUrl(JsonUtils.getJsonString(jsonObject,
						"head"));
				sendMsg.setFromUserId(realFrom);// 对方id
				String name = JsonUtils.getJsonString(jsonObject, "name");
				sendMsg.setFromName(name);
				sendMsg.setToName(sp.getString("name", ""));
				sendMsg.setMsgId(JsonUtils.getJsonString(jsonObject, "msgid"));
				sendMsg.setToUserId(sp.getString("uid", ""));
				sendMsg.setMid(JsonUtils.getJsonString(jsonObject, "mid"));
				String d2d = JsonUtils.getJsonString(jsonObject, "d2d");

				// A missing or empty d2d becomes "0", which fresh treats as a normal message for
				// its tipbar and unread broadcasts.
				if (TextUtils.isEmpty(d2d)) {
					d2d = "0";
				}
				sendMsg.setD2d(d2d);
				sendMsg.setContent(content);
				String fn = JsonUtils.getJsonString(jsonObject, "fn");
				sendMsg.setFromMember(fn);

				String fire = JsonUtils.getJsonString(jsonObject, "fire");

				// getInt throws when "type" is absent, so the loop's catch skips such an entry.
				int msgType = jsonObject.getInt("type");

				// Voice content is expected as two parts joined by a bar; "[|]" matches the
				// literal bar. Example: "a.amr|5" splits into "a.amr" and "5", the file is saved
				// locally, and the content becomes the local path plus "|5".
				if (msgType == 3) {
					// 语音消息

					String[] arr = content.split("[|]");
					sendMsg.setExtraVoiceUrl(arr[0]);
					Logs.e("http://media.example" + arr[0]);
					String local = AllUtils.saveVoice(
							BaseApplication.appContext, arr[0]);
					sendMsg.setContent(local + "|" + arr[1]);

				} else if (msgType == 2) {

					// For images the text is the image URL, so it is stored both as content and as
					// the extra image URL.
					sendMsg.setContent(content);
					// 图片消息
					sendMsg.setExtraImgUrl(content);

				}
				sendMsg.setMessageTpye(msgType);
				sendMsg.setConversationId(realFrom);
				long time = JsonUtils.getJsonLong(jsonObject, "ctime");
				sendMsg.setCreateTime(time);
				sendMsg.setLocalTime(System.currentTimeMillis());
				// Read status is 1 unless this group's chat is the one open. Example: with
				// curChatId "g1" and realFrom "g1" the row is stored with 0.
				if (!BaseApplication.curChatId.equals(realFrom)) {
					sendMsg.setReadStatus(1);
				} else {
					sendMsg.setReadStatus(0);
				}

				// pendBean is filled from the message so fresh's tipbar and unread broadcasts
				// carry the group id, name, mid, d2d and group avatar.
				pendBean.setToId(sendMsg.getFromUserId());
				pendBean.setToName(sendMsg.getFromName());
				pendBean.setmId(sendMsg.getMid());
				pendBean.setD2d(sendMsg.getD2d());
				pendBean.setAction("gmsg");
				String ghead = JsonUtils.getJsonString(jsonObject, "ghead");
				pendBean.setGurl(ghead);
				pendBean.setToUrl(ghead);

				Conversation cv = new Conversation();
				// For a normal message showNotify is true only when sd is 0. A d2d message forces
				// sd to 1 and turns showNotify off.
				int sd = JsonUtils.getJsonInt(jsonObject, "sd");
				cv.setConType(JsonUtils.getJsonString(jsonObject, "#"));
				// d2d "1" marks both message and conversation as fire when fire is "1", otherwise
				// as d2d; any other d2d value is a normal message.
				if (!TextUtils.isEmpty(d2d) && "1".equals(d2d)) {

					if ("1".equals(fire)) {
						cv.setExtraType(Constant.EXTRA_TYPE_FIRE);
						sendMsg.setExtraType(Constant.EXTRA_TYPE_FIRE);
					} else {
						sendMsg.setExtraType(Constant.EXTRA_TYPE_D2D);
						cv.setExtraType(Constant.EXTRA_TYPE_D2D);
					}
					
					String mid= JsonUtils.getJsonString(jsonObject, "mid");
					
					cv.setMID(mid);

					sd = 1;
					cv.setShowNotify(false);
				} else {
					sendMsg.setExtraType(Constant.EXTRA_TYPE_NOMOL);
					cv.setExtraType(Constant.EXTRA_TYPE_NOMOL);
					cv.setShowNotify(sd == 0);
				}

				cv.setWithId(realFrom);
				cv.setSlefId(sp.getString("uid", ""));
				sendMsg.setConUrl(ghead);
				cv.setToUserUrl(ghead);
				cv.setRefuse(1);
				cv.setToName(name);
				// The group conversation is created or looked up by the user's uid and the group
				// id before the message row is added.
				cvDao.addOrGetIdM(cv, sp.getString("uid", ""), realFrom);

				dao.add(sendMsg);
				// Real-time group messages are acknowledged with group flag 1, which sends the
				// group id from "to" as fr and the user's uid as to. hasMsg follows sd, so sd 0
				// stays silent while d2d messages, whose sd was forced to 1, alert. Offline
				// entries leave hasMsg false.
				if (type == 1) {
					backServer(jsonObject, "report",1);
					if (sd == 0) {
						hasMsg = false;
					} else {
						hasMsg = true;
					}
				} else {
					hasMsg = false;
				}

				if (type == 1) {
					fresh();
				}

			} else if ("report".equals(action)) {
				// 上层服务器的回执
				if (jsonObject.getString("type").equals("auth")) {// 登录验证回执

					int isSuccess = JsonUtils.getJsonInt(jsonObject, "rs");
					String rem = JsonUtils.getJsonString(jsonObject, "em");

					BaseApplication.CUR_SOCKET_STATE = 0;
					// rs 1表示成功；0表示失败
					if (isSuccess == 1) {

						sendInAppBroadcast(new Intent("sockeconnectok"));
						sendInAppBroadcast(new Intent("loginauthok"));

					} else {
						MiopClient.getInstance().close();

						Intent in = new Intent("loginautherror");
						in.putExtra("em", rem);
						in.putExtra("type", 1);
						sendInAppBroadcast(in);
					}
				}

				else {

					// Any other report confirms a sent message. The chat screen gets its msgid and
					// server time, the list is refreshed only when curtab is 2, and the stored
					// row's time is updated by msgid.
					String msgId = JsonUtils.getJsonString(jsonObject, "msgid");
					long time = JsonUtils.getJsonLong(jsonObject, "ctime");

					Intent intent1 = new Intent("chatsendok");// 修改icon
					intent1.putExtra("msgid", msgId);
					intent1.putExtra("time", time);
					sendInAppBroadcast(intent1);

					if (BaseApplication.curtab == 2) {
						Intent intent2 = new Intent("chatoklist");// 改变list
						sendInAppBroadcast(intent2);
					}

					dao.updateTime(time, msgId, 0);
				}

			} else if ("commit".equalsIgnoreCase(action)
					|| "retweet".equalsIgnoreCase(action)
					|| "praise".equalsIgnoreCase(action)) {

				// Matched without regard to case. Each of these bumps the message notice by a size
				// of 1 and is acknowledged only when real-time.
				Intent intent = new Intent(Action.REFRESH_MESSAGE_NOTIFY);
				intent.putExtra("type", 0);
				intent.putExtra("size", 1);
				sendInAppBroadcast(intent);
				backOnlineSuc(type, jsonObject);
			} else if ("circle".equals(action)) {
				// op 1 a comment, 2 a like on my circle post: kept as a notice (CircleNewsActivity)
				// and signalled; op 3 a friend's new post: the cached pages are dropped, so the
				// circle reloads them from the server, and signalled.
				if (JsonUtils.getJsonInt(jsonObject, "op") == 3) {
					new CircleDao(BaseApplication.appContext).deletePages();
					sendInAppBroadcast(new Intent("action_send_new_messge"));
				} else {
					HintBean hint = new HintBean();
					hint.setId(JsonUtils.getJsonString(jsonObject, "id"));
					hint.setDid(JsonUtils.getJsonString(jsonObject, "did"));
					hint.setHeadUrl(JsonUtils.getJsonString(jsonObject, "fhead"));
					hint.setHintText(JsonUtils.getJsonString(jsonObject, "text"));
					hint.setName(JsonUtils.getJsonString(jsonObject, "fname"));
					hint.setTime(JsonUtils.getJsonString(jsonObject, "time"));
					hint.setYwidy(JsonUtils.getJsonString(jsonObject, "fr"));
					hint.setYwidt(JsonUtils.getJsonString(jsonObject, "to"));
					hint.settName(JsonUtils.getJsonString(jsonObject, "tname"));
					// op 2 stores zan status 1; op 1, or any op other than 2 and 3, stores 0.
					hint.setZanStuts(JsonUtils.getJsonInt(jsonObject, "op") == 2 ? 1 : 0);
					hint.setType(1);
					new CircleDao(BaseApplication.appContext).insertNews(hint);
					Intent intent = new Intent("action_had_new_commit");
					intent.putExtra("data", hint);
					sendInAppBroadcast(intent);
				}
				backOnlineSuc(type, jsonObject);
			} else if ("radio".equalsIgnoreCase(action)) {
				// A radio entry only asks the dynamic screen to refresh; backServer adds its time
				// to the acknowledgement.
				sendInAppBroadcast(new Intent(
						Action.REFRESH_DYNAMIC_GM));
				backOnlineSuc(type, jsonObject);
			} else if ("conn".equals(action)) {
				// getString throws when "ips" is absent. Empty ips means there is no new server,
				// so the UI is told to authenticate on the current connection.
				String ips = jsonObject.getString("ips");
				if (!TextUtils.isEmpty(ips)) {
					Conn conn = new Conn();

					conn.setAction("conn");
					conn.setUser(sp.getString("uid", "") + "@" + "android");
					conn.setId("1");
					conn.setVersion("1");
					conn.setS("1");

					// The current connection is closed first. Then ips is stored in
					// Constant.MSG_IP and MiopClient.isRecon is set, both before reloginconn is
					// broadcast.
					ConManager.closeConnection(BaseApplication.appContext);

					Constant.MSG_IP = ips;

					MiopClient.isRecon = true;

					sendInAppBroadcast(new Intent(
							"reloginconn"));

				} else {
					sendInAppBroadcast(new Intent(
							"loginauth"));
				}
			} else if ("auth".equals(action)) {
				// Unlike the auth report above, this sends em on success too, and it neither
				// closes the client nor resets CUR_SOCKET_STATE.
				int isSuccess = JsonUtils.getJsonInt(jsonObject, "rs");
				String rem = JsonUtils.getJsonString(jsonObject, "em");
				Intent intent;
				if (isSuccess == 1) {
					intent = new Intent("loginauthok");
				} else {
					intent = new Intent("loginautherror");
				}
				intent.putExtra("em", rem);
				sendInAppBroadcast(intent);
			} else if ("ping".equals(jsonObject.getString("#"))) {
				// Answered at once with a "po" packet that echoes ywid, whatever the type. A
				// missing ywid throws, and the ping goes unanswered.
				String id = jsonObject.getString("ywid");
				JSONObject obj = new JSONObject();
				obj.put("ywid", id);
				obj.put("#", "po");
				ConManager.send(obj.toString());
			}

			else if ("reconn".equals(action)) {
				// Another login took over. The UI learns the device from "d", then unline cancels
				// the tipbar, sends an unline packet and stops KeepAlive.
				Intent intent = new Intent("otherlogin");
				intent.putExtra("from", jsonObject.getString("d"));
				sendInAppBroadcast(intent);
				unline();// 退出了！
			} else if ("ad".equals(action)) {
				// img and url are required. If either is missing getString throws, and the entry
				// is skipped before any broadcast.
				Log.e("广告位", "广告位: " + jsonObject.getString("img"));
				Intent intent = new Intent(Action.REFRESH_DYNAMIC_ADVERTISEMENT);
				intent.putExtra("imageUri", jsonObject.getString("img"));
				intent.putExtra("advertisementUri", jsonObject.getString("url"));
				sendInAppBroadcast(intent);
				backOnlineSuc(type, jsonObject);

			}

			else if ("cert".equals(action)) {

				// atype 1, 2 and 3 are stored as identify 1 to 3, and any other value is stored as
				// 5. Example: atype 4 gives identify 5.
				int tp = JsonUtils.getJsonInt(jsonObject, "atype");

				if (tp == 1) {
					sp.edit().putInt("identify", 1).commit();

				} else if (tp == 2) {
					sp.edit().putInt("identify", 2).commit();

				} else if (tp == 3) {
					sp.edit().putInt("identify", 3).commit();

				} else {
					sp.edit().putInt("identify", 5).commit();

				}

				backOnlineSuc(type, jsonObject);

			}

			else if ("gtip".equals(action)) {// to,ywid,nick

				// Group membership change. pem becomes the chat type of the stored tip row: 100
				// for removals, leaves and dissolution, 99 for joins.
				String to = JsonUtils.getJsonString(jsonObject, "to");
				String ywid = JsonUtils.getJsonString(jsonObject, "ywid");
				String gid = JsonUtils.getJsonString(jsonObject, "gid");
				int op = JsonUtils.getJsonInt(jsonObject, "op", 104);
				String name = JsonUtils.getJsonString(jsonObject, "nick");
				String msgid = JsonUtils.getJsonString(jsonObject, "msgid");
				String gname = JsonUtils.getJsonString(jsonObject, "gname");
				String gurl = JsonUtils.getJsonString(jsonObject, "ghead");
				String gsign = JsonUtils.getJsonString(jsonObject, "gsign");
				int count = JsonUtils.getJsonInt(jsonObject, "count");
				int rcount = JsonUtils.getJsonInt(jsonObject, "rcount");
				long time = JsonUtils.getJsonLong(jsonObject, "ctime");
				int pem = 99;

				// If the removed member is this user, gpchange type 2 drops the group; otherwise
				// only member counts are refreshed. In both cases a tip row is stored.
				if (op == 104) {
					String content = name + "已经被群主T出该群";
					pem = 100;

					if (ywid.equals(sp.getString("uid", ""))) {
						Intent intent = new Intent("gpchange");
						intent.putExtra("type", 2);
						intent.putExtra("gid", gid);
						sendInAppBroadcast(intent);
					} else {
						freshGroupMemCount(gid, count, rcount);
					}

					freshGitip(to, ywid, gid, msgid, gname, gurl, time,
							content, pem);
				}

				else if (op == 103) {

					pem = 100;
					String content = name + "退出了群组";
					freshGroupMemCount(gid, count, rcount);

					freshGitip(to, ywid, gid, msgid, gname, gurl, time,
							content, pem);

				} else if (op == 106) {
					// ywid is replaced by to, so the dissolution tip row stores the recipient as
					// its toUserId.
					String content = "该群已被群主解散";
					pem = 100;
					ywid = to;
					Intent intent = new Intent("gpchange");
					intent.putExtra("type", 3);
					intent.putExtra("gid", gid);
					sendInAppBroadcast(intent);
					freshGitip(to, ywid, gid, msgid, gname, gurl, time,
							content, pem);

				} else if (op == 102 || op == 101 || op == 105) {

					pem = 99;
					String content = name + "加入了群组";

					freshGroupMemCount(gid, count, rcount);

					freshGitip(to, ywid, gid, msgid, gname, gurl, time,
							content, pem);

				} else if (op == 107) {// 同意我加入群组

					Intent intent = new Intent("gpchange");
					intent.putExtra("type", 11);
					intent.putExtra("gid", gid);
					intent.putExtra("count", count);
					intent.putExtra("rcount", rcount);
					sendInAppBroadcast(intent);

				} else if (op == 108) {// 邀请我加入群组

					// The invite count and invite flag are stored per user under uid + "gc" and
					// uid + "lginvite", and then the contacts unread badge is updated.
					sp.edit()
							.putInt(sp.getString("uid", "") + "gc", count)
							.commit();
					sp.edit()
							.putBoolean(sp.getString("uid", "") + "lginvite",
									true).commit();

					Intent intent = new Intent("gpchange");
					intent.putExtra("type", 12);
					intent.putExtra("count", count);
					sendInAppBroadcast(intent);

					notifyContactorUnread(count);

				} else if (op == 109) {

					// icount replaces the stored invite count, and a count of 0 clears the invite
					// flag. A Group built from the entry is sent as gpchange type 13, and a join
					// tip row is stored with pem 99.
					int icount = JsonUtils.getJsonInt(jsonObject, "icount");
					sp.edit()
							.putInt(sp.getString("uid", "") + "gc", icount)
							.commit();

					if (icount == 0) {
						sp.edit()
								.putBoolean(
										sp.getString("uid", "") + "lginvite",
										false).commit();
					}

					Group gp = new Group();
					gp.setName(gname);
					gp.setHeadPic(gurl);
					gp.setGid(gid);
					gp.setMeCount(count);
					gp.setSummary(gsign);
					gp.setIscreate(1);
					Intent intent = new Intent("gpchange");
					intent.putExtra("type", 13);
					intent.putExtra("data", gp);
					intent.putExtra("icount", icount);
					sendInAppBroadcast(intent);

					String content = name + "加入了群组";

					freshGitip(to, ywid, gid, msgid, gname, gurl, time,
							content, pem);

				}

				// Called directly, not through backOnlineSuc, so a gtip that reaches this point is
				// acknowledged in both offline and real-time handling.
				backServer(jsonObject, "report",0);// gtip

			} else if ("gift".equals(action)) {
				Intent intent = new Intent("action_tolove_gift");
				// The counter key is the fixed string "uid" followed by the action name. It rises
				// by one per gift, and the gift is acknowledged in both modes, like gtip.
				int count = sp.getInt("uid" + "action_tolove_gift", 0);
				sp.edit().putInt("uid" + "action_tolove_gift", count + 1)
						.commit();

				sendInAppBroadcast(intent);

				backServer(jsonObject, "report",0);

			}

			else if ("conmod".equals(action)) {

				String ywid = JsonUtils.getJsonString(jsonObject, "ywid");
				int mtype = JsonUtils.getJsonInt(jsonObject, "mtype");
				String text = JsonUtils.getJsonString(jsonObject, "text");

				ContactorDao dao = new ContactorDao();
				// mtype 1 updates the contact's avatar URL, 2 the name and 3 the signature. Other
				// values change nothing in the database but are still broadcast.
				if (mtype == 1) {
					dao.updateUrl(ywid, text);
				} else if (mtype == 2) {
					dao.updateName(ywid, text);
				} else if (mtype == 3) {
					dao.updateSign(ywid, text);
				}

				Intent change = new Intent("conmod");
				change.putExtra("ywid", ywid);
				change.putExtra("mtype", mtype);
				change.putExtra("text", text);
				sendInAppBroadcast(change);

				backOnlineSuc(type, jsonObject);

			}

			else if ("attention".equals(action)) {

				String fhead = JsonUtils.getJsonString(jsonObject, "fhead");
				String fsign = JsonUtils.getJsonString(jsonObject, "fsign");
				String fname = JsonUtils.getJsonString(jsonObject, "fname");
				String fr = JsonUtils.getJsonString(jsonObject, "fr");
				int op = JsonUtils.getJsonInt(jsonObject, "op");
				int count = JsonUtils.getJsonInt(jsonObject, "count");

				// op 1 and op 4 store the same per-user count and invite flag. They differ in the
				// ctchange type sent (3 here, 6 for op 4) and in the unread badge call, which only
				// op 1 makes.
				if (op == 1) {// invite
					sp.edit()
							.putInt(sp.getString("uid", "") + "cc", count)
							.commit();

					sp.edit()
							.putBoolean(sp.getString("uid", "") + "lfinvite",
									true).commit();
					Intent intent = new Intent("ctchange");
					intent.putExtra("type", 3);
					intent.putExtra("count", count);
					sendInAppBroadcast(intent);

					notifyContactorUnread(count);

				} else if (op == 2) {
					// Friend accepted: inserted into contacts when possible, then announced both
					// as ctchange type 4 and as attchange type 3.
					Friend friend = new Friend();

					friend.setYwid(fr);

					friend.setNikename(fname);

					friend.setSign(fsign);

					friend.setHeadpic(fhead);

					Intent fi = new Intent("ctchange");
					fi.putExtra("type", 4);// 添加
					fi.putExtra("count", count);
					fi.putExtra("data", friend);

					ContactorDao cdao = new ContactorDao();

					cdao.insertIfCanBe(friend);

					sendInAppBroadcast(fi);

					// attchange
					Intent intent = new Intent("attchange");
					intent.putExtra("type", 3);// 同意
					intent.putExtra("count", count);
					intent.putExtra("ywid", fr);
					sendInAppBroadcast(intent);

				} else if (op == 3) {

					// Friend removed: the contact row is deleted, then ctchange type 5 and
					// attchange type 4 are sent, the latter carrying a Friend built from the
					// entry.
					new ContactorDao().delete(fr);

					Intent intent = new Intent("ctchange");
					intent.putExtra("type", 5);// 删除
					intent.putExtra("count", count);
					intent.putExtra("ywid", fr);
					sendInAppBroadcast(intent);

					Friend friend = new Friend();

					friend.setYwid(fr);

					friend.setNikename(fname);

					friend.setSign(fsign);

					friend.setHeadpic(fhead);

					Intent ai = new Intent("attchange");
					ai.putExtra("type", 4);// 删除
					ai.putExtra("data", friend);
					sendInAppBroadcast(ai);

				} else if (op == 4) {// invite
					sp.edit()
							.putInt(sp.getString("uid", "") + "cc", count)
							.commit(); // 处理提醒去同意的

					sp.edit()
							.putBoolean(sp.getString("uid", "") + "lfinvite",
									true).commit();

					Intent intent = new Intent("ctchange");
					intent.putExtra("type", 6);
					intent.putExtra("count", count);
					sendInAppBroadcast(intent);
				}

				backOnlineSuc(type, jsonObject);

			} else if ("news".equals(action)) {
				// Handled like a one-to-one message; handleMsg forces its sd to 1.
				handleMsg(type, jsonObject,action);

			} else if ("group".equals(action)) {
				String gid = JsonUtils.getJsonString(jsonObject, "gid");
				String text = JsonUtils.getJsonString(jsonObject, "text");
				// gtype 1 to 4 map to gpchange types 7 to 10. Types 1 and 2 also send conmod with
				// the group id, and type 2 adds isgroup. Any other gtype still sends gpchange,
				// without a type extra.
				int mtype = JsonUtils.getJsonInt(jsonObject, "gtype");

				Intent intent = new Intent("gpchange");
				intent.putExtra("gid", gid);
				intent.putExtra("data", text);

				if (mtype == 1) {
					intent.putExtra("type", 7);

					Intent change = new Intent("conmod");
					change.putExtra("ywid", gid);
					change.putExtra("mtype", mtype);
					change.putExtra("text", text);
					sendInAppBroadcast(change);

				} else if (mtype == 2) {
					intent.putExtra("type", 8);

					Intent change = new Intent("conmod");
					change.putExtra("ywid", gid);
					change.putExtra("mtype", mtype);
					change.putExtra("text", text);
					change.putExtra("isgroup", 1);
					sendInAppBroadcast(change);
				} else if (mtype == 3) {
					intent.putExtra("type", 9);
				} else if (mtype == 4) {
					intent.putExtra("type", 10);
				}
				sendInAppBroadcast(intent);

				backOnlineSuc(type, jsonObject);

			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Type 1 is added only for a positive count, so a count of 0 sends unreadcon with no type.
	 */
	private void notifyContactorUnread(int count) {
		Intent in = new Intent("unreadcon");

		if (count > 0) {
			in.putExtra("type", 1);
		}

		sendInAppBroadcast(in);
	}

	private void sendInAppBroadcast(Intent intent) {
		// setPackage limits delivery to receivers in this app's own package.
		intent.setPackage(BaseApplication.appContext.getPackageName());
		BaseApplication.appContext.sendBroadcast(intent);
	}

	/**
	 * Stores a one-to-one message, whose action is msg or news, keyed by the sender id fr. It then
	 * upserts the conversation and prepares pendBean and realFrom for fresh. getInt on "type"
	 * throws when it is absent, and the caller then skips the entry.
	 */
	private void handleMsg(int type, JSONObject jsonObject,String act) throws JSONException {
		// 点对点单聊信息
		pendBean = new PendBean();
		ChatMessage sendMsg = new ChatMessage();
		realFrom = JsonUtils.getJsonString(jsonObject, "fr");
		sendMsg.setAction(act);
		String content = JsonUtils.getJsonString(jsonObject, "text");
		sendMsg.setChatType(1);// 单聊
		sendMsg.setFromUserId(realFrom);
		sendMsg.setMsgId(JsonUtils.getJsonString(jsonObject, "msgid"));
		String head = JsonUtils.getJsonString(jsonObject, "head");
		sendMsg.setFromUserUrl(head);

		sendMsg.setConUrl(head);

		String name = JsonUtils.getJsonString(jsonObject, "name");
		sendMsg.setFromName(name);
		// The receiver name comes from nickName here, while group messages read name.
		sendMsg.setToName(sp.getString("nickName", ""));
		sendMsg.setToUserId(sp.getString("uid", ""));
		sendMsg.setMid(JsonUtils.getJsonString(jsonObject, "mid"));
		String d2d = JsonUtils.getJsonString(jsonObject, "d2d");

		if (TextUtils.isEmpty(d2d)) {
			d2d = "0";
		}
		sendMsg.setD2d(d2d);
		sendMsg.setContent(content);
		String fire = JsonUtils.getJsonString(jsonObject, "fire");

		int msgType = jsonObject.getInt("type");

		if (msgType == 3) {
			// 语音消息

			String[] arr = content.split("[|]");
			sendMsg.setExtraVoiceUrl(arr[0]);

			Logs.e("http://media.example" + arr[0]);

			String local = AllUtils.saveVoice(BaseApplication.appContext,
					arr[0]);

			sendMsg.setContent(local + "|" + arr[1]);

		} else if (msgType == 2) {

			sendMsg.setContent(content);
			// 图片消息
			sendMsg.setExtraImgUrl(content);

		}

		sendMsg.setMessageTpye(msgType);
		sendMsg.setConversationId(realFrom);
		long time = JsonUtils.getJsonLong(jsonObject, "ctime");
		sendMsg.setCreateTime(time);
		sendMsg.setLocalTime(System.currentTimeMillis());
		if (!BaseApplication.curChatId.equals(realFrom)) {
			sendMsg.setReadStatus(1);
		} else {
			sendMsg.setReadStatus(0);
		}

		pendBean.setToId(sendMsg.getFromUserId());
		pendBean.setToName(sendMsg.getFromName());
		pendBean.setmId(sendMsg.getMid());
		pendBean.setD2d(sendMsg.getD2d());
		pendBean.setAction("msg");

		pendBean.setToUrl(head);

		int sd = JsonUtils.getJsonInt(jsonObject, "sd");

		// A news entry is never silent: sd 1 makes a real-time news message set hasMsg, and its
		// conversation's showNotify is false.
		if("news".equals(act)){
			sd=1;
		}
		Conversation cv = new Conversation();

		cv.setConType(JsonUtils.getJsonString(jsonObject, "#"));

		if (!TextUtils.isEmpty(d2d) && "1".equals(d2d)) {

			if ("1".equals(fire)) {
				cv.setExtraType(Constant.EXTRA_TYPE_FIRE);
				sendMsg.setExtraType(Constant.EXTRA_TYPE_FIRE);
			} else {
				sendMsg.setExtraType(Constant.EXTRA_TYPE_D2D);

				cv.setExtraType(Constant.EXTRA_TYPE_D2D);
			}
			String mid= JsonUtils.getJsonString(jsonObject, "mid");
			cv.setMID(mid);

			sd = 1;
			cv.setShowNotify(false);
		} else {
			cv.setExtraType(Constant.EXTRA_TYPE_NOMOL);
			cv.setShowNotify(sd == 0);
		}
		cv.setToName(name);
		cv.setToUserUrl(head);
		cv.setWithId(realFrom);
		cv.setSlefId(sp.getString("uid", ""));
		cv.setRefuse(1);
		// The message row is stored (with its extra type set above) before the conversation is
		// upserted.
		dao.add(sendMsg);
		cvDao.addOrGetIdM(cv, sp.getString("uid", ""), realFrom);
		if (type == 1) {
			
			// One-to-one acknowledgements use group flag 0, echoing the entry's own fr and to.
			backServer(jsonObject, "report",0);
			if (sd == 0) {
				hasMsg = false;
			} else {
				hasMsg = true;
			}
		} else {
			hasMsg = false;
		}

		if (type == 1) {
			fresh();
		}
	}

	/**
	 * Sent as gpchange type 10 with the group's new count and rcount.
	 */
	private void freshGroupMemCount(String gid, int count, int rcount) {
		Intent intent = new Intent("gpchange");
		intent.putExtra("type", 10);
		intent.putExtra("gid", gid);
		intent.putExtra("count", count);
		intent.putExtra("rcount", rcount);
		sendInAppBroadcast(intent);
	}

	/**
	 * Stores the tip row, then asks the chat to reload with receivesuccess only when that group's
	 * chat is open.
	 */
	private void freshGitip(String to, String ywid, String gid, String msgid,
			String gname, String gurl, long time, String content, int pem) {
		insertDb(content, pem, time, gid, ywid, gname, msgid, gurl, to);
		if (BaseApplication.curChatId.equals(gid)) {// gtip
			Intent intent = new Intent("receivesuccess");
			intent.putExtra("type", 1);
			intent.putExtra("pem", 1);

			sendInAppBroadcast(intent);
		}
	}

	
	/**
	 * Offline entries are not acknowledged one by one, because the batch was already answered with
	 * msg-fin.
	 */
	private void backOnlineSuc( int type,
			JSONObject jsonObject) {
		if (type == 1) {
			backServer(jsonObject, "report",0);
		}
	}

	/**
	 * Tip rows use message type 99 and action gmsg with the group id as conversation id, so they
	 * appear in that group's chat. pemission goes into chatType, and read status is 0.
	 */
	private void insertDb(String content, int pemission, long time, String gid,
			String ywid, String gname, String msgid, String gurl, String to) {
		ChatMessage msg = new ChatMessage();
		msg.setToUserId(ywid);
		msg.setMsgId(msgid);
		msg.setMessageTpye(99);
		msg.setContent(content);
		msg.setCreateTime(time);
		msg.setToName(gname);
		msg.setConversationId(gid);
		msg.setConUrl(gurl);
		msg.setAction("gmsg");
		msg.setReadStatus(0);
		msg.setChatType(pemission);
		dao.add(msg);
	}

	/**
	 * Applies the same night rule as getisNight, then vibrates and plays the configured sound when
	 * the app switches and AllUtils checks allow it.
	 */
	private void firstPlay() {
		boolean isNight = true;
		Date d = new Date();
		int h = d.getHours();
		if (sp != null) {

			int night = sp.getInt("night", 3);
			if (night == 3) {
				isNight = true;
			} else if (night == 2) {
				if ((h >= 0 && h < 8) || (h >= 22 && h <= 24)) {
					isNight = false;
				} else {
					isNight = true;
				}
			} else if (night == 1) {
				isNight = false;
			} else {
				isNight = true;

			}
		}

		if (isNight) {
			if (BaseApplication.isVabarute) {
				if (AllUtils.isVabrute(BaseApplication.appContext)) {
					AllUtils.vabarute(BaseApplication.appContext);
				}

			}

			if (BaseApplication.isPlayVoice) {
				if (AllUtils.isVoiceNone(BaseApplication.appContext)) {
					AllUtils.playVoice(BaseApplication.appContext, manager,
							BaseApplication.voiceName);
				}
			}

		}
	}

	/**
	 * 
	 * 1 悬浮窗 2 前台 ，当前窗口，各个列表有变化 3 后台 ，各个窗口有变化。Tip bar Notify all changed 手机锁屏
	 * 以上所有情况的状态更新统一处理 1. 收到信息置标记，带回调。 2. 晚上点亮，白天同样会进入fresh方法 double check
	 */

	private void fresh() {
		// Despite its name, true here means alerts are allowed by the night setting.
		boolean isNight = getisNight();// 情况1:1.1 悬浮窗 1.2晚上/白天 （一次）

		boolean isFore = isRunningForeground(BaseApplication.appContext);// 情况对1:实时或者离线
																			// （是否不活）

		if (!isFore && hasMsg && isNight) {

			if (BaseApplication.isVabarute) {
				if (AllUtils.isVabrute(BaseApplication.appContext)) {
					AllUtils.vabarute(BaseApplication.appContext);
				}

			}

			if (BaseApplication.isPlayVoice) {
				if (AllUtils.isVoiceNone(BaseApplication.appContext)) {
					AllUtils.playVoice(BaseApplication.appContext, manager,
							BaseApplication.voiceName);
				}
			}

			// 不活
			Intent intent = new Intent("tipbar");
			intent.putExtra("msg", pendBean);
			// d2d messages never produce a tipbar; only d2d "0" does.
			if ("0".equals(pendBean.getD2d())) {
				sendInAppBroadcast(intent);
			}

			if (realFrom.equals(BaseApplication.curChatId)) {
				// 在会话列表
				Intent receive = new Intent("receivesuccess");
				receive.putExtra("type", 1);
				sendInAppBroadcast(receive);

			}

		} else {

			// 情况2: Tab Fragment 各个界面 （0-白天不静音 1-手机锁屏）
			if ((!BaseApplication.curChatId.equals(realFrom) && hasMsg && isNight)
					|| (isScreenLocked() && hasMsg && isNight)) {

				if (BaseApplication.isVabarute) {
					if (AllUtils.isVabrute(BaseApplication.appContext)) {
						AllUtils.vabarute(BaseApplication.appContext);
					}

				}

				if (BaseApplication.isPlayVoice) {
					if (AllUtils.isVoiceNone(BaseApplication.appContext)) {
						AllUtils.playVoice(BaseApplication.appContext, manager,
								BaseApplication.voiceName);
					}
				}

			}

			// The open chat gets only receivesuccess, and only while the app is in front.
			// Otherwise an unread broadcast carries pendBean, as unreadd2d for d2d messages. A
			// tipbar follows when hasMsg and the tipbar switch are on and d2d is "0".
			if (realFrom.equals(BaseApplication.curChatId) && isFore) {
				// 在会话列表

				Intent intent = new Intent("receivesuccess");
				intent.putExtra("type", 1);

				sendInAppBroadcast(intent);

			} else {

				if (!isFore) {
					// 不活跃
					// case1:处理未读列表 （1-离线 2-实时）
					Intent it;

					if ("0".equals(pendBean.getD2d())) {
						it = new Intent("unread");
					} else {
						it = new Intent("unreadd2d");
					}

					it.putExtra("msg", pendBean);
					sendInAppBroadcast(it);

					// 情况3：TipBar （1-提醒总开关打开 2-有信息 3-不在会话）
					if (hasMsg && BaseApplication.isTipbar) {

						Intent intent = new Intent("tipbar");
						intent.putExtra("msg", pendBean);

						if ("0".equals(pendBean.getD2d())) {
							sendInAppBroadcast(intent);
						}
					}

				} else {
					Intent it;

					if ("0".equals(pendBean.getD2d())) {
						it = new Intent("unread");
					} else {
						it = new Intent("unreadd2d");
					}

					it.putExtra("msg", pendBean);
					sendInAppBroadcast(it);

					// tip
					// 情况3：TipBar （1-提醒总开关打开 2-有信息 3-不在会话）
					if (hasMsg && BaseApplication.isTipbar) {

						Intent intent = new Intent("tipbar");
						intent.putExtra("msg", pendBean);

						if ("0".equals(pendBean.getD2d())) {
							sendInAppBroadcast(intent);
						}
					}

				}

			}

			// Cleared here so the next fresh call starts without a pending alert.
			hasMsg = false;
		}

	}

	

	/**
	 * Returns whether alerts may fire. night 3, the default when unset, or any unknown value
	 * allows them; 1 blocks them; 2 blocks them from 22:00 through 07:59. Example: night 2 at
	 * 23:15 gives h 23 and returns false, while at 09:00 it returns true.
	 */
	private boolean getisNight() {
		boolean isNight = true;
		Date d = new Date();
		int h = d.getHours();
		if (sp != null) {
			int night = sp.getInt("night", 3);
			if (night == 3) {
				isNight = true;
			} else if (night == 2) {
				if ((h >= 0 && h < 8) || (h >= 22 && h <= 24)) {
					isNight = false;
				} else {
					isNight = true;
				}
			} else if (night == 1) {
				isNight = false;
			} else {
				isNight = true;

			}
		}
		return isNight;
	}

	public final boolean isScreenLocked() {
		KeyguardManager mKeyguardManager = (KeyguardManager) (BaseApplication.appContext
				.getSystemService(Context.KEYGUARD_SERVICE));
		// inKeyguardRestrictedInputMode is true while the keyguard is showing.
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	/**
	 * Builds an acknowledgement. score and count are copied as strings, "#" is the given action
	 * (report or msg-fin), and "type" is the original entry's action. Group flag 1 sends the group
	 * id from "to" as fr and the user's uid as to; for example, a gmsg to "g7" for uid "u1" gives
	 * fr "g7" and to "u1". radio adds time, and news adds time and its numeric type as nt. A
	 * JSONException is logged and nothing is sent.
	 */
	private void backServer(JSONObject jsonObject, String action,int group) {
		try {
			JSONObject ob = new JSONObject();
			ob.put("score", JsonUtils.getJsonString(jsonObject, "score"));
			
			if(group==1){
				ob.put("fr", JsonUtils.getJsonString(jsonObject, "to"));
				ob.put("to", sp.getString("uid", ""));
			}else{
				ob.put("fr", JsonUtils.getJsonString(jsonObject, "fr"));
				ob.put("to", JsonUtils.getJsonString(jsonObject, "to"));
			}
			
			

			ob.put("count", JsonUtils.getJsonString(jsonObject, "count"));
			ob.put("#", action);

			String ac = JsonUtils.getJsonString(jsonObject, "#");
			
			
			ob.put("type", ac);

			if ("radio".equals(ac)) {
				ob.put("time", JsonUtils.getJsonString(jsonObject, "time"));

			} else if ("news".equals(ac)) {
				ob.put("time", JsonUtils.getJsonString(jsonObject, "time"));
				ob.put("nt", JsonUtils.getJsonInt(jsonObject, "type"));
			}

			ConManager.send(ob.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Compares the package of the top activity in the first running task with this app's package;
	 * no task (the app has no screen open, only the service) is not foreground.
	 */
	private boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most the one most recent task.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks.isEmpty()) {
			return false;
		}
		ComponentName cn = tasks.get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(context.getPackageName())) {

			return true;
		}

		return false;
	}

	/**
	 * Cancels the tipbar, then sends an unline packet with the current time as id and the uid as
	 * fr. KeepAlive is stopped after the try, so it stops even if building the packet throws.
	 */
	private void unline() {
		try {

			Intent exit = new Intent("tipbar");
			exit.putExtra("cancle", 1);

			sendInAppBroadcast(exit);

			JSONObject obj = new JSONObject();
			obj.put("#", "unline");
			obj.put("id", System.currentTimeMillis());
			obj.put("fr", sp.getString("uid", ""));

			ConManager.send(obj.toString());
		} catch (JSONException e) {
			
		}

		KeepAlive.stop(BaseApplication.appContext);
	}

}
