/*
 * Shows the add-friend entry screen and routes every choice to another screen. Typed text opens
 * AddContactSearchActivity with type 0; a grid item opens it with a category type; the online row
 * opens it with type 99; the address-book button calls BottomBarActivity.launch. The category grid
 * and its tip are hidden unless AllUtils.isDoctorOrStudent is true. A result for request code 7
 * dispatches on a position extra, either to contact import or to sharing an invite on a platform.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galberix.jdyg.R;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddContactActivity extends BaseActivity implements View.OnClickListener{
	private EditText etsearch = null;
	private GridView gvtype = null;
	private RelativeLayout lookonline = null;
	private TextView kindsTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contact);
		initHeader(this, "联系人", "添加好友", "确定", this);
		
		etsearch = (EditText) findViewById(R.id.contact_search_friend);
		gvtype = (GridView) findViewById(R.id.contact_search_type);
		kindsTip = (TextView) findViewById(R.id.tv_search_kinds);
		// Users who are not doctors or students see no category grid, so for them only the text
		// search, the online list and the address-book button remain.
		if (!AllUtils.isDoctorOrStudent(this)) {
			gvtype.setVisibility(View.GONE);
			kindsTip.setVisibility(View.GONE);
		}
		lookonline = (RelativeLayout) findViewById(R.id.set_find_msg_log);
		findViewById(R.id.add_book_but).setOnClickListener(this);
		// stype and desc are parallel arrays read at the same index; the loop runs to desc.length,
		// so both arrays must have the same length.
		int[] stype = { R.drawable.contact_type_yiyuan,
				R.drawable.contact_type_xueke, R.drawable.contact_type_xueyuan,
				R.drawable.contact_type_xing, };
		String[] desc = { "同医院", "同学科", "同学院", "按姓氏" };
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		for (int i = 0; i < desc.length; i++) {
			map = new HashMap<String, Object>();
			map.put("stype", stype[i]);
			map.put("desc", desc[i]);
			list.add(map);
		}
		// The from keys and to ids match by order: "stype" fills search_type and "desc" fills
		// search_type_desc.
		gvtype.setAdapter(new SimpleAdapter(this, list,
				R.layout.add_contact_search_item, new String[] { "stype",
						"desc" }, new int[] { R.id.search_type,
						R.id.search_type_desc }));
		gvtype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(AllUtils.isLogin(AddContactActivity.this)){
					Intent it = new Intent();
					it.setClass(AddContactActivity.this,
							AddContactSearchActivity.class);
					//因为type有跳过某值,所以这样处理
					if(position==3){
						it.putExtra("type", 15);
					}else{
						// Positions 0, 1 and 2 become types 2, 3 and 4; for example, tapping the
						// second item sends type 3.
						it.putExtra("type", position + 2);
					}
					startActivity(it);					
				}

			}
		});
		lookonline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(AddContactActivity.this,
						AddContactSearchActivity.class);
				// Type 99 makes the search screen list online users instead of running a search,
				// and it is sent without a login check.
				it.putExtra("type", 99);
				startActivity(it);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_top_bar_left://关闭
			AllUtils.closeKey(this);
			finish();
			break;		
		case R.id.tv_top_bar_right://确定,用户登录后进入用户查询
			// The text search requires a login; blank or whitespace-only input is refused with a
			// toast before any screen opens.
			if(AllUtils.isLogin(this)){
				String str = etsearch.getText().toString().trim();
				if (TextUtils.isEmpty(str)) {
					ToastUtil.showToast(AddContactActivity.this, "请输入查询条件");
					return;
				}
				Intent it = new Intent();
				it.setClass(this, AddContactSearchActivity.class);
				it.putExtra("type", 0);
				it.putExtra("content", str);
				startActivity(it);				
			}
			break;
		case R.id.add_book_but:
			if(AllUtils.isLogin(this)){
				BottomBarActivity.launch(this);
			}
			break;

		}		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(7==requestCode&&resultCode==RESULT_OK){
			// The position extra defaults to 0, so a result without it opens contact import.
			int pos=data.getIntExtra("position", 0);
			String str="嘿!终于有一款专门为我们发声的app了,叫夜班，动态啊、吐槽啊、还能聊天建群，内容更是劲爆,你懂的!搜我夜班号:"+sp.getString("name", "")+",即可关注我,注册时填上我邀请码:"+sp.getString("invitationCode", "")+",说不定有惊喜活动等着你哦,点击安装夜班http://app-download.example/download.html";
			switch (pos) {
			// Position 0 opens contact import for logged-in users; positions 1 to 3 share the
			// invite text, each to a different SHARE_MEDIA platform; any other value does nothing.
			case 0:
				if(AllUtils.isLogin(this)){
					startActivity(new Intent(this, AddAddressBookFriendsAty.class));					
				}
				break;
			case 1:
				ShareActivity.shareByPlatform(SHARE_MEDIA.WEIXIN,this,str);
				break;
			case 2:
				ShareActivity.shareByPlatform(SHARE_MEDIA.WEIXIN_CIRCLE,this,str);
				break;
			case 3:
				ShareActivity.shareByPlatform(SHARE_MEDIA.QQ,this,str);
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
