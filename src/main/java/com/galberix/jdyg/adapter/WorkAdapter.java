/*
 * Lists a user's job entries with their time span, company, title and department, and lets each
 * row be deleted on the server. A delete tap stores the row index in pos and calls removeJobs.
 * removeJobs posts the stored uid and the entry's uuid to removeJobs.action through
 * RemoveJobServer. When the answer comes back, the inner responder finds the entry again and
 * passes the result to onResult, which drops the row only when the server code is "1".
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.PublishBean;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.RemoveJobServer;
import com.galberix.jdyg.util.PFOutPutStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class WorkAdapter extends BaseAdapter implements View.OnClickListener,
		BaseDataService.DataServiceResponder {
	private Context contex;
	private List<PublishBean> pbs;
	private WorkAdapter.ViewHolder holder;
	/**
	 * Position of the row to remove. Set when delete is tapped, and set again to the answered
	 * request's row just before onResult removes this row.
	 */
	private int pos;

	public WorkAdapter(Context contex, List<PublishBean> pbs) {
		this.contex = contex;
		this.pbs = pbs;
	}

	@Override
	public int getCount() {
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
	public View getView(final int positon, View convertView, ViewGroup group) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.work_layout_item, null);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.job = (TextView) convertView.findViewById(R.id.tv_job);
			holder.depart = (TextView) convertView.findViewById(R.id.tv_depart);
			holder.delete = (TextView) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PublishBean pb = pbs.get(positon);
		holder.time.setText(pb.getFromTime() + " 至 " + pb.getToTime());
		holder.name.setText("公司: " + pb.getCompany());
		holder.job.setText("职位: " + pb.getTitle());
		holder.depart.setText("部门: " + pb.getDepart());
		holder.delete.setOnClickListener(this);
		// The row position travels on the delete button's tag and is reset on every bind, so
		// recycled rows report the row they now show.
		holder.delete.setTag(positon);
		return convertView;
	}

	private void removeJobs(String id) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The payload is two strings written in order by PFOutPutStream: first the uid from
			// the private "config" preferences, or "" if it is missing, then the entry id.
			baos.write(PFOutPutStream.writeString(contex.getSharedPreferences(
					"config", Context.MODE_PRIVATE).getString(
					"uid", "")));
			baos.write(PFOutPutStream.writeString(id));
			// The entry is captured now so the answer can be matched to it even if rows have
			// shifted or been removed in the meantime.
			final PublishBean bean = pbs.get(pos);
			RemoveJobServer work = new RemoveJobServer(new BaseDataService.DataServiceResponder() {
				@Override
				public void onFailure() {
					WorkAdapter.this.onFailure();
				}

				@Override
				public void onResult(BaseDataService.DataServiceResult result) {
					// indexOf compares with equals; a result of -1 means the entry is no longer
					// listed, and then nothing is removed.
					pos = pbs.indexOf(bean);
					if (pos >= 0) {
						WorkAdapter.this.onResult(result);
					}
				}
			}, baos.toByteArray(),
					"removeJobs.action", contex);
			work.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_delete:
			pos = (Integer) view.getTag();
			String id = pbs.get(pos).getUuid();
			removeJobs(id);
			break;
		}
	}

	class ViewHolder {
		TextView time, name, job, depart, delete;
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Removal needs both the matching action and code "1"; any other answer leaves the list
		// unchanged.
		if ("removeJobs.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				pbs.remove(pos);
				notifyDataSetChanged();
			}
		}
	}

}
