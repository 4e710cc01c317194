/*
 * Broadcast receiver that signals its listener through the no-argument onReceiver and discards the
 * intent's data, so the listener gets nothing from the broadcast itself.
 */
package com.galberix.jdyg.common.receiver;

import android.content.Context;
import android.content.Intent;

import com.android.component.receiver.tools.BaseBroadcastReceiver;

public class RefreshUserInfoReceiver extends BaseBroadcastReceiver {


    public RefreshUserInfoReceiver(OnReceiverListener listener) {
        super(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null)
            mListener.onReceiver();
    }
}
