/*
 * Shows a cancelable dialog that lists Friend entries from a list the caller passes in. Tapping a
 * row opens that friend's user centre, and the next button fetches a fresh batch of
 * recommendations. getOffiFriend posts the stored uid to the recommendation action; when the reply
 * is non-empty, it refills the shared list and refreshes the adapter. The delete icon closes the
 * dialog, and it first reloads the owning activity when isAtt no longer holds -1.
 */
package com.galberix.jdyg.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.AttDialogAdapter;
import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.contactor.fragment.AttentionActivity;
import com.galberix.jdyg.server.AttDialogServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.PFOutPutStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class AttDialog extends Dialog implements View.OnClickListener {
	

	/**
	 * Handed to the adapter in init; getOffiFriend clears and refills this same list object rather
	 * than assigning a new one.
	 */
	private List<Friend> content;
	private AttentionActivity ctx;
	private AttDialogAdapter adapter;
	/**
	 * Starts at -1 and is only read in this class; any other value makes the delete icon call
	 * ctx.reLoad() before dismissing.
	 */
	public int isAtt=-1;

	public AttDialog(Context context) {
		super(context);
	}

	public AttDialog(Context context, int theme) {
		super(context, theme);
	}

	public AttDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Only this constructor sets content and ctx, which init, both click handlers and
	 * getOffiFriend all use.
	 */
	public AttDialog(AttentionActivity context, List<Friend> content) {
		super(context, R.style.dialog_voice);
		this.content=content;
		ctx=context;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout has to be set before init, because init looks up tv_next, lv_att and
		// iv_delete in it.
		setContentView(R.layout.att_dialog);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		TextView next=(TextView) findViewById(R.id.tv_next);
		next.setOnClickListener(this);
		ListView att=(ListView) findViewById(R.id.lv_att);
		att.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes content directly, so content must hold the same rows, in the
				// same order, that the adapter shows.
				UserCentreActivity.lauch(ctx,
						content.get(position).getYwid());
			}
		});
		
		findViewById(R.id.iv_delete).setOnClickListener(this);
		
		adapter=new AttDialogAdapter(ctx, content, this);
		att.setAdapter(adapter);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next:
			getOffiFriend();
			break;
		case R.id.iv_delete:
			if(isAtt!=-1){
				ctx.reLoad();
			}
			dismiss();
			break;
		}
	}
	
	/**
	 * 其他人
	 */
	public void getOffiFriend() {
		try {
			// Shows the activity's progress dialog; onResult is where it is dismissed again.
			ctx.mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			SharedPreferences sp = ctx.getSharedPreferences("config",
					Context.MODE_PRIVATE);
			String ywid = sp.getString("uid", "");
			baos.write(PFOutPutStream.writeString(ywid));
			new AttDialogServer(
					new BaseDataService.DataServiceResponder() {
	
						@Override
						public void onFailure() {}
						
						@Override
						public void onResult(BaseDataService.DataServiceResult result) {
							ctx.mDismissDialog();
	
							List<Friend> fs = (List<Friend>) result.result;
							// A null or empty reply leaves the current rows in place, so a refresh
							// never blanks the list.
							if (fs != null && fs.size() > 0) {
								content.clear();
								content.addAll(fs);
								adapter.notifyDataSetChanged();
							}
						}
	
					},
					baos.toByteArray(),"queryRecommend_4.action",ctx).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public interface VoiceCallback {
		public void callback(String content);
	}
}
