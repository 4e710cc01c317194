/*
 * Shows the shake history returned by RotateDao.getAllBeans(0, 1) in a list where each row slides
 * open to reveal a delete button. The adapter shares the oldPeoples list, so clears and removals
 * edit it in place and then call notifyDataSetChanged. "Clear all" confirms through a dialog and
 * then deletes rows with flag 0. Tapping a row opens UserCentreActivity with that user's ywid and
 * type 1.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.RotateOldPeopleAdapter;
import com.galberix.jdyg.bean.RotateUserBean;
import com.galberix.jdyg.db.dao.RotateDao;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.view.SlideListView;

import java.util.ArrayList;
import java.util.List;

public class RotateOldAty extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private SlideListView oldListView;
	private List<RotateUserBean> oldPeoples;
	private RotateOldPeopleAdapter adapter;
	private RotateDao rotateDao;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate_old);
        initHeader(this, "摇一摇", "摇到的历史", "清空", this);
        initView();
    }
	
	private void initView(){
		oldListView=(SlideListView) findViewById(R.id.rotate_old_list);
		oldListView.initSlideMode(SlideListView.MOD_RIGHT);
		oldListView.setOnItemClickListener(this);
		rotateDao=new RotateDao(this);
		oldPeoples=new ArrayList<RotateUserBean>();
		// The adapter is created after the list is filled, so no notify call is needed before the
		// first display.
		oldPeoples.addAll(rotateDao.getAllBeans(0, 1));
		adapter=new RotateOldPeopleAdapter(this, oldPeoples,sp);
		oldListView.setAdapter(adapter);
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
					// Position 0 is the "清空" entry; choosing "取消" leaves the data untouched.
					if(pos==0){
						rotateDao.deleteRotateUser4SayHi(0);
						oldPeoples.clear();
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
		rotateDao.deleteRotateUser4Id(oldPeoples.get(position).getYwid());
		oldPeoples.remove(position);
		oldListView.slideBack();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(this, UserCentreActivity.class);
		intent.putExtra("ywid", oldPeoples.get(position).getYwid());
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
