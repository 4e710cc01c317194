/*
 * Binds address-book contacts to rows that show a name, a mobile number and an action button. The
 * button's label and enabled state depend on the contact's type code. Rows are recycled through a
 * holder stored in the view's tag. Every row's button shares the one click listener passed in,
 * which finds its row through the position stored as the button's tag.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.FriendBookUser;

import java.util.List;

public class AddAddressBookAdapter extends BaseAdapter{
	private Context content;
	private List<FriendBookUser> bookUsers;
	private Hodler hodler;
	private OnClickListener listener;
	public AddAddressBookAdapter(Context content,OnClickListener listener,List<FriendBookUser> bookUsers){
		 this.content=content;
		 this.bookUsers=bookUsers;
		 this.listener=listener;
	}
	@Override
	public int getCount() {
		// A null list is shown as empty rather than failing.
		return bookUsers==null?0:bookUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return bookUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			hodler=new Hodler();
		    convertView=LayoutInflater.from(content).inflate(R.layout.add_book_user_item, null);
		    hodler.btn=(TextView)convertView.findViewById(R.id.add_book_btn);
		    hodler.name=(TextView)convertView.findViewById(R.id.add_book__name);
		    hodler.call=(TextView)convertView.findViewById(R.id.add_book_call);
		    convertView.setTag(hodler);
		}else{
			hodler=(Hodler)convertView.getTag();
		}
		FriendBookUser user=bookUsers.get(position);
		hodler.name.setText(user.getName());
		hodler.call.setText(user.getMobile());
		// Colour and enabled state are reset before the type check because a recycled row may
		// still carry the gray, disabled look of an earlier Q, G or Y contact.
		hodler.btn.setTextColor(content.getResources().getColor(R.color.yellow_edit));
		hodler.btn.setEnabled(true);
		// The shared listener reads this position to know which contact was tapped.
		hodler.btn.setTag(position);
		// For a type matching none of these codes, the button text stays as the recycled row or
		// layout had it.
		if ("Q".equals(user.getType())) {
			hodler.btn.setText("已邀请");
			hodler.btn.setEnabled(false);
			hodler.btn.setTextColor(content.getResources().getColor(R.color.gray));
		} else if("W".equals(user.getType())){
			hodler.btn.setText("邀请Ta");
		}else if("M".equals(user.getType())){
			hodler.btn.setText("加关注");
		}else if("G".equals(user.getType())){//已关注
			hodler.btn.setText("已关注");
			hodler.btn.setEnabled(false);
			hodler.btn.setTextColor(content.getResources().getColor(R.color.gray));
		}else if("Y".equals(user.getType())){
			hodler.btn.setText("已关注");
			hodler.btn.setEnabled(false);
			hodler.btn.setTextColor(content.getResources().getColor(R.color.gray));
		}
		hodler.btn.setOnClickListener(listener);
		return convertView;
	}
	static class Hodler{
        TextView name;
        TextView call;
        TextView btn;
	}
}
