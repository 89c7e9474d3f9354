/*
 * Authenticates the app key through LBSAuthManager and reports the outcome to an IAuthResult
 * callback. startAuth stores the callback, adds the device cuid to the shared parameter table and
 * starts authentication with this object as listener. The result arrives in onAuthResult, which
 * parses the JSON reply, saves the token through PrefsStore when status is 0, and passes a code
 * and message to the callback. The one shared instance is reached through getInstance.
 * PrefsStore.init must have run before a successful reply arrives.
 */
package com.baidu.naviapi.platform;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.lbsapi.auth.LBSAuthManager;
import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.naviapi.okhttp.log.BNLogUtil;
import com.baidu.naviapi.open.IAuthResult;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 授权管理
 */
public final class AuthManager implements LBSAuthManagerListener {

	/**
	 * Reused across calls; putting "cuid" again replaces the earlier value.
	 */
	public final Hashtable<String, String> authParams = new Hashtable<String, String>();
	public IAuthResult authResultCallback;
	
	public AuthManager() {} 
	
	public void startAuth(Context context, IAuthResult authResultCallback) {
		this.authResultCallback = authResultCallback;
		// The callback field is set even when null, so a later onAuthResult with a null field only
		// logs.
		if (authResultCallback == null) {
			BNLogUtil.logI("lbs-active iAuthResult = null");
			return;
		}
		authParams.put("cuid", NaviPlatform.getInstance().getCuid());
		LBSAuthManager.getInstance(context).setKey(authResultCallback.getApiKey());
		int ret = LBSAuthManager.getInstance(context).authenticate(false, "lbs_androidsdk", authParams, this);
		// A nonzero return is only logged; the callback is not called here.
		if (ret != 0) {
	        BNLogUtil.logI("lbs-active ret " + ret);
	    }
	}

	@Override
	public void onAuthResult(int status, String message) {
		// 返回内容含有token，不写入日志
		BNLogUtil.logI("onAuthResult " + status);
		if (TextUtils.isEmpty(message)) {
			if (authResultCallback != null) {
				authResultCallback.authenticate(1, "内部错误");
			}
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(message);
			// A missing status defaults to 1, so it counts as failure; the token is read only for
			// 0.
			int errCode = jsonObject.optInt("status", 1);
			String errMsg = jsonObject.optString("message", "null");
			if (errCode == 0) {
				// getString throws when the token is absent, which reaches the catch and reports
				// code 1.
				String token = jsonObject.getString("token");
				saveToken(token);
			}
			if (authResultCallback != null) {
				authResultCallback.authenticate(errCode, errMsg);
			}
		} catch (Exception e) {
			BNLogUtil.logE("onAuthResult", e);
			if (authResultCallback != null) {
				authResultCallback.authenticate(1, "e 内部错误");
			}
		}
	}
	
	public static AuthManager getInstance() {
		return InstanceHolder.getInstance();
	}

	public static class InstanceHolder {
		public static final AuthManager INSTANCE = new AuthManager();

		public static AuthManager getInstance() {
			return INSTANCE;
		}
	}
	
	public final void saveToken(String token) {
		PrefsStore.putString("token", token);
	}

}
