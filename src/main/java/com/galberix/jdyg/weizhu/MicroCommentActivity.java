/*
 * Lets the user type a comment, with an expression panel as an alternative to the keyboard, and
 * posts it to the server for the item passed in the "micro" extra. init reads that item and an
 * optional earlier comment. doSend checks the text, packs a fixed sequence of strings into a byte
 * payload and starts MicroCommentServer with this activity as responder. onResult clears the busy
 * state and, on code "1", returns RESULT_OK and closes. Every exit path goes through the
 * overridden finish, which closes the keyboard.
 */
package com.galberix.jdyg.weizhu;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.views.ExpressionView;
import com.galberix.jdyg.common.views.LoadingDialog;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.MicroCommentServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.weizhu.bean.MicroBean;
import com.galberix.jdyg.weizhu.bean.MicroCommentBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 活动评论
 */

public class MicroCommentActivity extends BaseActivity implements BaseDataService.DataServiceResponder
{
	private EditText etContent;
	private ExpressionView expressionView;
	/**
	 * Trimmed text set by check(); doSend must call check before it writes this field into the
	 * payload.
	 */
	private String content;
	private MicroBean microBean;

	/**
	 * Set just before a request goes out and cleared in onResult, or when the request cannot be
	 * built, so taps on send are ignored until a reply arrives.
	 */
	private boolean isRequesting = false;

	/**
	 * Optional "comment" extra; when present, doSend takes its ids from it instead of from
	 * microBean.
	 */
	private MicroCommentBean oldComment;
	private MicroCommentBean newComment;

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.activity_dynamic_comment);
	}

	@Override
	protected void findViewByIds()
	{
		etContent = (EditText) findViewById(R.id.et_dynamic_comment_content);
		expressionView = (ExpressionView) findViewById(R.id.ll_expression_view);
		// Hands the input box to the expression panel, so it must run after etContent is found.
		expressionView.setEdit(etContent);
	}

	@Override
	protected void setListeners()
	{
		etContent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				expressionView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void init()
	{
		microBean = (MicroBean) getIntent().getSerializableExtra("micro");
		oldComment = (MicroCommentBean) getIntent().getSerializableExtra("comment");
	}

	private void refreshData(String dynamicId)
	{
	}

	public void doKeybord(View v)
	{
		ActivityUtil.toggleKeyboard(mContext);
		expressionView.setVisibility(View.GONE);
	}

	public void doExpression(View v)
	{
		// The keyboard is closed whichever way the panel toggles, so a tap that opens the panel
		// also dismisses the keyboard.
		ActivityUtil.closeKeyboard(mContext);
		if (expressionView.getVisibility() == View.VISIBLE)
		{
			expressionView.setVisibility(View.GONE);
		}
		else
		{
			expressionView.setVisibility(View.VISIBLE);
		}
	}

	private boolean check()
	{
		// Whitespace-only input trims to empty and is rejected with a toast.
		content = etContent.getText().toString().trim();
		if (StringUtil.isEmpty(content))
		{
			Toast.show(mContext, "请输入评论内容!");
			return false;
		}
		return true;
	}

	public void doSend(View v)
	{
		if (isRequesting) return;

		if (!check()) return;

		// This guard runs before the dialog and flag are set, so a missing item returns without
		// leaving the screen busy.
		if (microBean == null) return;

		LoadingDialog.showDialog(mContext);
		isRequesting = true;
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(mSp.getString("uid", "0")));
			// Field order is uid, first id, raiseid, comment id, content. With an earlier comment,
			// e.g. fywid 12 and rcid 7, the ids are "12", raiseid, "7"; without one they are the
			// item's ywid, raiseid and "0".
			if (oldComment != null)
			{
				baos.write(PFOutPutStream.writeString(oldComment.getFywid() + ""));
				baos.write(PFOutPutStream.writeString(microBean.getRaiseid() + ""));
				baos.write(PFOutPutStream.writeString(oldComment.getRcid() + ""));
			}
			else
			{
				baos.write(PFOutPutStream.writeString(microBean.getYwid() + ""));
				baos.write(PFOutPutStream.writeString(microBean.getRaiseid() + ""));
				baos.write(PFOutPutStream.writeString(0 + ""));
			}
			baos.write(PFOutPutStream.writeString(content));

			// The action string must match the one checked in onResult, or a successful reply will
			// not close the screen.
			MicroCommentServer businessServiceGetCode = new MicroCommentServer(this, baos.toByteArray(),
					"addRaiseComment.action", this);

			businessServiceGetCode.execute();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Undoes the dialog and flag set above so the user can tap send again.
			LoadingDialog.dissmissDialog();
			isRequesting = false;
		}
	}

	public void doBack(View v)
	{
		// Empty text exits at once; otherwise a confirm dialog appears and only item 0 (确定) closes
		// the screen.
		if (StringUtil.isEmpty(etContent.getText().toString().trim()))
		{
			finish();
		}
		else
		{
			AllUtils.getPopDialog(this, new YebanDialogInterface()
			{
				@Override
				public void itemClick(int pos)
				{
					if (pos == 0)
					{
						ActivityUtil.closeKeyboard(mContext);
						MicroCommentActivity.this.finish();
					}
				}
			}, new String[]
			{ "确定", "取消" }, "退出编辑", -1);
		}
	}

	@Override
	public void finish()
	{
		ActivityUtil.closeKeyboard(mContext);
		super.finish();
	}

	@Override
	public void onFailure()
	{
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result)
	{
		LoadingDialog.dissmissDialog();
		isRequesting = false;
		// Any other action or code only clears the busy state, leaving the text in place for
		// another send.
		if (result.action.equals("addRaiseComment.action") && "1".equals(result.code))
		{
			setResult(Activity.RESULT_OK);
			finish();
		}

	}

}
