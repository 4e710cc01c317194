/*
 * Binds a list of MicroBean entries to list rows. getView inflates a new row or recycles an old
 * one, keeps the row's child views in a ViewHolder, and then calls showView. showView fills the
 * text, badges and click targets, and passes progress, rank and status to showPro and pictures to
 * showImage. Pictures are shown either as one large view sized to the image's aspect ratio or
 * spread over nine grid slots taken from a comma-separated string. Taps open other screens: the
 * detail screen, the user centre, a report chooser or an image viewer.
 */
package com.galberix.jdyg.weizhu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.common.activities.ImageShowActivity;
import com.galberix.jdyg.common.bean.Image;
import com.galberix.jdyg.common.utils.FileCacheUtil;
import com.galberix.jdyg.common.views.HeadImageView;
import com.galberix.jdyg.common.views.NetworkImageView;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.weizhu.MicroInfoActivity;
import com.galberix.jdyg.weizhu.MicroReportChooseActivity;
import com.galberix.jdyg.weizhu.bean.MicroBean;

import java.text.DecimalFormat;
import java.util.List;

public class MicroAdapter extends BaseAdapter {
	/**
	 * Stored, not copied, so getCount, getItem and every bind read the list's current contents.
	 */
	private List<MicroBean> micros;
	private Context mContext;

	public MicroAdapter(Context mContext,List<MicroBean> micros){
		this.mContext=mContext;
		this.micros=micros;
	}

	@Override
	public int getCount() {
		// A null list passed to the constructor makes this throw.
		return micros.size();
	}
	@Override
	public Object getItem(int position) {
		return micros.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when entries before it are added or
		// removed.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and searched for its children; a recycled row gets back the
		// ViewHolder stored in its tag below.
		if(convertView==null){
			holder=new ViewHolder();
			// With a null root, the layout_ attributes on the layout's root element are not
			// applied to the row.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.micro_item, null);
			findViewByIds(convertView, holder);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Every bind must rewrite all visible state, because a recycled row still shows the
		// previous item's values.
		showView(position, holder);
		// The listener is replaced on each bind so it captures this position; it reads the list
		// when clicked, not when bound.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startMicroInfo(micros.get(position));
			}
		});
		return convertView;
	}
	/**
	 * Runs once per inflated row so later binds can skip the findViewById lookups.
	 */
	private void findViewByIds(View view,ViewHolder holder){
		holder.ivHead=(HeadImageView) view.findViewById(R.id.iv_micro_item_head);
		holder.ivJubao=(ImageView) view.findViewById(R.id.iv_micro_item_attention);
		holder.ivImageContent=(NetworkImageView) view.findViewById(R.id.iv_micro_item_image_content);
		holder.ivOne=(NetworkImageView) view.findViewById(R.id.iv_micro_item_image_one);
		holder.ivTwo=(NetworkImageView) view.findViewById(R.id.iv_micro_item_image_two);
		holder.ivThree=(NetworkImageView) view.findViewById(R.id.iv_micro_item_image_three);
		holder.ivFour=(NetworkImageView) view.findViewById(R.id.iv_micro_item_image_four);
		holder.ivFive=(NetworkImageView) view.findViewById(R.id.iv_micro_item_image_five);
		holder.ivSix=(NetworkImageView) view.findViewById(R.id.iv_micro_item_image_six);
		holder.ivSeven=(NetworkImageView) view.findViewById(R.id.iv_micro_item_image_seven);
		holder.ivEight=(NetworkImageView) view.findViewById(R.id.iv_micro_item_image_eight);
		holder.ivNine=(NetworkImageView) view.findViewById(R.id.iv_micro_item_image_nine);
		
		holder.llImageContent=(LinearLayout) view.findViewById(R.id.ll_micro_item_image_content);
		
		holder.tvNickName=(TextView) view.findViewById(R.id.tv_micro_item_nickname);
		holder.tvTime=(TextView) view.findViewById(R.id.tv_micro_item_time);
		holder.tvContent=(TextView) view.findViewById(R.id.tv_micro_item_content);
		holder.tvSeeInfo=(TextView) view.findViewById(R.id.tv_micro_item_see_info);
		holder.tvComment=(TextView) view.findViewById(R.id.tv_micro_item_comment);
		holder.tvBaifenBi=(TextView) view.findViewById(R.id.tv_micro_item_progress);
		holder.tvJifen=(TextView) view.findViewById(R.id.tv_micro_item_jifen);
		holder.tvSatus=(TextView) view.findViewById(R.id.tv_micro_item_status);
		holder.tvSex=(TextView) view.findViewById(R.id.tv_item_sex);
		holder.tvSupporCount=(TextView) view.findViewById(R.id.tv_micro_item_zhichi);
		holder.tvSyTime=(TextView) view.findViewById(R.id.tv_micro_item_sy_time);
		holder.tvType=(TextView) view.findViewById(R.id.tv_micro_item_type);
		holder.ivStar=(ImageView) view.findViewById(R.id.iv_item_star);
		holder.ivVip=(ImageView) view.findViewById(R.id.iv_item_vip);
		holder.ivType=(ImageView) view.findViewById(R.id.iv_item_leibie);
		holder.ivSVip=(ImageView) view.findViewById(R.id.iv_micro_svip);
		holder.pbJindu=(ProgressBar) view.findViewById(R.id.pb_micro_jindu);
		holder.tvPraise=(TextView) view.findViewById(R.id.tv_micro_item_zan);
		holder.tvTitle=(TextView) view.findViewById(R.id.tv_micro_item_title);
	}
	
	
