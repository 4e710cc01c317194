/*
 * Lists the user's contact labels from CircleDao and reloads them in every onResume, so labels
 * created or edited in the screens opened from here show up on return. Tapping a row passes that
 * label to CreateLabelAty. The top-right button opens AddMemberActivity with type 5.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.CircleAllGroupAdapter;
import com.galberix.jdyg.bean.CircleUserGroupBean;
import com.galberix.jdyg.db.dao.CircleDao;

import java.util.ArrayList;
import java.util.List;

// The user's contact labels: tap one to edit it in CreateLabelAty, "新建" picks friends for a new one.
public class CircleGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private CircleDao circleDao;
	private List<CircleUserGroupBean> groups = new ArrayList<CircleUserGroupBean>();
	private CircleAllGroupAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_list);
		ListView list = (ListView) findViewById(R.id.lv_circle_list);
		TextView empty = (TextView) findViewById(R.id.tv_circle_empty);
		empty.setText("暂无标签，点击右上角新建");
		list.setEmptyView(empty);
		initHeader(this, "返回", "标签", "新建", this);
		circleDao = new CircleDao(this);
		adapter = new CircleAllGroupAdapter(this, groups);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is refilled in place because the adapter holds this same list.
		groups.clear();
		groups.addAll(circleDao.getAllCircleGroup(sp.getString("uid", "")));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.tv_top_bar_right:
			Intent intent = new Intent(this, AddMemberActivity.class);
			intent.putExtra("type", 5);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CreateLabelAty.class);
		// The extra named labelId carries the whole label bean, not just an id.
		intent.putExtra("labelId", groups.get(position));
		startActivity(intent);
	}
}
