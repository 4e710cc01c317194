/*
 * Leaves a consultation room whose id comes from the "mId" extra. The quit button sends the uid
 * and that id to outOfficesMeeting.action, and the reply comes back to this activity. On code "1"
 * the local conversation for the room is deleted and the D2D screen is opened. This screen then
 * finishes. Any other code, or a failed request, only shows a toast.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.db.dao.ConversationDao;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.CancleGroupServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 
 * 会诊室设置
 *
 */
public class DepartSettingAty extends BaseActivity implements View.OnClickListener, BaseDataService.DataServiceResponder {
    private String mId;
    /**
     * Local conversation store. The room's conversation is removed from it only after the server
     * confirms the exit.
     */
    private ConversationDao dao;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depart_setting);
        initHeader(this, "", "会诊室", "", this);
        initViews();
    }
    
    private void initViews(){
        mId = getIntent().getStringExtra("mId");
        dao = new ConversationDao();
        findViewById(R.id.btn_quite_depart).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_quite_depart:
            doCancleGroup();
            break;
        case R.id.tv_top_bar_left:
            this.finish();
            break;
        default:
            break;
        }
    }
    
    private void doCancleGroup() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
            // The room id from the intent is written after the uid.
            baos.write(PFOutPutStream.writeString(mId));
            new CancleGroupServer(this, baos.toByteArray(),
                    "outOfficesMeeting.action", this).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        ToastUtil.showToast(this, "退出会诊失败");
    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        // Only code "1" counts as success. Any other code keeps the local conversation and leaves
        // the user on this screen.
        if ("1".equals(result.code)) {
            dao.deleteConversation(mId);
            ToastUtil.showToast(this, "退出会诊成功");
            startActivity(new Intent(this, D2DAty.class));
            this.finish();
        }else {
            ToastUtil.showToast(this, "退出会诊失败");
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
