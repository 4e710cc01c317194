/*
 * Checks on each broadcast whether Wi-Fi or mobile data is connected and reports changes to the
 * listener as an int code. Every disconnected broadcast sends 10001. A connected broadcast sends
 * 10002 only when it is the first one after a disconnect. The isNetBreak flag carries that state
 * between broadcasts on the same receiver instance.
 */
package com.android.component.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.android.component.receiver.tools.BaseBroadcastReceiver;

public class NetWorkReceiver extends BaseBroadcastReceiver {
	
	/**
	 * Set by any disconnected broadcast and cleared by the next connected one, so 10002 fires once
	 * per outage.
	 */
	private boolean isNetBreak = false;
	
	public NetWorkReceiver() {
		super();
	}
	
	public NetWorkReceiver(Handler mHandler) {
		super(mHandler);
	}
	
	public NetWorkReceiver(OnReceiverListener listener) {
		super(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mMobile = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Either network being CONNECTED counts as online; a null NetworkInfo for a type counts as
		// not connected for that type.
		if ((mWifi != null && NetworkInfo.State.CONNECTED == mWifi.getState())
				|| (mMobile != null && NetworkInfo.State.CONNECTED == mMobile.getState())) {
			// 已连接
			if (isNetBreak) {
				isNetBreak = false;
				if (mListener != null) mListener.onReceiver(10002);
			}
		} else {
			// 未连接
			isNetBreak = true;
			// Sent on every disconnected broadcast, not just the first, because this branch does
			// not check isNetBreak.
			if (mListener != null) mListener.onReceiver(10001);
		}
	}

}
