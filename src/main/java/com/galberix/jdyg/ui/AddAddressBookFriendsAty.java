/*
 * Loads the device's contacts on a background executor and keeps every phone number that passes
 * AllUtils.isMobileNO, paired with its contact name, in bookUsers. The handler then runs on the
 * main thread: it closes the loading dialog and calls initServe, which uploads all numbers and
 * names to importMyContacts.action. The server's answer replaces serviceUsers, which the adapter
 * shows. Tapping a row's button does one of two things: it sends a follow request to
 * addGanzhu.action, or, for type "W" rows, it opens the SMS composer with an invitation. An SMS
 * that comes back with RESULT_OK marks the row stored in index as "Q".
 */
package com.galberix.jdyg.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.AddAddressBookAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.FriendBookUser;
import com.galberix.jdyg.server.AddBookListServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.FollowServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.StringUtil;
import com.galberix.jdyg.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加更多好友-导入通讯录页面
 */
public class AddAddressBookFriendsAty extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BaseDataService.DataServiceResponder {

    private ListView listView;

    /**
     * Holds the raw contacts read by initData, with one entry per mobile number, so a contact with
     * two mobiles gives two entries under the same name.
     */
    private List<FriendBookUser> bookUsers;
    /**
     * Holds the list the adapter shows; onResult refills this same object rather than replacing
     * it, so the adapter keeps seeing the data.
     */
    private List<FriendBookUser> serviceUsers;
    private AddAddressBookAdapter adapter;
    /**
     * Holds the serviceUsers position of the row whose SMS invite is pending, for onActivityResult
     * to update.
     */
    private int index;
    private Dialog dd;
    /**
     * Is built in a field initializer, so it is tied to the looper of the thread that creates the
     * activity; message 0 is the only one handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dd.dismiss();
                    // Runs only after initData has returned, so bookUsers is complete before
                    // initServe joins its values.
                    initServe();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address_book);
        initHeader(this, "返回", "通讯录添加", "", this);
        initView();
        // The dialog is shown before the background task starts and is closed only by the
        // handler's message 0.
        dd = AllUtils.createLoadingDialog(AddAddressBookFriendsAty.this, "");
        dd.show();
        // The contacts query runs off the main thread; its result reaches the UI only through the
        // handler message sent afterwards.
        BaseApplication.executors.submit(new Runnable() {

            @Override
            public void run() {
                initData();
                handler.sendEmptyMessage(0);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void initData() {

        ContentResolver cr = getContentResolver();
        // 取得电话本中开始一项的光标
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // For each contact, a second query selects its phone rows by CONTACT_ID.
        while (cur.moveToNext()) {
            // 取得联系人名字
            int nameFieldColumnIndex = cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            String name = cur.getString(nameFieldColumnIndex);
            cur.getString(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
            String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
            // 取得电话号码
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
            while (phone.moveToNext()) {
                String strPhoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Spaces are removed before the mobile check, so a number stored with spaces is
                // tested and uploaded without them.
                strPhoneNumber = strPhoneNumber.replace(" ", "");
                if (AllUtils.isMobileNO(strPhoneNumber)) {
                    FriendBookUser bookUser = new FriendBookUser();
                    bookUser.setName(name);
                    bookUser.setMobile(strPhoneNumber);
                    bookUsers.add(bookUser);
                }
            }
            phone.close();
        }
        cur.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.address_friends_list);
        // Both lists must exist before initData runs, which is why initView is called before the
        // background task is submitted.
        bookUsers = new ArrayList<FriendBookUser>();
        serviceUsers = new ArrayList<FriendBookUser>();
        adapter = new AddAddressBookAdapter(this, this,serviceUsers);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_top_bar_left://顶栏返回
                finish();
                break;
            case R.id.add_book_btn://加关注

                // The button's tag is read as an Integer position into serviceUsers.
                FriendBookUser bookUser = serviceUsers.get((Integer) v.getTag());
                // Any type other than "W" sends a follow request and marks the row "Y" right away,
                // without waiting for the server's reply.
                if(!"W".equals(bookUser.getType())){
                    findFriends(bookUser.getYwid());
                    serviceUsers.get((Integer) v.getTag()).setType("Y");
                    adapter.notifyDataSetChanged();
                }else{
                    // The position is saved here because the SMS result arrives later, in
                    // onActivityResult, which has no view to read the tag from.
                    index = (Integer)v.getTag();
                    dofindFriends(bookUser.getMobile(),bookUser.getName());
                }
                break;


            default:
                break;
        }
    }
    /**
     * 短信邀请好友
     */
    private void dofindFriends(String mobile,String name) {
        SmsManager sManager=SmsManager.getDefault();
        // The invite text includes the user's saved name and invitationCode preferences; an empty
        // string is used when either is missing.
        String text ="嘿！终于有一款专门为我们发声的app了，叫夜班，动态啊吐槽啊还有即时聊天，内容都很有意思，我的夜班号是:" +sp.getString("name", "")+"，我的邀请码是:"+sp.getString("invitationCode", "")+"，快来关注我吧...点击安装夜班http://app-download.example/download.html";
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.putExtra("sms_body",text);
        mIntent.setData(Uri.parse("smsto:" + mobile));
        mIntent.putExtra("exit_on_sent", true);
        // Request code 10 is the code onActivityResult checks for.
        startActivityForResult(mIntent,10);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 10 marks the saved row "Q"; a cancelled composer
        // leaves the row unchanged.
        if(requestCode==10 && resultCode==RESULT_OK){
            serviceUsers.get(index).setType("Q");
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

    }

    private void initServe() {
        String mob = "";
        String name = "";
        // Each value is followed by a comma, and the trailing comma is cut off later. For example,
        // mobiles 111 and 222 give "111,222," and then "111,222".
        for(FriendBookUser bookUser:bookUsers){ //组装联系人信息字符串
            mob += bookUser.getMobile()+",";
            name +=bookUser.getName()+",";
        }
        // An empty mob means no mobile numbers were found; a toast is shown and no request is
        // sent.
        if(StringUtil.isEmpty(mob)){
            ToastUtil.showToast(this, "您的通讯录暂无数据，请您添加后再试");
            return;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The payload is written in this order: uid (default "0"), then the joined mobiles,
            // then the joined names, in the same order, so the nth name belongs to the nth mobile.
            baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
            baos.write(PFOutPutStream.writeString(mob.substring(0,mob.length()-1)));
            baos.write(PFOutPutStream.writeString(name.substring(0,name.length()-1)));
            new AddBookListServer(this, baos.toByteArray(), "importMyContacts.action", this).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        if ("importMyContacts.action".endsWith(result.action)) {
            // Code "1" replaces the whole list with the server's entries; any other code only
            // shows a toast, and only when nothing is displayed yet.
            if ("1".equals(result.code)) {
                serviceUsers.clear();
                serviceUsers.addAll((List<FriendBookUser>) result.result);
                adapter.notifyDataSetChanged();
                return;
            }
            if (serviceUsers.size() <= 0) {
                ToastUtil.showToast(this, "暂无通讯录好友");
            }

        } else if ("addGanzhu.action".endsWith(result.action)) {
            // The row was already marked "Y" in onClick; this reply only shows the server's extra
            // message.
            ToastUtil.showToast(this, result.extra);

        }
    }

    private void findFriends(String ywid) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The payload is the user's uid (default "0") followed by the ywid of the user to
            // follow.
            baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
            baos.write(PFOutPutStream.writeString(ywid));
            new FollowServer(this, baos.toByteArray(), "addGanzhu.action", this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getContactNameFromPhoneBook(String phoneNum) {
        String contactName = null;
        // Scans bookUsers linearly and returns the name of the first entry whose mobile matches
        // exactly; it returns null when no entry matches.
        for (int i = 0; i < bookUsers.size(); i++) {
            if (phoneNum.equals(bookUsers.get(i).getMobile())) {
                contactName = bookUsers.get(i).getName();
                break;
            }
        }
        return contactName;
    }
}
