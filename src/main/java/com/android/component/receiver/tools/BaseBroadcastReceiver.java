/*
 * Base for broadcast receivers that carry an optional Handler and an optional listener, each set
 * by constructor or setter. Subclasses read the protected fields directly, so they must null-check
 * them because either may never be set.
 */
package com.android.component.receiver.tools;

import android.content.BroadcastReceiver;
import android.os.Handler;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver{
	
	protected Handler mHandler;
	protected OnReceiverListener mListener;
	
	public BaseBroadcastReceiver() { }
	public BaseBroadcastReceiver(Handler mHandler) { 
		this.mHandler = mHandler;
	}
	public BaseBroadcastReceiver(OnReceiverListener listener) {
		this.mListener = listener;
	}
	
	public void setHandler(Handler mHandler) { 
		this.mHandler = mHandler;
	}
	
	public void setReceiverListener(OnReceiverListener listener) {
		this.mListener = listener;
	}
	
	public static interface OnReceiverListener {
		/**
		 * Varargs lets each receiver choose its own payload, such as the single int code
		 * NetWorkReceiver sends.
		 */
		void onReceiver(Object... objects);
	}

}
