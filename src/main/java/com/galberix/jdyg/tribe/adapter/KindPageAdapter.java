/*
 * Splits a topic list into pages of ten and gives each page to a TribeKindFragment, together with
 * the full list. The pages are cut once in the constructor into tpss as subList views backed by
 * tps. getCount recomputes the page count from tps on each call.
 */
package com.galberix.jdyg.tribe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.tribe.TribeKindFragment;

import java.util.ArrayList;
import java.util.List;

public class KindPageAdapter extends FragmentPagerAdapter {
	
	private int GROUP_NUM = 1;
	private int GROUP_SIZE = 10;
	
	ArrayList<Topic> tps;
	private ArrayList<Topic> all;
	private int userRole;
    private int sex;

	public KindPageAdapter(FragmentManager fm, ArrayList<Topic> tps) {
		super(fm);
		this.tps = tps;
		this.all = tps;
		// Role and sex come from shared preferences, defaulting to 4 and "0", and feed only
		// getItemId.
		userRole = ActivityUtil.getSharedPreferences(BaseApplication.appContext).getInt("userRole", 4);
		sex = Integer.parseInt(ActivityUtil.getSharedPreferences(BaseApplication.appContext).getString("sex", "0"));
		expressionInit(tps);
	}

	@Override
	public Fragment getItem(int position) {
		Logs.e("position"+position);
		return TribeKindFragment.newInstance(all,this.tpss.get(position));
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page fragment whenever
		// notifyDataSetChanged is called.
		return POSITION_NONE;
	}
	
	@Override
	public long getItemId(int position) {
		/*用户角色*1000+性别*100+页码*/
		return this.userRole*1000+sex*100+position;
	}
	
	@Override
	public int getCount() {
		int yu = tps.size()%GROUP_SIZE;
		// Ceiling division: 23 topics give two full pages plus one for the remaining 3, so 3
		// pages; an empty list gives 0.
		GROUP_NUM = (yu==0)?tps.size()/GROUP_SIZE:(tps.size()/GROUP_SIZE+1);
		return GROUP_NUM;
	}
	
	private ArrayList<List<Topic>> tpss;
	private void expressionInit(ArrayList<Topic> tps) {
		tpss = new ArrayList<List<Topic>>();
		int yu = tps.size()%GROUP_SIZE;
		// 获取页数
		GROUP_NUM = (yu==0)?tps.size()/GROUP_SIZE:(tps.size()/GROUP_SIZE+1);
		for (int i = 0; i < GROUP_NUM; i++) {
			List<Topic> tp = new ArrayList<Topic>();
			// 最后一组
			if (GROUP_NUM==1&&yu==0) {
				// A single full page means exactly ten topics, so the first ten are taken.
				tp = tps.subList(0, 10);
			}else if (i == GROUP_NUM - 1 && yu != 0) {
				// For the last partial page of 23 topics, i is 2 and this takes subList(20, 23).
				tp = tps.subList(GROUP_SIZE * i, GROUP_SIZE * i + yu);
			} else {
				tp = tps.subList( GROUP_SIZE * i,  GROUP_SIZE * (i + 1));
			}
			tpss.add(tp);
		}
	}
}