/**
	 * 显示UI界面
	 * @param position
	 * @param holder
	 */
	private void showView(int position,ViewHolder holder){
		final MicroBean micro=micros.get(position);
		holder.ivHead.setImageUri(micro.getHpic());
		// Tapping the head compares the stored "uid" with the author's ywid. With no login or a
		// different author, it opens that author's centre through lauch. For the user's own post,
		// it builds the intent directly with "ywid" and "from" set to 2.
		holder.ivHead.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String loginUserId =ActivityUtil.getSharedPreferences(mContext).getString("uid", "");
				if(StringUtil.isEmpty(loginUserId)||!micro.getYwid().equals(loginUserId)){
					UserCentreActivity.lauch(mContext, micro.getYwid()+"");
				}else{
					Intent usrCenter=new Intent(mContext,UserCentreActivity.class);
					usrCenter.putExtra("ywid", loginUserId);
					usrCenter.putExtra("from", 2);
					mContext.startActivity(usrCenter);
				}
				
			}
		});
		Spannable nickName = ExParser.getInstance(mContext).addSmileySpans(micro.getUname());
		holder.tvNickName.setText(nickName);
		holder.tvNickName.setTextColor(mContext.getResources().getColor(R.color.dynamic_name_textColor));
		holder.tvTime.setText(micro.getPtime());
		// Clears any click listener on the time view, so a tap there does nothing of its own.
		holder.tvTime.setOnClickListener(null);
		String contentStr = micro.getContent();
		// Content of 150 characters or more is cut to its first 150; a 200-character post shows
		// 150, and a 149-character post is left whole.
		if (contentStr.length() >= 150) {
			contentStr = contentStr.substring(0, 150);
		}
		Spannable content = ExParser.getInstance(mContext).addSmileySpans(contentStr);
		holder.tvContent.setText(content);
		holder.tvContent.setTextSize(BaseApplication.txtsize);//设置字体大小
		// Tested on the possibly cut text: 100 characters shows the "see info" link, 69 hides it.
		// Both branches set visibility because the row may be recycled.
		if(contentStr.length()>=70){
			holder.tvSeeInfo.setVisibility(View.VISIBLE);
		}else{
			holder.tvSeeInfo.setVisibility(View.GONE);
		}
		// Opens the same detail screen as a row tap, using the bean captured at bind time.
		holder.tvSeeInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startMicroInfo(micro);
			}
		});
		
		// The report screen gets the post's raiseid under the "microId" key.
		holder.ivJubao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,MicroReportChooseActivity.class);
				intent.putExtra("microId", micro.getRaiseid());
				mContext.startActivity(intent);
			}
		});
		showPro(micro, holder);
		showImage(micro, holder);
		holder.tvComment.setText(micro.getCnum()+"个评论");
		holder.tvPraise.setText(micro.getPnum()+"个赞");
	}
	/**
	 * 进度条详情
	 * @param micro
	 * @param holder
	 */
	private void showPro(MicroBean micro,ViewHolder holder){
		holder.tvJifen.setText(micro.getScore()+"积分");
		holder.tvSyTime.setText(micro.getRtime());
		DecimalFormat df=new DecimalFormat("0.00");//格式化小数，不足的补0 
		// The *1.0 forces a floating-point division; pj 3 of 8 peoples gives 37.50%. If peoples is
		// 0, the division yields infinity or NaN instead of throwing.
		String bfb=df.format((micro.getPj()*1.0/micro.getPeoples()*100))+"%";//返回的是String类型的
		holder.tvBaifenBi.setText(bfb);
		holder.tvSupporCount.setText(micro.getPj()+"支持"); 
		holder.tvType.setText(micro.getJobs());
		// Uses the same ratio cut to an int, so 37.5 becomes 37. Java casts infinity to
		// Integer.MAX_VALUE and NaN to 0. ProgressBar clamps the value to its range, so the text
		// can pass 100% while the bar is only full.
		holder.pbJindu.setProgress((int)(micro.getPj()*1.0/micro.getPeoples()*100));
		holder.tvTitle.setText(micro.getTitle());
		// Both badges are hidden first so a recycled row drops them. When v and svip are both
		// above 0, svip's image replaces v's and the second badge is also shown.
		holder.ivVip.setVisibility(View.GONE);
		holder.ivSVip.setVisibility(View.GONE);
		if(micro.getV()>0){
			holder.ivVip.setVisibility(View.VISIBLE);
			holder.ivVip.setImageResource(R.drawable.type_yi);
		}
		if(micro.getSvip()>0){
			holder.ivVip.setVisibility(View.VISIBLE);
			holder.ivSVip.setVisibility(View.VISIBLE);
			holder.ivVip.setImageResource(R.drawable.type_hu);
		}
		//等级
		holder.ivStar.setVisibility(View.GONE);
		// Levels 1 to 6 each have their own image, and larger levels fall into ranges. Level 7
		// shows ex202, 12 shows ex203, 36 shows ex602, and 5183 or more shows ex505. Zero or a
		// negative level keeps the star hidden.
		if(micro.getLevel()>0){
			holder.ivStar.setVisibility(View.VISIBLE);
			if (micro.getLevel() == 1) {
				holder.ivStar.setImageResource(R.drawable.ex101);
			} else if (micro.getLevel() == 2) {
				holder.ivStar.setImageResource(R.drawable.ex102);
			} else if (micro.getLevel() == 3) {
				holder.ivStar.setImageResource(R.drawable.ex103);
			} else if (micro.getLevel() == 4) {
				holder.ivStar.setImageResource(R.drawable.ex104);
			} else if (micro.getLevel() == 5) {
				holder.ivStar.setImageResource(R.drawable.ex105);
			} else if (micro.getLevel() == 6) {
				holder.ivStar.setImageResource(R.drawable.ex201);
			} else if (micro.getLevel() < 12) {
				holder.ivStar.setImageResource(R.drawable.ex202);
			} else if (micro.getLevel() < 18) {
				holder.ivStar.setImageResource(R.drawable.ex203);
			} else if (micro.getLevel() < 24) {
				holder.ivStar.setImageResource(R.drawable.ex204);
			} else if (micro.getLevel() < 30) {
				holder.ivStar.setImageResource(R.drawable.ex205);
			} else if (micro.getLevel() < 36) {
				holder.ivStar.setImageResource(R.drawable.ex601);
			} else if (micro.getLevel() < 72) {
				holder.ivStar.setImageResource(R.drawable.ex602);
			} else if (micro.getLevel() < 108) {
				holder.ivStar.setImageResource(R.drawable.ex603);
			} else if (micro.getLevel() < 144) {
				holder.ivStar.setImageResource(R.drawable.ex604);
			} else if (micro.getLevel() < 180) {
				holder.ivStar.setImageResource(R.drawable.ex605);
			} else if (micro.getLevel() < 216) {
				holder.ivStar.setImageResource(R.drawable.ex401);
			} else if (micro.getLevel() < 432) {
				holder.ivStar.setImageResource(R.drawable.ex402);
			} else if (micro.getLevel() < 648) {
				holder.ivStar.setImageResource(R.drawable.ex403);
			} else if (micro.getLevel() < 864) {
				holder.ivStar.setImageResource(R.drawable.ex404);
			} else if (micro.getLevel() < 1080) {
				holder.ivStar.setImageResource(R.drawable.ex405);
			} else if (micro.getLevel() < 1296) {
				holder.ivStar.setImageResource(R.drawable.ex501);
			} else if (micro.getLevel() < 2591) {
				holder.ivStar.setImageResource(R.drawable.ex502);
			} else if (micro.getLevel() < 3887) {
				holder.ivStar.setImageResource(R.drawable.ex503);
			} else if (micro.getLevel() < 5183) {
				holder.ivStar.setImageResource(R.drawable.ex504);
			} else {
				holder.ivStar.setImageResource(R.drawable.ex505);
			}
		}
		// Only "D", "H", "S" and "B" show a type icon; any other value hides it. equals is called
		// on getUt's result, so that value must not be null.
		if (micro.getUt().equals("D")) {
			holder.ivType.setVisibility(View.VISIBLE);
			holder.ivType.setImageResource(R.drawable.type_yi);
		} else if (micro.getUt().equals("H")) {
			holder.ivType.setVisibility(View.VISIBLE);
			holder.ivType.setImageResource(R.drawable.type_hu);
		} else if (micro.getUt().equals("S")) {
			holder.ivType.setVisibility(View.VISIBLE);
			holder.ivType.setImageResource(R.drawable.type_study);
		} else if (micro.getUt().equals("B")) {
			holder.ivType.setVisibility(View.VISIBLE);
			holder.ivType.setImageResource(R.drawable.type_businss);
		} else {
			holder.ivType.setVisibility(View.GONE);
		}
		
		// Statuses 0 and 1 share one label. A value outside 0 to 5 sets no text, so a recycled row
		// keeps its old label.
		switch (micro.getStatus()) {
		case 0://进行中
		case 1:
			holder.tvSatus.setText("进行中");
			break;
		case 2://已完成
			holder.tvSatus.setText("已完成");
			break;
		case 3://已失败
			holder.tvSatus.setText("已失败");
			break;
		case 4://已过期
			holder.tvSatus.setText("已过期");
			break;
		case 5://已关闭
			holder.tvSatus.setText("已关闭");
			break;
		}
		// Sex 0 gets the boy background and icon; every other value gets the girl ones.
		if(micro.getSex()==0){//男
			holder.tvSex.setBackgroundResource(R.color.dynamic_boy_age_bg);
			Drawable drawable=mContext.getResources().getDrawable(R.drawable.yue_sex_boy);
			// setCompoundDrawables draws a drawable only at its bounds, so they are set to its
			// minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tvSex.setCompoundDrawables(drawable, null, null, null);
		}else{
			holder.tvSex.setBackgroundResource(R.color.dynamic_girl_age_bg);
			Drawable drawable=mContext.getResources().getDrawable(R.drawable.yue_sex_girl);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tvSex.setCompoundDrawables(drawable, null, null, null);
		}
		holder.tvSex.setText(micro.getAge());
	}
	
	
	/**
	 * The piccount value picks the layout. At 0 the container is hidden, at 1 the large view is
	 * used and all nine slots are hidden, and at 2 to 9 the grid is used. For any other count the
	 * container keeps its recycled visibility.
	 */
	private void showImage(MicroBean micro,ViewHolder holder){
		int piccount=micro.getPiccount();
		switch (piccount) {
		case 0://无图
			holder.llImageContent.setVisibility(View.GONE);
			break;
		case 1://1图
			holder.llImageContent.setVisibility(View.VISIBLE);
			holder.ivImageContent.setVisibility(View.VISIBLE);
			for(int i=0;i<9;i++){
				matchServe(i, holder).setVisibility(View.GONE);
			}
			showImageContent(holder.ivImageContent, micro.getPic());
			// The tags carry index 0 and the whole picture string for imageClickListener.
			holder.ivImageContent.setTag(R.id.tag_first, 0);
			holder.ivImageContent.setTag(R.id.tag_second, micro.getPic());
			holder.ivImageContent.setOnClickListener(imageClickListener);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			holder.llImageContent.setVisibility(View.VISIBLE);
			holder.ivImageContent.setVisibility(View.GONE);
			// In the grid case, the number of split entries decides which slots are filled, not
			// piccount.
			String[] imageUris=getImageUris(micro.getPic());
			for(int i=0;i<imageUris.length;i++){
				initImageContent(i, holder, imageUris[i],micro.getPic());
			}
			// Hides the slots after the last used one, counting down. With 4 entries, slots 8
			// through 4 are hidden. With more than 9 entries this loop does nothing, and the extra
			// entries are skipped in initImageContent.
			for(int i=8;i>=imageUris.length;i--){
				matchServe(i, holder).setVisibility(View.GONE);
			}
			break;
		}	
	}

	protected void showImageContent(NetworkImageView imageView, String imageUri) {
		// The view's own LayoutParams object is changed here and again in the callback, and each
		// bind first resets it to a 200dp square.
		final ViewGroup.LayoutParams params = imageView.getLayoutParams();
		final int imageViewScreen = ActivityUtil.dip2px(mContext,200);
		params.width = imageViewScreen;
		params.height = imageViewScreen;
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setLayoutParams(params);

		// The cached Image's thumb size, not the loaded bitmap, decides the final shape.
		final Image image = FileCacheUtil.getImage(imageUri);
		imageView.setImageUri(image, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// A zero thumb height leaves the square in place and also avoids dividing by it.
				if (image.getThumbHeight() == 0) {
					return;
				}
				// Shapes within 5% of square stay square. Otherwise the longer side is kept at
				// 200dp and the other side is scaled to match. At 400px per 200dp, a 300x600 thumb
				// gives scale 400/600, so width 200 and height 400.
				if (image.getThumbHeight() > (image.getThumbWidth() * 1.05)
						|| image.getThumbWidth() > image.getThumbHeight() * 1.05) {
					if (image.getThumbWidth() < image.getThumbHeight()) {
						float scale = imageViewScreen
								/ (image.getThumbHeight() * 1f);
						params.width = (int) (image.getThumbWidth() * scale);
						params.height = imageViewScreen;
					} else {
						float scale = imageViewScreen
								/ (image.getThumbWidth() * 1f);
						params.width = imageViewScreen;
						params.height = (int) (image.getThumbHeight() * scale);
					}
					view.setLayoutParams(params);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	
	/**
	 * One listener serves every picture view. It needs both tags set before a click, since a
	 * missing first tag fails on unboxing.
	 */
	private View.OnClickListener imageClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int index=(Integer)v.getTag(R.id.tag_first);
			String imageUri=(String) v.getTag(R.id.tag_second);
			startImageShow(index, imageUri);
		}
	};
	
	/**
	 * The viewer gets the tapped index and the full comma-separated string, so it can show every
	 * picture starting at that one.
	 */
	private void startImageShow(int index,String imageUri){
		Intent intent=new Intent(mContext,ImageShowActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("imageUri", imageUri);
		mContext.startActivity(intent);
	}
	
	/**
	 * The bean is passed whole, so MicroBean must be Serializable or Parcelable for this putExtra
	 * overload to compile.
	 */
	private void startMicroInfo(MicroBean micro){
		Intent intent=new Intent(mContext,MicroInfoActivity.class);
		intent.putExtra("micro", micro);
		mContext.startActivity(intent);
	}
	
	/**
	 * The null check skips indexes above 8, which is how more than nine entries are dropped. The
	 * full string goes into the tag next to this slot's index.
	 */
	private void initImageContent(int index,ViewHolder holder,String imageUri,String imageUris){
		NetworkImageView imageView=matchServe(index, holder);
		if(imageView!=null){
			imageView.setImageDefaultSize(200);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageUri(imageUri);
			imageView.setTag(R.id.tag_first, index);
			imageView.setTag(R.id.tag_second, imageUris);
			imageView.setOnClickListener(imageClickListener);
		}
		
	}

	/**
	 * Maps grid positions 0 to 8 to the nine slots in order and returns null for any other index.
	 */
	private NetworkImageView matchServe(int index,ViewHolder holder){
		NetworkImageView imageView=null;
		switch (index) {
		case 0:
			imageView=holder.ivOne;
			break;
		case 1:
			imageView=holder.ivTwo;
			break;
		case 2:
			imageView=holder.ivThree;
			break;
		case 3:
			imageView=holder.ivFour;
			break;
		case 4:
			imageView=holder.ivFive;
			break;
		case 5:
			imageView=holder.ivSix;
			break;
		case 6:
			imageView=holder.ivSeven;
			break;
		case 7:
			imageView=holder.ivEight;
			break;
		case 8:
			imageView=holder.ivNine;
			break;
		}
		return imageView;
	}
	
	private String[] getImageUris(String imageUri){
		// String.split drops trailing empty entries, so "a,b," gives 2 entries while "a,,b" gives
		// 3, one of them empty.
		return imageUri.split(",");
	}
	
	
	/**
	 * Caches a row's child views and is stored as the row's tag, so each recycled row gets its own
	 * holder back.
	 */
	static class ViewHolder{
		HeadImageView ivHead;
		NetworkImageView ivImageContent;
		NetworkImageView ivOne;
		NetworkImageView ivTwo;
		NetworkImageView ivThree;
		NetworkImageView ivFour;
		NetworkImageView ivFive;
		NetworkImageView ivSix;
		NetworkImageView ivSeven;
		NetworkImageView ivEight;
		NetworkImageView ivNine;

		NetworkImageView ivVideoThumbnail;
		
		TextView tvNickName;
		TextView tvTime;
		TextView tvContent;
		TextView tvSeeInfo;
		TextView tvComment;
		TextView tvBaifenBi;
		TextView tvJifen;
		TextView tvSatus;
		TextView tvSex;
		TextView tvSupporCount;
		TextView tvSyTime;
		TextView tvType;
		TextView tvPraise;
		
		ImageView ivStar;
		ImageView ivVip;
		ImageView ivType;
		ImageView ivSVip;
		ImageView ivJubao;
		ImageView ivCrown;//王冠
		ProgressBar pbJindu;
		
		LinearLayout llImageContent;
		TextView tvTitle;
	}
	
}
