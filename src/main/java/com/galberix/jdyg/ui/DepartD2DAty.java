/*
 * Shows the departments of one office type and opens a department's room list when a row is
 * tapped. The list is first filled from the local DepartmentDao. Only when that returns nothing is
 * queryOfficesList.action requested from the server, and the reply arrives in onResult. Because
 * initData does nothing once the list is filled, returning to this screen does not reload it.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.DepartmentAdapter;
import com.galberix.jdyg.bean.DepartmentBean;
import com.galberix.jdyg.db.dao.DepartmentDao;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.QueryDepartmentServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * D2D科室列表
 *
 */
public class DepartD2DAty extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, BaseDataService.DataServiceResponder {
    
    private ListView departListView;
    /**
     * Office type from the intent. It selects the rows read from the local store and is sent with
     * the server request.
     */
    private String Officetype;
    private String title;
    private DepartmentAdapter adapter;
    private List<DepartmentBean> beans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d2d_departments);
        Officetype = getIntent().getStringExtra("Officetype");
        title = getIntent().getStringExtra("title");
        initHeader(this, "D2D", title, "", this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initView() {
        beans = new ArrayList<DepartmentBean>();
        adapter = new DepartmentAdapter(this, beans);
        departListView = (ListView) findViewById(R.id.activity_d2d_depart_list);
        departListView.setOnItemClickListener(this);
        departListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_top_bar_left:
                this.finish();
                break;
            default:
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the department name as the child screen's title and its oid as the "oId" extra
        // read by DepartChildAty.
        gotoActivity(beans.get(position).getOfficesname(),beans.get(position).getOid());
    }
    
    private void gotoActivity(String title,long id) {
        Intent intent = new Intent(this, DepartChildAty.class);
        intent.putExtra("title", title);
        intent.putExtra("oId", id);
        startActivity(intent);
    }
    
    private void initData() {
        // Loads only while the list is empty, so later resumes keep the rows already shown.
        if (beans.size() == 0) {
            DepartmentDao dao = new DepartmentDao();
            beans.addAll(dao.getListData(Officetype));
            // An empty local result falls back to the server. QueryDepartmentServer also receives
            // the office type.
            if (beans.size() == 0) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    baos.write(PFOutPutStream.writeString(sp.getString("uid",
                            "0")));
                    baos.write(PFOutPutStream.writeString(Officetype));
                    new QueryDepartmentServer(this, baos.toByteArray(),
                            "queryOfficesList.action", this, Officetype)
                            .execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure() {
        ToastUtil.showToast(this, "很抱歉，请求数据失败");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        // A non-null result replaces the list. A null result keeps the current rows and shows the
        // failure toast.
        if (result.result != null) {
            beans.clear();
            beans.addAll((List<DepartmentBean>) result.result);
            adapter.notifyDataSetChanged();
        }else{
            ToastUtil.showToast(this, "很抱歉，请求数据失败");
        }
    }

}
