/*
 * Shows notices about likes and comments on the user's posts, either the ones the caller passes in
 * or the ones stored locally. Tapping a notice loads its post through CircleDao and opens it in
 * CircleDetailActivity. Tapping a row's delete area removes the notice from both the list and the
 * database.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.CirlcleNewsAdapter;
import com.galberix.jdyg.bean.Circle;
import com.galberix.jdyg.bean.HintBean;
import com.galberix.jdyg.db.dao.CircleDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments and likes on my posts: the "news" extra (List<HintBean>) when given, otherwise the
 * stored notices (CircleDao.getNewsList4Type(1)). A row opens its post; the row's delete area
 * removes the notice.
 */
public class CircleNewsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private CircleDao circleDao;
	private List<HintBean> news = new ArrayList<HintBean>();
	private CirlcleNewsAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_list);
		ListView list = (ListView) findViewById(R.id.lv_circle_list);
		TextView empty = (TextView) findViewById(R.id.tv_circle_empty);
		empty.setText("暂无消息");
		list.setEmptyView(empty);
		initHeader(this, "返回", "消息", "", this);
		circleDao = new CircleDao(this);
		List<HintBean> extra = (List<HintBean>) getIntent().getSerializableExtra("news");
		// A passed-in list wins even when it is empty; the database is read only when the extra is
		// absent.
		news.addAll(extra != null ? extra : circleDao.getNewsList4Type(1));
		adapter = new CirlcleNewsAdapter(this, news, sp);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_top_bar_left) {
			finish();
		} else if (v.getId() == R.id.llayout_right) {
			// The adapter stores the row position in the view's tag; the bounds check skips a tag
			// left over from a row that was already removed.
			int pos = (Integer) v.getTag();
			if (pos < news.size()) {
				circleDao.deleteNews(news.remove(pos));
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Circle circle = circleDao.getCircle4Id(news.get(position).getDid());
		// The post is opened only when the lookup returns one with a did.
		if (circle.getDid() != null) {
			Intent intent = new Intent(this, CircleDetailActivity.class);
			intent.putExtra("circle", circle);
			startActivity(intent);
		}
	}
}
