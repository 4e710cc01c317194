/*
 * Shows the users returned by RotateDao.getAllBeans(1, 1) in a list where each row slides open to
 * reveal a delete button. The adapter shares the callPeoples list, so every clear or removal edits
 * that list in place and then calls notifyDataSetChanged. "Clear all" confirms through a dialog
 * and then deletes rows with flag 1 in the DAO. Tapping a row opens UserCentreActivity with that
 * user's ywid and type 1.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.RotateCallPeopleAdapter;
import com.galberix.jdyg.bean.RotateUserBean;
import com.galberix.jdyg.db.dao.RotateDao;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.view.SlideListView;

import java.util.ArrayList;
import java.util.List;

public class RotateCallPeopleAty extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private SlideListView callListView;
	private List<RotateUserBean> callPeoples;
	private RotateCallPeopleAdapter adapter;
	private RotateDao rotateDao;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate_call_people);
        initHeader(this, "摇一摇", "打招呼的人", "清空", this);
        initView();
    }
	
	private void initView(){
		callListView=(SlideListView) findViewById(R.id.call_people_list);
		callListView.initSlideMode(SlideListView.MOD_RIGHT);
		callListView.setOnItemClickListener(this);
		rotateDao=new RotateDao(this);
		// The adapter keeps this list instance, so later clears and removals must change it rather
		// than replace it.
		callPeoples=new ArrayList<RotateUserBean>();
		callPeoples.addAll(rotateDao.getAllBeans(1, 1));
		adapter=new RotateCallPeopleAdapter(this, callPeoples,sp);
		callListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.tv_top_bar_right:
			AllUtils.getPopDialog(this, new YebanDialogInterface() {
				
				@Override
				public void itemClick(int pos) {
					// Position 0 is the first entry of the option array, "清空"; any other choice
					// does nothing.
					if(pos==0){
						rotateDao.deleteRotateUser4SayHi(1);
						callPeoples.clear();
						adapter.notifyDataSetChanged();
					}
				}
			}, new String[]{"清空","取消"}, "是否确认清空所有消息，清空后您将再也无法阅读", -1);
			break;
		case R.id.llayout_right:
			// The delete button's tag must hold the row position as an Integer.
			deleteComment((Integer)v.getTag());
			break;
		default:
			break;
		}
	}
	
	/**
	 * The DAO row is deleted by ywid before the list entry is removed, because the position
	 * indexes the list. slideBack closes the row that was slid open.
	 */
	private void deleteComment(int position) {
		rotateDao.deleteRotateUser4Id(callPeoples.get(position).getYwid());
		callPeoples.remove(position);
		callListView.slideBack();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(this, UserCentreActivity.class);
		intent.putExtra("ywid", callPeoples.get(position).getYwid());
		intent.putExtra("type", 1);
		startActivity(intent);
	}
	
	/**
	 * No message type does anything here; every case is empty.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			default:
				break;
			}
		};
	};
}
