/*
 * Shows and edits the user's profile: height, city, education, income, partner conditions, a photo
 * wall and a switch that hides the profile. init first fills a User from SharedPreferences (mSp)
 * and draws it. It then asks the server through a FarewellSingleEngine, whose replies arrive on
 * mHandler; each branch there updates the screen, local storage or the isRequsting flag. Fields
 * are edited through child activities whose results land in onActivityResult, or through a
 * location dialog. doSubmit validates with check() and posts the whole User. New photos from
 * Bimp.drr are resized on a background executor and then sent in one upload, whose answer replaces
 * the photo wall.
 */
package com.galberix.jdyg.emotion.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.constants.What;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.views.LoadingDialog;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.common.views.city.LocationSelectorDialogBuilder;
import com.galberix.jdyg.emotion.adapter.PhotoWallAdapter;
import com.galberix.jdyg.emotion.bean.User;
import com.galberix.jdyg.emotion.net.FarewellSingleEngine;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.malbum.FileUtils;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.UploadWallServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.SlipButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyInfoActivity extends BaseActivity {
    private GridView gvPhotos;
    private TextView tvNickName;
    private TextView tvAge;
    private TextView tvHeight;
    private TextView tvCity;
    private TextView tvEducation;
    private TextView tvIncome;
    private TextView tvCondition;
    private SlipButton slipHidden;

    private PhotoWallAdapter mAdapter;
    /**
     * Photo wall paths handed to PhotoWallAdapter in getInfoForLocal. After that the list is only
     * cleared and refilled, each time followed by notifyDataSetChanged.
     */
    private List<String> mImages ;
    /**
     * Paths of resized copies written by handleImage's background task and read by upload on the
     * main thread once message 2 arrives.
     */
    private List<String> mAddImages;

    /**
     * Request codes matched in onActivityResult. The two photo codes are also passed to
     * PhotoWallAdapter.
     */
    private static final int REQUEST_HEIGHT=1;
    private static final int REQUEST_CITY=2;
    private static final int REQUEST_EDUCATION=3;
    private static final int REQUEST_INCOME=4;
    private static final int REQUEST_CONDITION=5;
    private static final int REQUEST_PHOTO_ADD=6;
    private static final int REQUEST_PHOTO_DELETE=7;

    /**
     * Set while a load, save or hide request is pending, and doSubmit refuses to send while it is
     * true. Every reply branch clears it; the save-success branch clears it only after its 1 s
     * delay.
     */
    private boolean isRequsting=false;

    private User mUser;
    private FarewellSingleEngine mEngine;
    /**
     * Created on the main thread, so every branch runs there. It receives engine replies as well
     * as handleImage's progress messages: 1 appends one saved photo path, and 2 starts upload once
     * all paths are in.
     */
    private Handler mHandler=new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                //照片加载出来之后
                case 1:
                    // Empty paths are skipped, but the grid is refreshed anyway.
                    String p=(String)msg.obj;
                    if(!TextUtils.isEmpty(p)){
                        mImages.add(p);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    upload();
                    break;
                // Each reply branch first dismisses the loading dialog. This one shows a toast
                // asking the user to check the network.
                case 10005:
                    LoadingDialog.dissmissDialog();
                    isRequsting=false;
                    Toast.show(getApplicationContext(),("请检查您的网络状况!"),false);
                    break;
                case 10006:
                    LoadingDialog.dissmissDialog();
                    isRequsting=false;
                    if(msg.obj!=null){
                        // The received User replaces mUser but takes the locally stored id, so
                        // later submits and hide requests carry that id. The new values are then
                        // drawn and written to SharedPreferences.
                        User user=(User)msg.obj;
                        user.setUserId(mUser.getUserId());
                        mUser=user;
                        showInfo();
                        saveInfoToLocal();
                    }
                    break;
                case 10007:
                    LoadingDialog.dissmissDialog();
                    isRequsting=false;
                    Toast.show(getApplicationContext(),msg.obj==null?"加载失败!":(String)msg.obj,false);
                    break;
                case 10010:
                    LoadingDialog.dissmissDialog();
                    Toast.show(getApplicationContext(),"保存成功!",true);
                    // setListeners checks isLove before letting the hidden switch turn on, so the
                    // switch only works after one successful save.
                    mSp.edit().putBoolean("isLove",true).commit();
                    saveInfoToLocal();
                    // isRequsting stays true during the 1000 ms before the screen closes with
                    // RESULT_OK, so doSubmit ignores repeated taps in that window.
                    mHandler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            isRequsting=false;
                            setResult(RESULT_OK);
                            finish();
                        }
                    },1000);
                    break;
                case 10011:
                    LoadingDialog.dissmissDialog();
                    isRequsting=false;
                    Toast.show(getApplicationContext(),(msg.obj==null?"保存失败,请重试一遍...":(String)msg.obj),false);
                    break;
                case What.HTTP_REQUEST_HIDE_MY_INFO_SUCCESS:
                    LoadingDialog.dissmissDialog();
                    isRequsting=false;
                    break;
                case What.HTTP_REQUEST_HIDE_MY_INFO_FAILURE:
                    LoadingDialog.dissmissDialog();
                    isRequsting=false;
                    Toast.show(getApplicationContext(),(msg.obj==null?"隐藏失败,请重试一遍...":(String)msg.obj),false);
                    // The switch was already moved and mUser's hidden flag already set before the
                    // request, so a failure flips both back to their previous value.
                    mUser.setHidden(!mUser.isHidden());
                    slipHidden.setCheck(mUser.isHidden());
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_info);
    }

    @Override
    protected void findViewByIds() {
        View view=findViewById(R.id.rl_top);
        // If the background image does not fit in memory, the OutOfMemoryError falls back to a
        // flat colour instead of crashing the screen.
        try {
            view.setBackgroundResource(R.drawable.xiaoguo_bg1);
        }catch(OutOfMemoryError e){
            view.setBackgroundColor(Color.parseColor("#E8E3E7"));
        }
        gvPhotos=(GridView)findViewById(R.id.gv_my_info_photos);
        tvNickName=(TextView)findViewById(R.id.tv_my_info_nick_name);
        tvAge=(TextView)findViewById(R.id.tv_my_info_age);
        tvHeight=(TextView)findViewById(R.id.tv_my_info_height);
        tvCity=(TextView)findViewById(R.id.tv_my_info_city);
        tvEducation=(TextView)findViewById(R.id.tv_my_info_education);
        tvIncome=(TextView)findViewById(R.id.tv_my_info_income);
        tvCondition=(TextView)findViewById(R.id.tv_my_info_condition);
        slipHidden=(SlipButton)findViewById(R.id.slip_my_info_hidden);
    }

    @Override
    protected void setListeners() {
        // The switch is unlocked once the profile has been saved (isLove in mSp). Before that,
        // turning it on shows a prompt and snaps it back off, and turning it off does nothing.
        // After that, turning it on asks for confirmation first, while turning it off sends the
        // unhide request straight away.
        slipHidden.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                if(mSp.getBoolean("isLove",false)){
                    if(CheckState)
                        showHiddenDialog();
                    else{
                        mUser.setHidden(false);
                        hideMyInfo();
                    }
                }else{
                    if(CheckState) {
                        showLoveDialog();
                        slipHidden.setCheck(false);
                    }
                }
            }
        });
    }

    @Override
    protected void init() {
        // Local values are shown at once and the server reply later overwrites them.
        // getInfoForNetwork also creates mEngine, which doSubmit and hideMyInfo reuse, so it must
        // run before either of them.
        getInfoForLocal();
        showInfo();
        getInfoForNetwork();
    }

    protected void getInfoForLocal(){
        mUser=new User();
        mUser.setUserId(mSp.getString("uid",""));
        String height=mSp.getString("height","");
        mUser.setHeight(height);
        String education=mSp.getString("education","");
        mUser.setEducation(education);
        String province=mSp.getString("province","");
        mUser.setProvince(province);
        String city=mSp.getString("city","");
        mUser.setCity(city);
        String income=mSp.getString("income","");
        mUser.setIncome(income);
        String condition=mSp.getString("condition","");
        mUser.setCondition(condition);
        boolean isHidden=mSp.getBoolean("isHidden",false);
        mUser.setHidden(isHidden);
        tvNickName.setText(mSp.getString("nickName",""));
        // Nickname and age are only read from storage for display. They are not part of mUser, and
        // saveInfoToLocal never rewrites them.
        tvAge.setText(mSp.getString("age","0")+" 岁");
        String photoWallUris=mSp.getString("photoWallUris","");
        mImages=new ArrayList<>();
        // An empty stored string leaves the list empty instead of holding one blank entry.
        // Otherwise the comma-separated value is split; for example, "a.jpg,b.jpg" gives two
        // entries.
        if(!StringUtil.isEmpty(photoWallUris)){
            Collections.addAll(mImages,photoWallUris.split(","));
        }
        mAdapter=new PhotoWallAdapter(this,mImages,REQUEST_PHOTO_ADD,REQUEST_PHOTO_DELETE);
        gvPhotos.setAdapter(mAdapter);
    }

    /**
     * Writes back only the fields editable here plus the hidden flag, using commit() so the write
     * finishes before returning. Photo URIs are stored separately by upload.
     */
    protected void saveInfoToLocal(){
        SharedPreferences.Editor edt=mSp.edit();
        edt.putString("height",mUser.getHeight());
        edt.putString("province",mUser.getProvince());
        edt.putString("city",mUser.getCity());
        edt.putString("education",mUser.getEducation());
        edt.putString("income",mUser.getIncome());
        edt.putString("condition",mUser.getCondition());
        edt.putBoolean("isHidden",mUser.isHidden());
        edt.commit();
    }

    protected void showInfo(){
        if(mUser!=null){
            // Any empty field shows the required-field placeholder instead of a value. The city
            // row tests only the city, but prints province and city together.
            if(StringUtil.isEmpty(mUser.getHeight()))
                tvHeight.setText("必填");
            else tvHeight.setText(mUser.getHeight()+"cm");
            if(StringUtil.isEmpty(mUser.getCity()))
                tvCity.setText("必填");
            else tvCity.setText(mUser.getProvince()+" "+mUser.getCity());
            if(StringUtil.isEmpty(mUser.getEducation()))
                tvEducation.setText("必填");
            else tvEducation.setText(mUser.getEducation());
            if(StringUtil.isEmpty(mUser.getIncome()))
                tvIncome.setText("必填");
            else tvIncome.setText(mUser.getIncome());
            if(StringUtil.isEmpty(mUser.getCondition()))
                tvCondition.setText("必填");
            else tvCondition.setText(mUser.getCondition());
            slipHidden.setCheck(mUser.isHidden());
        }
    }

    public void getInfoForNetwork(){
        // Marks a request as in flight so that doSubmit waits for the load reply. A fresh engine
        // bound to mHandler is created on each call.
        LoadingDialog.showDialog(mContext);
        isRequsting=true;
        mEngine=new FarewellSingleEngine(mContext,mHandler);
        //获取我的信息
        mEngine.setUrl(Url.queryMyInfo);
        mEngine.sendRequest();
    }

    public void doHeight(View v){
        // The current height goes to HeightEditActivity as a starting value. Its result comes back
        // as an int in the REQUEST_HEIGHT branch.
        Bundle data=new Bundle();
        data.putString("height",mUser.getHeight());
        startActivityForResult(HeightEditActivity.class,REQUEST_HEIGHT,data);
    }

    public void doCity(View v){
        LocationSelectorDialogBuilder locationDialog=LocationSelectorDialogBuilder.getInstance_2(mContext);
        // The dialog's callback edits mUser and the label directly, with no onActivityResult step.
        // The change reaches the server only on the next doSubmit.
        locationDialog.setOnSaveLocationLister(new LocationSelectorDialogBuilder.OnSaveLocationLister() {
            @Override
            public void onSaveLocation(String province, String city, String provinceId, String cityId) {
                tvCity.setText(province+" "+city);
                mUser.setProvince(province);
                mUser.setCity(city);
            }
        });
        locationDialog.show();
    }

    public void doEducation(View v){
        startActivityForResult(EducationSelectActivity.class, REQUEST_EDUCATION);
    }

    public void doIncome(View v){
        startActivityForResult(IncomeSelectActivity.class,REQUEST_INCOME);
    }

    public void doCondition(View v){
        Bundle data=new Bundle();
        data.putString("condition",mUser.getCondition());
        startActivityForResult(ConditionEditActivity.class,REQUEST_CONDITION,data);
    }

    public void doSubmit(View v){
        // Ignored while any request is pending, including the initial load and the 1 s wait after
        // a successful save.
        if(isRequsting)
            return;
        if(check()){
            LoadingDialog.showDialog(mContext);
            isRequsting=true;
            //添加我的个人信息
            mEngine.setUrl(Url.addMyInfo);
            // The engine created by getInfoForNetwork is reused with a new URL and the edited
            // User, and its reply is handled by mHandler.
            mEngine.setUser(mUser);
            mEngine.sendRequest();
        }
    }

    public void doBack(View v){
        finish();
    }

    protected boolean check(){
        // Photos are checked first: with none, only the upload prompt shows, even if fields are
        // also empty. With photos present but any of the five fields empty, a hint dialog appears
        // and closes itself after 2000 ms. It returns true only when there are photos and all five
        // fields are filled.
        if(mImages.size()==0) {
            showHeadDialog();
        }else if(StringUtil.isEmpty(mUser.getHeight())||StringUtil.isEmpty(mUser.getCity())||StringUtil.isEmpty(mUser.getEducation())
                    ||StringUtil.isEmpty(mUser.getIncome())||StringUtil.isEmpty(mUser.getCondition())){
            final AlertDialog alertDialog=new AlertDialog.Builder(mContext).setView(LayoutInflater.from(mContext).inflate(R.layout.layout_my_info_dialog, null)).show();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(alertDialog.isShowing()){
                        alertDialog.dismiss();
                    }
                }
            },2000);
        }else
            return true;
        return false;
    }

    protected void showHiddenDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
        builder.setMessage("若开启开关别人将无法查看到你的资料,确定要开启吗?");
        // The switch moved to on before this dialog appeared. Dismissing the dialog and choosing
        // cancel both reset it.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                slipHidden.setCheck(false);
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                slipHidden.setCheck(false);
            }
        });
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // mUser is changed before the request, and mHandler's failure branch undoes the
                // change.
                mUser.setHidden(true);
                hideMyInfo();
            }
        });
        builder.show();
    }

    /**
     * Sends the current hidden flag along with the whole User. isRequsting is not set here, though
     * both hide reply branches clear it.
     */
    protected void hideMyInfo(){
        LoadingDialog.showDialog(mContext);
        mEngine.setUrl(Url.hideMyInfo);
        mEngine.setUser(mUser);
        mEngine.sendRequest();
    }

    protected void showLoveDialog(){
        // Both buttons only close the dialog, because the caller has already reset the switch.
        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
        builder.setMessage("请先保存您的个人资料!");
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    protected void showHeadDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
        builder.setMessage("请先上传您的头像!");
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a select screen's doCancel, are ignored and leave
        // mUser unchanged.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case REQUEST_HEIGHT:
                    // A missing extra yields 0, which is stored as "0" and shown as 0cm.
                    int height=data.getIntExtra("height",0);
                    mUser.setHeight(String.valueOf(height));
                    tvHeight.setText(height+"cm");
                    break;
                case REQUEST_EDUCATION:
                    String education=data.getStringExtra("options");
                    mUser.setEducation(education);
                    tvEducation.setText(education);
                    break;
                case REQUEST_INCOME:
                    String income=data.getStringExtra("options");
                    mUser.setIncome(income);
                    tvIncome.setText(income);
                    break;
                case REQUEST_CONDITION:
                    String condition=data.getStringExtra("condition");
                    mUser.setCondition(condition);
                    tvCondition.setText(condition);
                    break;
                // The photos to add are read from the shared Bimp.drr list rather than from data.
                case REQUEST_PHOTO_ADD:
                    handleImage();
                    break;
                case REQUEST_PHOTO_DELETE:
                    String type=data.getStringExtra("type");
                    // Only type "2" rebuilds the wall, from the comma-separated pic extra. Other
                    // types leave the wall as it is, and an empty pic leaves it empty.
                    if("2".equals(type)) {
                        mImages.clear();
                        String pic = data.getStringExtra("pic");
                        if (!TextUtils.isEmpty(pic)) {
                            Collections.addAll(mImages, pic.split(","));
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * synchronized guards only the submission of the task. The work itself runs later on
     * BaseApplication.executors.
     */
    public synchronized void handleImage() {
        BaseApplication.executors.submit(new Runnable() {
            public void run() {
                String path = null;
                Bitmap bm = null;
                // mAddImages is emptied on each run, so an upload sends only what Bimp.drr holds
                // at that moment.
                if (mAddImages == null)
                    mAddImages = new ArrayList<String>();
                mAddImages.clear();
                if (Bimp.drr.size() > 0) {
                    // Each selected path is resized and saved, and the saved path goes to the
                    // handler as message 1, so the grid grows one photo at a time. Empty saved
                    // paths are still sent, but the handler ignores them.
                    for (int i = 0; i < Bimp.drr.size(); i++) {
                        path = Bimp.drr.get(i);
                        bm = Bimp.revitionImageSize(path);
                        String paths = FileUtils.saveBitmap(path, bm);
                        Message message = new Message();
                        message.what = 1;
                        message.obj = paths;
                        if (!TextUtils.isEmpty(paths))
                            mAddImages.add(paths);
                        mHandler.sendMessage(message);
                    }
                }
                // Sent after the loop, so the main thread handles every message 1 and has the full
                // mAddImages before message 2 calls upload. It is sent even when nothing was
                // selected, which leads to an upload with a count of 0.
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    private void upload(){
        try {
            // The request body holds the uid, then the photo count as text, then for each photo a
            // "jpg" tag followed by the file bytes, all written through PFOutPutStream in that
            // order. For example, two photos give uid, "2", "jpg", bytes, "jpg", bytes.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(mSp.getString("uid","")));
            baos.write(PFOutPutStream.writeString(""+mAddImages.size()));
            for(int i=0;i<mAddImages.size();i++){
                baos.write(PFOutPutStream.writeString("jpg"));
                baos.write(PFOutPutStream.writeByteStream(AllUtils.getBytesFromFile(new File(mAddImages.get(i)))));
            }
            //上传照片的网络服务方法
            new UploadWallServer(new BaseDataService.DataServiceResponder() {
                @Override
                public void onResult(BaseDataService.DataServiceResult result) {
                    // Only a reply for this action with code "1" is used. Its result is a
                    // comma-separated URI list that replaces the wall in mSp and on screen,
                    // replacing the local paths added by message 1, and its first entry is also
                    // stored as url. A REFRESH_USER_INFO broadcast then follows.
                    if("uploadwallpic.action".equals(result.action)&&"1".equals(result.code)) {
                        String photoWallUris=(String)result.result;
                        SharedPreferences.Editor edt=mSp.edit();
                        edt.putString("photoWallUris",photoWallUris);
                        String[] uris=photoWallUris.split(",");
                        edt.putString("url",uris[0]);
                        edt.commit();
                        mImages.clear();
                        Collections.addAll(mImages,uris);
                        mAdapter.notifyDataSetChanged();
                        sendBroadcast(new Intent(Action.REFRESH_USER_INFO));
                    }
                }
                @Override
                public void onFailure() {
                    Toast.show(mContext,"图片上传失败!");
                }
            }, baos.toByteArray(), "uploadwallpic.action", mContext).execute();
        } catch (IOException e) {
            // An IOException while building the body means the upload request is never created or
            // sent.
            e.printStackTrace();
            Toast.show(mContext,"图片上传失败!");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bimp.drr and picCount are static, so they are reset here to keep this screen's photo
        // selection from carrying over to the next one.
        BaseApplication.picCount=0;
        Bimp.drr.clear();
    }
}
