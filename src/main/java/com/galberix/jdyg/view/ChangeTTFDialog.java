/*
 * Shows a list of text-size choices in a dialog; a tap turns the row position into a size
 * constant, stores it in BaseApplication.txtsize and in the "config" preferences, passes the
 * tapped label to TTFCallback and closes the dialog. Only the constructor that takes a list and a
 * callback sets the list, callback and preferences that onCreate and onItemClick use; the other
 * constructors leave them unset.
 */
package com.galberix.jdyg.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.Spadapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.constant.Constant;

import java.util.List;

public class ChangeTTFDialog extends Dialog implements
        AdapterView.OnItemClickListener {

    private List<String> list;
    private TTFCallback back;
    private Context ctx;
    private SharedPreferences sp;

    /**
     * Opens the "config" preferences once here so each tap reuses them; back may be null, which
     * onItemClick checks before calling it.
     */
    public ChangeTTFDialog(Context context, List<String> list, TTFCallback back) {
        super(context, R.style.dialog_voice);
        this.list = list;
        ctx = context;
        this.back = back;
        sp = ctx.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public ChangeTTFDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ChangeTTFDialog(Context context, int theme) {
        super(context, theme);
    }

    public ChangeTTFDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before init() so that findViewById can find lv_voice.
        setContentView(R.layout.change_voice_dialog);
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        ListView spi = (ListView) findViewById(R.id.lv_voice);
        Spadapter adapter = new Spadapter(list, ctx);
        spi.setAdapter(adapter);
        spi.setOnItemClickListener(this);
    }


    public interface TTFCallback {
        void ttfCallback(String value);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 gives the big size, 1 the default size and 2 the small size; any other
        // position keeps the default, so a fourth row at position 3 would save TXT_DEFALUT_SIZE.
        int size = Constant.TXT_DEFALUT_SIZE;
        if (position == 0) {
            size = Constant.TXT_BIG_SIZE;
        } else if (position == 1) {
            size = Constant.TXT_DEFALUT_SIZE;
        } else if (position == 2) {
            size = Constant.TXT_SMALL_SIZE;
        }
        BaseApplication.txtsize = size;
        // commit() writes synchronously before the dialog closes, so the stored value matches the
        // size just set in memory.
        sp.edit().putInt("txtsize", size).commit();
        if (back != null) {
            // The callback gets the tapped label from list, not the numeric size.
            back.ttfCallback(list.get(position));
        }
        dismiss();
    }
}
