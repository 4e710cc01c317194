/*
 * Shows a header banner as row 0, followed by one row per ToLoveEventBean. Both use the same
 * inflated layout, and visibility decides which part shows. Banner data comes from setBannerView
 * and is applied by initBaner each time row 0 is bound; banner clicks open an ad page or an event
 * detail screen. onStopBanner stops and destroys the banner from the last header bind.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.ToLoveEventBean;
import com.galberix.jdyg.common.views.BannerView;
import com.galberix.jdyg.tolove.DetailsToLoveActivity;
import com.galberix.jdyg.tribe.Banner;
import com.galberix.jdyg.ui.AdverAct;
import com.galberix.jdyg.ybnews.News;

import java.util.ArrayList;
import java.util.List;

public class SomebodyLoveAdapter extends BaseAdapter {

    private ViewHolder holder;

    /**
     * Banner from the most recent bind of row 0. It stays null until the header is bound and is
     * used only by onStopBanner.
     */
    private BannerView headerBanner;

    private Context contex;
    private List<ToLoveEventBean> users;
    /**
     * Starts empty, so the header banner stays hidden until setBannerView supplies items.
     */
    private List<Banner> baners = new ArrayList<Banner>();

    public SomebodyLoveAdapter(Context contex, List<ToLoveEventBean> users) {
        super();
        this.contex = contex;
        this.users = users;
    }

    @Override
    public int getCount() {
        // One extra row for the banner header. A null list still yields the header row alone.
        return null == users ? 1 : users.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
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
                    R.layout.item_love_title, null);
            holder.banner = (BannerView) convertView
                    .findViewById(R.id.bv_love_header);
            holder.logo = (ImageView) convertView
                    .findViewById(R.id.iv_love_logo);
            holder.name = (TextView) convertView.findViewById(R.id.tv_love_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_love_time);
            holder.add = (TextView) convertView.findViewById(R.id.tv_love_add);
            holder.tab1 = (TextView) convertView.findViewById(R.id.tv_love_tab1);
            holder.tab2 = (TextView) convertView.findViewById(R.id.tv_love_tab2);
            holder.tab3 = (TextView) convertView.findViewById(R.id.tv_love_tab3);
            holder.count = (TextView) convertView
                    .findViewById(R.id.tv_love_user_count);
            holder.userCount = (TextView) convertView
                    .findViewById(R.id.tv_love_ago_user_count);
            holder.info = (LinearLayout) convertView
                    .findViewById(R.id.iv_love_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (positon == 0) {
            holder.banner.setVisibility(View.VISIBLE);
            holder.info.setVisibility(View.GONE);

            // The banner height is scaled to screen width at 240/640. For example, 1080 px wide
            // gives 1080 * 240 / 640 = 405 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int width = ActivityUtil.getScreenPixel(contex).widthPixels;
            int h = width * 240 / 640;
            params.height = h;
            holder.banner.setLayoutParams(params);
            // Runs on every header bind, so images and the click listener are applied again each
            // time row 0 is shown.
            initBaner(holder.banner);
            headerBanner = holder.banner;
        } else {
            holder.info.setVisibility(View.VISIBLE);
            holder.banner.setVisibility(View.GONE);
            // Shifted by one because row 0 is the banner.
            ToLoveEventBean bean = users.get(positon - 1);
            holder.name.setText(bean.getTitle());
            holder.time.setText(bean.getActivetime());
            holder.add.setText(bean.getAddress());
            try {
                // All three tabs are hidden first, then revealed in order. When the tag array is
                // too short, the index exception stops the sequence. With two tags, tab1 and tab2
                // show and tab3 stays hidden; with none, all stay hidden.
                holder.tab1.setVisibility(View.GONE);
                holder.tab2.setVisibility(View.GONE);
                holder.tab3.setVisibility(View.GONE);
                holder.tab1.setText(bean.getTags()[0]);
                holder.tab1.setVisibility(View.VISIBLE);
                holder.tab2.setText(bean.getTags()[1]);
                holder.tab2.setVisibility(View.VISIBLE);
                holder.tab3.setText(bean.getTags()[2]);
                holder.tab3.setVisibility(View.VISIBLE);
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            holder.count.setText(bean.getTotal() + "人");
            holder.userCount.setText("男" + bean.getMenapplycount() + "人    "
                    + "女" + bean.getWomenapplycount() + "人");
            UniversalImageUtil.mDisplay(bean.getPic(), holder.logo, contex);
        }
        return convertView;
    }

    public class ViewHolder {
        public BannerView banner;
        public ImageView logo;
        public TextView name;
        public TextView time;
        public TextView add;
        public TextView tab1;
        public TextView tab2;
        public TextView tab3;
        public TextView count;
        public TextView userCount;
        public LinearLayout info;
    }

    /**
     * Only stores the list. It takes effect the next time row 0 is bound.
     */
    public void setBannerView(List<Banner> baners) {
        this.baners = baners;
    }

    private void initBaner(BannerView bannerView) {
        List<Object> imageUris = new ArrayList<Object>();
        // Each banner picture URL gets the "$200" suffix before it goes to the BannerView.
        for (Banner banner : baners) {
            imageUris.add(banner.getPic() + "$200");
        }

        // An empty banner list hides the banner view.
        if (imageUris.size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setImages(imageUris);
            bannerView.setOnItemClickListener(new BannerView.OnItemClickListener() {

                @Override
                public void onItemClick(int index) {
                    // The index refers to baners, so the list must not change between setImages
                    // and a click.
                    Banner b = baners.get(index);
                    // "html" opens AdverAct with a News built from the banner. "appointment" with
                    // non-empty parameters opens DetailsToLoveActivity with them as "eId". Other
                    // types do nothing.
                    if ("html".equals(b.getBtype())) {
                        News n = new News();
                        n.setUrl(b.getUrl());
                        n.setTitle(b.getName());
                        n.setPic(b.getPic());
                        AdverAct.launch(contex, n, b.getName());
                    } else if ("appointment".equals(b.getBtype())
                            && !TextUtils.isEmpty(b.getParames())) {
                        Intent myToLove = new Intent(contex,
                                DetailsToLoveActivity.class);
                        // Concatenating "" passes the parameters as a String extra.
                        myToLove.putExtra("eId", b.getParames() + "");
                        contex.startActivity(myToLove);
                    }
                }
            });
            bannerView.setLoadingImageRes(R.drawable.image_unloder);
            bannerView.show();
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * 停止轮播并释放资源
     */
    public void onStopBanner() {
        // Does nothing if the header row was never bound.
        if (headerBanner == null) {
            return;
        }
        headerBanner.setStart(false);
        headerBanner.destroy();
    }
}
