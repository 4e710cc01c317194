/*
 * Feeds a photo grid of at most 8 cells from a list of image URLs. When isEn is true, the owner's
 * grid also gets an add cell after the photos. Tapping the add cell starts ChangePictureActivity
 * through the fragment, and tapping a photo opens ImagePagerActivity on all photos at that index.
 * Each getView inflates a fresh cell, sized as a square from a quarter of the screen width less a
 * margin.
 */
package com.galberix.jdyg.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.page.main.ImagePagerActivity;
import com.galberix.jdyg.ui.ChangePictureActivity;
import com.galberix.jdyg.util.AllUtils;

import java.util.List;

public class UserCenterPicAdapter extends BaseAdapter implements
        View.OnClickListener {
    private Activity contex;
    private List<String> users;
    private Fragment fg;
    private boolean isEn = false;
    private int CODE_PIC;
    private int width = 0;

    public UserCenterPicAdapter(Activity contex, List<String> users, int code,
                                boolean isE, Fragment fg) {
        this.contex = contex;
        this.users = users;
        this.CODE_PIC = code;
        this.isEn = isE;
        this.fg = fg;
        DisplayMetrics dm = new DisplayMetrics();
        contex.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Cell side in pixels: on a 1080-pixel-wide screen where dip2px returns 180 for 60, the
        // side is (1080 - 180) / 4 = 225.
        width = (dm.widthPixels - AllUtils.dip2px(contex, 60)) / 4;
    }

    @Override
    public int getCount() {
        int count = 0;
        // The owner's grid counts one extra cell for adding. For example, 3 photos give 4 cells,
        // while 8 or more photos give 8 cells, which leaves no room for the add cell.
        if (isEn) {// 自己的页面
            count = users != null ? (users.size() + 1 > 8 ? 8
                    : (users.size() + 1)) : 0;
        } else
            count = users != null ? (users.size() > 8 ? 8 : users.size()) : 0;
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup group) {
        View view = View.inflate(contex, R.layout.center_item, null);
        ImageView pic = (ImageView) view.findViewById(R.id.iv_pic);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        pic.setLayoutParams(params);
        Logs.e(position + "=====" + users.size());
        // The add cell is the one just after the last photo; with an empty list that is position
        // 0, which the first test already matches.
        if (position == users.size() || (users.size() == 0 && position == 0)) {
            pic.setImageResource(R.drawable.add_bg);
            pic.setOnClickListener(this);
        } else {
            pic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    lookLargeImage("", position);
                }
            });
            UniversalImageUtil.mDisplay(users.get(position), pic, contex);
        }
        if (position == 9) {
            pic.setVisibility(View.GONE);
        }
        return view;
    }

    // 查看大图
    public void lookLargeImage(String images, int index) {
        String imageurls = "";
        // Joins non-empty URLs with commas in list order, so ["a", "", "b"] gives "a,b"; the
        // viewer receives this string together with the tapped index.
        for (int i = 0; i < users.size(); i++) {
            String s = users.get(i);
            if (!TextUtils.isEmpty(s)) {
                if (i == users.size() - 1)
                    imageurls += s;
                else
                    imageurls += s + ",";
            }
        }
        ImagePagerActivity.launchFrag(fg, contex, imageurls, index, 2, isEn, 1);
    }

    @Override
    public void onClick(View view) {
        // Before picking pictures, this caps the selection at 8, records how many photos already
        // exist and empties Bimp.drr; the picker reports back to fg with the CODE_PIC request
        // code.
        Constant.MAX_PHOTO = 8;
        BaseApplication.picCount = users.size();
        Bimp.drr.clear();
        ChangePictureActivity.launchFrag(fg, contex, false, CODE_PIC, null);
    }
}
