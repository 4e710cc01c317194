/*
 * Wraps Android Toast to show plain text or string resources with a chosen duration, a chosen
 * gravity, or a custom inflated layout. The short overloads fill in Toast.LENGTH_SHORT and resolve
 * resource IDs through Context.getString. They then reach the text-based showToast(ctx, duration,
 * text) or showToastWithGravity(ctx, duration, text, gravity), which build and show the toast.
 */
package com.galberix.jdyg.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galberix.jdyg.R;
import com.galberix.jdyg.log.Logs;

public class ToastUtil {

    public static void showToast(Context ctx, int resID) {
        showToast(ctx, Toast.LENGTH_SHORT, resID);
    }

    /**
     * Empty or null text is logged but not shown; the overload that takes a duration has no such
     * check.
     */
    public static void showToast(Context ctx, String text) {
        Logs.i("ToastUtil", text);
        if (!TextUtils.isEmpty(text)) {
            showToast(ctx, Toast.LENGTH_SHORT, text);
        }
    }

    public static void showToastLong(Context ctx, String text) {
        Logs.i("ToastUtil", text);
        if (!TextUtils.isEmpty(text)) {
            showToast(ctx, Toast.LENGTH_LONG, text);
        }
    }

    /**
     * getString throws Resources.NotFoundException for an unknown resource ID.
     */
    public static void showToast(Context ctx, int duration, int resID) {
        showToast(ctx, duration, ctx.getString(resID));
    }

    public static void showToast(Context ctx, int duration, String text) {
        Logs.i("ToastUtil", text);
        Toast toast = Toast.makeText(ctx, text, duration);
        toast.show();
    }

    public static void showToastWithGravity(Context ctx, int resID, int gravity) {
        showToastWithGravity(ctx, Toast.LENGTH_SHORT, resID, gravity);
    }

    public static void showToastWithGravity(Context ctx, String text, int gravity) {
        Logs.i("ToastUtil", text);
        showToastWithGravity(ctx, Toast.LENGTH_SHORT, text, gravity);
    }

    public static void showToastWithGravity(Context ctx, int duration, int resID, int gravity) {
        showToastWithGravity(ctx, duration, ctx.getString(resID), gravity);
    }

    public static void showToastWithGravity(Context ctx, int duration, String text, int gravity) {

        Toast toast = Toast.makeText(ctx, text, duration);
        // The x offset is 0 and the y offset is a fixed 250 pixels from the edge set by gravity.
        toast.setGravity(gravity, 0, 250);
        toast.show();

    }

    /**
     * Inflates R.layout.custom, which must contain views with IDs toast_pic and toast_txt, and
     * shows it centred for the short duration.
     */
    public static void showToast(Context ctx, String text, int picId) {
        Logs.i("ToastUtil", text);
        View layout = View.inflate(ctx, R.layout.custom, null);
        ImageView image = (ImageView) layout.findViewById(R.id.toast_pic);
        image.setImageResource(picId);
        TextView txt = (TextView) layout.findViewById(R.id.toast_txt);
        txt.setText(text);
        Toast toast = new Toast(ctx.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);

        toast.show();

    }

    /**
     * Shows the R.layout.top_tip_chat layout at the top of the screen; no text is set from code.
     */
    public static void showToastChat(Context ctx) {
        View layout = View.inflate(ctx, R.layout.top_tip_chat, null);

        Toast toast = new Toast(ctx.getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);

        toast.show();

    }
}
