/*
 * Lists address-book contacts with name, ywid and a follow button whose label follows each
 * contact's type. A single listener from the host is attached to every row's button, so clicks are
 * handled outside this adapter.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.FriendBookUser;

import java.util.List;

/**
 * 通讯录用户显示适配器 
 * 
 */
public class InvitationUserAdapter extends BaseAdapter {

	private Context content;
	private List<FriendBookUser> bookUsers;
	private Hodler hodler;
	private View.OnClickListener listener;

	/**
	 * The listener handles each row's follow button.
	 */
	public InvitationUserAdapter(Context content, View.OnClickListener listener, List<FriendBookUser> bookUsers) {
		this.content = content;
		this.bookUsers = bookUsers;
		this.listener=listener;
	}

	@Override
	public int getCount() {
		return bookUsers == null ? 0 : bookUsers.size();
	}

	@Override
	public Object getItem(int positon) {
		// Throws for a position outside the list, while getCount treats a null list as empty.
		return bookUsers.get(positon);
	}

	@Override
	public long getItemId(int positon) {
		return positon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			hodler = new Hodler();
			convertView = LayoutInflater.from(content).inflate(R.layout.invitation_user_item, null);
			hodler.name = (TextView) convertView.findViewById(R.id.tv_user_name);
			hodler.ywid = (TextView) convertView.findViewById(R.id.tv_user_ywid);
			hodler.btn = (TextView) convertView.findViewById(R.id.add_book_btn);
			// The listener is attached only when a row is first inflated; recycled rows keep it,
			// so one listener serves every row.
			hodler.btn.setOnClickListener(listener);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		FriendBookUser user = bookUsers.get(position);
		hodler.name.setText(user.getName());
		hodler.ywid.setText(user.getYwid());
		// The host's onClick reads the row from the button's tag; "Y" is followed.
		hodler.btn.setTag(position);
		// Any type other than "Y", null included, shows the plain follow label.
		hodler.btn.setText("Y".equals(user.getType()) ? "已关注" : "关注");
		
		return convertView;
	}

	static class Hodler {
		TextView name;
		TextView ywid;
		TextView btn;
	}

}
