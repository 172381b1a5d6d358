/*
 * Process-wide Application that holds shared app state: a static instance, the package version and
 * the logged-in user loaded from the local database. It also keeps one SharedPreferences file for
 * the first-run flag, account, password and a phone setting, a list of chosen system image paths,
 * a list of activities and a static code-to-name map of question types. onCreate sets these up in
 * order, and most accessors depend on it having run. Three HTTP helpers fetch question types,
 * child nodes and joined classes, and store the results in the map or in Constants.
 */
package com.selverel.uxue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cc.zuv.lang.StringUtils;

import com.selverel.uxue.action.UserAction;
import com.selverel.uxue.node.ChildNode;
import com.selverel.uxue.node.LogionUserNode;
import com.selverel.uxue.node.TypeNode;
import com.selverel.uxue.util.AsyncImageLoader;
import com.selverel.uxue.util.Constants;
import com.selverel.uxue.util.CrashHandler;
import com.selverel.uxue.util.ParseJson;
import com.selverel.uxue.util.ToastUtil;
import com.selverel.uxue.util.db.DBTools;
import com.selverel.uxue.util.http.HttpCallBack;
import com.selverel.uxue.util.http.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UXueApplication extends Application {

	private SharedPreferences sp;
	private SharedPreferences splogionaccount;
	private SharedPreferences splogionapsw;
	private SharedPreferences spPhoneMi;
	private static UXueApplication instance;
	public static final String LOGIN_ACTION = "com.selverel.uxue.action.LOGIN";

	/**
	 * Activities held here are finished by RemoveActivity and RemoveAllActivity.
	 */
	public List<Activity> mActivityList = new LinkedList<Activity>();

	public LogionUserNode userNode;

	private int version = 1;
	private String versionname = "1.0.1";
	
	private String servicePhone = "4000000000";

	/**
	 * Static and only ever added to, so entries persist between calls and a repeated code
	 * overwrites the earlier name.
	 */
	private static Map<String, String> questionTypeMap = null;

	// 系统图片 选择的图片的名称的集合
	private List<String> sysImgsChoosed = new ArrayList<String>();

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public LogionUserNode getUserNode() {
		return userNode;
	}

	public void setUserNode(LogionUserNode userNode) {
		this.userNode = userNode;
	}

	/**
	 * Reads instance directly, so calling it before onCreate throws NullPointerException; it
	 * counts as logged in when a user is stored whose userName is not the empty string.
	 */
	public static boolean isLogin() {
		boolean islogined = false;
		if (instance.userNode == null)
			islogined = false;
		else {
			if (("").equals(instance.userNode.userName)) {
				islogined = false;
			} else {
				islogined = true;
			}
		}
		return islogined;
	}

	public void setSharedPreference(boolean flag) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFirstIn", flag);
		editor.commit();
	}

	public boolean getSharedPreference() {
		// Defaults to false when the flag was never written; sp exists only after initConfig.
		boolean getData = sp.getBoolean("isFirstIn", false);
		return getData;
	}

	public static UXueApplication getInstance() {
		// Throws before onCreate has set instance instead of returning null.
		if (instance == null) {
			throw new IllegalStateException("Not yet initialized");
		}
		return instance;
	}

	public String getToken() {
		String token="21213213121";
		// Without a stored user, the fixed string above is returned in place of a token.
		if(userNode!=null)
			token=userNode.accesstoken;
		return token;
	}

	

	/**
	 * @return the sysImgsChoosed
	 */
	public List<String> getSysImgsChoosed() {
		return sysImgsChoosed;
	}

	/**
	 * @param sysImgsChoosed
	 *            the sysImgsChoosed to set
	 */
	public void setSysImgsChoosed(List<String> sysImgsChoosed) {
		// Replaces the list itself, so later add and remove calls act on the caller's list.
		this.sysImgsChoosed = sysImgsChoosed;
	}

	/**
	 * 通过系统的图片路径 添加到集合里面
	 * 
	 * @param imgPath
	 */
	public void addSysImg(String imgPath) {
		// Skips empty paths and duplicates, so each path appears at most once.
		if (!StringUtils.IsEmpty(imgPath) && !sysImgsChoosed.contains(imgPath)) {
			sysImgsChoosed.add(imgPath);
		}
	}

	public void removeSysImg(String imgPath) {
		if (!StringUtils.IsEmpty(imgPath) && sysImgsChoosed.contains(imgPath)) {
			sysImgsChoosed.remove(imgPath);
		}
	}

	public boolean containsSysImgs(String imgPath) {
		if (!StringUtils.IsEmpty(imgPath)) {
			if (sysImgsChoosed.contains(imgPath)) {
				return true;
			}
		}

		return false;
	}

	public void clearSysImgs() {
		sysImgsChoosed.clear();
	}

	@Override
	public void onCreate() {
		// instance is set first so code reached during setup can use getInstance; DBTools must be
		// ready before the stored user is read, and the crash handler is installed after that.
		instance = this;
		getVersionName();
		initDBConfig();
		initConfig();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		super.onCreate();
	}

	
	private int getVersionName() {
		// 获取packagemanager的实例
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			// On failure, version and versionname keep their field defaults.
			version = packInfo.versionCode;
			versionname = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	private void initDBConfig() {
		DBTools.init(this);
		// Copies whatever user UserAction returns into userNode, which may be null when none is
		// stored.
		setUserNode(UserAction.getInstance().getUserNode());
	}

	private void initConfig() {
		// All four fields open the same SP file, so the keys isFirstIn, account, passwod and
		// phonemidu share one store.
		sp = getSharedPreferences("SP", Context.MODE_PRIVATE);

		splogionaccount = getSharedPreferences("SP", Context.MODE_PRIVATE);
		
		splogionapsw = getSharedPreferences("SP", Context.MODE_PRIVATE);

		spPhoneMi = getSharedPreferences("SP", Context.MODE_PRIVATE);
		
		AsyncImageLoader.getInstance().init(this, "Uxue/Cache");
	}
	
	public void RemoveActivity(String strActivityName){

	    if(mActivityList.size() != 0){  

	        for (int i = 0; i < mActivityList.size(); i++) {  

	            Activity activity = mActivityList.get(i);
	            // Every matching entry is removed and finished, not just the first.
	            if (activity.getComponentName().getClassName().equals(strActivityName)) {
	                mActivityList.remove(i); 
	                // 删除后下一个元素前移到当前位置
	                i--;
	                activity.finish();
	            }  
	        } 
	    }
	}
	
	
	public void RemoveAllActivity(){

	    if(mActivityList.size() != 0){  

	        for (int i = 0; i < mActivityList.size(); i++) {  

	            Activity activity = mActivityList.get(i);
	            // Entries are finished but stay in the list.
	            activity.finish();
	        } 
	    }
	}

	public String PrintActivityName(){
		String strActivityName="";

	    if(mActivityList.size() != 0){  
	        for (int i = 0; i < mActivityList.size(); i++) {  

	            Activity activity = mActivityList.get(i);
	            
	            // One fully qualified class name per line, in list order.
	            strActivityName +=String.format("%s\n", activity.getComponentName().getClassName());
	        } 
	    }
	    
	    return strActivityName;
	}
	
	public void setSharedPreferenceAccount(String straccount) {

		SharedPreferences.Editor editor = splogionaccount.edit();
		editor.putString("account", straccount);
		editor.commit();

	}

	public String getSharedPreferenceLogionAccount() {

		// Returns an empty string when no account was saved.
		String strULogionJson = splogionaccount.getString("account", "");
		return strULogionJson;
	}
	
	
	public void setSharedPreferenceMDPsw(String strpsw) {

		SharedPreferences.Editor editor = splogionapsw.edit();
		// The key is spelled passwod, and the getter below reads the same spelling.
		editor.putString("passwod", strpsw);
		editor.commit();

	}

	public String getSharedPreferenceLogionMDPsw() {

		String strULogionJson = splogionapsw.getString("passwod", "");
		return strULogionJson;
	}
	
	
	public void setSharedPreferencePhoneMiDu(int value) {

		SharedPreferences.Editor editor = spPhoneMi.edit();
		editor.putInt("phonemidu", value);
		editor.commit();

	}

	public int getSharedPreferencePhoneMiDu() {

		// Defaults to 0 when never set.
		int ivalue = spPhoneMi.getInt("phonemidu", 0);
		return ivalue;
	}
	
	public void setMimeMap(ArrayList<TypeNode> questionlist){
		if(questionTypeMap==null){
			questionTypeMap = new HashMap<String, String>();
		}
		for(int i=0;i<questionlist.size();i++){
			// Codes are stored as strings, so getQtypeName must be given the String.valueOf form
			// of a code.
			String key=String.valueOf(questionlist.get(i).getCode());
			questionTypeMap.put(key, questionlist.get(i).getName());
		}
	}
	public String getQtypeName(String type){
		String name="";
		// An unknown type or an unfilled map yields an empty string.
		if(questionTypeMap!=null&&questionTypeMap.containsKey(type)){
			name=questionTypeMap.get(type);
		}
		return name;
	}
	
	public void getQuestionType(){
		LogionUserNode userNode=UXueApplication.getInstance().getUserNode();
		if(userNode!=null){
			// The request is made only for a stored user and is built from that user's section and
			// subject codes; on failure a toast is shown and nothing else happens.
			String strURL = Constants.getQtypeInfoURL(userNode.section_code,userNode.subject_code);
			HttpManager.getInstance().requestGet(strURL, "", new HttpCallBack() {

				@Override
				public void onRequestFailed() {

					ToastUtil.makeText(instance, "请求失败！");

				}

				@Override
				public void onRequestEnd(String buf) {
					if (buf != null) {
						ArrayList<TypeNode> questionlist = ParseJson.getTypeDataNodes(buf);
						// An empty parse result leaves the existing map untouched.
						if(questionlist.size()>0){
							setMimeMap(questionlist);
							
						}
					}
				}
			}, this);
		}
		
	}

	private void getDataChild() {
		String strURL = Constants.getChildListURL();
		HttpManager.getInstance().requestGet(strURL, "获取中...", new HttpCallBack() {

			@Override
			public void onRequestFailed() {

				ToastUtil.makeText(instance, "请求失败！");

			}

			@Override
			public void onRequestEnd(String buf) {
				if (buf != null) {
					List<ChildNode> mchildrens = ParseJson.getChildNodes(buf);
					// Constants.mchildNodes is replaced only when at least one child node was
					// parsed.
					if(mchildrens.size()>0){
						Constants.mchildNodes=mchildrens;
					}
				}
			}
		}, this);
	}
	
	private void httpRuquetclasses(){
		LogionUserNode muserNode=UXueApplication.getInstance().getUserNode();
		if(muserNode!=null){
		
			String strURL = Constants.getjoinClassesListURL(muserNode.userId, 1,50);
			HttpManager.getInstance().requestGet(strURL, "", new HttpCallBack() {

				@Override
				public void onRequestFailed() {
					ToastUtil.makeText(instance, "请求失败！");
				}

				@Override
				public void onRequestEnd(String buf) {
					if (buf != null) {
						ParseJson node = new ParseJson();
						// On a successful parse, the class list goes to Constants.mclasses and the
						// first class becomes the current user's class, which is then saved
						// through UserAction.
						if (node.ClassItemJson(buf)) {
							Constants.mclasses=node.lists;
							LogionUserNode userNode=UXueApplication.getInstance().getUserNode();
							if(userNode!=null){
								if(node.lists!=null&&node.lists.size()>0){
									userNode.classId=""+node.lists.get(0).getClass_id();
									userNode.className=node.lists.get(0).getClass_name();
									UserAction.getInstance().updateUserNode(userNode);
								}
								
							}
						}
					}
				}
			}, this);
		}
	}
		

}
