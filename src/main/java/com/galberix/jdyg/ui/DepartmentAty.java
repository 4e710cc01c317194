/*
 * Shows a department screen titled from the intent's "title" extra, with two lists: departments
 * and department items, each bound to its own adapter over a list that starts empty. A tap on the
 * item list opens DepartChildAty for that row, while a tap on the department list only makes both
 * adapters redraw. onCreate must run initView before initData, because initData attaches the
 * adapters to the list views that initView looks up.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.DepartmentAdapter;
import com.galberix.jdyg.adapter.DepartmentChildAdapter;
import com.galberix.jdyg.bean.DepartQuestionBean;
import com.galberix.jdyg.bean.DepartmentBean;
import com.galberix.jdyg.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

//科室
public class DepartmentAty extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private DepartmentAdapter departmentAdapter;
    private DepartmentChildAdapter departmentChildAdapter;
    /**
     * The same list instance is passed to DepartmentAdapter in initData, so rows shown on screen
     * come from this list.
     */
    private List<DepartmentBean> departmentBeans;
    private List<DepartQuestionBean> departQuestionBeans;
    private ListView departmentListView;
    private ListView departmentChildListView;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_departments);
        title = getIntent().getStringExtra("title");
        initHeader(this, "", title, "", this);
        // Views are looked up first; initData calls setAdapter on them and would hit null fields
        // if the order were swapped.
        initView();
        initData();
        // The "id" extra may be absent, in which case null is passed on.
        loadData(getIntent().getStringExtra("id"));
    }

    private void initData() {
        departmentBeans = new ArrayList<DepartmentBean>();
        departQuestionBeans = new ArrayList<DepartQuestionBean>();
        departmentAdapter = new DepartmentAdapter(this, departmentBeans);
        departmentChildAdapter = new DepartmentChildAdapter(this, departQuestionBeans);
        departmentListView.setAdapter(departmentAdapter);
        departmentChildListView.setAdapter(departmentChildAdapter);
    }

    private void loadData(String id) {
        if(StringUtil.isEmpty(id)){

        }


    }

    private void initView() {
        departmentChildListView = (ListView) findViewById(R.id.activity_depart_item_list);
        departmentListView = (ListView) findViewById(R.id.activity_depart_list);
        // Both lists share this activity as listener, so onItemClick tells them apart by the
        // parent's view id.
        departmentListView.setOnItemClickListener(this);
        departmentChildListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        switch (parent.getId()) {
            case R.id.activity_depart_list:
                departmentAdapter.notifyDataSetChanged();
                departmentChildAdapter.notifyDataSetChanged();
                break;
            case R.id.activity_depart_item_list:
                intent = new Intent(this, DepartChildAty.class);
                // position indexes the child adapter's own list, so it must lie inside that list;
                // title and mid of the same row become the next screen's "title" and "id" extras.
                intent.putExtra("title", departmentChildAdapter.getDepartmentBeans().get(position).getTitle());
                intent.putExtra("id", departmentChildAdapter.getDepartmentBeans().get(position).getMid());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top bar's left view closes the screen.
            case R.id.tv_top_bar_left:
                this.finish();
            default:
                break;
        }
    }
}
