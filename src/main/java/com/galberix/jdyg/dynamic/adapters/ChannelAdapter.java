/*
 * Backs a three-column grid of selectable channels. The constructor copies the visible subset into
 * mShowChannels: all channels when there are at most nine, otherwise the first eight. getCount
 * pads that subset to whole rows of three. getView fills each cell as a channel checkbox, a blank
 * filler or, past nine channels, a last-cell expand/collapse toggle. Clicking a channel flips its
 * checked flag under per-type limits counted in the shared selectedCount. Clicking the toggle
 * rebuilds mShowChannels through toggle and refreshes the grid.
 */
package com.galberix.jdyg.dynamic.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.dynamic.bean.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Full channel list owned by the caller; showView changes the Channel checked flags in place,
     * so the caller's objects carry the selection.
     */
    private List<Channel> mChannels;
    /**
     * Always a prefix of mChannels, either the first eight or all of it, so a position here maps
     * directly to mChannels.get(position).
     */
    private List<Channel> mShowChannels;

    /**
     * Whether the grid is expanded; only consulted when there are more than nine channels.
     */
    private boolean isShowAll = false;
    /**
     * Count of checked channels across all types, seeded by the caller and adjusted on each click;
     * the per-type limits in showView compare against this single total.
     */
    private int selectedCount;

    public ChannelAdapter(Context context, List<Channel> channels, int selectedCount) {
        mContext = context;
        mChannels = channels;
        this.selectedCount = selectedCount;
        // Created before initShowChannels, which clears and fills it.
        mShowChannels = new ArrayList<Channel>();
        initShowChannels();
    }

    @Override
    public int getCount() {
        if(mChannels == null) {
            return 0;
        } else {
            int count = mChannels.size();
            // Fewer than nine channels rounds up to a multiple of three so the last row is
            // completed with blank cells, e.g. 7 becomes 9; exactly nine returns 9 with no toggle
            // cell.
            if (count < 9) {
                if (count % 3 != 0) {
                    count += (3 - count % 3);
                }
            } else {
                // More than nine pads the visible subset and reserves the final cell for the
                // toggle. Collapsed with 12 channels, 8 are shown and 8+1 gives 9, so cell 8 is
                // the toggle. Expanded, 12 is already a multiple of 3, so a whole extra row gives
                // 15: cells 12 and 13 are blank and 14 is the toggle.
                if (count != 9) {
                    count = mShowChannels.size();
                    if (count % 3 == 0) {
                        count += 3;
                    } else {
                        count += (3 - count % 3);
                    }
                }
            }
            return count;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_channel_item, null);
            findViewByIds(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads index 0 on every call, so getView needs a non-empty mChannels; the filler or
        // toggle checkbox always carries the first channel's icon.
        setIcon(holder.cbShow, mChannels.get(0).getIcon());

        // With nine or fewer channels there is no toggle, and cells past the channel list become
        // blank filler.
        if (mChannels.size() <= 9) {
            if(position < mShowChannels.size()) {
                holder.cbItem.setVisibility(View.VISIBLE);
                holder.rlShow.setVisibility(View.GONE);
                showView(position, holder);
            } else {
                holder.cbItem.setVisibility(View.GONE);
                holder.rlShow.setVisibility(View.VISIBLE);
                holder.ivChecked.setVisibility(View.GONE);
            }
        } else {
            // The last cell is the toggle. Its arrow reflects isShowAll, and its click flips the
            // flag and rebuilds the visible subset.
            if (position == getCount() - 1) {
                holder.ivChecked.setVisibility(View.GONE);
                holder.cbItem.setVisibility(View.GONE);
                holder.rlShow.setVisibility(View.VISIBLE);
                if (isShowAll) {
                    holder.ivShow.setImageResource(R.drawable.jiantou_up);
                } else {
                    holder.ivShow.setImageResource(R.drawable.jiantou_down);
                }
                holder.rlShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isShowAll = !isShowAll;
                        toggle(isShowAll);
                    }
                });

            } else {
                if(position < mShowChannels.size()) {
                    holder.cbItem.setVisibility(View.VISIBLE);
                    holder.rlShow.setVisibility(View.GONE);
                    showView(position, holder);
                } else {
                    // Blank padding cell; the arrow and listener are cleared because a recycled
                    // toggle cell may still carry them.
                    holder.cbItem.setVisibility(View.GONE);
                    holder.rlShow.setVisibility(View.VISIBLE);
                    holder.ivChecked.setVisibility(View.GONE);
                    holder.ivShow.setImageDrawable(null);
                    holder.rlShow.setOnClickListener(null);
                }
            }
        }
        return convertView;

    }

    private void findViewByIds(View convertView, ViewHolder holder) {
        holder.cbItem = (CheckBox) convertView.findViewById(R.id.cb_channel_item);
        holder.rlShow = (RelativeLayout) convertView.findViewById(R.id.rl_channel_item_show);
        holder.ivShow = (ImageView) convertView.findViewById(R.id.iv_channel_item_show);
        holder.cbShow = (CheckBox) convertView.findViewById(R.id.cb_channel_item_show);
        holder.ivChecked = (ImageView) convertView.findViewById(R.id.iv_channel_checked);
    }

    /**
     * Binds the channel at the same index in mChannels, which matches the displayed subset because
     * that subset is a prefix.
     */
    private void showView(final int position, ViewHolder holder) {
        final Channel channel = mChannels.get(position);

        if (channel.isChecked()) {
            holder.ivChecked.setVisibility(View.VISIBLE);
        } else {
            holder.ivChecked.setVisibility(View.GONE);
        }
        setIcon(holder.cbItem, channel.getIcon());
        holder.cbItem.setText(channel.getFullName());
        holder.cbItem.setChecked(channel.isChecked());
        holder.cbItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox toggles its own state before this runs. notifyDataSetChanged at the
                // end rebinds setChecked from the model, which undoes the visual toggle when a
                // selection is refused.
                if(channel.isChecked()) {
                    selectedCount--;
                    channel.setChecked(false);
                } else {
                    if (channel.getType() == 2) { // 科室最多选4个
                        if (selectedCount >= 4) {
                            Toast.show(mContext, "最多选择4个科室");
                            channel.setChecked(false);
                        } else {
                            selectedCount++;
                            channel.setChecked(true);
                        }
                    } else if (channel.getType() == 3) { // 学科最多选 1个
                        // Compared with the shared total, so with one channel of any type already
                        // checked, a type-3 click is refused.
                        if (selectedCount >= 1) {
                            Toast.show(mContext, "最多选择1个学科");
                            channel.setChecked(false);
                        } else {
                            selectedCount++;
                            channel.setChecked(true);
                        }
                    } else {
                        // Channels of other types have no limit here.
                        selectedCount++;
                        channel.setChecked(true);
                    }
                }
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Places the drawable above the checkbox text. setCompoundDrawables uses the drawable's
     * existing bounds, hence the explicit setBounds to its minimum size. An id of 0, or one that
     * cannot be found, leaves the current drawable unchanged.
     */
    private void setIcon(CheckBox checkBox, int iconRes) {
        if(iconRes != 0) {
            try {
                Drawable drawable = mContext.getResources().getDrawable(iconRes);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                checkBox.setCompoundDrawables(null, drawable, null, null);
            } catch (Resources.NotFoundException e) {
            }

        }
    }

    /**
     * Expanded shows every channel, and collapsed rebuilds the constructor's subset. getCount
     * depends on mShowChannels, so notifyDataSetChanged is needed for the grid to resize.
     */
    private void toggle(boolean isShowAll) {
        if(isShowAll) {
            mShowChannels.clear();
            mShowChannels.addAll(mChannels);
        } else {
            initShowChannels();
        }
        notifyDataSetChanged();
    }

    private void initShowChannels() {
        mShowChannels.clear();
        if(mChannels != null) {
            if (mChannels.size() <= 9) {
                mShowChannels.addAll(mChannels);
            } else {
                // Eight rather than nine, so the ninth cell (position 8) is left for the toggle.
                for (int i = 0; i < 8; i++) {
                    mShowChannels.add(mChannels.get(i));
                }
            }
        }
    }

    /**
     * Caches a cell's subviews on its recycled view through setTag.
     */
    static class ViewHolder {

        CheckBox cbItem;
        RelativeLayout rlShow;
        ImageView ivShow;
        CheckBox cbShow;
        ImageView ivChecked;

    }

}
