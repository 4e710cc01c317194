package com.android.component.net;

// A parsed reply: state, errorMsg and data (as text). toString() gives errorMsg for handlers.
public class NetResult {
	private int state;
	private String errorMsg;
	private String data;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return errorMsg;
	}
}
