/*
 * Shows the group invitations waiting for the current user and opens a group's home screen when a
 * row is tapped. Each resume posts the stored uid to "queryInviteGroup.action". The reply replaces
 * the contents of the list that NewGroupAdapter also holds, so the adapter's agree and ignore
 * removals and this refresh all act on one shared list.
 */
package com.galberix.jdyg.contactor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.contactor.Group;
import com.galberix.jdyg.contactor.NewGroupAdapter;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.NewGroupServer;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.ui.GroupHomeActivity;
import com.galberix.jdyg.util.PFOutPutStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddNewGroupActivity extends BaseActivity implements
		BaseDataService.DataServiceResponder, View.OnClickListener {
	
	private ListView newFriends;
	private NewGroupAdapter adapter;
	
	private List<Group> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_group);
		initViews();
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so the list reloads whenever the user comes back, for example from
		// GroupHomeActivity.
		requestGroup();
		super.onResume();
	}
	
	private void initViews() {
		newFriends = (ListView) findViewById(R.id.lv_new_friends);
		// The adapter is given this same instance, which is why onResult clears and refills it
		// rather than replacing it.
		list = new ArrayList<Group>();
		adapter = new NewGroupAdapter(this, list, sp);
		newFriends.setAdapter(adapter);
		
		String title = "新的群组";
		
		newFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AddNewGroupActivity.this,
						GroupHomeActivity.class);
				intent.putExtra("flag", 4);
				// position can index list directly because the adapter shows this very list.
				Group u = list.get(position);
				intent.putExtra("group", u);
				intent.putExtra("gid", u.getGid());
				intent.putExtra("ywidi", u.getIdFrom());
				intent.putExtra("ywidq", u.getIdTo());
				startActivity(intent);
			}
			
		});
		

		initHeader(this, "", title, "", this);
	}
	
	
	private void requestGroup() {
		try {
			// The dialog opened here is closed only in onResult, for this action.
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			new NewGroupServer(this, baos.toByteArray(),
					"queryInviteGroup.action",
					this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// The activity is its own responder, so results are matched by action name before they are
		// used.
		if ("queryInviteGroup.action".equals(result.action)) {
			mDismissDialog();
			
			// Codes "1" and "9" both count as success. A null or empty result list clears the
			// rows, and any other code leaves them unchanged.
			if ("1".equals(result.code)||"9".equals(result.code)) {
				List<Group> u = (List<Group>) result.result;
				if(null!=u&&u.size()>0){
					list.clear();
					list.addAll(u);
					adapter.notifyDataSetChanged();
				}else{
					list.clear();
					adapter.notifyDataSetChanged();
				}
			}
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
	protected void onPause() {
		super.onPause();
		// Reports the pause to the Umeng analytics agent after the framework's own pause handling.
		MobclickAgent.onPause(this);
	}

}
