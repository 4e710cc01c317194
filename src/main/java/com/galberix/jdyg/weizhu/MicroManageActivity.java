/*
 * Shows the progress of one micro activity as seven steps, each with a checkbox and a time label,
 * plus title, completion percentage and up to five supporter avatars. init takes the item from the
 * "micro" extra and requests its details with viewRaise.action. onResult keeps the returned
 * MicroInfoBean and upDataView draws it. upDataView first checks and shows every step, then each
 * status flag only unchecks or hides steps. Tapping the arrow image opens the supporter list for
 * the same item.
 */
package com.galberix.jdyg.weizhu;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.MicroInfoServer;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.StringUtil;
import com.galberix.jdyg.view.RoundImageView;
import com.galberix.jdyg.weizhu.bean.MicroBean;
import com.galberix.jdyg.weizhu.bean.MicroInfoBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class MicroManageActivity extends BaseActivity implements View.OnClickListener,
		BaseDataService.DataServiceResponder
{
	private TextView tjTimeText;
	private TextView jsTimeText;
	private TextView shTimeText;
	private TextView cjTimeText;
	private TextView yfTimeText;
	private TextView scTimeText;
	private TextView fxTimeText;
	private CheckBox tjCheckBox;
	private CheckBox jsCheckBox;
	private CheckBox shCheckBox;
	private CheckBox cjCheckBox;
	private CheckBox yfCheckBox;
	private CheckBox scCheckBox;
	private CheckBox fxCheckBox;
	private TextView microNameText;// 微助标题
	private TextView cjBaiFenBiText;// 完成百分比

	private ImageView jiantouImage;
	private RoundImageView headImageView1;
	private RoundImageView headImageView2;
	private RoundImageView headImageView3;
	private RoundImageView headImageView4;
	private RoundImageView headImageView5;

	private MicroBean microBean;
	private MicroInfoBean infoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView();
		findViewByIds();
		setListeners();
		init();
	}

	protected void setContentView()
	{
		setContentView(R.layout.micro_manage_activity);
	}

	protected void findViewByIds()
	{
		tjTimeText = (TextView) findViewById(R.id.micro_manage_tijiao_time);
		jsTimeText = (TextView) findViewById(R.id.micro_manage_jieshu_time);
		shTimeText = (TextView) findViewById(R.id.micro_manage_shenhe_time);
		cjTimeText = (TextView) findViewById(R.id.micro_manage_wancheng_time);
		yfTimeText = (TextView) findViewById(R.id.micro_manage_yufu_time);
		scTimeText = (TextView) findViewById(R.id.micro_manage_shangchuan_time);
		fxTimeText = (TextView) findViewById(R.id.micro_manage_fenxiang_time);
		tjCheckBox = (CheckBox) findViewById(R.id.micro_manage_tijiao_check);
		jsCheckBox = (CheckBox) findViewById(R.id.micro_manage_jieshu_check);
		shCheckBox = (CheckBox) findViewById(R.id.micro_manage_shenhe_check);
		cjCheckBox = (CheckBox) findViewById(R.id.micro_manage_wancheng_check);
		yfCheckBox = (CheckBox) findViewById(R.id.micro_manage_yufu_check);
		scCheckBox = (CheckBox) findViewById(R.id.micro_manage_shangchuan_check);
		fxCheckBox = (CheckBox) findViewById(R.id.micro_manage_fenxiang_check);
		microNameText = (TextView) findViewById(R.id.micro_manage_name);
		cjBaiFenBiText = (TextView) findViewById(R.id.micro_manage_wancheng_text);

		jiantouImage = (ImageView) findViewById(R.id.micro_manage_zhici_head);
		headImageView1 = (RoundImageView) findViewById(R.id.micro_manage_zhici_head1);
		headImageView2 = (RoundImageView) findViewById(R.id.micro_manage_zhici_head2);
		headImageView3 = (RoundImageView) findViewById(R.id.micro_manage_zhici_head3);
		headImageView4 = (RoundImageView) findViewById(R.id.micro_manage_zhici_head4);
		headImageView5 = (RoundImageView) findViewById(R.id.micro_manage_zhici_head5);
	}

	protected void setListeners()
	{
		jiantouImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle data = new Bundle();
				// The item id travels as a string under "microId"; microBean is set in init, which
				// runs after this listener is attached but before any tap can reach it.
				data.putString("microId", "" + microBean.getRaiseid());
				ActivityUtil.startActivity(MicroManageActivity.this, MicroSupporterActivity.class, data);
			}
		});
	}

	protected void init()
	{
		initHeader(this, "", "活动管理", "", this);
		// Must be set before initMicroInfo, which reads its raiseid.
		microBean = (MicroBean) getIntent().getSerializableExtra("micro");
		initMicroInfo();
	}

	private void initMicroInfo()
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Payload is uid (default "0") then the item's raiseid.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString(microBean.getRaiseid() + ""));

			MicroInfoServer microInfoServer = new MicroInfoServer(this, baos.toByteArray(), "viewRaise.action", this);
			microInfoServer.execute();

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 返回键
		case R.id.tv_top_bar_left:
			finish();
			break;
		}
	}

	@Override
	public void onFailure()
	{
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result)
	{
		// Only code "1" fills the screen; other replies leave the layout as inflated.
		if ("1".equals(result.code))
		{
			infoBean = (MicroInfoBean) result.result;
			upDataView();
		}
	}

	private void upDataView()
	{
		// 提交审核这个开始时间是一直存在的
		tjCheckBox.setChecked(true);
		// Baseline: all steps checked and visible; the branches below only clear these, never
		// restore them, so which steps stay on depends on all flags together.
		jsCheckBox.setChecked(true);
		shCheckBox.setChecked(true);

		cjCheckBox.setChecked(true);

		yfCheckBox.setChecked(true);
		scCheckBox.setChecked(true);
		fxCheckBox.setChecked(true);

		tjTimeText.setVisibility(View.VISIBLE);
		jsTimeText.setVisibility(View.VISIBLE);
		shTimeText.setVisibility(View.VISIBLE);
		cjTimeText.setVisibility(View.VISIBLE);
		yfTimeText.setVisibility(View.VISIBLE);
		scTimeText.setVisibility(View.VISIBLE);
		fxTimeText.setVisibility(View.VISIBLE);

		tjTimeText.setText(infoBean.getCtime());
		// Audit and completion times come from the passed-in item; the completion time is
		// overwritten below with the server's value.
		shTimeText.setText(microBean.getPtime());
		cjTimeText.setText(microBean.getRtime());

		// Both branches hide and uncheck the share and end steps; when the work is uploaded its
		// time is shown, otherwise the upload step is cleared as well.
		if (infoBean.getIsuploadact().intValue() == 1)
		{
			scTimeText.setText(infoBean.getUatime());
			fxTimeText.setVisibility(View.GONE);
			jsTimeText.setVisibility(View.GONE);
			fxCheckBox.setChecked(false);
			jsCheckBox.setChecked(false);
		}
		else
		{
			// 未上传
			scTimeText.setVisibility(View.GONE);
			fxTimeText.setVisibility(View.GONE);
			jsTimeText.setVisibility(View.GONE);
			scCheckBox.setChecked(false);
			fxCheckBox.setChecked(false);
			jsCheckBox.setChecked(false);
		}

		// When shared, only the share time text is set; the label's visibility stays as the upload
		// branch left it.
		if (infoBean.getIsshareout().intValue() == 1)
		{
			// 分享了
			fxTimeText.setText(infoBean.getSotime());
			jsTimeText.setVisibility(View.GONE);
			jsCheckBox.setChecked(false);
		}
		else
		{
			// 未分享
			fxTimeText.setVisibility(View.GONE);
			jsTimeText.setVisibility(View.GONE);
			fxCheckBox.setChecked(false);
			jsCheckBox.setChecked(false);
		}

		// No first payment clears the prepay, upload, share and end steps whatever the earlier
		// flags said.
		if (infoBean.getFirstpay().intValue() == 1)
		{
			yfTimeText.setText(infoBean.getFptime());
			jsTimeText.setVisibility(View.GONE);
			jsCheckBox.setChecked(false);
		}
		else
		{
			// 未预付
			yfTimeText.setVisibility(View.GONE);
			scTimeText.setVisibility(View.GONE);
			fxTimeText.setVisibility(View.GONE);
			jsTimeText.setVisibility(View.GONE);
			yfCheckBox.setChecked(false);
			scCheckBox.setChecked(false);
			fxCheckBox.setChecked(false);
			jsCheckBox.setChecked(false);
		}

		// Any lastpay value other than 1 unchecks the end step.
		if (infoBean.getLastpay().intValue() != 1)
		{
			jsCheckBox.setChecked(false);
		}

		// Percentage is pj / peoples * 100 with two decimals, e.g. 3 of 8 gives "37.50%"; when pj
		// is zero the label keeps its layout text.
		if (infoBean.getPj().intValue() > 0)
		{
			DecimalFormat df = new DecimalFormat("0.00");
			// Multiplying by 1.0 first makes the division floating-point, so 3/8 gives 0.375
			// rather than 0.
			String bfb = df.format(infoBean.getPj().intValue() * 1.0 / infoBean.getPeoples().intValue() * 100.0)
					+ "%";
			cjBaiFenBiText.setText(bfb);
		}
		cjTimeText.setText(infoBean.getRtime());
		microNameText.setText(infoBean.getTitle());

		// Both the raw picture string and its split array must be non-empty before any avatar is
		// shown.
		if (!StringUtil.isEmpty(infoBean.getGhpic()) && infoBean.getgHpics().length > 0)
		{
			// 显示支持者头像
			switch (infoBean.getgHpics().length)
			{
			// Cases fall through: a length of 3 starts at case 3 and fills avatars 3, 2 and 1 from
			// indexes 2, 1 and 0. Lengths above five match no case, so no avatar is shown.
			case 5:
				headImageView5.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(infoBean.getgHpics()[4], headImageView5, this);
			case 4:
				headImageView4.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(infoBean.getgHpics()[3], headImageView4, this);
			case 3:
				headImageView3.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(infoBean.getgHpics()[2], headImageView3, this);
			case 2:
				headImageView2.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(infoBean.getgHpics()[1], headImageView2, this);
			case 1:
				headImageView1.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(infoBean.getgHpics()[0], headImageView1, this);
				break;
			}
		}
	}
}
