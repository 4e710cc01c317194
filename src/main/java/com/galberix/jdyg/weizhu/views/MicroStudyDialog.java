/*
 * Image-only dialog that closes when its picture is tapped. onCreate drops the title bar, inflates
 * micro_study_dialog and finds the ImageView. It then widens the window relative to the screen
 * width and finally attaches the dismiss handler, which depends on the view lookup having run
 * first.
 */
package com.galberix.jdyg.weizhu.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;

public class MicroStudyDialog extends Dialog{

	private Context mContext;
	
	private ImageView ivContent;
	
	public MicroStudyDialog(Context context, boolean flag,
							DialogInterface.OnCancelListener listener) {
		super(context, flag, listener);
		this.mContext = context;
	}

	public MicroStudyDialog(Context context, int defStyle) {
		super(context, defStyle);
		this.mContext = context;
	}

	public MicroStudyDialog(Context context) {
		// This constructor uses the R.style.dialog theme, the same default that MicroDialog uses.
		super(context, R.style.dialog);
		this.mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.micro_study_dialog);
		findViewByIds();

		// 对话框宽度为屏幕宽度的80%
		int width = ActivityUtil.getScreenPixel(mContext).widthPixels;
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		// For example, a 720-pixel-wide screen gives 576.0, and the int cast truncates any
		// fractional part.
		lp.width = (int) (width * 0.8);
		
		dialogWindow.setAttributes(lp);

		init();
	}
	
	private void init(){
		ivContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void findViewByIds(){
		// init relies on micro_study_dialog containing an ImageView under the id
		// tv_micro_dialog_title. Otherwise ivContent is null or the cast fails.
		ivContent = (ImageView) this.findViewById(R.id.tv_micro_dialog_title);
	}
}
