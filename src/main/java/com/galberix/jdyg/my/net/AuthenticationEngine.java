package com.galberix.jdyg.my.net;

import android.content.Context;
import android.os.Handler;

import com.android.component.net.NetResult;
import com.android.component.net.parse.JSONKey;
import com.android.component.net.parse.JSONParse;
import com.android.component.utils.ActivityUtil;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.common.net.tools.JDYGEngine;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.my.bean.AuthenticationInfo;
import com.galberix.jdyg.my.net.parse.AuthenticationParse;
import com.galberix.jdyg.my.net.parse.BigVParse;

import java.io.File;

/**
 * @ClassName: AuthenticationEngine 
 * @Description: 认证引擎类
 */
public class AuthenticationEngine extends JDYGEngine {

	private AuthenticationInfo mInfo;
	private String password;
	
	public AuthenticationEngine(Context context, Handler handler) {
		super(context, handler);
	}
	
	public AuthenticationEngine(Context context, Url url, Handler handler){
		super(context, url, handler);
	}

	@Override
	protected void onSuccess(String response) {
		switch(mUrl){
		case addDoctorAuthentication//医生资格认证;  
		:
		case addNurseAuthentication//护士资格认证;  
		:
		case addStudentAuthentication   //高校认证;  
		:
		case addGeneralAuthentication  // 一般性认证;  
		:
		case addBigV:
			// 处理添加认证后的返回信息
			NetResult addResult = new JSONParse().parseJSON(response);
			if(addResult.getState() == JSONKey.STATE_SUCCESS){
				sendCURDSuccess();
			}else{
				sendCURDFailure(addResult);
			}
			break;
			
		case queryAuthentication //用户认证信息查询;  
			:
			// 处理查询认证信息后的返回信息
			Object queryResult = new AuthenticationParse().parse(response);
			if(queryResult == null){
				sendCURDSuccess();
			}else if(queryResult instanceof NetResult){
				sendCURDFailure(queryResult);
			}else{
				sendCURDSuccess(queryResult);
			}
			break;
			
		case cancelAuthentication  //取消认证
			:
		case cancelBigV    // 取消大V
			:
			// 处理取消认证或大V后的返回信息
			NetResult cancelResult = new JSONParse().parseJSON(response);
			if(cancelResult.getState() == JSONKey.STATE_SUCCESS){
				sendCURDSuccess();
			}else{
				sendCURDFailure(cancelResult);
			}
			break;
			
		case queryBigV    //大V查询
			:
			BigVParse bp = new BigVParse();
			Object queryBigVResult = bp.parse(response);
			// Unlike queryAuthentication, a null result here goes to sendCURDSuccess with null.
			if(queryBigVResult instanceof NetResult){
				sendCURDFailure(queryBigVResult);
			}else{
				sendCURDSuccess(queryBigVResult);
			}
			break;
		
		}
	}

	@Override
	protected void setParams() {
		switch(mUrl){
		case addDoctorAuthentication//医生资格认证;  
		:
		case addNurseAuthentication//护士资格认证;  
			:
//			参数：
//			userId  用户ID  ；
//			authType  认证类型；
//			type    证件类型；
//			code  证件编码；
//			name   证件名称；
//			imageType     图像类型，目前只有jpg；
//			image  认证证件的图片；
			put("userId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
			put("authType", mInfo.getAuthType()+"");
			put("type",mInfo.getType()+"");
			// A null code is sent as an empty string.
			put("code",(mInfo.getCode()==null)?"":mInfo.getCode());
			put("name", "");
			
			// imageType and image are sent only when an image path is set. The type is always
			// "jpg".
			if(!StringUtil.isEmpty(mInfo.getImage())){
				put("imageType", "jpg");
				put("image", new File(mInfo.getImage()));
			}
			break;
		case addStudentAuthentication   //高校认证;  
			:
//			参数：
//			userId   用户ID  ；
//			authType    认证类型；
//			type     证件类型；
//			code   证件编码；
//			name    证件名称；
//			imageType      图像类型，目前只有jpg；
//			image   认证证件的图片；
			put("userId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
			put("authType", mInfo.getAuthType()+"");
			put("type","");
			put("code","");
			put("name", "");
			
			if(!StringUtil.isEmpty(mInfo.getImage())){
				put("imageType", "jpg");
				put("image", new File(mInfo.getImage()));
			}
			break;
		case addGeneralAuthentication  // 一般性认证;  
			:
		case addBigV:
//			参数：
//			userId    用户ID  ；
//			authType     认证类型；
//			type      证件类型；
//			code   证件编码；
//			name     证件名称；
			put("userId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
			put("authType", mInfo.getAuthType()+"");
			put("type","");
			put("code","");
			// Only general and Big-V authentication send a name. The other add cases send an empty one.
			put("name", mInfo.getName());
			break;
		case queryAuthentication //用户认证信息查询;  
			:
		case queryBigV    //大V查询
			:
//			参数：
//			userId   用户ID；
			put("userId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
			break;
		case cancelAuthentication  //取消认证
				:
		case cancelBigV    // 取消大V
				:
//			参数：
//			userId   用户ID；
//			password   密码；
			put("userId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
			put("password", password);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置认证参数
	 * @param mInfo
	 */
	public void setAddAuthenticationParams(AuthenticationInfo mInfo) {
		this.mInfo = mInfo;
	}
	/**
	 * 设置密码
	 * @param password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

}
