/*
 * Detects a shake with the accelerometer, plays a two-part split animation, and asks the server
 * for a matched user to show. A shake in onSensorChanged unregisters the sensor, vibrates and
 * posts message 0. The handler then starts both halves, and the top half's start plays a sound and
 * calls doPullRotate. onResult keeps the first returned user and saves the whole list through
 * RotateDao. The flags isRotateOk (animation ended) and isPullOk (reply received) are shared, so
 * the user card appears from whichever of onAnimationEnd or handler case 2 runs second.
 */
package com.galberix.jdyg.ui;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.RotateUserBean;
import com.galberix.jdyg.db.dao.RotateDao;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.RotateUserServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RotateAty extends BaseActivity implements SensorEventListener,
		View.OnClickListener,BaseDataService.DataServiceResponder {

	private SensorManager manager;
	private ImageView topView,botView,headimageView;
	private Vibrator vibrator;
	private TextView textView;
	private Animation animation,animation2;
	private LinearLayout rotatePeople;
	private RoundedImageView rotatePeopleHead;
	private TextView rotatePeopleName;
	private RotateDao dao;
	private RotateUserBean rotateUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate);
        manager=(SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator=(Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        initHeader(this, "发现", "摇一摇", R.drawable.rotate_setting, this);
        initView();
    }
    
    private void initView(){
    	dao=new RotateDao(this);
    	textView=(TextView) findViewById(R.id.activity_rotate_text);
    	headimageView=(ImageView) findViewById(R.id.activity_rotate_imag);
    	rotatePeople=(LinearLayout) findViewById(R.id.ll_rotate_people);
    	topView=(ImageView) findViewById(R.id.activity_rotate_top);
    	botView=(ImageView) findViewById(R.id.activity_rotate_bom);
    	// Image loading is wrapped so that an OutOfMemoryError leaves the two halves blank instead
    	// of ending the activity.
    	try {
    		topView.setImageResource(R.drawable.rotate_top_imag);
        	botView.setImageResource(R.drawable.rotate_bot_imag);
		} catch (OutOfMemoryError e) {}
    	rotatePeopleName=(TextView) findViewById(R.id.news_content);
    	rotatePeopleHead=(RoundedImageView) findViewById(R.id.news_head);
    	rotatePeople.setOnClickListener(this);
    	animation=AnimationUtils.loadAnimation(this, R.anim.animation_rotate_top);
    	animation2=AnimationUtils.loadAnimation(this, R.anim.animation_rotate_bot);
    	// Only the top animation has a listener, so its start and end drive the request and the
    	// result display for both halves.
    	animation.setAnimationListener(new Animation.AnimationListener() {
		
				@Override
				public void onAnimationStart(Animation animation) {
					AllUtils.playVoice(RotateAty.this, BaseApplication.appContext.getAssets(),"shake_sound_male.wav");
					// The request starts when the animation starts, so the network call and the
					// animation run at the same time.
					doPullRotate();
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The animation is marked finished before isPullOk is checked, so a reply that
					// arrives later is shown by handler case 2 instead.
					isRotateOk=true;
					// After a shake, listening resumes only here, so no new shake is detected
					// while the animation runs.
					manager.registerListener(RotateAty.this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
					if(isPullOk&&rotateUser!=null){
						textView.setVisibility(View.GONE);
				    	rotatePeople.setVisibility(View.VISIBLE);
				    	rotatePeopleName.setText(rotateUser.getNikename());
				    	UniversalImageUtil.mDisplay(rotateUser.getHeadpic(), RotateAty.this,rotatePeopleHead,
								R.drawable.default_head_imag);
					}else{
						textView.setVisibility(View.VISIBLE);
				    	rotatePeople.setVisibility(View.GONE);
					}
				}
			});
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// The listener is removed here and registered again in onResume, so shakes are ignored
    	// while the screen is not visible.
    	manager.unregisterListener(this);
    }

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	/**
	 * These hold the previous reading for each axis; oldX == 0 means there is no baseline, and it
	 * is reset to 0 after each shake.
	 */
	float oldX,oldY,oldZ;
	float x,y,z;
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] value=event.values;
		// With no baseline, the current reading becomes its own baseline, so this event gives zero
		// deltas.
		if(oldX==0){
			oldX=value[0];oldY=value[1];oldZ=value[2];
		}
		x=Math.abs(oldX-value[0]);
		y=Math.abs(oldY-value[1]);
		z=Math.abs(oldZ-value[2]);
		oldX=value[0];
		oldY=value[1];
		oldZ=value[2];
		// A shake is a jump above 10 m/s² on any axis between two consecutive readings; for
		// example, x moving from 2 to -9 gives a delta of 11.
		if(x>10||y>10||z>10){
			oldX=0;
			isRotateOk=false;
			// Unregistering stops further shake events until onAnimationEnd registers the listener
			// again.
			manager.unregisterListener(this);
			vibrator.vibrate(200);
			Message msg=new Message();
			msg.what=0;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Message 0 starts both half animations, 2 shows the matched user once the animation has
	 * ended, and 3 hides the text when the server code is not "1".
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				topView.startAnimation(animation);
				botView.startAnimation(animation2);
				break;
			case 2:
				if(isRotateOk&&rotateUser!=null){
					textView.setVisibility(View.GONE);
			    	rotatePeople.setVisibility(View.VISIBLE);
			    	rotatePeopleName.setText(rotateUser.getNikename());
			    	UniversalImageUtil.mDisplay(rotateUser.getHeadpic(),rotatePeopleHead,RotateAty.this);
				}
				break;
			case 3:
				textView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * isRotateOk is true once the top animation ends; isPullOk is true once onResult runs, even if
	 * no user came back.
	 */
	private boolean isRotateOk,isPullOk;

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.ll_rotate_people:
			Intent intent=new Intent(this, UserCentreActivity.class);
			intent.putExtra("ywid", rotateUser.getYwid());
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.ib_top_bar_right:
			startActivity(new Intent(this, RotateSettingAty.class));
			break;
		default:
			break;
		}
	}
	
	private int i=0;
	
	/**
	 * Sends the "uid" preference, encoded by PFOutPutStream.writeString, to "aShake.action", and
	 * the reply reaches onResult. isPullOk is cleared first so that onAnimationEnd does not show a
	 * previous result.
	 */
	public void doPullRotate() {
		try {
			mShowDialog();
			isPullOk=false;
			ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
			baos1.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			RotateUserServer ruServer = new RotateUserServer(this, baos1
					.toByteArray(), "aShake.action", this);
			ruServer.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		rotateUser=null;
	}

	/**
	 * Each reply dismisses the dialog, marks the pull as done and clears the old user before
	 * reading the new one.
	 */
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		mDismissDialog();
		isPullOk=true;
		rotateUser=null;
		if (result != null && result.code != null && result.action != null) {
			// Only code "1" with the "aShake.action" action yields a user; any other code hides
			// the text through message 3.
			if ("1".equals(result.code)) {
				if (result.action.equals("aShake.action")) {
					AllUtils.playVoice(this, BaseApplication.appContext.getAssets(),"shake_match.wav");
					List<RotateUserBean> beans=(List<RotateUserBean>)result.result;
					if(beans!=null&&beans.size()>0){
						// The first user is displayed, while the whole list is written to the
						// local store.
						rotateUser=beans.get(0);
						dao.insert(beans);
						handler.sendEmptyMessage(2);
					}
				}
			}else{
				handler.sendEmptyMessage(3);
			}
		}
	}
}
