/*
 * Shows work entries as rows with period, company, job title and department, and can remove an
 * entry through RemoveJobServer. onClick stores the row position in pos and sends the entry's
 * uuid. onResult, on "removeJobs.action" with code "1", removes that row from the list and
 * refreshes.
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

public class ShowWorkAdapter extends BaseAdapter implements View.OnClickListener,
        BaseDataService.DataServiceResponder {

    private ViewHolder holder;

    private Context contex;

    private List<PublishBean> pbs;
    /**
     * Position of the row whose remove request is pending. It is read in onResult.
     */
    private int pos;

    public ShowWorkAdapter(Context contex, List<PublishBean> users) {
        super();
        this.contex = contex;
        // The caller's list is kept by reference, so the removal in onResult also changes the
        // caller's list.
        pbs = users;
    }

    @Override
    public int getCount() {
        return null == pbs ? 0 : pbs.size();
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
        // Every field is rewritten on each bind, so recycled rows never show stale text.
        final PublishBean pb = pbs.get(positon);
        holder.time.setText(pb.getFromTime() + " 至 " + pb.getToTime());
        holder.name.setText("公司: " + pb.getCompany());
        holder.job.setText("职位: " + pb.getTitle());
        holder.depart.setText("部门: " + pb.getDepart());
        holder.delete.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        TextView time;
        TextView name;
        TextView job;
        TextView depart;
        TextView delete;
    }

    /**
     * Unlike the remove requests in ShowPublishAdapter, the body carries only the entry id, with
     * no uid.
     */
    private void removeJobs(String id) {
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(id));
            final BaseDataService dataService = new RemoveJobServer(this,
                    baos.toByteArray(), "removeJobs.action", contex);
            dataService.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_delete:
            // The position is read from the view's Integer tag before the id is looked up.
            pos = (Integer) v.getTag();
            final String id = pbs.get(pos).getUuid();
            removeJobs(id);
            break;

        default:
            break;
        }
    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        // Other action names and codes other than "1" are ignored.
        if ("removeJobs.action".equals(result.action)) {
            if ("1".equals(result.code)) {
                pbs.remove(pos);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Failure leaves the list unchanged.
     */
    @Override
    public void onFailure() {

    }
}
