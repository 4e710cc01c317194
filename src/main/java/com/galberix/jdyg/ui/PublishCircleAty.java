/*
 * Lets the user write a circle post with text, pictures, @-mentioned members and a visibility
 * setting, then stores it locally and uploads it. Picked images in Bimp.drr are resized and saved
 * off the main thread by loading(), and each saved path returns through mHandler into paths. The
 * publish button stays disabled until paths has caught up with Bimp.drr. Results from the picture,
 * permission and member screens update paths, type, hintUsers and allUsers. PostDynamic builds a
 * Circle from all of these, saves it through CircleDao, broadcasts, and has doPostCircle pack the
 * fields and image bytes for PublishServer, whose reply comes back to onResult.
 */
package com.galberix.jdyg.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.HintCirleHeadPicAdapter;
import com.galberix.jdyg.adapter.PicAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Circle;
import com.galberix.jdyg.bean.CircleUserGroupBean;
import com.galberix.jdyg.bean.GroupMember;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.db.dao.CircleDao;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.malbum.FileUtils;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.PublishServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.view.ButtomView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishCircleAty extends BaseActivity implements BaseDataService.DataServiceResponder,
        View.OnClickListener, ButtomView.ContentCallBack {

    private EditText tv_info = null;
    private GridView pics;
    private GridView headPics;
    private LinearLayout yunxuInfo;
    private LinearLayout hintInfo;
    private LinearLayout publishView;
    private PicAdapter picAdapter;
    private HintCirleHeadPicAdapter headAdapter;
    private byte[] pic;
    private int forwardId = 0;
    private String content = "";
    /**
     * Written into the post's source as text, so 0 becomes "0"; this class never assigns it again.
     */
    private int from = 0;
    /**
     * Launch mode from the "flag" extra: 1 starts processing the images already picked, 2 hides
     * the mention, visibility and picture rows, and any other value does neither.
     */
    private int fromFlag;
    private TextView tvRight;
    public static final int CODE_ENLA_RESULT = 2;
    /**
     * Request code shared by PicAdapter and ChangePictureActivity.launch; an OK result with it
     * makes onActivityResult call loading() again.
     */
    private int CODE_PIC = 99;
    public static final int YUNXUINFO_RESULT = 1;
    public static final int HINTINFO_RESULT = 3;
    private TextView yunxuText;
    private String fromTip = "";
    /**
     * Saved file paths of the processed images, in Bimp.drr order, because one background loop
     * sends them one message at a time to the same handler. PicAdapter is bound to this same list
     * instance, so it is only cleared and appended to, never replaced.
     */
    private List<String> paths = new ArrayList<String>();
    /**
     * Members to @-mention, refilled from AddMemberActivity's "data" extra; PostDynamic ignores
     * them when type is 2.
     */
    private List<GroupMember> hintUsers = new ArrayList<GroupMember>();
    /**
     * Full member list with its checked flags, sent to AddMemberActivity as "alldata" and replaced
     * by the list it returns, so the picker reopens with the earlier choices.
     */
    private List<GroupMember> allUsers = new ArrayList<GroupMember>();
    /**
     * Visibility: 1 is public, 2 private, 3 shows the chosen group names and 4 shows them prefixed
     * with "除去 "; 3 and 4 also make PostDynamic gather group users.
     */
    private int type = 1;
    private CircleDao circleDao;
    private ButtomView bv;
    /**
     * Runs on the main thread. Message 1 carries one saved path, or no path when nothing was
     * picked.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String p = (String) (msg.obj);
                    // An empty path (a failed save, or the empty message) adds nothing, so paths
                    // can stay shorter than Bimp.drr and the publish button stays disabled.
                    if (!TextUtils.isEmpty(p)) {
                        paths.add(p);
                        pics.setVisibility(View.VISIBLE);
                        bv.setList(paths.size());
                        // The button turns on only when every picked image has arrived; with 3
                        // picked it turns on at the third message.
                        if (paths.size() == Bimp.drr.size()) {
                            tvRight.setEnabled(true);
                            tvRight.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                    // Kept equal to paths.size(); onDestroy puts it back to 0.
                    BaseApplication.picCount = paths.size();
                    if (paths.size() == Bimp.drr.size() && paths.size() != 0) {
                        tvRight.setEnabled(true);
                        tvRight.setTextColor(getResources().getColor(R.color.white));
                    }
                    // The grid is redrawn once, after the last image or on the empty message, not
                    // once per image.
                    if (paths.size() == Bimp.drr.size() || Bimp.drr.size() == 0) {
                        picAdapter.notifyDataSetChanged();
                        publishView.postInvalidate();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand so publishView can be kept for the postInvalidate call in mHandler.
        publishView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_publish_circle, null);
        setContentView(publishView);
        circleDao = new CircleDao(this);
        fromFlag = getIntent().getIntExtra("flag", 0);
        initHeader(this, "取消", "发医护圈", "发布", this);
        initUi();
        if (fromFlag == 1) {
            loading();
        } else if (fromFlag == 2) {
            hintInfo.setVisibility(View.GONE);
            yunxuInfo.setVisibility(View.GONE);
            pics.setVisibility(View.GONE);
            bv.setList(9);
        }
    }

    private void initUi() {
        tv_info = (EditText) findViewById(R.id.publish_circle_info);
        tv_info.setOnClickListener(this);
        findViewById(R.id.ibt_tianjia).setVisibility(View.VISIBLE);
        bv = (ButtomView) findViewById(R.id.rl_bot);
        tvRight = (TextView) findViewById(R.id.tv_top_bar_right);
        bv.setCallBack(this);
        bv.setActivity(this, tv_info);
        // Publish starts off and is turned on only by the text watcher or by mHandler once the
        // images are ready.
        tvRight.setEnabled(false);
        tv_info.requestFocus();
        tvRight.setTextColor(getResources().getColor(R.color.dt_pull_no_color));
        tv_info.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Off when there is neither text nor a picture, or while images are still loading.
                // With 2 picked and 1 saved it stays off whatever the text holds.
                if ((TextUtils.isEmpty(s) && paths.isEmpty()) || paths.size() != Bimp.drr.size()) {
                    tvRight.setEnabled(false);
                    tvRight.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    tvRight.setEnabled(true);
                    tvRight.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        pics = (GridView) findViewById(R.id.publish_circle_pics);
        headPics = (GridView) findViewById(R.id.hint_head_pics);
        hintInfo = (LinearLayout) findViewById(R.id.hint_info);
        yunxuInfo = (LinearLayout) findViewById(R.id.yunxu_info);
        yunxuText = (TextView) findViewById(R.id.yunxu_set);
        hintInfo.setOnClickListener(this);
        yunxuInfo.setOnClickListener(this);

        picAdapter = new PicAdapter(this, paths, CODE_PIC);
        headAdapter = new HintCirleHeadPicAdapter(this, hintUsers);
        pics.setAdapter(picAdapter);
        headPics.setAdapter(headAdapter);
        // ACTION_UP on the mention heads opens the member picker, or shows a toast for private
        // posts. Returning true consumes every touch, so the grid's own item clicks never fire.
        headPics.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (type != 2) {
                        Intent hint = new Intent(PublishCircleAty.this, AddMemberActivity.class);
                        hint.putExtra("type", 4);
                        hint.putExtra("alldata", (Serializable) allUsers);
                        startActivityForResult(hint, HINTINFO_RESULT);
                    } else {
                        ToastUtil.showToast(PublishCircleAty.this, "私密说说不支持@他人");
                    }
                }
                return true;
            }
        });
    }

    /**
     * Every thumbnail slot opens the same picker with CODE_PIC and a 90x90 point; the argument
     * does not change anything.
     */
    private void doGoToImg(int f) {
        Constant.MAX_PHOTO = 9;
        ChangePictureActivity.launch(this, false, CODE_PIC, new Point(90, 90));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_top_bar_left:
                // Option 0 hides the keyboard before finishing so it does not stay on screen over
                // the previous screen; option 1 just closes the dialog.
                AllUtils.getPopDialog(this, new YebanDialogInterface() {

                    @Override
                    public void itemClick(int po) {
                        if (po == 0) {
                            InputMethodManager manag = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            manag.hideSoftInputFromWindow(tv_info.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            finish();
                        }
                    }
                }, new String[]{"确定", "取消"}, "退出编辑", -1);
                break;
            case R.id.image1:
                doGoToImg(1);
                break;
            case R.id.image2:
                doGoToImg(2);
                break;
            case R.id.image3:
                doGoToImg(3);
                break;
            case R.id.image4:
                doGoToImg(4);
                break;
            case R.id.image5:
                doGoToImg(5);
                break;
            case R.id.image6:
                doGoToImg(6);
                break;
            case R.id.image7:
                doGoToImg(7);
                break;
            case R.id.image8:
                doGoToImg(8);
                break;
            case R.id.image9:
                doGoToImg(9);

                break;
            case R.id.yunxu_info:
                // The current type is passed so the permission screen can start from the present
                // choice.
                Intent yunxu = new Intent(this, CirclePublishPermissionAty.class);
                yunxu.putExtra("type", type);
                startActivityForResult(yunxu, YUNXUINFO_RESULT);
                break;
            case R.id.publish_circle_info:
                bv.setVisibility(View.VISIBLE);
                break;
            case R.id.hint_info:
                // Private posts (type 2) cannot mention anyone, so the picker is not opened.
                if (type != 2) {
                    Intent hint = new Intent(this, AddMemberActivity.class);
                    hint.putExtra("type", 4);
                    hint.putExtra("alldata", (Serializable) allUsers);
                    startActivityForResult(hint, HINTINFO_RESULT);
                } else {
                    ToastUtil.showToast(this, "私密说说不支持@他人");
                }
                break;
            case R.id.tv_top_bar_right:
                PostDynamic();
                break;
            // Tapping the editor shows the bottom panel; this view hides it again.
            case R.id.post_dynamic_info:
                bv.gone();
                break;
        }
    }

    public void loading() {
        // Decoding and saving images runs on the shared executor. Each result goes back through
        // mHandler, one message per image.
        // The list is cleared first, so picking again replaces the pictures instead of
        // appending to them.
        paths.clear();
        BaseApplication.executors.submit(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < Bimp.drr.size(); i++) {
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    String path = Bimp.drr.get(i);
                    Bitmap bm = Bimp.revitionImageSize(path);
                    Logs.d("-=-=-=-=-=-", bm + "");
                    message.obj = FileUtils.saveBitmap(path, bm);
                    mHandler.sendMessage(message);
                }
                // With nothing picked, an empty message still reaches mHandler so picCount becomes
                // 0 and the grid is refreshed.
                if (Bimp.drr.size() == 0) {
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        try {
            // Each picture result reloads every image from Bimp.drr, replacing paths.
            if (requestCode == CODE_PIC && resultCode == RESULT_OK) {
                loading();
            } else if (requestCode == CODE_ENLA_RESULT
                    && resultCode == RESULT_OK) {
                // Publish is turned off first because loading() empties paths and must refill it
                // before posting.
                tvRight.setEnabled(false);
                tvRight.setTextColor(getResources().getColor(R.color.gray));
                loading();
            } else if (requestCode == HINTINFO_RESULT
                    && resultCode == RESULT_OK) {
                // hintUsers is cleared and refilled instead of replaced, because headAdapter holds
                // this list instance. allUsers is replaced, since it is only passed on as an
                // extra.
                hintUsers.clear();
                hintUsers.addAll((List<GroupMember>) data.getExtras()
                        .getSerializable("data"));
                allUsers = (List<GroupMember>) data.getExtras().getSerializable("alldata");
                // The head grid is shown when someone is mentioned; an empty result does not hide
                // it here.
                if (hintUsers != null && hintUsers.size() > 0) {
                    headPics.setVisibility(View.VISIBLE);
                }
                headAdapter.notifyDataSetChanged();

            } else if (requestCode == YUNXUINFO_RESULT
                    && resultCode == RESULT_OK) {
                // A missing extra gives 0, which matches no case, so the label stays as it was.
                type = data.getExtras().getInt("type", 0);
                switch (type) {
                    case 1:
                        yunxuText.setText("公开");
                        break;
                    case 2:
                        yunxuText.setText("私密");
                        // Choosing private hides the mention heads and unchecks every member.
                        // hintUsers keeps its entries, but PostDynamic skips them for type 2.
                        if (allUsers != null && allUsers.size() > 0) {
                            headPics.setVisibility(View.GONE);
                            for (GroupMember u : allUsers) {
                                if (u.getIschecked() == 1) {
                                    u.setIschecked(0);
                                }
                            }
                        }
                        break;
                    case 3:
                        yunxuText.setText(data.getExtras().getString("groupnames"));
                        break;
                    case 4:
                        yunxuText.setText("除去 " + data.getExtras().getString("groupnames"));
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        // For the upload action, code "1" deletes the local circle named by result.result and
        // broadcasts success. Any other action finishes the screen.
        if (result != null && result.code != null) {
            if ("addFriendsCircleDynamic.action" == result.action) {
                if ("1".equals(result.code)) {
                    circleDao.deleteCircle((String) result.result);
                    sendBroadcast(new Intent("action_send_circle_ok"));
                }
            } else {
                finish();
            }
        }

    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1, then closes both streams.
     */
    public byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    /**
     * Null bytes give null; null options fall back to the default decode.
     */
    public Bitmap getPicFromBytes(byte[] bytes,
                                  BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                        opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }

    private void PostDynamic() {
        try {
            // Publish is turned off at once. On the empty branch it stays off until the text
            // watcher turns it back on.
            tvRight.setEnabled(false);
            content = tv_info.getText().toString().trim();
            if (TextUtils.isEmpty(content) && paths.size() == 0) {
                ToastUtil.showToast(this, "请输入内容");

            } else {
                // Text over 5000 characters is rejected and nothing is saved or sent.
                if (content.length() <= 5000) {
                    InputMethodManager manag = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manag.hideSoftInputFromWindow(tv_info.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String dynamicId = AllUtils.getId();
                    Circle info = new Circle();
                    info.setContent(content);
                    info.setSource(from + "");
                    info.setSourcetext(fromTip);
                    info.setDid(dynamicId);
                    info.setPiccount(paths.size());
                    info.setHeadpic(sp.getString("url", ""));
                    info.setUsername(sp.getString("nickName", ""));
                    info.setYwid(sp.getString("uid", "0"));
                    info.setyType(type);

                    // Paths are joined with commas, e.g. [a.jpg, b.jpg] gives "a.jpg,b.jpg";
                    // doPostCircle splits this string back into files.
                    String ps = "";
                    for (int i = 0; i < paths.size(); i++) {
                        if (i != paths.size() - 1) {
                            ps += paths.get(i) + ",";
                        } else {
                            ps += paths.get(i);
                        }
                    }
                    String rYwids = "";
                    String rNames = "";
                    // For private posts both mention strings stay empty.
                    if (type != 2) {
                        for (int i = 0; i < hintUsers.size(); i++) {
                            if (i != hintUsers.size() - 1) {
                                rYwids += hintUsers.get(i).getYwid() + ",";
                                rNames += hintUsers.get(i).getNikename() + ",";
                            } else {
                                rYwids += hintUsers.get(i).getYwid();
                                rNames += hintUsers.get(i).getNikename();
                            }
                        }
                    }


                    String yYwids = "";
                    // For types 3 and 4, the user strings of every group that
                    // getAllCircleGroup4Type returns for this user with flag 1 are joined with
                    // commas.
                    if (type == 3 || type == 4) {
                        List<CircleUserGroupBean> beans = circleDao.getAllCircleGroup4Type(info.getYwid(), 1);
                        for (int i = 0; i < beans.size(); i++) {
                            if (i != beans.size() - 1) {
                                yYwids += beans.get(i).getUsers() + ",";
                            } else {
                                yYwids += beans.get(i).getUsers();
                            }
                        }
                    }
                    info.setrNames(rNames);
                    info.setyYwids(yYwids);
                    info.setrYwids(rYwids);
                    info.setPic(ps);
                    info.setCtime(System.currentTimeMillis() + "");
                    info.setPraises(new ArrayList<>());
                    info.setComments(new ArrayList<>());
                    // The post is stored locally before upload, then every group's checked flag is
                    // reset to 0 for the next post.
                    circleDao.insertCircle(2, info);
                    circleDao.upDataAllCircleGroupChecked(0);
                    // The list is told before the upload starts, so it shows the sending post
                    // before a quick reply drops it.
                    sendBroadcast(new Intent("action_send_circle"));
                    doPostCircle(info);
                    finish();
                } else {
                    ToastUtil.showToast(this, "字数长度超限");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field order: uid, post id, type, content, group users, mentioned ids, mentioned names and
     * picture count. Then, for each picture, the tag "jpg" and the file bytes. The server reads
     * them in this order, so nothing can be reordered.
     */
    private void doPostCircle(Circle c) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
            baos.write(PFOutPutStream.writeString(c.getDid()));
            baos.write(PFOutPutStream.writeString(c.getyType() + ""));
            baos.write(PFOutPutStream.writeString(c.getContent()));
            baos.write(PFOutPutStream.writeString(c.getyYwids()));
            baos.write(PFOutPutStream.writeString(c.getrYwids()));
            baos.write(PFOutPutStream.writeString(c.getrNames()));
            baos.write(PFOutPutStream.writeString(c.getPiccount() + ""));
            // An empty pic string gives a zero-length array rather than [""], so no file is read
            // when there are no pictures.
            String[] arr = TextUtils.isEmpty(c.getPic()) ? new String[0] : c.getPic().split(",");
            for (int i = 0; i < arr.length; i++) {
                byte[] pic = AllUtils.getBytesFromFile(new File(arr[i]));
                baos.write(PFOutPutStream.writeString("jpg"));
                baos.write(PFOutPutStream.writeByteStream(pic));
            }
            new PublishServer(this, baos.toByteArray(),
                    "addFriendsCircleDynamic.action", this).execute();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callBack(String str, int positon) {

        // The cursor index is capped at the trimmed length, which can be shorter than the field's
        // own text.
        String content = tv_info.getText().toString().trim();
        int index = Math.min(tv_info.getSelectionStart(), content.length());
        // For position 23 the text is rebuilt from AllUtils.getSubStr, and the cursor moves back
        // by the length getSubExpression returns. Empty text is left unchanged.
        if (positon == 23) {
            if (!TextUtils.isEmpty(content)) {
                int endLen = AllUtils.getSubExpression(content, index);
                str = AllUtils.getSubStr(content, index, endLen);
                initShowExp("", str, index - endLen);
            }
        } else {
            initShowExp(str, content, index);
        }
    }

    /**
     * An index outside the text appends str; otherwise str is inserted there. Smiley spans are
     * then applied to the whole text again and the cursor is put after str. E.g. content "ab",
     * index 1, str "[x]" gives "a[x]b" with the cursor at 4. A negative index counts as 0 for the
     * cursor.
     */
    private void initShowExp(String str, String content, int index) {
        StringBuilder sb = new StringBuilder();
        sb.append(content);
        if (index < 0 || index >= content.length()) {
            sb.append(str);
        } else {
            sb.insert(index, str);
        }
        Spannable span = ExParser.getInstance(this).addSmileySpans(sb.toString());
        tv_info.setText(span);
        Editable etable = tv_info.getText();
        int i = index < 0 ? 0 : index;
        Selection.setSelection(etable, i + str.length());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Bimp.drr and picCount are static, so they are reset here and the next compose screen starts
     * with no pictures.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.picCount = 0;
        Bimp.drr.clear();
    }
}
