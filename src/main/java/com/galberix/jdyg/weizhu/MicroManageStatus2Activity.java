/*
 * Shows the management page for one item with a completion percentage and supporter avatars,
 * filled from two sources: the MicroBean passed in the launching intent under "micro", and a
 * server reply fetched with the id passed under "mId". onCreate inflates the layout, looks up
 * views, attaches the avatar-row click handler and then runs init, which renders the bean fields
 * and finally calls initMicroInfo. The reply arrives in onResult, which fills up to five avatar
 * slots and yfTimeText; a failed request leaves the page as init drew it.
 */
package com.galberix.jdyg.weizhu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.MicroInfoServer;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.RoundImageView;
import com.galberix.jdyg.weizhu.bean.MicroBean;
import com.galberix.jdyg.weizhu.bean.MicroInfoBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class MicroManageStatus2Activity extends BaseActivity implements
		View.OnClickListener, BaseDataService.DataServiceResponder {
	private TextView tjTimeText, shTimeText, cjTimeText, yfTimeText,
			microNameText, cjBaiFenBiText;
	/**
	 * Read once in init from the "micro" extra; supplies the title, ctime, ptime and rtime texts
	 * and the pj/peoples ratio.
	 */
	private MicroBean microBean;
	private ImageView jiantouImage;
	private RoundImageView headImageView1, headImageView2, headImageView3,
			headImageView4, headImageView5;
	/**
	 * Item id from the "mId" extra; sent to the server in initMicroInfo and forwarded when the
	 * avatar row is tapped, so init must assign it before initMicroInfo runs.
	 */
	private String mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: views must be looked up before setListeners attaches the click handler
		// and before init writes text into them.
		setContentView();
		findViewByIds();
		setListeners();
		init();
	}

	protected void setContentView() {
		setContentView(R.layout.micro_manage_out_activity);
	}

	protected void findViewByIds() {
		tjTimeText = (TextView) findViewById(R.id.micro_manage_tijiao_time);
		shTimeText = (TextView) findViewById(R.id.micro_manage_shenhe_time);
		cjTimeText = (TextView) findViewById(R.id.micro_manage_wancheng_time);
		yfTimeText = (TextView) findViewById(R.id.micro_manage_yufu_time);
		microNameText = (TextView) findViewById(R.id.micro_manage_name);
		cjBaiFenBiText = (TextView) findViewById(R.id.micro_manage_wancheng_text);
		jiantouImage = (ImageView) findViewById(R.id.micro_manage_zhici_head);
		headImageView1 = (RoundImageView) findViewById(R.id.micro_manage_zhici_head1);
		headImageView2 = (RoundImageView) findViewById(R.id.micro_manage_zhici_head2);
		headImageView3 = (RoundImageView) findViewById(R.id.micro_manage_zhici_head3);
		headImageView4 = (RoundImageView) findViewById(R.id.micro_manage_zhici_head4);
		headImageView5 = (RoundImageView) findViewById(R.id.micro_manage_zhici_head5);
	}

	/**
	 * Builds the request body by writing two strings with PFOutPutStream, first the uid read from
	 * sp under "uid" (defaulting to "0") and then mId, and sends it as "viewRaise.action" with
	 * this activity as responder, so the reply comes back through onResult. An IOException while
	 * writing only prints the trace, and no request is sent.
	 */
	protected void initMicroInfo() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString(mId));
			new MicroInfoServer(this, baos.toByteArray(), "viewRaise.action",
					this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void setListeners() {
		jiantouImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the same id on under the key "microId" for MicroSupporterActivity.
				Bundle bundle = new Bundle();
				bundle.putString("microId", mId);
				ActivityUtil.startActivity(MicroManageStatus2Activity.this,
						MicroSupporterActivity.class, bundle);
			}
		});
	}

	protected void init() {
		initHeader(this, "", "活动管理", "", this);
		// Both extras are read without null checks, so the launching intent has to carry "mId" and
		// a serializable "micro".
		mId = getIntent().getExtras().getString("mId");
		microBean = (MicroBean) getIntent().getExtras().getSerializable("micro");
		DecimalFormat df = new DecimalFormat("0.00");
		// Percentage of pj over peoples with two decimals; the 1 * cast forces double division, so
		// pj 3 and peoples 12 give 0.25 * 100 and the text "25.00%" rather than integer division
		// yielding 0.
		String bfb = df.format(((double) 1 * microBean.getPj()) / (microBean.getPeoples())*100)+"%";
		cjBaiFenBiText.setText(bfb);
		microNameText.setText(microBean.getTitle());
		tjTimeText.setText(microBean.getCtime());
		shTimeText.setText(microBean.getPtime());
		cjTimeText.setText(microBean.getRtime());
		// Runs last because it reads mId, assigned above.
		initMicroInfo();
	}

	/**
	 * The activity is passed to initHeader as its click listener; tapping the view with id
	 * tv_top_bar_left closes the page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		}
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Only a "viewRaise.action" reply with code "1" is used; any other code is ignored and the
		// page keeps what init drew.
		if (result.action.equals("viewRaise.action")) {
			if ("1".equals(result.code)) {
				MicroInfoBean microInfoBean = (MicroInfoBean) result.result;
				if(microInfoBean!=null){
				if(microInfoBean.getgHpics()!=null){
				if(microInfoBean.getgHpics().length>0){
					// Each case makes visible and loads the first n avatar URLs into slots 1..n,
					// from the highest index down; for example, length 3 fills headImageView3, 2
					// and 1 with entries 2, 1 and 0. Lengths above five match no case, so no
					// avatar is shown then.
					switch (microInfoBean.getgHpics().length) {
					case 1:
						headImageView1.setVisibility(View.VISIBLE);
						UniversalImageUtil.mDisplay(microInfoBean
								.getgHpics()[0], headImageView1, this);
						break;
					case 2:
						headImageView2.setVisibility(View.VISIBLE);
						UniversalImageUtil.mDisplay(microInfoBean
								.getgHpics()[1], headImageView2, this);
						headImageView1.setVisibility(View.VISIBLE);
						UniversalImageUtil.mDisplay(microInfoBean
								.getgHpics()[0], headImageView1, this);
						break;
					case 3:
						headImageView3.setVisibility(View.VISIBLE);
						UniversalImageUtil.mDisplay(microInfoBean
								.getgHpics()[2], headImageView3, this);
						headImageView2.setVisibility(View.VISIBLE);
						UniversalImageUtil.mDisplay(microInfoBean
								.getgHpics()[1], headImageView2, this);
						headImageView1.setVisibility(View.VISIBLE);
						UniversalImageUtil.mDisplay(microInfoBean
								.getgHpics()[0], headImageView1, this);
						break;
					case 4:
						headImageView4.setVisibility(View.VISIBLE);
						UniversalImageUtil.mDisplay(microInfoBean
								.getgHpics()[3], headImageView4, this);
						headImageView3.setVisibility(View.VISIBLE);
						UniversalImageUtil.mDisplay(microInfoBean
								.getgHpics()[2], headImageView3, this);
						headImageView2.setVisibility(View.VISIBLE);
						UniversalImageUtil.mDisplay(microInfoBean
								.getgHpics()[1], headImageView2, this);
						headImageView1.setVisibility(View.VISIBLE);
						UniversalImageUtil.mDisplay(microInfoBean
								.getgHpics()[0], headImageView1, this);
						break;
					case 5:
						headImageView5.setVisibility(View.VISIBLE);
						UniversalImageUtil.mDisplay(microInfoBean
								.getgHpics()[4], headImageView5, this);
						headImageView4.setVisibility(View.VISIBLE);
						UniversalImageUtil.mDisplay(microInfoBean
								.getgHpics()[3], headImageView4, this);
						headImageView3.setVisibility(View.VISIBLE);
						UniversalImageUtil.mDisplay(microInfoBean
								.getgHpics()[2], headImageView3, this);
						headImageView2.setVisibility(View.VISIBLE);
						UniversalImageUtil.mDisplay(microInfoBean
								.getgHpics()[1], headImageView2, this);
						headImageView1.setVisibility(View.VISIBLE);
						UniversalImageUtil.mDisplay(microInfoBean
								.getgHpics()[0], headImageView1, this);
						break;
					}
				}
				}
				// Set whenever the bean is non-null, even when the avatar array is null or empty.
				yfTimeText.setText(microInfoBean.getFptime());
				}
			}
		}
	}

	/**
	 * No handling here: on a failed request the avatars stay as laid out and yfTimeText is never
	 * filled.
	 */
	@Override
	public void onFailure() {
	}

}
