/*
 * Shows the friends whose ids arrive as a comma-separated "ywids" extra, read from the local
 * contact table through CircleDao. If that table is empty, it asks the server for the contact list
 * (queryMyCon.action), stores the reply and rebuilds the list from the database, so the rows
 * appear once the contacts are cached. Tapping a row opens that user's profile.
 */
package com.galberix.jdyg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.CircleMemberAdapter;
import com.galberix.jdyg.bean.GroupMember;
import com.galberix.jdyg.db.dao.CircleDao;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.ContactorServerZhuan;
import com.galberix.jdyg.util.PFOutPutStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Lists the friends named by the "ywids" extra (CSV) under the "title" extra, e.g. who may see a post.
public class CircleHintUserActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BaseDataService.DataServiceResponder {
	private CircleDao circleDao;
	private List<GroupMember> users = new ArrayList<GroupMember>();
	private CircleMemberAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_list);
		ListView list = (ListView) findViewById(R.id.lv_circle_list);
		String title = getIntent().getStringExtra("title");
		// Falls back to 提醒谁看 when no title is given.
		initHeader(this, "返回", title == null ? "提醒谁看" : title, "", this);
		circleDao = new CircleDao(this);
		adapter = new CircleMemberAdapter(this, users);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		loadUsers();
		// Contacts are fetched only when none are cached, so the loadUsers call above may show
		// nothing until the reply arrives.
		if (circleDao.getGroupMember4Count() <= 0) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
				baos.write(PFOutPutStream.writeString("Y"));
				new ContactorServerZhuan(this, baos.toByteArray(), "queryMyCon.action", this).execute();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds from the extra every time, so it can run again after the contacts arrive without
	 * duplicating rows.
	 */
	private void loadUsers() {
		users.clear();
		String ywids = getIntent().getStringExtra("ywids");
		if (ywids != null) {
			// Ids are trimmed and blank entries skipped: "a, ,b" looks up a and b. An id listed
			// twice is looked up twice.
			for (String ywid : ywids.split(",")) {
				if (ywid.trim().length() > 0) {
					users.addAll(circleDao.getGroupMember4Id(ywid.trim()));
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_top_bar_left) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserCentreActivity.lauch(this, users.get(position).getYwid());
	}

	@Override
	public void onFailure() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Only a successful contact reply is stored; any other result leaves the list as it is.
		if (result != null && "queryMyCon.action".equals(result.action) && "1".equals(result.code)) {
			circleDao.insertGroupMembers((List<GroupMember>) result.result);
			loadUsers();
		}
	}
}
