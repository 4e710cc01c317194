/*
 * Shows a pull-to-refresh, expandable feed of circle posts, backed by the local CircleDao store
 * and by server actions whose replies all arrive in onResult, keyed by action name. Feed entries
 * live in one list shared with the adapter, and group positions sit one above list indices, since
 * group 0 maps to no entry. Commenting is two steps: showBar records the target post or comment,
 * then the bottom bar's callBack feeds doComent, which shows the comment at once and sends it. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, reloads or patches the
 * list when posts, messages, comments or praises arrive.
 */
package com.galberix.jdyg.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.CircleListAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Circle;
import com.galberix.jdyg.bean.CircleComment;
import com.galberix.jdyg.bean.GroupMember;
import com.galberix.jdyg.bean.HintBean;
import com.galberix.jdyg.bean.Praise;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.db.dao.CircleDao;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.CircleListServer;
import com.galberix.jdyg.server.CommitDynamicServer;
import com.galberix.jdyg.server.ContactorServerZhuan;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.StringUtil;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.view.ButtomView;
import com.galberix.jdyg.view.CircleLongDialog;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshExpandListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class CircleActivity extends BaseActivity implements BaseDataService.DataServiceResponder,
		View.OnClickListener, AdapterView.OnItemClickListener, ButtomView.ContentCallBack,
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnLongClickListener
{
	private PullToRefreshExpandListView circle;
	private ButtomView bom;
	private CircleListAdapter adapter;
	public CircleDao dao;
	/**
	 * One-based feed page. Pull-down and the receiver reset it to 1, and pull-up increments it
	 * before loading.
	 */
	private int page = 1;
	/**
	 * Backing list handed to the adapter. Entry i is drawn as group i+1, so every group-position
	 * lookup subtracts one.
	 */
	private List<Circle> list;
	private RefReserver reserver;
	private ExpandableListView circleListView;
	/**
	 * Reply target chosen by showBar and read later by doComent. The comment field is null when
	 * replying to the post itself.
	 */
	private Circle circles;
	/**
	 * newComment is built by doComent and kept until the add-comment reply supplies its server id.
	 */
	private CircleComment comment, newComment;
	/**
	 * cirlePos is a list index (group position minus one). commentPos is -1 for a reply to the
	 * post, otherwise an index into that post's comments.
	 */
	private int cirlePos,commentPos;
	/**
	 * Request code passed to the picture picker in doPublish.
	 */
	private int CODE_PIC = 999;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle);
		// Stays true while this screen is in front: cleared in onPause and set again in onResume.
		BaseApplication.isCirclce = true;
		dao = new CircleDao(this);
		reserver = new RefReserver();
		// Exactly these four actions are handled by RefReserver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_send_circle_ok");
		filter.addAction("action_send_circle");
		filter.addAction("action_send_new_messge");
		filter.addAction("action_had_new_commit");
		registerReceiver(reserver, filter);
		initCircleUser();
		initViews();
	}

	/**
	 * 初始化圈子用户
	 */
	private void initCircleUser()
	{
		// Skips the contact request once the store holds group members, so the request is only
		// sent while that table is empty.
		if (dao.getGroupMember4Count() > 0) { return; }
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Body is the uid followed by a fixed flag. The reply comes back to onResult as
			// "queryMyCon.action" and is stored with insertGroupMembers.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString("Y"));
			new ContactorServerZhuan(this, baos.toByteArray(),
					"queryMyCon.action", this).execute();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private void initViews()
	{
		// Starts from the cache: the type-1 entries for page 1, with all type-2 entries put in
		// front. Only when both are empty is page 1 requested from the server.
		list = dao.getCircleList(1, page);
		list.addAll(0, dao.getCircleList(2, -1));
		if (list.size() == 0)
		{
			findAllDynamic(page + "");
		}
		circle = (PullToRefreshExpandListView) findViewById(R.id.lv_circle);
		bom = (ButtomView) findViewById(R.id.bottom);
		bom.setActivity(this, null);
		bom.setCallBack(this);
		bom.setVisibility(View.GONE);
		circleListView = circle.getRefreshableView();
		circleListView.setGroupIndicator(null);
		circle.setPullLoadEnabled(true);
		circle.setScrollLoadEnabled(true);
		circle.setPullRefreshEnabled(true);
		circle.setOnRefreshListener(this);
		adapter = new CircleListAdapter(this, list, sp);
		circleListView.setSelector(R.color.transparent);
		circleListView.setCacheColorHint(getResources().getColor(R.color.transparent));
		circleListView.setAdapter(adapter);
		circleListView.setDivider(null);
		// Sends group taps to onItemClick. Returning true consumes the tap, so tapping never
		// toggles a group.
		circleListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				onItemClick(parent, v, groupPosition, id);
				return true;
			}
		});

		Button back = (Button) findViewById(R.id.btn_bar_left);
		back.setOnClickListener(this);
		Button pub = (Button) findViewById(R.id.btn_bar_right);
		pub.setOnClickListener(this);
		// A short click opens the picture picker, while a long click (see onLongClick) opens the
		// publish screen directly.
		pub.setOnLongClickListener(this);
		adapter.notifyDataSetChanged();
	}

	private void findAllDynamic(String page)
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Body is the uid (defaulting to "0" here) followed by the page number as text.
			baos.write(PFOutPutStream
					.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString(page));
			new CircleListServer(this, baos.toByteArray(),
					"queryFriendsCircleDynamicList.action", this).execute();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure()
	{
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(BaseDataService.DataServiceResult result)
	{
		// Replies without a code are dropped silently.
		if (result == null || null == result.code)
		{
			return;
		} else if ("queryFriendsCircleDynamicList.action".equals(result.action))
		{
			// Both refresh indicators are stopped whatever the outcome.
			circle.onPullDownRefreshComplete();
			circle.onPullUpRefreshComplete();
			// Code "1" means data, "9" means no more pages, and any other code shows the server's
			// tips.
			if ("1".equals(result.code))
			{
				// Page 1 rebuilds the list: it is cleared, the server entries are appended, then
				// the type-2 cache entries are put back in front. Later pages only append.
				if (page == 1)
				{
					list.clear();
					circle.onPullDownRefreshComplete();
				}
				final List<Circle> infos = (List<Circle>) result.result;

				if (null != infos && infos.size() > 0)
				{
					// The store insert runs on the shared executor, while the on-screen list is
					// updated right away on this thread.
					BaseApplication.executors.submit(new Runnable() {
						public void run()
						{
							dao.insert(infos);
						}
					});
					list.addAll(infos);
				}
				if (page == 1)
				{
					list.addAll(0, dao.getCircleList(2, -1));
				}
				adapter.notifyDataSetChanged();
				// Expands groups 1 through list.size(), one group per entry given the offset.
				// Group 0 is not expanded.
				for (int i = 1; i <= list.size(); i++) {
					circleListView.expandGroup(i);
				}
				// More data stays enabled after any success, even an empty page; only code "9"
				// turns it off.
				circle.setHasMoreData(true);
			} else if ("9".equals(result.code))
			{
				circle.setHasMoreData(false);
			} else
			{
				ToastUtil.showToast(this, result.tips);
			}
		} else if ("addFriendsCircleDynamicComment.action".equals(result.action))
		{// 评论
			if ("1".equals(result.code))
			{
				// The server id goes onto the comment already on screen before it is stored.
				newComment.setId((String) result.result);
				dao.insertComment(newComment);
			}
		} else if ("removeFriendsCircleDynamicComment.action".equals(result.action))
		{
			// Deletes the local comment whatever the reply code.
			dao.deleteCom4Id((String) result.result);
		} else if ("removeFriendsCircleDynamic.action".equals(result.action))
		{
			if ("1".equals(result.code))
			{
				dao.deleteCircle((String) result.result);
			}
		} else if ("queryMyCon.action".equals(result.action))
		{
			if ("1".equals(result.code))
			{
				List<GroupMember> user = (List<GroupMember>) result.result;
				dao.insertGroupMembers(user);
			}
		}
	}

	private void addComment()
	{
		// A reply to the post is appended at the end. A reply to comment k goes in at k+1: with
		// commentPos 2 and five comments it lands at index 3. Nothing is added when commentPos+1
		// exceeds the comment count.
		if (commentPos == -1)
		{
			list.get(cirlePos).getComments().add(newComment);
		} else
		{
			if (commentPos + 1 <= list.get(cirlePos).getComments().size())
				list.get(cirlePos).getComments()
						.add(commentPos == -1 ? 0 : commentPos + 1, newComment);
		}
	}

	/**
	 * 删除一条评论
	 */
	public void deleteComment(int circlePos, int commentIndex)
	{
		// Takes list indices directly, unlike showBar, which takes group positions.
		list.get(circlePos).getComments().remove(commentIndex);
		adapter.notifyDataSetChanged();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes an open comment bar first, and only a second press reaches the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& bom.getVisibility() == View.VISIBLE)
		{
			bom.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btn_bar_left:
			finish();
			break;
		case R.id.btn_bar_right:
			doPublish();
			break;
		}
	}

	private void doPublish()
	{
		// Sets the global photo limit to 9 before opening the picker at 90x90 under CODE_PIC.
		Constant.MAX_PHOTO = 9;
		ChangePictureActivity.launch(this, false, CODE_PIC, new Point(90, 90));
	}

	private void doComent(String content)
	{
		try
		{
			// Request fields are the uid, the user being replied to (the post author or the
			// comment's sender), the post id, the parent comment id ("" for top level) and the
			// text.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(comment == null ? circles
					.getYwid() : comment.getYwidf()));
			baos.write(PFOutPutStream.writeString(circles.getDid()));
			baos.write(PFOutPutStream.writeString(comment == null ? "" : comment
					.getId()));
			baos.write(PFOutPutStream.writeString(content));
			// The local copy mirrors the request but uses pid "0" for top-level comments, and
			// takes the current user's nickname and avatar from preferences.
			newComment = new CircleComment();
			newComment.setContent(content);
			newComment.setDynamicid(comment == null ? list.get(cirlePos)
					.getDid() : comment.getDynamicid());
			newComment.setPid(comment == null ? "0" : comment.getId());
			newComment.setFnickname(sp.getString("nickName", ""));
			newComment.setTnickname(comment == null ? "" : comment
					.getFnickname());
			newComment.setYwidf(sp.getString("uid", ""));
			newComment.setYwidt(comment == null ? circles.getYwid() : comment
					.getYwidf());
			newComment.setFheadpic(sp.getString("url", ""));
			list.get(cirlePos).setHasNewComment(true);
			addComment();
			adapter.notifyDataSetChanged();
			// Expands group cirlePos+1, the post's own group given the offset.
			circleListView.expandGroup(cirlePos + 1);
			new CommitDynamicServer(this, baos.toByteArray(),
					"addFriendsCircleDynamicComment.action", this).execute();
		} catch (Exception e)
		{
		}
	}

	/**
	 * pos is a group position, so pos 3 selects list index 2. The target is recorded even when
	 * this call hides a bar that is already open.
	 */
	public void showBar(int pos)
	{
		cirlePos = pos - 1;
		commentPos = -1;
		circles = list.get(pos - 1);
		comment = null;
		if (bom.getVisibility() == View.VISIBLE)
			bom.setVisibility(View.GONE);
		else
		{
			bom.setVisibility(View.VISIBLE);
			bom.setEditHint("我也说一句");
		}
	}

	public void showBar(int circle, int commentPosition)
	{
		cirlePos = circle - 1;
		commentPos = commentPosition;
		circles = list.get(circle - 1);
		// commentPosition indexes the post's comment list, so the hint names that comment's
		// sender.
		comment = circles.getComments().get(commentPosition);
		if (bom.getVisibility() == View.VISIBLE)
			bom.setVisibility(View.GONE);
		else
		{
			bom.setVisibility(View.VISIBLE);
			if (comment != null)
			{
				bom.setEditHint("回复  " + comment.getFnickname() + ":");
			} else
			{
				bom.setEditHint("我也说一句");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Group 0 has no list entry and opens nothing.
		if (position == 0) { return; }
		Intent intent = new Intent(this, CircleDetailActivity.class);
		intent.putExtra("circle", list.get(position - 1));
		startActivity(intent);
	}

	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		BaseApplication.isCirclce = true;
		adapter.notifyDataSetChanged();

		// On each resume, every type-1 hint gets its post's first picture path. A pic of
		// "a.jpg,b.jpg" yields "a.jpg", and an empty pic yields "".
		List<HintBean> beans = dao.getNewsList4Type(1);
		for (int i = 0; i < beans.size(); i++)
		{
			String picPath = dao.getCircle4Id(beans.get(i).getDid()).getPic();
			beans.get(i).setCirclePic(
					StringUtil.isEmpty(picPath) ? "" : picPath.split(",")[0]);
			adapter.setHintBean(beans.get(i));
		}
		adapter.notifyDataSetChanged();

	};

	protected void onPause()
	{
		super.onPause();
		BaseApplication.isCirclce = false;
		MobclickAgent.onPause(this);
	}

	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(reserver);
	};

	@Override
	public void callBack(String content, int position)
	{
		// Empty input only shows a toast and leaves the bar open.
		if (TextUtils.isEmpty(content))
		{
			ToastUtil.showToast(this, "请输入内容");
		} else
		{
			doComent(content);
			bom.setEditText("");
			bom.setVisibility(View.GONE);
			AllUtils.closeKey(this);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Pull-down always asks the server for page 1.
		page = 1;
		findAllDynamic(page + "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Pull-up first tries the cache for the next page and asks the server only when the cache
		// has none. The page counter has already advanced either way.
		page++;
		List<Circle> temps = dao.getCircleList(1, page);
		if (temps.size() > 0)
		{
			list.addAll(temps);
			circle.onPullUpRefreshComplete();
			adapter.notifyDataSetChanged();
		} else
		{
			findAllDynamic(page + "");
		}
	}

	@Override
	public boolean onLongClick(View v)
	{
		// Tags on these views hold the group position, hence the -1 in list lookups. Only the
		// right button returns true and consumes the long press.
		switch (v.getId())
		{
		case R.id.tv_title:
			showCopyDialog((Integer) v.getTag(), -1);
			break;
		case R.id.btn_bar_right:
			Constant.MAX_PHOTO = 9;
			Intent intent = new Intent(this, PublishCircleAty.class);
			intent.putExtra("flag", 2);
			startActivity(intent);
			return true;

		case R.id.iv_comment_pic:
			showCopyDialog((Integer) v.getTag(), 0);
			break;
		case R.id.iv_pic1:
			showCopyDialog((Integer) v.getTag(), 0);
			break;
		case R.id.iv_pic2:
			showCopyDialog((Integer) v.getTag(), 1);

			break;
		case R.id.iv_pic3:
			showCopyDialog((Integer) v.getTag(), 2);
			break;
		case R.id.iv_pic4:
			// Picture index depends on the picture count. With exactly four pictures, iv_pic4
			// gives 2 and iv_pic5 gives 3; otherwise they give 3 and 4.
			showCopyDialog((Integer) v.getTag(), list.get((Integer) v.getTag() - 1).getPic().split(",").length == 4 ? 2 : 3);
			break;
		case R.id.iv_pic5:
			showCopyDialog((Integer) v.getTag(), list.get((Integer) v.getTag() - 1).getPic().split(",").length == 4 ? 3 : 4);

			break;
		case R.id.iv_pic6:
			showCopyDialog((Integer) v.getTag(), 5);
			break;
		case R.id.iv_pic7:
			showCopyDialog((Integer) v.getTag(), 6);
			break;
		case R.id.iv_pic8:
			showCopyDialog((Integer) v.getTag(), 7);

			break;
		case R.id.iv_pic9:
			showCopyDialog((Integer) v.getTag(), 8);
			break;
		}
		return false;
	}

	public void showCopyDialog(int pos, int picIndex)
	{
		String content;
		// A non-negative picIndex picks that comma-separated picture path; -1 picks the post text.
		if (picIndex >= 0)
		{
			content = list.get(pos - 1).getPic().split(",")[picIndex];
		} else
		{
			content = list.get(pos - 1).getContent();
		}
		// The dialog's fourth argument is true only when the post's author is the current uid. The
		// last argument says whether the content is a picture.
		if (list.get(pos - 1).getYwid().equals(sp.getString("uid", "")))
			new CircleLongDialog(this, list.get(pos - 1).getYwid(), content,
					true, picIndex >= 0).show();
		else
			new CircleLongDialog(this, list.get(pos - 1).getYwid(), content,
					false, picIndex >= 0).show();
	}

	@SuppressWarnings("unchecked")
	private class RefReserver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{

			// A finished send reloads page 1 from the server.
			if (intent.getAction().equals("action_send_circle_ok"))
			{
				page = 1;
				findAllDynamic(page + "");
			} else if (intent.getAction().equals(
					"action_send_new_messge"))
			{
				// Replaces the list with cached page 1 alone, without the type-2 entries, and
				// falls back to the server when that page is empty.
				List<Circle> temps = dao.getCircleList(1, 1);
				if (temps.size() > 0)
				{
					page = 1;
					list.clear();
					list.addAll(0, temps);
				} else
				{
					page = 1;
					findAllDynamic(page + "");
				}
				adapter.notifyDataSetChanged();
			} else if (intent.getAction().equals("action_send_circle"))
			{
				// Puts the first type-2 cache entry at the top of the feed.
				list.add(0, dao.getCircleList(2, 1).get(0));
				adapter.notifyDataSetChanged();
			} else if (intent.getAction().equals(
					"action_had_new_commit"))
			{
				// The hint arrives in the "data" extra, gets its post's first picture and type 0,
				// and is handed to the adapter.
				HintBean hintBean = (HintBean) intent.getExtras()
						.getSerializable("data");
				String picPath = dao.getCircle4Id(hintBean.getDid()).getPic();
				hintBean.setCirclePic(StringUtil.isEmpty(picPath) ? "" : picPath.split(",")[0]);
				hintBean.setType(0);
				adapter.setHintBean(hintBean);
				adapter.notifyDataSetChanged();
				for (int j = 0; j < list.size(); j++)
				{
					// Only the first post whose id matches is updated, because of the break.
					if (list.get(j).getDid().equals(hintBean.getDid()))
					{
						// Status 0 adds the event as a comment at the end. Any other status adds a
						// praise at the front and sets the post's zan status to 1. Both are also
						// written to the store.
						if (hintBean.getZanStuts() == 0)
						{
							CircleComment comment = new CircleComment();
							comment.setContent(hintBean.getHintText());
							comment.setDynamicid(hintBean.getDid());
							comment.setPid(hintBean.getYwidt());
							comment.setFnickname(hintBean.getName());
							comment.setYwidf(hintBean.getYwidy());
							comment.setTnickname(hintBean.gettName());
							comment.setId(hintBean.getId());
							list.get(j).getComments().add(comment);
							dao.insertComment(comment);
							list.get(j).setHasNewComment(true);
						} else
						{
							Praise praise = new Praise();
							praise.setFnickname(hintBean.getName());
							praise.setYwidf(hintBean.getYwidt());
							praise.setDynamicid(hintBean.getDid());
							list.get(j).getPraises().add(0, praise);
							list.get(j).setZanStatus(1);
							dao.insertPraise(praise);
						}
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}
