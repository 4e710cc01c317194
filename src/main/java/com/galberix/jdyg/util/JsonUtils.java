/*
 * Serializes chat messages into JSON strings for sending, and reads typed values out of JSON
 * objects without throwing. Each getter returns a default (an empty string, false, zero, an empty
 * array or null) when the object is null, the key is missing or the value cannot be converted.
 */
package com.galberix.jdyg.util;

import com.galberix.jdyg.bean.ChatMessage;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.log.Logs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {


	/**
	 * Holds the same fields as getSendMsgJson plus fire, which is 1 only when the extra type
	 * equals the fire constant. On a JSONException the fields added so far are still serialized.
	 */
	public static String getSendD2DMsgJson(ChatMessage sendMsg) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", sendMsg.getChatMessageId());
			json.put("#", sendMsg.getAction());
			json.put("fr", sendMsg.getFromUserId());
			json.put("text", sendMsg.getContent());
			json.put("to", sendMsg.getToUserId());
			// type is sent as a string, not as a number.
			json.put("type", sendMsg.getMessageTpye() + "");
			json.put("msgid", sendMsg.getMsgId());
			json.put("mid", sendMsg.getMid());
			json.put("d2d", sendMsg.getD2d());
			if (sendMsg.getExtraType()==Constant.EXTRA_TYPE_FIRE){
				json.put("fire", "1");
			}else{
				json.put("fire", "0");
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return json.toString();
	}


	/**
	 * A JSONException is logged, and the partly built object is still returned as a string.
	 */
	public static String getSendMsgJson(ChatMessage sendMsg) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", sendMsg.getChatMessageId());
			json.put("#", sendMsg.getAction());
			json.put("fr", sendMsg.getFromUserId());//我的id
			json.put("text", sendMsg.getContent());
			json.put("to", sendMsg.getToUserId());//接收者id
			json.put("type", sendMsg.getMessageTpye() + "");
			json.put("msgid", sendMsg.getMsgId());
			json.put("mid", sendMsg.getMid());
			json.put("d2d", sendMsg.getD2d());
		} catch (JSONException e) {

			Logs.e("消息转json异常");
			e.printStackTrace();
		}

		return json.toString();
	}


	public static String getJsonString(JSONObject jsonObject, String key) {
		try {
			if (jsonObject != null && jsonObject.has(key))
				return jsonObject.getString(key);
		} catch (Exception e) {

		}
		return "";
	}

	public static boolean getJsonBoolean(JSONObject jsonObject, String key){
		try {
			if (jsonObject != null && jsonObject.has(key)){
				return jsonObject.getBoolean(key);
			}
		}catch (Exception e){

		}
		return false;
	}

	public static int getJsonInt(JSONObject jsonObject, String key, int defaultNum) {
		try {
			if (jsonObject != null && jsonObject.has(key))
				return jsonObject.getInt(key);
		} catch (Exception e) {

		}
		return defaultNum;
	}

	public static int getJsonInt(JSONObject jsonObject, String key) {
		try {
			if (jsonObject != null && jsonObject.has(key))
				return jsonObject.getInt(key);
		} catch (Exception e) {

		}
		return 0;
	}

	/**
	 * Reads through getInt, so it returns an int, with any fractional part dropped, and 0 as the
	 * default.
	 */
	public static int getJsonFloat(JSONObject jsonObject, String key) {
		try {
			if (jsonObject != null && jsonObject.has(key))
				return jsonObject.getInt(key);
		} catch (Exception e) {

		}
		return 0;
	}

	/**
	 * Returns a boxed Double; 0 when the value is absent or unreadable.
	 */
	public static Double getJsonDouble(JSONObject jsonObject, String key) {
		try {
			if (jsonObject != null && jsonObject.has(key)) {
				return jsonObject.getDouble(key);
			}
		} catch (Exception e) {
		}
		return 0d;
	}

	public static long getJsonLong(JSONObject jsonObject, String key) {
		try {
			if (jsonObject != null && jsonObject.has(key))
				return jsonObject.getLong(key);
		} catch (Exception e) {

		}
		return 0;
	}

	/**
	 * Returns a new empty array, never null, so callers can iterate straight away.
	 */
	public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
		try {
			if (jsonObject != null && jsonObject.has(key)) {
				return jsonObject.getJSONArray(key);
			}
		} catch (Exception e) {

		}
		return new JSONArray();
	}

	/**
	 * Returns true only when the object is non-null and the key holds a value other than JSON
	 * null; a missing key or a null value gives false.
	 */
	public static boolean isEmpty(JSONObject jsonObject, String key) {
		boolean isEmpty = false;
		try {
			if (jsonObject != null && !jsonObject.isNull(key)) {
				if (jsonObject.has(key))
					isEmpty = true;
			}
		} catch (Exception e) {
		}
		return isEmpty;
	}

	/**
	 * Unlike the other getters, this returns null when the value is absent or not an object, and
	 * it logs the exception.
	 */
	public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
		try {
			if (jsonObject != null && jsonObject.has(key)) {
				return jsonObject.getJSONObject(key);
			}
		} catch (Exception e) {
			Logs.e(e.toString());
		}
		return null;
	}


}
