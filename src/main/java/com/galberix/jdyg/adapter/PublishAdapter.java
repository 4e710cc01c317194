/*
 * Lists PublishBean entries in one of three layouts chosen by type, and deletes type-0 entries on
 * the server. A tap on a row's delete button stores the row index in pos. The constructor's action
 * string then picks which remove request to send, and the request carries the user's uid and the
 * entry's uuid. Each request gets its own responder from responderFor, which remaps pos to the
 * entry's current index when the answer arrives. A code of "1" then removes that entry from pbs
 * and refreshes the list.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.PublishBean;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.RemoveCaseServer;
import com.galberix.jdyg.server.RemoveHonorsServer;
import com.galberix.jdyg.server.RemoveLearnServer;
import com.galberix.jdyg.server.RemoveLienseServer;
import com.galberix.jdyg.util.PFOutPutStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class PublishAdapter extends BaseAdapter implements
		View.OnClickListener, BaseDataService.DataServiceResponder {
	private Context contex;
	private List<PublishBean> pbs;
	/**
	 * Shared by all getView calls and valid only within the call that last set it; each row keeps
	 * its own holder in its tag.
	 */
	private ViewHolder holder;

	public PublishAdapter(Context contex, List<PublishBean> pbs,
			String action) {
		this.contex = contex;
		this.pbs = pbs;
		this.action = action;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows; getItem and the delete path index pbs without a null check.
		return pbs == null ? 0 : pbs.size();
	}

	@Override
	public Object getItem(int position) {
		return pbs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup group) {
		// The first bind of a row inflates publish_item and caches its views; a recycled row takes
		// them from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.publish_item, null);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_add);
			holder.delete = (TextView) convertView.findViewById(R.id.btn_delete);
			holder.other = (RelativeLayout) convertView
					.findViewById(R.id.rl_type_other);

			holder.work = (RelativeLayout) convertView
					.findViewById(R.id.rl_info_type_work);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_work_company_time);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_work_company_name);
			holder.job = (TextView) convertView
					.findViewById(R.id.tv_work_company_job);
			holder.tvwork = (TextView) convertView.findViewById(R.id.tv_work);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PublishBean pb = pbs.get(positon);
		// Type 0 uses the "other" block with subtitle, image and delete button. The delete tag is
		// this row's position, which onClick reads back.
		if (pb.getType() == 0) {
			holder.work.setVisibility(View.GONE);
			holder.other.setVisibility(View.VISIBLE);
			holder.delete.setVisibility(View.VISIBLE);
			holder.img.setVisibility(View.VISIBLE);
			holder.content.setText(pb.getSubtitle());
			holder.delete.setOnClickListener(this);
			holder.delete.setTag(positon);

			// An empty picture URL falls back to the default_head_imag drawable.
			if (!TextUtils.isEmpty(pb.getPic())) {
				UniversalImageUtil.mDisplay(pb.getPic(), holder.img, contex);
			} else {
				holder.img.setImageResource(R.drawable.default_head_imag);
			}
		} else if (pb.getType() == 9) {
			holder.delete.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
			holder.name.setVisibility(View.GONE);
			holder.job.setVisibility(View.GONE);
			holder.tvwork.setVisibility(View.GONE);
			holder.img.setVisibility(View.GONE);
			holder.other.setVisibility(View.VISIBLE);
			holder.work.setVisibility(View.GONE);
			holder.content.setText(pb.getContent());
		} else {
			holder.work.setVisibility(View.VISIBLE);
			holder.other.setVisibility(View.GONE);
			holder.time.setVisibility(View.VISIBLE);
			holder.name.setVisibility(View.VISIBLE);
			holder.job.setVisibility(View.VISIBLE);
			holder.tvwork.setVisibility(View.VISIBLE);
			holder.time.setText(pb.getFromTime() + " 至 " + pb.getToTime());
			holder.name.setText("公司: " + pb.getCompany());
			holder.job.setText("职位: " + pb.getTitle());
		}

		return convertView;
	}

	/**
	 * Chooses the remove request in onClick: "case", "aword", "license" or "learning". Any other
	 * value makes the delete button send nothing.
	 */
	private String action;
	/**
	 * Index of the tapped row, reset to that request's item when its result arrives and read by
	 * notifyDelete.
	 */
	private int pos;

	@Override
	public void onClick(View v) {
		// pos is overwritten on every tap. Each answer resets it to its own item's current index
		// before notifyDelete runs.
		pos = (Integer) v.getTag();
		String id = pbs.get(pos).getUuid();
		// Only btn_delete is handled; clicks from any other view do nothing beyond updating pos.
		switch (v.getId()) {
		case R.id.btn_delete:
			if ("case".equals(action)) {
				removeCase(id);
			} else if ("aword".equals(action)) {
				removeHonors(id);
			} else if ("license".equals(action)) {
				removeLiense(id);
			} else if ("learning".equals(action)) {
				removeLearn(id);
			}
			break;
		}
	}

	/**
	 * The body is the uid from shared preferences, or an empty string if none is stored, followed
	 * by the entry uuid, each written through PFOutPutStream.writeString. The bean handed to
	 * responderFor is pbs.get(pos) at send time. Because of that, the answer finds this same entry
	 * even if other rows have moved in the meantime. On an IOException the trace is printed and no
	 * request is sent.
	 */
	private void removeLiense(String id) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			String uid = ActivityUtil.getSharedPreferences(contex).getString("uid",
					"");
			baos.write(PFOutPutStream.writeString(uid));
			baos.write(PFOutPutStream.writeString(id));

			new RemoveLienseServer(responderFor(pbs.get(pos)), baos.toByteArray(),
					"removeLicense.action", contex).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same body and responder handling as removeLiense, sent to removeHonors.action.
	 */
	private void removeHonors(String id) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			String uid = ActivityUtil.getSharedPreferences(contex).getString("uid",
					"");
			baos.write(PFOutPutStream.writeString(uid));
			baos.write(PFOutPutStream.writeString(id));

			new RemoveHonorsServer(responderFor(pbs.get(pos)), baos.toByteArray(),
					"removeHonors.action", contex).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same body and responder handling as removeLiense, sent to removeCase.action.
	 */
	private void removeCase(String id) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			String uid = ActivityUtil.getSharedPreferences(contex).getString("uid",
					"");
			baos.write(PFOutPutStream.writeString(uid));
			baos.write(PFOutPutStream.writeString(id));

			new RemoveCaseServer(responderFor(pbs.get(pos)), baos.toByteArray(), "removeCase.action",
					contex).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same body and responder handling as removeLiense, sent to removeLearn.action.
	 */
	private void removeLearn(String id) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			String uid = ActivityUtil.getSharedPreferences(contex).getString("uid",
					"");
			baos.write(PFOutPutStream.writeString(uid));
			baos.write(PFOutPutStream.writeString(id));

			new RemoveLearnServer(responderFor(pbs.get(pos)), baos.toByteArray(),
					"removeLearn.action", contex).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * A failed request leaves the list unchanged and shows nothing to the user.
	 */
	@Override
	public void onFailure() {

	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Each listed action removes the row only when the code is "1"; any other code or action
		// leaves the list as it is.
		if ("removeLicense.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				notifyDelete();
			}
		} else if ("removeJobs.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				notifyDelete();
			}
		} else if ("removeHonors.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				notifyDelete();
			}
		} else if ("removeCase.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				notifyDelete();
			}
		} else if ("removeLearn.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				notifyDelete();
			}
		}

	}

	/**
	 * Relies on the responder having set pos to the answered entry's index just before, and must
	 * run on the thread that owns the list view.
	 */
	private void notifyDelete() {
		pbs.remove(pos);
		notifyDataSetChanged();
	}

	private BaseDataService.DataServiceResponder responderFor(final PublishBean bean) {
		return new BaseDataService.DataServiceResponder() {
			@Override
			public void onFailure() {
				PublishAdapter.this.onFailure();
			}

			@Override
			public void onResult(BaseDataService.DataServiceResult result) {
				// indexOf finds the entry by its equals method. For example, if rows 2 and 0 are
				// deleted and row 0 answers first, the row-2 entry has shifted to index 1, so
				// index 1 is removed when its answer arrives. A result of -1 means the entry is
				// already gone, so the answer is dropped rather than removing a wrong row.
				pos = pbs.indexOf(bean);
				if (pos >= 0) {
					PublishAdapter.this.onResult(result);
				}
			}
		};
	}

	class ViewHolder {
		TextView content;
		ImageView img;
		TextView delete;
		RelativeLayout other;
		RelativeLayout work;
		TextView time;
		TextView name;
		TextView job;
		TextView tvwork;
	}
}
