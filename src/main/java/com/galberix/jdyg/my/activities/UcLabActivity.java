/*
 * Interest picker shown as an expandable list, with groups from Constant.kinds and children from
 * Constant.child. Entries named in the comma-separated "defvaulue" extra start checked and are put
 * in cbs. The "完成" header button joins the names in cbs with commas and sends them with ywid and
 * type to "updateUser.action". On result code "1" the joined value and type go back to the caller.
 */
package com.galberix.jdyg.my.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.my.MyAdapter;
import com.galberix.jdyg.my.bean.ChildBean;
import com.galberix.jdyg.my.bean.KindsBean;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.UpdataInfoServer;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣爱好选择
 */
public class UcLabActivity extends BaseActivity implements BaseDataService.DataServiceResponder, View.OnClickListener {

    private ExpandableListView elv;
    /**
     * Holds checked children. init seeds it with the preselected entries, and requestData sends
     * whatever it holds at that time.
     */
    public ArrayList<ChildBean> cbs = new ArrayList<ChildBean>();

    private String defValue;
    private String[] mDefs = null;
    private String type, ywid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_categorymajor);
        initHeader(this, "返回", "兴趣爱好", "完成", this);
        elv = (ExpandableListView) findViewById(R.id.elv);
        elv.setGroupIndicator(null);
        defValue = getIntent().getStringExtra("defvaulue");
        if (!TextUtils.isEmpty(defValue)) {
            // "a,b" gives ["a","b"]. A null or empty extra leaves mDefs null, so no entry starts
            // checked.
            mDefs = defValue.split(",");
        }
        type = getIntent().getStringExtra("type");
        ywid = getIntent().getStringExtra("ywid");
        init();
    }

    /**
     * 请求网络
     */
    public void requestData() {
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < cbs.size(); i++) {

                // Names are joined with commas but no trailing one: ["a","b","c"] gives "a,b,c",
                // and an empty cbs gives "".
                if (i == cbs.size() - 1) {
                    sb.append(cbs.get(i).getName());
                } else {
                    sb.append(cbs.get(i).getName() + ",");
                }
            }
            defValue = sb.toString();
            mShowDialog();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(ywid));
            baos.write(PFOutPutStream.writeString(type));
            baos.write(PFOutPutStream.writeString(defValue));
            new UpdataInfoServer(this, baos.toByteArray(), "updateUser.action", this).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void init() {
        List<KindsBean> css = new ArrayList<KindsBean>();
        for (int i = 0; i < Constant.kinds.length; i++) {
            List<ChildBean> cs = new ArrayList<ChildBean>();
            // Constant.child[i] holds the children of group Constant.kinds[i], and i is passed to
            // each ChildBean as its group index.
            for (int j = 0; j < Constant.child[i].length; j++) {
                if (mDefs != null) {
                    // split always yields at least one element, so the loop below runs and leaves
                    // isCheck at 1 on a name match, or 0 after the last mismatch.
                    ChildBean cb = new ChildBean(Constant.child[i][j], i, 1);

                    for (int h = 0; h < mDefs.length; h++) {
                        if (Constant.child[i][j].equals(mDefs[h])) {
                            // The same object goes into cbs and into the group's child list.
                            cbs.add(cb);
                            cb.setIsCheck(1);
                            break;
                        } else {
                            cb.setIsCheck(0);
                        }
                    }
                    cs.add(cb);
                } else {
                    cs.add(new ChildBean(Constant.child[i][j], i, 0));
                }
            }
            css.add(new KindsBean(Constant.kinds[i], i, cs));
        }

        MyAdapter adapter = new MyAdapter(css, UcLabActivity.this);
        elv.setAdapter(adapter);

        // Every group is expanded so all options show without tapping a header.
        for (int i = 0; i < css.size(); i++) {
            elv.expandGroup(i);
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        mDismissDialog();
        // Same success rule as the job picker: action "updateUser.action" with code "1". Anything
        // else only closes the dialog.
        if ("updateUser.action".equals(result.action) && "1".equals(result.code)) {

            AllUtils.closeKey(this);
            Intent intent = new Intent();
            intent.putExtra("defvaulue", defValue);
            intent.putExtra("type", type);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_top_bar_left:
            finish();
            break;
        case R.id.tv_top_bar_right:
            requestData();
            break;
        default:
            break;
        }
    }

}
