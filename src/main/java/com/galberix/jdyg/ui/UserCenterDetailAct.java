/*
 * Shows one PublishBean passed in the "pb" extra, with its picture and text, and opens the picture
 * full screen in ImageShowActivity when it is tapped. The picture and the header's left button
 * both route through onClick.
 */
package com.galberix.jdyg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.PublishBean;
import com.galberix.jdyg.common.activities.ImageShowActivity;

public class UserCenterDetailAct extends BaseActivity implements View.OnClickListener {
    private PublishBean pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_usercenter);
        ImageView pic = (ImageView) findViewById(R.id.iv_pic);
        pic.setOnClickListener(this);
        TextView content = (TextView) findViewById(R.id.tv_content);
        // The bean must be present in the intent; it is read once here and reused by onClick.
        pb = (PublishBean) getIntent().getSerializableExtra("pb");
        UniversalImageUtil.mDisplay(pb.getPic(), this, pic, true);
        content.setText(pb.getContent());
        initHeader(this, "返回", "详情", "", this);

    }

    /**
     * Puts the bean into the "pb" extra that onCreate reads.
     */
    public static void lauch(Context context, PublishBean pb) {
        Intent intent = new Intent(context, UserCenterDetailAct.class);
        intent.putExtra("pb", pb);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_pic:
                // Shows the single picture at index 0 with isDownload set to false.
                Intent intent = new Intent(this, ImageShowActivity.class);
                intent.putExtra("imageUri", pb.getPic());
                intent.putExtra("index", 0);
                intent.putExtra("isDownload", false);
                startActivity(intent);
                break;

            case R.id.tv_top_bar_left:
                finish();
                break;

            default:
                break;
        }
    }
}
