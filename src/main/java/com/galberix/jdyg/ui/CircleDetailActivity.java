/*
 * Shows one circle post with its likes and comments, and lets the user add a comment or a reply.
 * showBar records which row was tapped, and callBack builds the request from that choice, puts the
 * new comment into the list at once and sends it. onResult then either keeps the comment, storing
 * its server id locally, or takes it back out. replyTo, replyPos and newComment carry state across
 * these three calls. A kept comment sets alteration, which finish turns into one
 * "action_send_circle_ok" broadcast.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.CirlcleInfoAdapter;
import com.galberix.jdyg.bean.Circle;
import com.galberix.jdyg.bean.CircleComment;
import com.galberix.jdyg.bean.Praise;
import com.galberix.jdyg.db.dao.CircleDao;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.CommitDynamicServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.view.ButtomView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * One circle post (extra "circle") with its likes and comments. Row 0 of CirlcleInfoAdapter is the
 * post, row n the comment n-1; showBar opens the comment bar for the post (0) or a reply to that
 * comment. When anything changed (alteration), the feed is told to reload on leaving.
 */
public class CircleDetailActivity extends BaseActivity implements BaseDataService.DataServiceResponder,
		View.OnClickListener, ButtomView.ContentCallBack {
	/**
	 * Set after a comment is saved; finish reads it and clears it.
	 */
	public boolean alteration;
	private Circle circle;
	private CirlcleInfoAdapter adapter;
	private ButtomView bom;
	private CircleDao dao;
	/**
	 * replyTo is the comment being answered and is null for a top-level comment; newComment is the
	 * latest comment sent, still waiting for its reply.
	 */
	private CircleComment replyTo, newComment;
	private int replyPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_detail);
		initHeader(this, "返回", "详情", "", this);
		dao = new CircleDao(this);
		circle = (Circle) getIntent().getSerializableExtra("circle");
		// Without a post there is nothing to show.
		if (circle == null) {
			finish();
			return;
		}
		// Empty lists are filled in so later code can add to them without null checks.
		if (circle.getComments() == null) circle.setComments(new ArrayList<CircleComment>());
		if (circle.getPraises() == null) circle.setPraises(new ArrayList<Praise>());
		bom = (ButtomView) findViewById(R.id.bottom);
		bom.setActivity(this, null);
		bom.setCallBack(this);
		// The comment bar starts hidden; showBar opens it.
		bom.setVisibility(View.GONE);
		adapter = new CirlcleInfoAdapter(this, circle, circle.getComments(), sp);
		((ListView) findViewById(R.id.lv_circle_detail)).setAdapter(adapter);
	}

	/** pos 0 comments on the post, pos n replies to comment n-1; a second tap hides the bar. */
	public void showBar(int pos) {
		if (bom.getVisibility() == View.VISIBLE) {
			bom.setVisibility(View.GONE);
			return;
		}
		replyPos = pos;
		// Example with 5 comments: pos 3 picks the comment at index 2. pos 0, or 6 and above,
		// leaves replyTo null, so the text goes to the post itself.
		replyTo = pos > 0 && pos <= circle.getComments().size() ? circle.getComments().get(pos - 1) : null;
		bom.setVisibility(View.VISIBLE);
		bom.setEditHint(replyTo == null ? "我也说一句" : "回复  " + replyTo.getFnickname() + ":");
	}

	@Override
	public void callBack(String content, int index) {
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast(this, "请输入内容");
			return;
		}
		// Request body, in order: my uid, the addressee (the post author, or the author of the
		// comment being answered), the post's did, the parent comment id ("" for a top-level
		// comment) and the text.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(replyTo == null ? circle.getYwid() : replyTo.getYwidf()));
			baos.write(PFOutPutStream.writeString(circle.getDid()));
			baos.write(PFOutPutStream.writeString(replyTo == null ? "" : replyTo.getId()));
			baos.write(PFOutPutStream.writeString(content));
			newComment = new CircleComment();
			newComment.setContent(content);
			newComment.setDynamicid(circle.getDid());
			newComment.setPid(replyTo == null ? "0" : replyTo.getId());
			newComment.setFnickname(sp.getString("nickName", ""));
			newComment.setTnickname(replyTo == null ? "" : replyTo.getFnickname());
			newComment.setYwidf(sp.getString("uid", ""));
			newComment.setYwidt(replyTo == null ? circle.getYwid() : replyTo.getYwidf());
			newComment.setFheadpic(sp.getString("url", ""));
			// The comment is added before the server answers; onResult removes it again if the
			// save fails.
			if (replyTo == null) {
				circle.getComments().add(newComment);
			} else {
				// Inserting at replyPos puts the reply right after the comment it answers: a reply
				// to row 3 (comment index 2) lands at index 3.
				circle.getComments().add(replyPos, newComment);
			}
			adapter.notifyDataSetChanged();
			new CommitDynamicServer(this, baos.toByteArray(), "addFriendsCircleDynamicComment.action", this).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		bom.setEditText("");
		bom.setVisibility(View.GONE);
		AllUtils.closeKey(this);
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Replies without a code are ignored.
		if (result == null || result.code == null) return;
		if ("addFriendsCircleDynamicComment.action".equals(result.action)) {
			// On success the server's result is the new comment's id, which is set before the
			// comment is stored locally.
			if ("1".equals(result.code) && newComment != null) {
				newComment.setId((String) result.result);
				dao.insertComment(newComment);
				alteration = true;
			} else {
				// remove matches the object itself, so it finds the comment whether it was
				// appended or inserted.
				circle.getComments().remove(newComment);
				adapter.notifyDataSetChanged();
				ToastUtil.showToast(this, result.tips);
			}
		} else if ("removeFriendsCircleDynamicComment.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				dao.deleteCom4Id((String) result.result);
			}
		} else if ("removeFriendsCircleDynamic.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				// The post itself was deleted, so it is removed locally and the screen closes.
				dao.deleteCircle(circle.getDid());
				finish();
			} else {
				ToastUtil.showToast(this, result.tips);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_top_bar_left) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open comment bar; only a second press leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && bom != null && bom.getVisibility() == View.VISIBLE) {
			bom.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// The flag is cleared before broadcasting, so a repeated finish call sends the broadcast
		// only once.
		if (alteration) {
			alteration = false;
			sendBroadcast(new Intent("action_send_circle_ok"));
		}
		super.finish();
	}
}
