/*
 * Fixed-text confirmation dialog. onCreate removes the title bar, inflates micro_dialog and looks
 * up its three text views. It then widens the window relative to the screen, and finally fills in
 * the title and message and makes the button dismiss the dialog. init must run after
 * findViewByIds, because it uses the views that call assigns.
 */
package com.galberix.jdyg.weizhu.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;

public class MicroDialog extends Dialog{

	private TextView tvBtn;
	private TextView tvTitle;
	private TextView tvContent;
	
	/**
	 * The context is kept so onCreate can read the screen width when it sizes the window.
	 */
	private Context mContext;
	
	public MicroDialog(Context context, boolean flag,
			DialogInterface.OnCancelListener listener) {
		super(context, flag, listener);
		this.mContext = context;
	}

	public MicroDialog(Context context, int defStyle) {
		super(context, defStyle);
		this.mContext = context;
	}

	/**
	 * This constructor applies the R.style.dialog theme, while the other two take their theme or
	 * cancel settings from the caller.
	 */
	public MicroDialog(Context context) {
		super(context, R.style.dialog);
		this.mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, since the window rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.micro_dialog);
		findViewByIds();

		// 对话框宽度为屏幕宽度的80%
		int width = ActivityUtil.getScreenPixel(mContext).widthPixels;
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		// For example, a screen width of 1080 pixels gives 864.0, which the int cast truncates to
		// 864.
		lp.width = (int) (width * 0.8);
		
		// The width change takes effect only once the edited attributes are written back to the
		// window.
		dialogWindow.setAttributes(lp);

		init();
	}
	
	private void init(){
		tvTitle.setText("活动提交成功");
		tvContent.setText("夜班将会再2个小时内联系您，请保持联系方式畅通！");
		tvBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void findViewByIds(){
		tvTitle = (TextView) this.findViewById(R.id.tv_micro_dialog_title);
		tvBtn = (TextView) this.findViewById(R.id.tv_micro_dialog_btn);
		tvContent = (TextView) this.findViewById(R.id.tv_micro_dialog_content);
	}
}
