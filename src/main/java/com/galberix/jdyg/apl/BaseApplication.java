/*
 * Android Application subclass that, when the process starts, fills a set of public static fields
 * that other code reads: package name, version, device token, root directory, per-user database
 * name, sound and text settings from the "config" preferences, and media folders on external
 * storage. onCreate runs these steps in a fixed order. initFlag must run before anything reads sp,
 * because sp is only assigned there. initFlag must also set DB_NAME before the database helper is
 * restarted and group data is loaded. A static map works as a process-wide key/value store through
 * getData, setData and remove.
 */
package com.galberix.jdyg.apl;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.bean.GroupReceive;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.constant.ServerHost;
import com.galberix.jdyg.db.YEDBHelper;
import com.galberix.jdyg.db.dao.GroupDao;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.AllUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseApplication extends Application {
	public static String curChatId="";
	public static boolean isVabarute=false;
	public static boolean isFirst=true;	
	public static boolean isPlayVoice=false;
	public static boolean isTipbar=true;
	public static boolean isNightPlay=false;
	public static String voiceName="beep.ogg";
	public static int txtsize=15;
	public static boolean isCancleFromChat=true;
	public static boolean isCancleFromGroup=false;
	public static int picCount=0;
	/**
	 * Replaced in initFlag with the stored uid plus "ye.db": uid "42" gives "42ye.db", and a
	 * missing uid gives just "ye.db".
	 */
	public static String DB_NAME="default.db";
	public static String DB_NAME_CACHE="mcache.db";
	public static int curtab=0;
	
	public static int CUR_SOCKET_STATE=0;
	public static boolean isRuningResponse=true;
	
	public static Context appContext;//此应用程序的全局Context  
	public static String deviceToken;	
	public static int  versionCode;	
	public static String  packegeName;		
	public static String rootDir;
	public static String YWID;

	
	public static boolean isCirclce;//是否开启了朋友圈
	
	/**
	 * One cached thread pool, created when the class loads and shared by any code that uses
	 * BaseApplication.executors; nothing here shuts it down.
	 */
	public static ExecutorService executors = Executors.newCachedThreadPool();
	
	@Override
	public void onCreate() {		
		 Logs.e("application");
		 ServerHost.load();
		 packegeName=ActivityUtil.getPackegeName(getApplicationContext());
		 versionCode=ActivityUtil.getVersionCode(getApplicationContext());
		 deviceToken=ActivityUtil.getDeviceToken(getApplicationContext());
		 rootDir=setRootDir();
		 BaseApplication.appContext  = getApplicationContext();
		 isFirst=true;		
		 initVersion();
		 initFilepath();		
		 initFlag();	
		 // Both reads use sp, which stays null until initFlag has run.
		 txtsize=sp.getInt("txtsize", Constant.TXT_DEFALUT_SIZE);
		 YWID=sp.getString("uid", "");
		super.onCreate(); 
	}

	/**
	 * Protected so a subclass can return another root; the base version returns the package name,
	 * the same value stored in packegeName.
	 */
	protected String setRootDir(){
		return ActivityUtil.getPackegeName(getApplicationContext());
	}
	
	/**
	 * Process-wide store keyed by string; a missing key reads back as null, and setData on an
	 * existing key replaces its value.
	 */
	private static Map<String, Object> data = new HashMap<String, Object>();
	public static Object getData(String key) {
		return data.get(key);
	}
	public static void setData(String key, Object obj) {
		data.put(key, obj);
	}

	public static void remove(String key) {
		data.remove(key);	
	}

	public SharedPreferences sp;
	
	private void initFlag(){
		sp=getSharedPreferences("config", 0);
		String uid=sp.getString("uid", "");
		DB_NAME=uid+"ye.db";
		// Called after DB_NAME is set, so the helper works with the per-user name, and before
		// GroupDao reads the groups below.
		YEDBHelper.reStart();
		YEDBHelper.getDBInstance();
		
		isPlayVoice=sp.getBoolean("playvoice", false);
		isVabarute=sp.getBoolean("vabrute", false);
		voiceName=sp.getString("voicename", "beep.ogg");
		isTipbar=sp.getBoolean("tipbar", true);
		
		GroupReceive.getInstance().setMaps(new GroupDao().getGroup());
	}
	
	
	
	public static boolean isFromHuizhen=false;
	
	private void initVersion(){
			try {
				PackageManager pm = getApplicationContext().getPackageManager();
				PackageInfo info = pm.getPackageInfo(getApplicationContext()				 
				.getPackageName(), 0);
				// Stores versionName, not versionCode; if the package lookup fails,
				// Constant.VERSION_CODE keeps its previous value.
				Constant.VERSION_CODE=info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	}
	
	public void initFilepath(){	
		// Without an SD card nothing is created, and CHAT_DIR, IMG_DIR and VOICE_DIR are left as
		// they were.
		if (AllUtils.sdCardExist()) {
			
			// Each folder is created only when checkFolder returns false, and its File is then
			// stored in Constant whether or not it was just made.
			File file=new File(Environment.getExternalStorageDirectory(), "jdyg");
			if(!AllUtils.checkFolder(file)){			 
				file.mkdirs();
			}
						
			File file_chat=new File(file, "chat");
			if(!AllUtils.checkFolder(file_chat)){			 
				file_chat.mkdirs();
			}
			Constant.CHAT_DIR=file_chat;

			File file_images=new File(file, "images");
			if(!AllUtils.checkFolder(file_images)){			 
				file_images.mkdirs();
			}
			Constant.IMG_DIR=file_images;
			
			File file_voice=new File(file, "voice");
			if(!AllUtils.checkFolder(file_voice)){			 
				file_voice.mkdirs();
			}
			Constant.VOICE_DIR=file_voice;
												
		}
	
	}
	
}
