/*
 * Lets the user pick one of six report reasons and submit a report for the micro activity whose id
 * arrives as the "microId" extra. BaseActivity's hooks build the screen through setContentView,
 * findViewByIds, setListeners and init. All six radio buttons share one listener that shows a
 * check mark and records the chosen label in reportContent. doReport sends microId and
 * reportContent through PostEngine and handles the reply on a Handler. The isRequsting flag blocks
 * a second submission until one of the handled result codes clears it.
 */
package com.galberix.jdyg.weizhu;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.net.PostEngine;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.views.LoadingDialog;
import com.galberix.jdyg.common.views.Toast;

import java.util.Timer;
import java.util.TimerTask;

// 举报活动页面
public class MicroReportActivity extends BaseActivity {
	/** 六个单选按钮 */
	private RadioButton rbReportOne, rbReportTwo, rbReportThree, rbReportFour,
			rbReportFive, rbReportSix;

	/** 传入的微助活动的id */
	private String microId;

	/** 举报的内容 */
	private String reportContent;

	/** 防止多次请求的标识 */
	private boolean isRequsting = false;

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.activity_report);
	}

	@Override
	protected void findViewByIds() {
		rbReportOne = (RadioButton) this.findViewById(R.id.rb_report_one);
		rbReportTwo = (RadioButton) this.findViewById(R.id.rb_report_two);
		rbReportThree = (RadioButton) this.findViewById(R.id.rb_report_three);
		rbReportFour = (RadioButton) this.findViewById(R.id.rb_report_four);
		rbReportFive = (RadioButton) this.findViewById(R.id.rb_report_five);
		rbReportSix = (RadioButton) this.findViewById(R.id.rb_report_six);
	}

	@Override
	protected void setListeners() {
		rbReportOne.setOnCheckedChangeListener(checkedChangeListener);
		rbReportTwo.setOnCheckedChangeListener(checkedChangeListener);
		rbReportThree.setOnCheckedChangeListener(checkedChangeListener);
		rbReportFour.setOnCheckedChangeListener(checkedChangeListener);
		rbReportFive.setOnCheckedChangeListener(checkedChangeListener);
		rbReportSix.setOnCheckedChangeListener(checkedChangeListener);
	}

	/**
	 * All six buttons share this listener, so reportContent holds the label of the most recently
	 * checked button; unchecking a button does not clear it.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Bounds must be set because setCompoundDrawables draws nothing for a drawable without
			// bounds.
			Drawable drawable = getResources()
					.getDrawable(R.drawable.checked);
			if (isChecked) {
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				buttonView.setCompoundDrawables(null, null, drawable, null);
				reportContent = buttonView.getText().toString();
			} else {
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				// Removing the right-hand drawable hides the check mark on the button that lost
				// its selection.
				buttonView.setCompoundDrawables(null, null, null, null);
			}
		}
	};

	@Override
	protected void init() {
		// 初始化内容为第一个选项
		reportContent = getResources().getString(R.string.report_one);
		/** 获取传入的值 */
		microId = getIntent().getStringExtra("microId");
	}

	/**
	 * 举报
	 * 
	 * @param v
	 */
	public void doReport(View v) {
		// Taps that arrive while a request is still outstanding are ignored.
		if (isRequsting)
			return;
		isRequsting = true;
		LoadingDialog.showDialog(mContext);
		PostEngine engine = new PostEngine(mContext, Url.report, new Handler(
				new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						switch (msg.what) {
						// Each of the three handled codes clears isRequsting and dismisses the
						// dialog; any other message code leaves both unchanged.
						case 10005:
							isRequsting = false;
							LoadingDialog.dissmissDialog();
							Toast.show(mContext, "请检查您的网络状况!");
							break;
						case 10010:
							isRequsting = false;
							LoadingDialog.dissmissDialog();
							Toast.show(mContext, "举报成功", true);
							// The screen closes one second after the success toast, and
							// timer.cancel ends the Timer after this single run.
							final Timer timer = new Timer();
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									timer.cancel();
									finish();
								}
							}, 1000);
							break;
						case 10011:
							isRequsting = false;
							LoadingDialog.dissmissDialog();
							// Shows the message attached to the failure when there is one,
							// otherwise a generic failure text.
							Toast.show(mContext, msg.obj == null ? "举报失败,请稍后重试!"
									: msg.obj.toString());
							break;
						}
						return false;
					}
				}));
		// Parameters are set on the engine before sendRequest fires the request.
		engine.setReporParams(microId, reportContent);
		engine.sendRequest();
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void doBack(View v) {
		finish();
	}
}
