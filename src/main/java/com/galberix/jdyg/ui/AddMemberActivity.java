/*
 * Lets the user tick friends in an indexed list, then acts on them according to the integer type
 * extra: it forwards a chat message to each one, invites them into a group, or hands the picks
 * back to the caller or to the label screen. onCreate reads the extras and starts one of two
 * server queries. onResult fills the shared users list that the adapter displays. onItemClick
 * keeps each row's ischecked flag and the temps list in step. The top-right button dispatches on
 * type: forwarding and inviting read temps, while the label and hint paths rebuild temps from the
 * ischecked flags before returning both lists.
 */
package com.galberix.jdyg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.AddMemberAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.ChatMessage;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.bean.GroupComparator;
import com.galberix.jdyg.bean.GroupMember;
import com.galberix.jdyg.conn.ConManager;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.db.dao.ConversationDao;
import com.galberix.jdyg.server.AddNotifServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.ContactorServerZhuan;
import com.galberix.jdyg.server.InviteAddServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.friends.IndexableListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择好友：转发、添加群成员、邀请好友、提醒谁看、选择好友（type 1~6）
 */
public class AddMemberActivity extends BaseActivity implements View.OnClickListener,
    BaseDataService.DataServiceResponder, AdapterView.OnItemClickListener {

  private IndexableListView members;
  /**
   * Rows shown by the adapter; the same list instance is given to AddMemberAdapter, so it is
   * cleared and refilled in place, never replaced.
   */
  private List<GroupMember> users;
  private AddMemberAdapter adapter;
  /**
   * Friends currently ticked; onItemClick adds and removes entries, and doCreat, doAddCreat and
   * doHint rebuild it from the ischecked flags.
   */
  private List<GroupMember> temps;
  /**
   * Group id from the ywid extra, sent by the not-in-group query and by the invite request.
   */
  private String gid;

  /**
   * Message to forward for type 1, read from the content extra; doZhuanfa rewrites and reuses this
   * one object for every recipient.
   */
  private ChatMessage msg;

  /**
   * Recipient id of the message being forwarded; doZhuanfa sets it before initConversation reads
   * it.
   */
  private String toId;

  private ChatMessageDao dao;

  /**
   * Copied into each forwarded message and sent as its # field.
   */
  private String action;
  /**
   * Mode 1 to 6 from the type extra, defaulting to 2 when absent; it picks the title, the query
   * and the confirm action.
   */
  private int type;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.add_member);
    type = getIntent().getIntExtra("type", 2);
    msg = (ChatMessage) getIntent().getParcelableExtra("content");
    action = getIntent().getStringExtra("action");
    gid = getIntent().getStringExtra("ywid");
    // Stays empty when type is outside 1 to 6, and in that case the confirm button does nothing
    // either.
    String title = "";
    if (type == 1) {
      title = "转发";
    } else if (type == 2) {
      title = "添加群成员";
    } else if (type == 3) {
      title = "邀请好友";
    } else if (type == 4) {
      title = "提醒谁看";
    } else if (type == 5) {
      title = "选择好友";
    } else if (type == 6) {
      title = "选择好友";
    }
    initHeader(this, "取消", title, "确定", this);
    // 显示每个成员
    members = (IndexableListView) findViewById(R.id.ilv_add_member);

    // Pauses image loading while the list scrolls or is flung, and resumes it when scrolling
    // stops.
    members.setOnScrollListener(new PauseOnScrollListener(
        UniversalImageUtil.getImageLoader(BaseApplication.appContext), true, true));

    users = new ArrayList<GroupMember>();
    temps = new ArrayList<GroupMember>();

    adapter = new AddMemberAdapter(this, users);
    members.setFastScrollEnabled(true);
    members.setAdapter(adapter);

    // Types 1, 4, 5 and 6 list all friends (type 6 those the label screen hands over, with its
    // members ticked). Types 2 and 3 list only the friends who are not yet in group gid.
    if (type == 1 || type == 5) {
      initContactorData();
    } else if (type == 6 && getIntent().getSerializableExtra("alldata") != null) {
      // Uses the handed-back list as is, with no server query, keeping the ischecked flags its
      // entries carry.
      users.addAll((List<GroupMember>) getIntent().getSerializableExtra("alldata"));
    } else if (type == 4 || type == 6) {
      initContactorData();
    } else {
      initContactorData(gid);
    }

    members.setOnItemClickListener(this);
    // Used only by doZhuanfa to store each forwarded message.
    dao = new ChatMessageDao();
  }

  /**
   * 初始化好友的数据，，
   */
  private void initContactorData() {
    try {
      // Shows the progress dialog; onResult dismisses it.
      mShowDialog();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // The request body is a run of PFOutPutStream-encoded strings: the user's uid and, for types
      // 4, 5 and 6, an extra Y. Both forms go to queryMyCon.action, so onResult handles them the
      // same way.
      baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
      if (type == 4 || type == 5 || type == 6) {
        baos.write(PFOutPutStream.writeString("Y"));
      }
      new ContactorServerZhuan(this, baos.toByteArray(), "queryMyCon.action", this).execute();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void initContactorData(String gid) {
    try {
      mShowDialog();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
      // The group id follows the uid, so the server can leave out friends already in that group.
      baos.write(PFOutPutStream.writeString(gid));
      new AddNotifServer(this, baos.toByteArray(),
          "queryMyConNotInGroup.action", this).execute();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_top_bar_left: // 取消
        finish();
        break;
      case R.id.tv_top_bar_right: // 确定
        // Types 2 and 3 share doInviteGroup; any other type with no branch leaves the screen open.
        if (type == 2) {
          doInviteGroup();
        } else if (type == 1) {
          doZhuanfa();
        } else if (type == 3) {
          doInviteGroup();
        } else if (type == 4) {
          doHint();
        } else if (type == 5) {
          doCreat();
        } else if (type == 6) {
          doAddCreat();
        }
        break;
    }
  }

  private void doCreat() {
    // Rebuilt from the flags so that rows already ticked in a handed-over list count too, not only
    // those tapped here.
    temps.clear();
    for (GroupMember u : users) {
      if (u.getIschecked() == 1) {
        temps.add(u);
      }
    }
    Intent intent = new Intent(this, CreateLabelAty.class);
    // The full list goes along with its flags, in the same alldata form that type 6 reads back in
    // onCreate.
    intent.putExtra("data", (Serializable) temps);
    intent.putExtra("alldata", (Serializable) users);
    startActivity(intent);
    finish();
  }

  private void doAddCreat() {
    temps.clear();
    for (GroupMember u : users) {
      if (u.getIschecked() == 1) {
        temps.add(u);
      }
    }
    Intent intent = new Intent(this, CreateLabelAty.class);
    intent.putExtra("data", (Serializable) temps);
    intent.putExtra("alldata", (Serializable) users);
    // Returns to the caller instead of starting CreateLabelAty; the class set on the intent plays
    // no part in setResult.
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  private void doHint() {
    temps.clear();
    for (GroupMember u : users) {
      if (u.getIschecked() == 1) {
        temps.add(u);
      }
    }
    // Reuses the intent that started this screen as the result, so its original extras go back
    // along with data and alldata.
    Intent intent = getIntent();
    intent.putExtra("data", (Serializable) temps);
    intent.putExtra("alldata", (Serializable) users);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  /**
   * 邀请好友加入群
   */
  private void doInviteGroup() {
    // onResult below dismisses the dialog whatever the code, but the screen closes only on code 1.
    mShowDialog();
    StringBuilder sb = new StringBuilder();
    // Joins the picked ywids with commas and no trailing comma, e.g. picks a, b, c give a,b,c;
    // with nothing picked the string is empty and the request is still sent.
    for (int i = 0;i < temps.size();i++) {
      GroupMember m = temps.get(i);
      if (i == temps.size() - 1) {// 最后一个
        sb.append(m.getYwid());
      } else {
        sb.append(m.getYwid() + ",");
      }
    }
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
      baos.write(PFOutPutStream.writeString(sb.toString()));
      baos.write(PFOutPutStream.writeString(gid));
      // An inline responder handles this call, so the activity's own onResult never sees the
      // invite action.
      new InviteAddServer(new BaseDataService.DataServiceResponder() {
        @Override
        public void onResult(BaseDataService.DataServiceResult result) {
          mDismissDialog();
          if ("1".equals(result.code)) {
            temps.clear();
            // RESULT_OK with no data tells the caller that the invite succeeded.
            setResult(RESULT_OK, null);
            finish();
          }
        }

        @Override
        public void onFailure() {

        }
      }, baos.toByteArray(), "inviteUserInGroup.action", this).execute();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a msg conversation for the recipient, with the user as self, tid as partner, refuse set
   * to 1 and notifications off, then passes it to ConversationDao.addOrGetId.
   */
  private void initConversation(String tid, String toName, String toUserUrl) {
    ConversationDao conversationDao = new ConversationDao();
    Conversation conversation = new Conversation();
    if (TextUtils.isEmpty(conversation.getSlefId())) {
      conversation = new Conversation();
      conversation.setSlefId(sp.getString("uid", ""));
      conversation.setWithId(tid);
      conversation.setConType("msg");
      conversation.setRefuse(1);
      conversation.setShowNotify(false);
      conversation.setToUserUrl(toUserUrl);
      conversation.setToName(toName);
    }
    if (TextUtils.isEmpty(conversation.getConId())) {
      // addOrGetId receives the toId field rather than tid; doZhuanfa sets toId to the same id
      // just before the call.
      conversationDao.addOrGetId(conversation, sp.getString("uid", ""), toId);
    }
  }

  /**
   * 转发消息
   */
  private void doZhuanfa() {
    // 对每个选中的好友，改写接收方和发送方信息后发送
    for (GroupMember user : temps) {
      // Iterates temps, the ticked list kept by onItemClick; with nothing ticked the loop is
      // skipped and the screen just closes.
      toId = user.getYwid();
      msg.setToUserId(user.getYwid());
      msg.setToName(user.getNikename());
      msg.setToUserUrl(user.getHeadpic());

      msg.setFromName(sp.getString("nickName", ""));
      msg.setFromUserUrl(sp.getString("url", ""));
      msg.setFromUserId(sp.getString("uid", ""));
      msg.setChatType(0);
      msg.setAction(action);
      // The conversation id is the recipient's id, the same key initConversation is given.
      msg.setConversationId(toId);
      msg.setConUrl(user.getHeadpic());
      // A fresh message id for each recipient, since the same msg object is sent once per friend.
      msg.setMsgId(AllUtils.getId());
      String msgs = getSendMsgJson(msg);
      // Send, initConversation and dao.add run once per recipient, each seeing msg as rewritten
      // for that recipient.
      ConManager.send(msgs);
      initConversation(toId, user.getNikename(), user.getHeadpic());
      dao.add(msg);
    }
    finish();
  }

  /**
   * Builds the JSON sent through ConManager: id, # for the action, fr, text, to, type as a string,
   * and msgid. For type 3 (voice) the text is the voice URL joined by a bar to the second
   * bar-separated part of the content, so content a|5 gives url|5, and the content must contain a
   * bar. Type 2 sends the image URL, and other types send the content as it is.
   */
  public String getSendMsgJson(ChatMessage sendMsg) {
    JSONObject json = new JSONObject();
    try {
      json.put("id", sendMsg.getChatMessageId());
      json.put("#", sendMsg.getAction());
      json.put("fr", sendMsg.getFromUserId());
      if (sendMsg.getMessageTpye() == 3) {
        // 语音：地址|内容中第二段
        json.put("text", sendMsg.getExtraVoiceUrl() + "|"
            + sendMsg.getContent().split("[|]")[1]);
      } else if (sendMsg.getMessageTpye() == 2) {
        json.put("text", sendMsg.getExtraImgUrl());
      } else {
        json.put("text", sendMsg.getContent());
      }
      json.put("to", sendMsg.getToUserId());
      json.put("type", sendMsg.getMessageTpye() + "");
      json.put("msgid", sendMsg.getMsgId());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return json.toString();
  }

  @Override
  public void onFailure() {

  }

  @Override
  public void onResult(BaseDataService.DataServiceResult result) {
    mDismissDialog();
    // A null result or code is ignored, after the dialog has already been dismissed.
    if (result != null && result.code != null) {
      if ("queryMyCon.action".equals(result.action)) {
        if ("1".equals(result.code)) {
          @SuppressWarnings("unchecked")
          List<GroupMember> user = (List<GroupMember>) result.result;
          // 更新数据，；
          if (user != null && user.size() > 0) {
            // A null or empty list keeps the rows already shown; a non-empty one replaces them and
            // is sorted with GroupComparator before the adapter is told.
            users.clear();
            users.addAll(user);
            Collections.sort(users, new GroupComparator());
            adapter.notifyDataSetChanged();
          }
        }
      } else if ("queryMyConNotInGroup.action".equals(result.action)) {
        if ("1".equals(result.code)) {
          @SuppressWarnings("unchecked")
          List<GroupMember> user = (List<GroupMember>) result.result;
          // 更新数据，；
          if (user != null && user.size() > 0) {
            // The same refresh as for queryMyCon.action.
            users.clear();
            users.addAll(user);
            Collections.sort(users, new GroupComparator());
            adapter.notifyDataSetChanged();
          }
        }
      }
    }

  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
                          long id) {
    // The row's checkbox is reached through the ViewHolder stored as the view's tag and toggled
    // here, so a tap anywhere on the row flips it.
    AddMemberAdapter.ViewHolder vHollder = (AddMemberAdapter.ViewHolder) view.getTag();
    vHollder.cb.toggle();
    // 判断当前check
    boolean isChecked = vHollder.cb.isChecked();
    if (isChecked) {
      // checked
      users.get(position).setIschecked(1);
      // The contains check keeps a friend from being added twice when the row was already ticked.
      if (!temps.contains(users.get(position))) {
        temps.add(users.get(position));
      }
    } else { // unchecked
      temps.remove(users.get(position));
      users.get(position).setIschecked(0);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Paired with MobclickAgent.onPause so that Umeng analytics can time each visit to this
    // screen.
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

}
