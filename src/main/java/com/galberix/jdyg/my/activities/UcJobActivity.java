/*
 * Two-column industry and job picker. The left list holds categories and the right list holds the
 * jobs of the tapped category. Tapping a job builds "category - job", sends it with ywid and type
 * to "updateUser.action" through UpdataInfoServer, and on result code "1" returns the value and
 * type to the caller and finishes. All three inputs come from intent extras read in onCreate.
 */
package com.galberix.jdyg.my.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.my.JobLeftAdapter;
import com.galberix.jdyg.my.bean.Job;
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
 * 选择行业职业
 */
public class UcJobActivity extends BaseActivity implements View.OnClickListener, BaseDataService.DataServiceResponder {

    /**
     * Starts as the caller's "defvaulue" extra. It is replaced by the built "category - job" text
     * when a job is tapped, and that text is what gets sent and returned.
     */
    private String defValue;
    private ListView listView, listView2;
    private JobLeftAdapter adapter, lsa;
    private String type, ywid;

    /**
     * Parallel to subCategories: subCategories[i] lists the jobs under categories[i], so both
     * arrays must keep the same length and order.
     */
    private String[] categories = { "医疗", "信息技术", "金融保险", "商业服务", "工程制造", "交通运输", "文化传媒", "娱乐体育", "公关事业", "学生" };

    private String[] medicalSubs = { "医生", "护士", "医学生" };

    private String[] itSubs = { "互联网", "IT", "通讯", "电信运营", "网络游戏" };

    private String[] financeSubs = { "投资", "股票/基金", "保险", "银行", "信托/基金" };

    private String[] businessSubs = { "咨询", "个体经营", "美容美发", "旅游", "酒店餐饮", "休闲娱乐", "贸易", "汽车", "房地产", "物业管理", "装修/装潢" };

    private String[] manufacturingSubs = { "建筑", "土木工程", "机械制造", "电子", "生物医药", "食品", "服装", "能源" };

    private String[] transportSubs = { "航空", "铁路", "航运/船舶", "公共交通", "物流运输" };

    private String[] cultureSubs = { "媒体出版", "设计", "文化传播", "动漫", "公关/会展", "摄影" };

    private String[] entertainmentSubs = { "影视", "运动体育", "音乐", "模特" };

    private String[] publicServiceSubs = { "医疗相关", "法律", "教育", "政府机关", "科研", "公益" };

    private String[] studentSubs = { "学生" };

    private String[][] subCategories = { medicalSubs, itSubs, financeSubs, businessSubs, manufacturingSubs, transportSubs, cultureSubs, entertainmentSubs, publicServiceSubs, studentSubs };

    /**
     * list backs the right-hand adapter and is refilled in place by changeData; ls backs the
     * left-hand category adapter.
     */
    private List<Job> list = new ArrayList<Job>();
    private List<Job> ls = new ArrayList<Job>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.uc_job);
        initHeader(this, "返回", "选择行业职业", "", this);
        defValue = getIntent().getStringExtra("defvaulue");
        type = getIntent().getStringExtra("type");
        ywid = getIntent().getStringExtra("ywid");
        // inintLv1 must run first, because initLv2 calls listView.setSelection on the list it
        // creates.
        inintLv1();
        initLv2();
    }

    /**
     * 初始化二级列表
     */
    private void initLv2() {

        listView2 = (ListView) findViewById(R.id.listView2);
        adapter = new JobLeftAdapter(list, this);
        listView2.setAdapter(adapter);
        // At start the right column shows the jobs of category 0.
        changeData(list, 0);
        listView.setSelection(0);
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Job job = list.get(position);
                // pName holds the category, set by changeData, so picking the first job of the
                // first category gives "医疗 - 医生".
                defValue = job.getpName() + " - " + job.getName();
                requestData();
            }
        });
    }

    /**
     * 初始化一级列表
     */
    private void inintLv1() {

        listView = (ListView) findViewById(R.id.listView1);
        for (int i = 0; i < categories.length; i++) {
            if (i == 0) {
                // Every category starts with selection flag 0; a tap on a category sets the flags.
                ls.add(new Job(categories[i], categories[i], 0));
            } else {
                ls.add(new Job(categories[i], categories[i], 0));
            }
        }

        lsa = new JobLeftAdapter(ls, this);
        listView.setAdapter(lsa);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The right column is refilled first, then only the tapped category is flagged 1
                // and all others 0.
                changeData(list, position);
                for (int i = 0; i < ls.size(); i++) {
                    if (i == position) {
                        ls.get(i).setIsSelect(1);
                    } else {
                        ls.get(i).setIsSelect(0);
                    }
                }
                lsa.notifyDataSetChanged();
            }
        });
    }

    /**
     * 数据更新
     */
    private void changeData(List<Job> list, int position) {
        // Clears and refills the list instance the adapter holds, so notifyDataSetChanged redraws
        // it without a new adapter. Each Job gets the category as its parent and flag 1.
        list.clear();
        for (String s : subCategories[position]) {
            list.add(new Job(s, categories[position], 1));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 请求网络
     */
    public void requestData() {
        try {
            // The dialog opened here is closed in onResult.
            mShowDialog();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The request body is three strings in a fixed order: ywid, then type, then the chosen
            // value.
            baos.write(PFOutPutStream.writeString(ywid));
            baos.write(PFOutPutStream.writeString(type));
            baos.write(PFOutPutStream.writeString(defValue));
            new UpdataInfoServer(this, baos.toByteArray(), "updateUser.action", this).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_top_bar_left:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        mDismissDialog();
        // Only a reply for "updateUser.action" with code "1" closes the screen. Any other reply
        // closes the dialog and leaves the picker open.
        if ("updateUser.action".equals(result.action) && "1".equals(result.code)) {

            AllUtils.closeKey(this);
            Intent intent = new Intent();
            // Returned under the same "defvaulue" key that onCreate reads, together with the type.
            intent.putExtra("defvaulue", defValue);
            intent.putExtra("type", type);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
