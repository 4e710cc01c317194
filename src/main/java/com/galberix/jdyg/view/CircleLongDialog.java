/*
 * Long-press menu for a circle post that offers copy, save-image and permission actions, chosen by
 * whether the post is the user's own and whether it is a picture. init() shows one or two of the
 * three TextViews and puts in each view's tag the value its action needs: content for copy and
 * save, ywid for permission. onClick reads that tag back, runs the action and dismisses the
 * dialog. Only the five-argument constructor fills content, ywid and the two flags.
 */
package com.galberix.jdyg.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.utils.FileCacheUtil;
import com.galberix.jdyg.ui.CirclePermissionActivity;
import com.galberix.jdyg.util.AllUtils;

public class CircleLongDialog extends Dialog implements
        View.OnClickListener {
    /**
     * Holds the post text for copying or, for picture posts, the value handed to
     * FileCacheUtil.saveImage.
     */
    private String content;
    private Context ctx;
    private boolean isMe;// 是否是自己的帖子
    private boolean isPic;//是否是图片
    /**
     * Sent as the "ywid" extra when CirclePermissionActivity is opened.
     */
    private String ywid;

    public CircleLongDialog(Context context, String ywid, String content, boolean isMe, boolean isPic) {
        super(context, R.style.dialog_voice);
        this.content = content;
        ctx = context;
        this.isMe = isMe;
        this.isPic = isPic;
        this.ywid = ywid;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public CircleLongDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CircleLongDialog(Context context, int theme) {
        super(context, theme);
    }

    public CircleLongDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.circle_long_dialog);
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        TextView spi = (TextView) findViewById(R.id.tv_copy);
        spi.setOnClickListener(this);
        TextView save = (TextView) findViewById(R.id.tv_save);
        save.setOnClickListener(this);
        TextView permission = (TextView) findViewById(R.id.tv_permission);
        permission.setOnClickListener(this);
        // Tags let onClick take the value from the clicked view itself.
        save.setTag(content);
        spi.setTag(content);
        permission.setTag(ywid);
        // The four branches cover every flag combination: an own picture shows only save, own text
        // only copy, another's picture save and permission, and another's text copy and
        // permission. Permission is never shown for the user's own posts.
        if (isMe && isPic) {//自己的图片帖子
            spi.setVisibility(View.GONE);
            permission.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
        } else if (isMe && !isPic) {//自己的文字帖子
            spi.setVisibility(View.VISIBLE);
            permission.setVisibility(View.GONE);
            save.setVisibility(View.GONE);
        } else if (!isMe && isPic) {//别人的图片帖子
            spi.setVisibility(View.GONE);
            permission.setVisibility(View.VISIBLE);
            save.setVisibility(View.VISIBLE);
        } else if (!isMe && !isPic) {//别人的文字帖子
            spi.setVisibility(View.VISIBLE);
            permission.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);
        }
    }

    public interface VoiceCallback {
        void callback(String value);
    }

    @Override
    public void onClick(View v) {
        // Each handled action closes the dialog after it runs; clicks from any other view fall
        // through with no effect.
        switch (v.getId()) {
            case R.id.tv_copy:
                AllUtils.copy((String) v.getTag(), ctx);
                dismiss();
                break;
            case R.id.tv_save://图片保存
                FileCacheUtil.saveImage(ctx, (String) v.getTag());
                dismiss();
                break;
            case R.id.tv_permission:
                // The activity is started from the context that was passed to the dialog.
                Intent intent = new Intent(ctx, CirclePermissionActivity.class);
                intent.putExtra("ywid", (String) v.getTag());
                ctx.startActivity(intent);
                dismiss();
                break;
            default:
                break;
        }
    }
}
