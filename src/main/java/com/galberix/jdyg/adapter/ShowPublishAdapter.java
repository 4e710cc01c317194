/*
 * Binds a list of PublishBean entries to rows and lets a row's delete control remove an entry on
 * the server. getView picks one of three row layouts from the entry's type. onClick stores the
 * tapped row in pos and uses the action string given at construction to choose a remove request,
 * whose body is the stored uid followed by the entry's uuid. The request reports back to onResult,
 * which drops the row at pos and refreshes the list when the code is "1". Since pos is a single
 * field, it must still index the tapped row when the reply arrives.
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

public class ShowPublishAdapter extends BaseAdapter implements
        View.OnClickListener, BaseDataService.DataServiceResponder {
    /**
     * Reassigned on every getView call to the holder of the row being bound; it has no meaning
     * between calls.
     */
    private ViewHolder holder;

    private Context contex;

    private List<PublishBean> pbs;
    /**
     * Selects the remove request used by onClick: "case", "aword", "license" or "learning". Any
     * other value makes a delete tap do nothing.
     */
    private String action;
    /**
     * Row position of the last tapped delete control. onClick sets it and notifyDelete reads it
     * when the server reply comes back.
     */
    private int pos;

    public ShowPublishAdapter(Context contex, List<PublishBean> pbs,
            String action) {
        super();
        this.contex = contex;
        this.pbs = pbs;
        this.action = action;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty instead of throwing.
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
        // Views are looked up once per inflated row and cached in the tag. Recycled rows reuse the
        // same holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(contex).inflate(
                    R.layout.publish_item, null);
            holder.content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.delete = (TextView) convertView.findViewById(R.id.btn_delete);

            holder.other = (RelativeLayout) convertView.findViewById(
                    R.id.rl_type_other);
            holder.work = (RelativeLayout) convertView.findViewById(
                    R.id.rl_info_type_work);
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
        // Hidden first for every type. Type 0 rows still get the click listener and position tag
        // below.
        holder.delete.setVisibility(View.GONE);
        final PublishBean pb = pbs.get(positon);
        // Type 0 shows subtitle and picture, type 9 shows only the content text, and every other
        // type shows the work block with period, company and job title.
        if (pb.getType() == 0) {
            holder.work.setVisibility(View.GONE);
            holder.other.setVisibility(View.VISIBLE);
            holder.content.setText(pb.getSubtitle());
            holder.img.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(this);
            // The position is stored again on every bind, so a recycled row always carries its
            // current position for onClick.
            holder.delete.setTag(positon);
            // Null or empty picture falls back to the default drawable. Without this, a recycled
            // ImageView would keep the previous row's image.
            if (!TextUtils.isEmpty(pb.getPic())) {
                UniversalImageUtil.mDisplay(pb.getPic(), holder.img, contex);
            } else {
                holder.img.setImageResource(R.drawable.default_head_imag);
            }

        } else if (pb.getType() == 9) {
            // Every work field and the image are hidden explicitly because the recycled view may
            // last have shown a different type.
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
            // Fields are joined with " 至 ", so a from-time "A" and to-time "B" display as "A 至 B".
            holder.time.setText(pb.getFromTime() + " 至 " + pb.getToTime());
            holder.name.setText("公司: " + pb.getCompany());
            holder.job.setText("职位: " + pb.getTitle());
        }
        return convertView;
    }

    class ViewHolder {
        TextView content;
        ImageView img;
        RelativeLayout other;
        RelativeLayout work;
        TextView time;
        TextView name;
        TextView job;
        TextView tvwork;
        TextView delete;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set in getView. It is stored before the request so the
        // reply can find the row.
        pos = (Integer) v.getTag();
        final String id = pbs.get(pos).getUuid();
        switch (v.getId()) {
        case R.id.btn_delete:
            if ("case".equals(action)) {
                removeCase(id);
            } else if ("aword".equals(action)) { // 获奖荣誉
                removeHonors(id);
            } else if ("license".equals(action)) { // 执业证書
                removeLiense(id);
            } else if ("learning".equals(action)) { // 培训进修
                removeLearn(id);
            }
            break;
        }
    }

    /**
     * The body holds two writeString chunks: the "uid" from shared preferences (empty if absent)
     * and then the entry id. The action name must match the branch in onResult. The other three
     * remove methods follow the same shape and differ only in request class and action name.
     */
    private void removeLiense(String id) {
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(ActivityUtil
                    .getSharedPreferences(contex).getString("uid", "")));
            baos.write(PFOutPutStream.writeString(id));
            final BaseDataService dataService = new RemoveLienseServer(this,
                    baos.toByteArray(), "removeLicense.action", contex);
            dataService.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void removeHonors(String id) {
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(ActivityUtil
                    .getSharedPreferences(contex).getString("uid", "")));
            baos.write(PFOutPutStream.writeString(id));
            final BaseDataService dataService = new RemoveHonorsServer(this,
                    baos.toByteArray(), "removeHonors.action", contex);
            dataService.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void removeCase(String id) {
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(ActivityUtil
                    .getSharedPreferences(contex).getString("uid", "")));
            baos.write(PFOutPutStream.writeString(id));
            final BaseDataService dataService = new RemoveCaseServer(this,
                    baos.toByteArray(), "removeCase.action", contex);
            dataService.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void removeLearn(String id) {
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(ActivityUtil
                    .getSharedPreferences(contex).getString("uid", "")));
            baos.write(PFOutPutStream.writeString(id));
            final BaseDataService dataService = new RemoveLearnServer(this,
                    baos.toByteArray(), "removeLearn.action", contex);
            dataService.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {

        // The reply is routed by the action name it carries. Only code "1" removes the row, and
        // any other code leaves the list as it is.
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
     * Removes by index, so the list must not shrink or be reordered while a remove request is
     * pending.
     */
    private void notifyDelete() {
        pbs.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * A failed request leaves the list and pos unchanged.
     */
    @Override
    public void onFailure() {

    }
}
