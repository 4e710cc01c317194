/*
 * Discovery tab that opens a different screen for each entry tapped, but only for a logged-in
 * user; otherwise taps do nothing. A badge shows when the counter saved in shared preferences
 * under "uidaction_tolove_gift" is above zero, and the same visibility is copied to
 * MainTabActivity's circleCount, so the fragment must live in that activity. The badge is
 * refreshed on resume and on two broadcasts received between onStart and onStop. As a data
 * responder, a successful querySubClassInfo result opens TopicListActivity.
 */
package com.galberix.jdyg.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.d2d.D2DFragment;
import com.galberix.jdyg.emotion.activities.FarewellSingleActivity;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.tolove.SomebodyToLove;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.ybnews.YebanNews;

public class FindFragment extends BaseFragment implements View.OnClickListener,
		BaseDataService.DataServiceResponder {
	/**
	 * Badge view whose visibility follows toloveCount.
	 */
	private TextView toloveNewsCount;
	/**
	 * Created anew each onStart and unregistered in onStop.
	 */
	private RefReserver reserver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find, null);
		initViews(view);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop keeps the receiver alive only while the
		// fragment is started.
		reserver = new RefReserver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_had_new_weidu");
		filter.addAction("action_tolove_gift");
		getActivity().registerReceiver(reserver, filter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		showCount();
	}
	
	private void showCount() {
		// Read fresh on each call; missing key gives 0, which hides the badge.
		toloveCount = sp.getInt("uidaction_tolove_gift", 0);
		// Any count above zero shows both badges, for example 3 shows them and 0 hides them.
		if(toloveCount > 0){
			toloveNewsCount.setVisibility(View.VISIBLE);
			((MainTabActivity)getActivity()).circleCount.setVisibility(View.VISIBLE);
		}else{
			toloveNewsCount.setVisibility(View.GONE);
			((MainTabActivity)getActivity()).circleCount.setVisibility(View.GONE);
		}
	}
	
	private class RefReserver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions just re-read the saved counter.
			if (intent.getAction().equals("action_had_new_weidu")) {
				showCount();
			} else if (intent.getAction().equals("action_tolove_gift")) {
				showCount();
			}
		}
	}

	private void initViews(View view) {
		toloveNewsCount = (TextView) view.findViewById(R.id.iv_tolove_hint_count);
		view.findViewById(R.id.rl_circle).setOnClickListener(this);
		view.findViewById(R.id.rl_yeban_shijiao).setOnClickListener(this);
		view.findViewById(R.id.rl_group).setOnClickListener(this);
		view.findViewById(R.id.rl_topic).setOnClickListener(this);
		view.findViewById(R.id.rl_rotate).setOnClickListener(this);
		view.findViewById(R.id.rl_goodbye).setOnClickListener(this);
		view.findViewById(R.id.rl_sign_on).setOnClickListener(this);
		view.findViewById(R.id.rl_didi_taxi).setOnClickListener(this);
		view.findViewById(R.id.rl_didi_hongbao).setOnClickListener(this);
		view.findViewById(R.id.rl_game).setOnClickListener(this);
		view.findViewById(R.id.rl_exploration).setOnClickListener(this);
		view.findViewById(R.id.rl_diao).setOnClickListener(this);
		view.findViewById(R.id.rl_tribe).setOnClickListener(this);
		view.findViewById(R.id.rl_luckypai).setOnClickListener(this);
		view.findViewById(R.id.rl_d2d).setOnClickListener(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Must match the registration in onStart; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		getActivity().unregisterReceiver(reserver);
	}
	
	
	private int toloveCount;

	@Override
	public void onClick(View v) {
		// AllUtils.isLogin decides whether any entry opens at all.
		if(AllUtils.isLogin(getActivity())){
			switch (v.getId()) {
            case R.id.rl_d2d:
                D2DFragment.launch(getActivity());
                break;
			case R.id.rl_circle: // 朋友圈
				startActivity(new Intent(getActivity(), CircleActivity.class));
				break;
			case R.id.rl_rotate:
				Intent rot = new Intent(getActivity(), RotateAty.class);
				startActivity(rot);
				break;
			case R.id.rl_yeban_shijiao: // 夜班视觉
				VisualAngleActivity.launch(getActivity());
				break;
			case R.id.rl_exploration: // 生命探索
				YebanNews.launch(getActivity(), "1", "生命探索");
				break;
			case R.id.rl_game: // 游戏中心
				Intent it = new Intent(getActivity(), GameCentreActivity.class);
				startActivity(it);
				break;
			case R.id.rl_group: // 聊天群
				Intent intent = new Intent(getActivity(),
						FindGroupActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_topic:
				Intent top = new Intent(getActivity(), SomebodyToLove.class);
				startActivity(top);
				break;
			case R.id.rl_goodbye: // 单身告别
				Intent dan = new Intent(getActivity(), FarewellSingleActivity.class);
				startActivity(dan);
				break;
			case R.id.rl_sign_on: // 签到
				Intent i = new Intent(getActivity(), SignOnActivity.class);
				startActivity(i);
				break;
			case R.id.rl_tribe: // 部落
				startActivity(new Intent(getActivity(), TopicActivity.class));
				break;
			case R.id.rl_diao:
				SurveyActivity.launch(getActivity());
				break;
			case R.id.rl_luckypai: // 乐拍
				LuckyPaiActivity.launch(getActivity());
				break;
			case R.id.rl_didi_taxi:
				Intent didi = new Intent(getActivity(), FindDidiActivity.class);
				startActivity(didi);
				break;
			case R.id.rl_didi_hongbao:
				Intent hongbao = new Intent(getActivity(), FindDidiHbActivity.class);
				startActivity(hongbao);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onFailure() {}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Only this action is handled; result.result is cast to Topic, so the server task for it
		// must return a Topic.
		if ("querySubClassInfo.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				Topic top = (Topic) result.result;
				TopicListActivity.launch(getActivity(), top, 1);
			} 
		}
	}
}
