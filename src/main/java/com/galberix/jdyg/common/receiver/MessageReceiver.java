/*
 * Broadcast receiver that hands the intent's extras to its listener, or an empty Bundle when there
 * are none, so the listener never receives null. Without a listener the broadcast is ignored.
 */
package com.galberix.jdyg.common.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.component.receiver.tools.BaseBroadcastReceiver;

public class MessageReceiver extends BaseBroadcastReceiver {

	public MessageReceiver(OnReceiverListener listener) {
		super(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mListener != null)
			mListener.onReceiver(intent.getExtras() == null ? new Bundle() : intent.getExtras());
	}
}
