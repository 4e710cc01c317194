/*
 * Binds a list of Video items to media_item rows, each with counts, a cover image and a video
 * surface. getView swaps a forwarded item for its nested getLuckypai video and hands every row the
 * one MediaPlayer made in the constructor. The play callbacks set isPlaying and rebind the list,
 * so the cover, play icon and progress text swap. A tap on a row's title sends a delete request; a
 * tap on praise flips the flag at once and then sends a praise request. Both requests use this
 * adapter as responder, and onResult removes the saved item when a delete returns code "1".
 */
package com.galberix.jdyg.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.Video;
import com.galberix.jdyg.server.AddVideoPraiseServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.DeleteLPServer;
import com.galberix.jdyg.ui.VideoDetailActivity;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class MediaAdapter extends BaseAdapter implements View.OnClickListener, BaseDataService.DataServiceResponder {

	/**
	 * Held by reference, so removals in onResult change the caller's list too.
	 */
	private List<Video> list;
	private Context context;
	/**
	 * One player, created once and passed to every row's texture view in getView.
	 */
	MediaPlayer mp;
	/**
	 * Praise value chosen by the last praise tap: 1 when the item was not praised, else 0.
	 */
	int pFlag = 0;
	/**
	 * Supplies "uid", the first field of every request body, with "0" when it is absent.
	 */
	SharedPreferences sp;
	/**
	 * Position of the row whose delete or praise request was sent last.
	 */
	int tempos;
	/**
	 * Item whose delete request was sent last. onResult removes it when a delete succeeds.
	 */
	private Video deleteVideo;

	public MediaAdapter(List<Video> list, Context context,
			SharedPreferences sp) {
		this.list = list;
		this.context = context;
		mp = new MediaPlayer();
		this.sp = sp;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are built.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are not reachable here: this returns null and getItemId returns 0 for every
		// position, so onClick reads list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated and looked up only when no recycled view comes in; otherwise the
		// holder stored in its tag is reused.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.media_item, null);

			// 设置 ViewHolder 
			holder = new ViewHolder();

			// Media 
			holder.tv = (VideoPlayTextureView) convertView.findViewById(R.id.preview_video);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);

			holder.tvRet = (TextView) convertView.findViewById(R.id.tv_ret);
			holder.tvCom = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tvPrase = (TextView) convertView.findViewById(R.id.tv_praise);
			
			holder.first = (ImageView) convertView.findViewById(R.id.iv_first);
			holder.play = (ImageView) convertView.findViewById(R.id.iv_play);
			holder.ivVideo = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.sendStatus = (LinearLayout) convertView.findViewById(R.id.ll_send_status);
			holder.info = (LinearLayout) convertView.findViewById(R.id.ll_info);
			holder.retweet = (LinearLayout) convertView.findViewById(R.id.ll_ret);
			holder.comment = (LinearLayout) convertView.findViewById(R.id.ll_com);
			holder.praise  = (LinearLayout) convertView.findViewById(R.id.ll_praise);
			holder.head = (RoundedImageView) convertView.findViewById(R.id.iv_head);
			holder.pro = (TextView) convertView.findViewById(R.id.tv_pro);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.playCount = (TextView) convertView.findViewById(R.id.tv_play_count);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Video video = list.get(position);
		// 是转发
		if (video.getForwardId() != null && video.getForwardId().length() > 1) {
			// A forwardId longer than one character marks a forward. The row then shows the nested
			// item's counts, praise, images and video path.
			video = list.get(position).getLuckypai();
		}

		holder.tvRet.setText("转发"+video.getForwardNum());
		holder.tvCom.setText("评论"+video.getCommentNum());
		// Only "1" counts as praised. With praiseNum 5 the row shows 已赞6 when praised and 赞5
		// otherwise.
		if ("1".equals(video.getPraise())) {
			changeLikeBg(1, holder.tvPrase, video.getPraiseNum());
		} else {
			changeLikeBg(0, holder.tvPrase, video.getPraiseNum());
		}

		holder.retweet.setOnClickListener(this);
		// Each clickable view carries its row position as a tag, which onClick casts back to
		// Integer.
		holder.retweet.setTag(position);
		holder.comment.setOnClickListener(this);
		holder.comment.setTag(position);
		holder.praise.setOnClickListener(this);
		holder.praise.setTag(position);
		holder.title.setOnClickListener(this);
		holder.title.setTag(position);
		
		holder = (ViewHolder) convertView.getTag();
		// The cover image takes the texture view's width and height, so it covers the video area.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(holder.tv.getLayoutParams().width, holder.tv.getLayoutParams().height);
		holder.first.setLayoutParams(p);

		holder.tv.setMediaPlayer(mp, context, video.getVideoPath());
		// The callbacks keep the position from bind time and read list.get(position) when they
		// fire. After setting isPlaying they call notifyDataSetChanged, and the rebind applies the
		// visibility rules below.
		holder.tv.setMediaStateLitenser(new VideoPlayTextureView.MediaStateLitenser() {

			@Override
			public void onErrorListener() {

			}

			@Override
			public void OnPrepareListener() {

			}

			@Override
			public void OnPlayListener() {
				// 是转发
				if (list.get(position) != null && list.get(position).getForwardId() != null && list.get(position).getForwardId().length() > 1) {
					list.get(position).getLuckypai().setIsPlaying(1);
				} else {
					list.get(position).setIsPlaying(1);
				}
				notifyDataSetChanged();
			}

			@Override
			public void OnPauseListener() {
			
				// 是转发
				if (list.get(position).getForwardId() != null && list.get(position).getForwardId().length() > 1) {
					list.get(position).getLuckypai().setIsPlaying(0);
				} else {
					list.get(position).setIsPlaying(0);
				}
				notifyDataSetChanged();
			}

			@Override
			public void OnDownLoadingListener() {
				
			}

			@Override
			public void OnCompletionListener() {
				// 是转发
				if (list.get(position) != null && list.get(position).getForwardId() != null && list.get(position).getForwardId().length() > 1) {
					list.get(position).getLuckypai().setIsPlaying(0);
				} else {
					list.get(position).setIsPlaying(0);
				}
				notifyDataSetChanged();

			}

		});

		if (!TextUtils.isEmpty(video.getHeadpic())) {
			UniversalImageUtil.mDisplay(video.getHeadpic(), holder.head, context);
		}else{
			holder.head.setImageResource(R.drawable.default_head_imag);
		}
		if (!TextUtils.isEmpty(video.getPic())) {
			UniversalImageUtil.mDisplay(video.getPic(), holder.first, context);
			holder.first.setVisibility(View.VISIBLE);
		}else{
			holder.first.setVisibility(View.VISIBLE);
			holder.first.setImageResource(R.drawable.default_head_imag);
		}

		holder.time.setText(video.getCtimeStr());
		holder.name.setText(video.getUsername());
		holder.desc.setText(video.getContent());
		// This runs after the cover setup above and overrides its visibility. Not playing shows
		// the cover and play icon; playing hides both and shows the progress text.
		if (video.getIsPlaying() == 0) {
			holder.play.setVisibility(View.VISIBLE);
			holder.pro.setVisibility(View.GONE);
			holder.first.setVisibility(View.VISIBLE);
		} else {
			holder.first.setVisibility(View.GONE);
			holder.pro.setVisibility(View.VISIBLE);
			holder.play.setVisibility(View.GONE);
		}

		holder.pro.setText(video.getPro());

		return convertView;
	}

	/**
	 * Shared across getView calls and reassigned on each one, so it refers to the row currently
	 * being bound.
	 */
	ViewHolder holder;

	class ViewHolder {

		TextView title;
		ImageView ivVideo;
		LinearLayout sendStatus;
		LinearLayout info;
		LinearLayout retweet;
		LinearLayout comment;
		LinearLayout praise;
		TextView tvRet;
		TextView tvPrase;
		TextView tvCom;
		// Media
		ImageView first;
		ImageView play;
		RoundedImageView head;
		TextView name;
		TextView pro;
		TextView time;
		TextView desc;
		TextView playCount;
		VideoPlayTextureView tv;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The position and item are saved before the request goes out, because the reply arrives
		// later in onResult.
		case R.id.tv_title:
			int pos = (Integer) v.getTag();
			tempos = pos;
			deleteVideo = list.get(pos);
			doDelete(list.get(pos).getId());
			break;

		case R.id.ll_ret:
			int retPos = (Integer) v.getTag();
			// Mode 1 opens the detail screen for forwarding and mode 2 opens it for comments. Both
			// pass the row's own item.
			VideoDetailActivity.launch(context, list.get(retPos), 1);
			break;
			
		case R.id.ll_com:
			int comPos = (Integer) v.getTag();
			VideoDetailActivity.launch(context, list.get(comPos), 2);
			break;
			
		case R.id.ll_praise:

			// The tapped row's praise flag is flipped and the item is updated before the request is
			// sent, so the new state shows at once.
			int priPos = (Integer) v.getTag();
			// Praise "1" gives pFlag 0; any other value, including null, gives 1.
			pFlag = "1".equals(list.get(priPos).getPraise()) ? 0 : 1;
			tempos = priPos;
			list.get(tempos).setPraise(pFlag + "");
			notifyDataSetChanged();
			doPraise(list.get(priPos).getId());
			break;
		}

	}

	/**
	 * The body holds two strings from PFOutPutStream.writeString, uid then the item id, sent to
	 * removeLuckypai.action. If building the body throws, the stack trace is printed, no request
	 * is sent and onResult never runs.
	 */
	private void doDelete(String id) {

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString(id));

			new DeleteLPServer(this, baos.toByteArray(), "removeLuckypai.action", context).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same layout as doDelete plus a third, empty string field, sent to addlpPraise.action.
	 */
	private void doPraise(String id) {

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString(id));
			baos.write(PFOutPutStream.writeString(""));

			new AddVideoPraiseServer(this, baos.toByteArray(), "addlpPraise.action", context).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Nothing is undone here, so a praise flag flipped in onClick stays as shown.
	 */
	public void onFailure() {
	}

	/**
	 * Replies are told apart by the action strings used in doDelete and doPraise, and only code
	 * "1" counts as success. A praise success needs no change, because the flag was already
	 * updated.
	 */
	public void onResult(BaseDataService.DataServiceResult result) {

		if ("addlpPraise.action".equals(result.action)) {
			if ("1".equals(result.code)) {
			}
		} else if ("removeLuckypai.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				// Removes the item saved when the delete request was sent.
				list.remove(deleteVideo);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Flag 0 clamps a negative count to 0 and shows "赞" plus the count; any other flag shows "已赞"
	 * plus the count plus one. So num 3 gives 赞3 or 已赞4, and num -2 with flag 0 gives 赞0. Bounds
	 * are set because setCompoundDrawables draws with the drawable's existing bounds.
	 */
	public void changeLikeBg(int flag, TextView v, int num) {
		Drawable drawable;
		if (flag == 0) {
			if(num < 0){
				num = 0;
			}else{
				int i = num - 1;
			}
			drawable = context.getResources().getDrawable(R.drawable.toolbar_icon_unlike);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			v.setCompoundDrawables(drawable, null, null, null);
			v.setText("赞"+num);
		} else {
			num++;
			drawable = context.getResources().getDrawable(R.drawable.toolbar_icon_like);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			v.setCompoundDrawables(drawable, null, null, null);
			v.setText("已赞"+num);
		}
	}

}
