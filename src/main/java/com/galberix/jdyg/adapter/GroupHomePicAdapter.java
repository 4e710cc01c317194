/*
 * Feeds a grid of up to eight group photos from a list of image URLs. For a group creator it adds
 * one trailing "add" cell. Tapping a photo sends every non-empty URL, joined with commas, to
 * ImagePagerActivity, together with the tapped index and whether the viewer is the creator.
 * Tapping the add cell goes through onClick, which resets the shared photo-picker state and opens
 * ChangePictureActivity with CODE_PIC. setIsCreate should be called before the grid is shown,
 * because getCount and the pager launch both read isCreate.
 */
package com.galberix.jdyg.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.page.main.ImagePagerActivity;
import com.galberix.jdyg.ui.ChangePictureActivity;

import java.util.List;

/**
 * 群主页 图片显示适配器
 *
 */

public class GroupHomePicAdapter extends BaseAdapter implements  View.OnClickListener {

    private Activity contex;
    private List<String> users;
    private int CODE_PIC;/*上传图片的requestCode*/
    private int isCreate=1; //0代表是创建者 1代表是圈成员
    private String gid;//群id


    public GroupHomePicAdapter(Activity contex, List<String> users, int CODE_PIC,String gid) {
        this.contex = contex;
        this.users = users;
        this.CODE_PIC = CODE_PIC;
        this.gid=gid;
    }

    public void setIsCreate(int isCreate) {
        this.isCreate = isCreate;
    }

    @Override
    public int getCount() {
        if (isCreate==0){
            // The creator's extra add cell is counted, capped at 8: 3 photos give 4 cells and 8
            // photos give 8, so the add cell drops out once the grid is full.
            return users != null ? (users.size() + 1 > 8 ? 8 : users.size() + 1) : 0;
        }else{
            return users != null ? (users.size() > 8 ? 8 : users.size()) : 0;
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
        // A fresh row is inflated on every call, so nothing from a recycled view carries over.
        View view = View.inflate(contex, R.layout.group_cent_item, null);
        ImageView pic = (ImageView) view.findViewById(R.id.iv_pic);

        if (users.size()==8){//如果圈备忘录8张图
            if (position==8){
                pic.setVisibility(View.GONE);
            }else {
                pic.setVisibility(View.VISIBLE);
            }
        }
        
        // The cell just after the last photo is the add cell; it only exists when getCount counted
        // it.
        if (position==users.size()){
            pic.setImageDrawable(contex.getResources().getDrawable(R.drawable.add_bg));
            pic.setImageResource(R.drawable.add_bg);
            pic.setOnClickListener(this);
        }else{
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lookLargeImage("",position);
                }
            });
            UniversalImageUtil.mDisplay(users.get(position), pic,contex);
        }

        if(position==9)
            pic.setVisibility(View.GONE);
        return view;
    }



    /**
     * 查看大图
     */
    public void lookLargeImage(String desc,int position) {
        StringBuffer buffer=new StringBuffer();
        int index = position;
        // Empty entries are left out of the joined string, and each one before the tapped position
        // moves the index down by one: for [a, "", b] tapped at 2, the pager gets "a,b" and index
        // 1.
        for (int i = 0; i < users.size(); i++) {
            String files=users.get(i);
            if (!TextUtils.isEmpty(files)) {
                if (buffer.length() > 0)
                    buffer.append(",");
                buffer.append(files);
            } else if (i < position) {
                index--;
            }
        }


        String imageurls=buffer.toString();

        ImagePagerActivity.launch(contex, imageurls, index, 2, isCreate==0, 2,gid);
    }

    @Override
    public void onClick(View v) {
        // Global picker state is set before launch: the cap of 8, the count of photos already
        // present, and an emptied Bimp.drr selection.
        Constant.MAX_PHOTO=8;
        BaseApplication.picCount=users.size();
        Bimp.drr.clear();
        ChangePictureActivity.launch(contex, false, CODE_PIC, new Point(90, 90));
    }
}
