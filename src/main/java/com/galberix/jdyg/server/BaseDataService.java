/*
 * Sends one binary POST request on a background thread and passes the parsed outcome to a
 * callback. A caller builds the service with a responder, a payload and an action name, then calls
 * execute(), which starts the AsynHandler thread. doInBackground frames the payload with
 * putIntoStream, posts it, and hands the raw reply to parseResponse, which subclasses override to
 * fill the shared DataServiceResult. doAfterTask casts the object it receives to
 * DataServiceResult, notifies the responder, and shows a toast when the code is missing or not
 * "1". The result object is created in the constructor, so each instance carries the outcome of
 * one request.
 */
package com.galberix.jdyg.server;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.constant.ServerHost;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.util.http.ProEntity;
import com.galberix.jdyg.util.thread.AsynHandler;
import com.galberix.jdyg.util.thread.IThreadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class BaseDataService extends AsynHandler {

	/**
	 * When non-null, doInBackground sends the body through a ProEntity that reports upload
	 * progress here. Only the constructor that takes an UploadProgress sets it.
	 */
	private UploadProgress listener;
	private String action;
	public byte[] data;
	public DataServiceResponder responder;
	protected Context context;
	protected DataServiceResult dsResult;

	public static String PHPSESSID = null;
	private ProEntity multipartContent;

	public BaseDataService(Context context, IThreadTask task) {
		super(context, task);
	}

	public BaseDataService(Context context) {
		super(context);
	}

	/**
	 * Creates the DataServiceResult up front, so parseResponse and doAfterTask both work on this
	 * one object. No task is passed to AsynHandler.
	 */
	public BaseDataService(DataServiceResponder responder, byte[] data,
			String action, Context context) {
		super(context, null);
		this.data = data;
		this.responder = responder;
		this.context = context;
		this.action = action;
		this.listener = null;
		dsResult = new DataServiceResult(action);

	}

	// 需要有类型的 根据不通的类型解析
	public BaseDataService(DataServiceResponder responder, byte[] data,
			String action, Context context, int type) {
		super(context, null);
		this.data = data;
		this.responder = responder;
		this.context = context;
		this.action = action;
		dsResult = new DataServiceResult(action);
		dsResult.type = type; // 设置业务类型
		this.listener = null;

	}

	// 上传进度
	public BaseDataService(DataServiceResponder responder, byte[] data,
			String action, Context context, int type, UploadProgress listener) {
		super(context, null);
		this.data = data;
		this.responder = responder;
		this.context = context;
		this.action = action;
		dsResult = new DataServiceResult(action);
		dsResult.type = type; // 设置业务类型
		this.listener = listener;
	}

	/**
	 * Every Exception and OutOfMemoryError is caught here. If the request fails before parsing,
	 * the returned result keeps a null code, and doAfterTask turns that into the poor-network
	 * toast.
	 */
	@Override
	public DataServiceResult doInBackground(Object object, int operationType)
			throws Exception {
		DefaultHttpClient client = null;
		try {
			String url = ServerHost.url("https://api.example/api3" + File.separator + action);
			// The body that is sent is the framed payload from putIntoStream, not the raw data.
			byte[] dataLen = putIntoStream(data);

			HttpParams httpParams = new BasicHttpParams();
			// Both the connect timeout and the read timeout are 60 seconds, expressed in
			// milliseconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, 60 * 1000); // 设置链接超时
			HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000); // 设置socket连接超时
			client = new DefaultHttpClient(httpParams);
			HttpPost httpPost = new HttpPost(url);
			if (listener != null) {
				multipartContent = new ProEntity(dataLen, listener);
				httpPost.setEntity(multipartContent);
			} else {
				ByteArrayEntity alen = new ByteArrayEntity(dataLen);
				httpPost.setEntity(alen);
			}
			HttpResponse httpResponse = client.execute(httpPost);
			// The whole reply body is read into memory before parsing, which is one place an
			// OutOfMemoryError can arise.
			byte[] res = EntityUtils.toByteArray(httpResponse.getEntity());
			parseResponse(res, responder, dsResult);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
		} finally {
			// Runs in finally, so the connection manager is shut down after success, after a
			// caught exception and after an error alike.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		return dsResult;
	}

	/**
	 * Builds the frame: a 32-bit payload length, then five PFOutPutStream strings (user id, or "0"
	 * when empty; an empty slot; "android" plus the OS release; the app version; the device
	 * token), then the payload. For a 10-byte payload the first field is 10, which counts the
	 * payload only. A null payload throws at the length read, and doInBackground catches that.
	 */
	private byte[] putIntoStream(byte[] dataLen) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			baos.write(PFOutPutStream.writeInt32(dataLen.length)); // 数据长度
			// 登录用户的ID
			baos.write(PFOutPutStream
					.writeString(TextUtils.isEmpty(BaseApplication.YWID) ? "0"
							: BaseApplication.YWID));
			baos.write(PFOutPutStream.writeString("")); // 预留
			baos.write(PFOutPutStream.writeString("android"
					+ Build.VERSION.RELEASE));// 系统版本号
			baos.write(PFOutPutStream.writeString(Constant.VERSION_CODE));// 应用程序版本号
			baos.write(PFOutPutStream.writeString(BaseApplication.deviceToken));// 设备唯一标识符
			baos.write(dataLen); // 数据
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}

	/**
	 * The base version parses nothing and returns this.dsResult. Subclasses fill the result they
	 * are given and end by calling this method. doInBackground passes this.dsResult, so the two
	 * are the same object.
	 */
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult dsResult) {
		return this.dsResult;
	}

	@Override
	public void onPreExecute() {

	}

	/**
	 * The responder always hears first, then the user gets a toast. A null code gets the network
	 * message, and any other code but "1" shows tips or a generic error.
	 */
	@Override
	public void doAfterTask(Object obj, int operationType, int classType) {
		DataServiceResult dataresult = null;
		boolean notified = false;
		try {
			// If obj has the wrong type, the cast throws with notified still false, so the catch
			// calls onResult(null). If obj is null, the responder receives null, the code check
			// then throws into the catch, and no toast appears.
			dataresult = (DataServiceResult) obj;
			notified = true;
			this.responder.onResult(dataresult);

			if (dataresult.code == null) {
				ToastUtil.showToast(context, "当前网络状况不好");
			}
			else if (!"1".equals(dataresult.code)) {
				// For example, code "0" with empty tips shows the generic data-error text, while
				// non-empty tips are shown as they are.
				ToastUtil.showToast(context, TextUtils.isEmpty(dataresult.tips)?"数据异常，请稍后再试":dataresult.tips);
			}

		} catch (Exception e) {
			// An exception thrown by the responder itself also ends here; onResult runs here
			// only if it had not already been called.
			if (this.responder != null && !notified)
				this.responder.onResult(dataresult);
		}

	}

	public void execute() {
		this.startThread(0);
	}

	// 回调接口
	public interface DataServiceResponder {
		public void onResult(DataServiceResult dsResult);

		public void onFailure();
	}

	// 上传进度接口
	public interface UploadProgress {
		// 现在传输量和所有传输量
		public void transferred(float num, float num2);
	}

	// 回调结果：状态码、描述及返回数据
	public class DataServiceResult {
		public String action;
		public String code;
		public int type;
		public String tips;
		public String extra; // 扩展字段
		public String extra1;
		public Object result;
		public Object result2;

		public DataServiceResult(String action) {
			this.action = action;
		}

	}

}
