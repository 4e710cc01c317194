/*
 * Shows one video post: it plays the post's MP4 on a TextureView, lists the post's retweets,
 * comments and likes, and lets the user retweet, comment or toggle a like. onCreate fills the
 * header from the Video passed in the intent, then asks the server for the detail. onResult
 * receives that reply and the reply to every later action, choosing what to do by the action name.
 * Playback waits until the texture surface exists. It uses a local copy if one is found and
 * otherwise downloads the file first, and prepare then binds the MediaPlayer to a new Surface. The
 * fields type and praiseFlag carry state from the clicks that open the input bar or toggle a like
 * to the callbacks that send the text or redraw the like button.
 */
package com.galberix.jdyg.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.constant.ServerHost;
import com.galberix.jdyg.adapter.VideoDetailAdapter;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.bean.Video;
import com.galberix.jdyg.server.AddVideoComServer;
import com.galberix.jdyg.server.AddVideoPraiseServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.RetweetVideoServer;
import com.galberix.jdyg.server.VideoDetailServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.VideoDownLoad;
import com.galberix.jdyg.view.ButtomView;
import com.galberix.jdyg.view.RoundedImageView;
import com.galberix.jdyg.view.ScorlListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

@SuppressLint("NewApi")
public class VideoDetailActivity extends BaseActivity implements
		TextureView.SurfaceTextureListener, View.OnClickListener, MediaPlayer.OnCompletionListener,
		ButtomView.ContentCallBack,BaseDataService.DataServiceResponder {
	
	private TextureView surfaceView;
	private RoundedImageView head;
	private TextView name;
	private TextView time;
	private TextView count;
	private Video video;
	private TextView pro;
	private RelativeLayout btm;
	private EditText et;
	private TextView send;
	private ScorlListView list;
	/**
	 * Filled by the detail reply: index 0 holds retweets, 1 comments, 2 likes, and the first entry
	 * of 3 carries this user's like state; null until that reply arrives.
	 */
	private List<List<DynamicInfo>> infos = null;
	private VideoDetailAdapter adapter;
	private RadioButton comit,ret,lik;
	private TextView retweet,comment,like;
	private ButtomView bom;
	private DynamicInfo detail;
	/**
	 * Intent value: 0 opens with the action row, 2 opens the input bar as a comment, and any other
	 * nonzero value opens it as a retweet.
	 */
	private int flag;
	private MediaPlayer mediaPlayer;
	/**
	 * Decides what callBack sends: 0 a retweet, 1 a comment; other values send nothing. It starts
	 * as flag - 1, so flag 2 gives 1 and flag 1 gives 0.
	 */
	private int type;
	/**
	 * Local file path handed to setDataSource, from the cache lookup or the finished download.
	 */
	private String path;
	private ImageView imagePlay;
	/**
	 * 0 means not liked, 1 liked; it is flipped before the request, and the button is redrawn only
	 * after the server confirms.
	 */
	private int praiseFlag=0;
	private ImageView imgFirst;
	/**
	 * The Surface currently given to the player; it is released when replaced or when the texture
	 * is destroyed.
	 */
	private Surface playSurface;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_detail);
		initHeader(this,"","详情","",this);
		// initViews must run before getDetail, because getDetail reads the video field that
		// initViews takes from the intent.
		initViews();
		getDetail();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		pro = (TextView) findViewById(R.id.tv_pro);
		ScrollView ct = (ScrollView) findViewById(R.id.sv_content);
		// Touching the content dismisses the input bar and the keyboard; returning false lets the
		// ScrollView still handle the scroll.
		ct.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				btm.setVisibility(View.VISIBLE);
				bom.setVisibility(View.GONE);
				AllUtils.closeKey(VideoDetailActivity.this);
				return false;
			}
		});
		list = (ScorlListView) findViewById(R.id.detail_list);
		et = (EditText) findViewById(R.id.et_content);
		send = (TextView) findViewById(R.id.tv_send);
		comit = (RadioButton) findViewById(R.id.detail_tv_commit);
		comit.setOnClickListener(this);
		ret = (RadioButton) findViewById(R.id.detail_tv_retweet);
		ret.setOnClickListener(this);
		lik = (RadioButton) findViewById(R.id.detail_tv_like);
		lik.setOnClickListener(this);
		
		retweet = (TextView) findViewById(R.id.detail_msg_retweet);
		retweet.setOnClickListener(this);
		comment = (TextView) findViewById(R.id.detail_msg_comment);
		comment.setOnClickListener(this);
		like = (TextView) findViewById(R.id.detail_msg_like);
		like.setOnClickListener(this);
		btm = (RelativeLayout) findViewById(R.id.detail_op_bottom);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		surfaceView = (TextureView) findViewById(R.id.preview_video);
		head = (RoundedImageView) findViewById(R.id.iv_head);
		name = (TextView) findViewById(R.id.tv_name);
		time = (TextView) findViewById(R.id.tv_time);
		count = (TextView) findViewById(R.id.tv_play_count);
		imgFirst = (ImageView) findViewById(R.id.iv_first);
		bom = (ButtomView) findViewById(R.id.bottom);
		bom.setActivity(this, null);
		bom.setCallBack(this);
		surfaceView.setSurfaceTextureListener(this);
		surfaceView.setOnClickListener(this);
		video = (Video) getIntent().getSerializableExtra("video");
		flag = getIntent().getIntExtra("flag", 0);
		imagePlay = (ImageView) findViewById(R.id.previre_play);
		imagePlay.setOnClickListener(this);
		// One player serves the whole activity: prepare resets it for each data source and
		// onDestroy releases it.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		if (video != null) {
			UniversalImageUtil.mDisplay(video.getHeadpic(), head, VideoDetailActivity.this);
			name.setText(video.getUsername());
			time.setText(video.getCtimeStr() + "      夜班 ");
		}
		if (flag == 0) {
			btm.setVisibility(View.VISIBLE);
			bom.setVisibility(View.GONE);
		} else {
			show(flag == 2 ? "评论" : "转发");
			btm.setVisibility(View.GONE);
			bom.setVisibility(View.VISIBLE);
		}
		// For example, flag 2 gives type 1 (comment), and flag 0 gives -1, so a send from the
		// input bar does nothing.
		type = flag - 1;
	}

	/**
	 * flag chooses the starting mode, as described at the flag field.
	 */
	public static void launch(Context context, Video video, int flag) {
		Intent intent = new Intent(context, VideoDetailActivity.class);
		intent.putExtra("video", video);
		intent.putExtra("flag", flag);
		context.startActivity(intent);
	}

	@Override
	protected void onStop() {
		// Pauses rather than stops, so the play overlay can resume from the same position.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			imagePlay.setVisibility(View.VISIBLE);
		}
		super.onStop();
	}

	/**
	 * Binds the player to st and plays path in a loop from the start; any failure only shows a
	 * toast. The old surface is released only when a different one replaces it, so re-preparing on
	 * the same surface keeps it valid.
	 */
	private void prepare(Surface st) {
		if (playSurface != null && playSurface != st) {
			playSurface.release();
		}
		playSurface = st;
		try {
			// reset puts the player back in the idle state, which setDataSource needs even if it
			// was already playing; prepare below blocks until the file is ready.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			mediaPlayer.setSurface(st);
			mediaPlayer.setLooping(true);
			mediaPlayer.prepare();
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "视频播放失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSurfaceTextureAvailable(final SurfaceTexture surface,
			int width, int height) {
		
		// A retweet, marked by a forward id longer than one character, plays the original post's
		// video from getLuckypai; any other post plays its own.
		String url = null;
		if (video!=null&&video.getForwardId()!=null&&video.getForwardId().length()>1) {
			url=video.getLuckypai().getMp4url();
		}else {
			url=video.getMp4url();
		}
		// A non-null result is a local path for the URL, and finding one skips the download.
		String isexist=AllUtils.isExistsVideo(url, this);
		if(isexist!=null){
			path=isexist;
			prepare(new Surface(surface));
			}else{
				// When the download finishes, the file becomes path and playback starts on the
				// surface captured here; meanwhile pro shows the percentage.
				final VideoDownLoad lod = new VideoDownLoad(
						VideoDetailActivity.this);
				lod.setOnDownloadListener(new VideoDownLoad.OnDownloadListener() {
					@Override
					public void onStart() {
						pro.setText("");
		
					}
		
					@Override
					public void onProgress(int progress) {
						pro.setText(progress + "%");
					}
		
					@Override
					public void onFinish(File file) {
						pro.setText("");
						path = file.getAbsolutePath();
						prepare(new Surface(surface));
					}
		
					@Override
					public void onFailure() {
		
					}
				});
				// Repeats the retweet test above to choose which MP4 name to fetch; the full
				// address is passed through ServerHost.url.
				if (video.getForwardId()!=null&&video.getForwardId().length()>1) {
					lod.download(ServerHost.url("http://media.example/" + video.getLuckypai().getMp4url()));
				}else {
					lod.download(ServerHost.url("http://media.example/" + video.getMp4url()));
				}
			}

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning true lets TextureView release the SurfaceTexture itself; only the Surface
		// wrapper made for the player is released here.
		if (playSurface != null) {
			playSurface.release();
			playSurface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {

	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The overlay is hidden even when playback was already running.
		case R.id.previre_play:
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
			imagePlay.setVisibility(View.GONE);
			break;
		// Tapping the video pauses it and brings back the play overlay.
		case R.id.preview_video:
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				imagePlay.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_top_bar_left:
			finish();
			break;
		// Each tab builds a new adapter over its infos list, with mode 1 for comments, 2 for
		// retweets and 3 for likes; nothing happens before the detail reply arrives.
		case R.id.detail_tv_commit:
			if (infos!=null) {
				adapter=new VideoDetailAdapter(this,infos.get(1),1,this, detail);
				list.setAdapter(adapter);
			}
			break;
		case R.id.detail_tv_retweet:
			if (infos!=null) {
				adapter=new VideoDetailAdapter(this,infos.get(0),2,this, detail);
				list.setAdapter(adapter);
			}
			break;
		case R.id.detail_tv_like:
			if (infos!=null) {
				adapter=new VideoDetailAdapter(this,infos.get(2),3,this, detail);
				list.setAdapter(adapter);
			}
			break;
		case R.id.detail_msg_retweet:
			type = 0;
			show("转发");
			break;
		case R.id.detail_msg_comment:
			show("评论");
			type = 1;
			break;
		case R.id.detail_msg_like:
			type = 2;
			// Flips the like state before the request; changeLikeBg draws it only when onResult
			// reports success.
			praiseFlag=(praiseFlag==0?1:0);
			doPraise();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Stops playback before finishing, so the back key ends sound at once instead of waiting for
	 * onDestroy.
	 */
	private void stop(){
		mediaPlayer.stop();
		finish();
	}

	@Override
	public void onBackPressed() {
		stop();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		imagePlay.setVisibility(View.VISIBLE);
	}

	@Override
	public void callBack(String content,int position) {
		if (type == 0) {
			doPublish(content);
		} else if (type == 1) {
			doComment(video.getYwid(), content);
		}
	}
	
	/**
	 * The body is a series of PFOutPutStream fields in server order: uid (with "0" as default),
	 * video id and an empty forward id. praiseFlag itself is not sent.
	 */
	private void doPraise(){
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			//视频的原始id，点赞时填写
			baos.write(PFOutPutStream.writeString(video.getId()));
			//视频的转发id，评论时填写
			baos.write(PFOutPutStream.writeString(""));
			new AddVideoPraiseServer(this, baos.toByteArray(), "addlpPraise.action", this).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fields: uid, target id (callBack passes the post's ywid), video id, the literal "1", then
	 * the text. On success onResult calls getDetail again so the lists and counts refresh.
	 */
	private void doComment(String toId,String txt){
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString(toId));
			baos.write(PFOutPutStream.writeString(video.getId()));
			baos.write(PFOutPutStream.writeString("1"));
			baos.write(PFOutPutStream.writeString(txt));
			new AddVideoComServer(this, baos.toByteArray(), "addlpComment.action", this).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swaps the action row for the input bar, labels the send button with txt and opens the
	 * keyboard on et.
	 */
	private void show(String txt) {
		bom.setVisibility(View.VISIBLE);
		btm.setVisibility(View.GONE);
		send.setText(txt);
		AllUtils.showKey(this, et);
	}

	/**
	 * Sends uid and video id; the reply comes back to onResult as viewLuckypai.action. It runs
	 * again after each successful comment or retweet.
	 */
	private void getDetail() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString(video.getId()));
			
			new VideoDetailServer(this, baos.toByteArray(), "viewLuckypai.action", this).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Retweet body: uid, a byte 1, the video id as the source id, the text, visibility "1", the
	 * video id again as the original id, then empty location, attachment, audio length "0" and
	 * trailing fields, in that order.
	 */
	private void doPublish(String txt){
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeByte((byte) 1));
			//转发的原动态id
			baos.write(PFOutPutStream.writeString(video.getId()));
			//说说内容
			baos.write(PFOutPutStream.writeString(txt));
			//公开或私密
			baos.write(PFOutPutStream.writeString("1"));
			//动态的原始id
			baos.write(PFOutPutStream.writeString(video.getId()));
			//经纬度
			baos.write(PFOutPutStream.writeString(""));
			baos.write(PFOutPutStream.writeByteStream("".getBytes()));
			//录音长度
			baos.write(PFOutPutStream.writeString("0"));
			//省
			baos.write(PFOutPutStream.writeString(""));
			baos.write(PFOutPutStream.writeByteStream("".getBytes()));
			baos.write(PFOutPutStream.writeString(""));
			new RetweetVideoServer(this, baos.toByteArray(), "addLuckypai.action", this).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {
		
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Every server reply arrives here; code "1" means success, and any other code is ignored.
		if ("viewLuckypai.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				// Unchecked cast: the detail reply is expected as at least four lists in the order
				// used below.
				infos = (List<List<DynamicInfo>>) result.result;
				if (infos!=null) {
					adapter = new VideoDetailAdapter(this, infos.get(1),1,this, detail);
					list.setAdapter(adapter);
					ret.setText("转发"+infos.get(0).size());
					comit.setText("评论"+infos.get(1).size());
					lik.setText("赞"+infos.get(2).size());
					// Starts praiseFlag from the server's like state, so the next tap toggles from
					// the right value.
					praiseFlag=infos.get(3).get(0).getDiislike();
					changeLikeBg(praiseFlag);
				}
			}
		} else if("addlpPraise.action".equals(result.action)){
			if ("1".equals(result.code)) {
				// Draws the value doPraise flipped before sending.
				changeLikeBg(praiseFlag);
			}
		} else if("addlpComment.action".equals(result.action)||"addLuckypai.action".equals(result.action)){
			if ("1".equals(result.code)) {
				getDetail();
			}
		}
	}

	
	@Override
	protected void onDestroy() {
		if (surfaceView!=null) {
			surfaceView.destroyDrawingCache();	
		}
		
		// Releasing the player frees its decoder; it cannot be used again after this.
		if (mediaPlayer!=null) { 
		mediaPlayer.release();
		}
		super.onDestroy();
	}
	
	//修改点赞按钮背景
	public  void changeLikeBg(int flag){
		// 0 draws the unliked icon and label, and any other value the liked ones. setBounds is
		// needed because setCompoundDrawables uses the bounds exactly as set.
		if (flag==0) {
			Drawable drawable = getResources().getDrawable(R.drawable.toolbar_icon_unlike); 
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			like.setCompoundDrawables(drawable, null, null, null);
			like.setText("赞");
		}else {
			Drawable drawable = getResources().getDrawable(R.drawable.toolbar_icon_like); 
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			like.setCompoundDrawables(drawable, null, null, null);
			like.setText("已赞");
		}
	}
}
