/*
 * Lists voice names in a dialog. A tap plays that voice through AllUtils.playVoice, keeps the name
 * in BaseApplication.voiceName and in the "voicename" entry of the "config" preferences, passes it
 * to VoiceCallback and closes the dialog. It uses the same layout and Spadapter as the text-size
 * dialog. Only the constructor that takes a list and a callback sets the fields that onItemClick
 * needs.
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
import com.galberix.jdyg.util.AllUtils;

import java.util.List;

public class ChangeVoiceDialog extends Dialog implements
        AdapterView.OnItemClickListener {

    private List<String> list;
    private VoiceCallback back;
    private Context ctx;
    private SharedPreferences sp;

    public ChangeVoiceDialog(Context context, List<String> list, VoiceCallback back) {
        super(context, R.style.dialog_voice);
        this.list = list;
        ctx = context;
        this.back = back;
        sp = ctx.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public ChangeVoiceDialog(Context context, boolean cancelable,
                             DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ChangeVoiceDialog(Context context, int theme) {
        super(context, theme);
    }

    public ChangeVoiceDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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


    public interface VoiceCallback {
        void callback(String value);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The same list entry serves as the name given to playVoice along with the app's assets,
        // as the stored preference and as the callback value.
        AllUtils.playVoice(ctx, ctx.getAssets(), list.get(position));
        BaseApplication.voiceName = list.get(position);
        sp.edit().putString("voicename", list.get(position)).commit();
        // back is called with no null check, so this dialog needs a non-null VoiceCallback.
        back.callback(list.get(position));
        dismiss();
    }
}
