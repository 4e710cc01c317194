/*
 * Small popup with a copy action and an optional delete action. Copy is handled here: onClick
 * copies the content string with AllUtils.copy and then dismisses the dialog. Delete appears only
 * when the caller supplies a listener, and that listener then handles the click on its own.
 */
package com.galberix.jdyg.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.util.AllUtils;

public class CopyDialog extends Dialog implements
        View.OnClickListener {
    private String content;
    private Context ctx;
    /**
     * When null, the delete row is hidden; when set, it receives delete clicks directly.
     */
    private View.OnClickListener deleteListener;

    public CopyDialog(Context context, String content) {
        super(context, R.style.dialog_voice);
        this.content = content;
        ctx = context;
        deleteListener = null;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public CopyDialog(Context context, String content, View.OnClickListener listener) {
        super(context, R.style.dialog_voice);
        this.content = content;
        ctx = context;
        deleteListener = listener;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public CopyDialog(Context context, boolean cancelable,
                      DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CopyDialog(Context context, int theme) {
        super(context, theme);
    }

    public CopyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.copy_dialog);
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        TextView spi = (TextView) findViewById(R.id.tv_copy);
        spi.setOnClickListener(this);
        TextView delete = (TextView) findViewById(R.id.tv_delete);
        // With no listener, the delete row is set to GONE and only copy remains. Delete clicks
        // never pass through this class's onClick, so closing the dialog after a delete is left to
        // the caller's listener.
        if (deleteListener != null) {
            delete.setOnClickListener(deleteListener);
        } else {
            delete.setVisibility(View.GONE);
        }
    }

    public interface VoiceCallback {
        void callback(String value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_copy:
                // Copies the field set at construction rather than a view tag.
                AllUtils.copy(content, ctx);
                dismiss();
                break;
            default:
                break;
        }
    }
}
