/*
 * A single-field editor reused for three values chosen by the "type" extra: 1 expected funding, 2
 * number of helpers, 3 phone number. init relabels the header, hint and field for that type. On
 * done, non-empty text is returned at once for types 2 and 3. Type 1 first sends the amount to the
 * server and returns both the text and the converted score from onResult.
 */
package com.galberix.jdyg.weizhu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.MicroRuleServer;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MicroEditActivity extends BaseActivity implements View.OnClickListener,
		BaseDataService.DataServiceResponder
{
	private TextView tvTitle;
	private TextView tvHint;
	private TextView tvEt;
	private EditText etCount;
	private int type;// 1预期经费 2微助人数 3手机号

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Read before init so the switch there can use it; the launching Intent must carry extras,
		// and a missing key gives 0, which matches no case.
		type = getIntent().getExtras().getInt("type");
		setContentView();
		findViewByIds();
		init();
	}

	protected void setContentView()
	{
		setContentView(R.layout.micro_publish_edit_activity);
	}

	protected void findViewByIds()
	{
		tvTitle = (TextView) findViewById(R.id.micro_edit_title);
		tvHint = (TextView) findViewById(R.id.micro_edit_hint);
		tvEt = (TextView) findViewById(R.id.micro_edit_Y);
		etCount = (EditText) findViewById(R.id.micro_edit_edit);
	}

	protected void init()
	{
		switch (type)
		{
		case 1:
			initHeader(this, "", "预期经费", "完成", this);
			tvEt.setText("￥");
			tvTitle.setText("预期经费");
			etCount.setHint("输入你预期的活动经费（单位：元）");
			tvHint.setText("活动发起后，微助官方会将你的“转换成积分”，根据《夜班积分规则》进行转换。");
			break;
		case 2:
			initHeader(this, "", "微助人数", "完成", this);
			tvEt.setVisibility(View.GONE);
			tvTitle.setText("微助人数");
			tvHint.setText("微助人数是你希望此次活动有多少人来微助你，每个人只能微助一次，每个人平均分担微助的分值。");
			etCount.setHint("输入微助人数");
			break;
		case 3:
			initHeader(this, "", "手机号码", "完成", this);
			tvEt.setVisibility(View.GONE);
			tvTitle.setText("手机号码");
			etCount.setHint("输入你的手机号码");
			tvHint.setText("活动提交后，微助官方会第一时间联系你并核实信息，请保持此手机号的畅通。");
			break;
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
		// 完成键
		case R.id.tv_top_bar_right:
			// The text is not trimmed, so it goes back or to the server exactly as typed.
			String count = etCount.getText().toString();
			if (!StringUtil.isEmpty(count))
			{
				if (type == 1)
				{
					doRule(count);
				}
				else
				{
					// Reuses the launching Intent as result data, so the caller also gets back its
					// own extras, such as type.
					Intent data = getIntent();
					data.putExtra("count", count);
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			}
			else
			{
				ToastUtil.showToast(this, "请输入正确信息");
			}
			break;
		}
	}

	public void doRule(String jf)
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Payload is the uid, defaulting to empty, followed by the amount as typed.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(jf));

			MicroRuleServer service = new MicroRuleServer(this, baos.toByteArray(), "priceChangeScore.action", this);
			service.execute();

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure()
	{
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result)
	{
		if ("1".equals(result.code))
		{
			Intent data = getIntent();
			// The count is re-read from the field when the reply arrives, and jf is the server
			// result turned into a string.
			data.putExtra("count", etCount.getText().toString());
			data.putExtra("jf", result.result + "");
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
}
