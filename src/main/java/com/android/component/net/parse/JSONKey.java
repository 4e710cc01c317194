/*
 * Holds the JSON field names and state codes that response handling reads. They are mutable
 * statics, so one call to init changes them for the whole process.
 */
package com.android.component.net.parse;

public class JSONKey {
	
	public static String STATE = "state";
	public static String DATA = "data";
	public static String ERROR_MESSAGE = "errorMsg";
	
	public static int STATE_SUCCESS = 1;
	public static int STATE_FAILURE = 0;
	
	/**
	 * Replaces all five values together; anything that read them before this call saw the defaults
	 * above.
	 */
	public static void init(String state, String error_message, String data, 
			int state_success, int state_failure) {
		STATE = state;
		DATA = data;
		ERROR_MESSAGE = error_message;
		STATE_SUCCESS = state_success;
		STATE_FAILURE = state_failure;
	}

}
