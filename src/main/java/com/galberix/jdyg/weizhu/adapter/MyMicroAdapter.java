/*
 * Lists micro posts with author avatar, name, time, title and content. A badge is shown on posts
 * whose ywid matches the uid in shared preferences. Tapping a row calls startManageMicro, which
 * picks a management screen from the post's status. It then starts that screen with the bean and
 * its raise id.
 */
package com.galberix.jdyg.weizhu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.view.RoundedImageView;
import com.galberix.jdyg.weizhu.MicroManageActivity;
import com.galberix.jdyg.weizhu.MicroManageStatus1Activity;
import com.galberix.jdyg.weizhu.MicroManageStatus2Activity;
import com.galberix.jdyg.weizhu.MicroManageStatus3Activity;
import com.galberix.jdyg.weizhu.MicroManageStatus4Activity;
import com.galberix.jdyg.weizhu.bean.MicroBean;

import java.util.List;

public class MyMicroAdapter extends BaseAdapter{

	private List<MicroBean> micros;
	private Context contex;
	/**
	 * Reassigned on every getView, so it holds only the row bound most recently.
	 */
	private ViewHolder holder;
	
	public MyMicroAdapter(Context contex,List<MicroBean> micros){
		this.contex = contex;
		this.micros = micros;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return micros == null ? 0 : micros.size();
	}

	@Override
	public Object getItem(int position) {
		return micros.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int positon, View convertView, ViewGroup group) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(R.layout.micro_my_item,null);
			holder.head = (RoundedImageView) convertView.findViewById(R.id.item_my_micro_head);
			holder.name = (TextView) convertView.findViewById(R.id.item_my_micro_name);
			holder.title = (TextView) convertView.findViewById(R.id.item_my_micro_zt);
			holder.time = (TextView) convertView.findViewById(R.id.item_my_micro_sj);
			holder.count = (TextView) convertView.findViewById(R.id.item_my_micro_jj);
			holder.myMicro = (ImageView) convertView.findViewById(R.id.item_my_micro_head_type);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		MicroBean bean = micros.get(positon);
		// The badge shows only when the stored uid equals the post's ywid as text; both branches
		// set it, since rows are recycled.
		if(ActivityUtil.getSharedPreferences(contex).getString("uid", "").equals(""+bean.getYwid())){
			holder.myMicro.setVisibility(View.VISIBLE);
		}else{
			holder.myMicro.setVisibility(View.GONE);
		}
		holder.name.setText(bean.getUname());
		holder.time.setText(bean.getPtime());
		holder.title.setText(bean.getTitle());
		// The count view is filled with the post content.
		holder.count.setText(bean.getContent());
		
		UniversalImageUtil.mDisplay(bean.getHpic(), holder.head,contex);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bean is read again from the list when tapped, so the click uses whatever
				// sits at this index at that moment.
				startManageMicro(micros.get(positon));
			}
		});

		return convertView;
	}

	protected void startManageMicro(MicroBean micro) {
		Intent intent = null;
		// Status picks the screen: 0 opens Status3, 1 and 2 share MicroManageActivity, 3 opens
		// Status4, 4 opens Status2, and 5 opens Status1.
		switch (micro.getStatus()) {
		case 0:
			intent = new Intent(contex,MicroManageStatus3Activity.class);
			break;
		case 1:
		case 2:
			intent = new Intent(contex,MicroManageActivity.class);
			break;
		case 3:
			intent = new Intent(contex,MicroManageStatus4Activity.class);
			break;
		case 4:
			intent = new Intent(contex,MicroManageStatus2Activity.class);
			break;
		case 5:
			intent = new Intent(contex,MicroManageStatus1Activity.class);
			break;

		default:
			break;
		}
		
		// unknown status: no screen to open
		if(intent == null){
			return;
		}
		// The screen receives the whole bean and also the raise id as text, so raiseid 57 arrives
		// as "57".
		intent.putExtra("micro", micro);
		intent.putExtra("mId", micro.getRaiseid()+"");
		contex.startActivity(intent);
	}

	static class ViewHolder{
		RoundedImageView head;
		TextView name;
		TextView title;
		TextView time;
		TextView count;
		ImageView myMicro;
	}
}
