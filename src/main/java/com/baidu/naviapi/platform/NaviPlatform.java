/*
 * Holds process-wide device and user information and connects preference storage, logging, privacy
 * consent and authentication for the SDK. init stores the application context. Only when logging
 * is requested, it also fills the static device fields, points the log writer at the app's
 * external files directory and publishes a semicolon-separated device summary to
 * HttpConfig.phoneInfo. setAgreePrivacy forwards consent to LBSAuthManager and caches the CUID
 * that request classes later read through getCuid. authenticate passes the context stored by init
 * to AuthManager.
 */
package com.baidu.naviapi.platform;

import android.content.Context;
import android.os.Build;

import com.baidu.lbsapi.auth.LBSAuthManager;
import com.baidu.naviapi.okhttp.HttpConfig;
import com.baidu.naviapi.okhttp.log.BNLogUtil;
import com.baidu.naviapi.open.IAuthResult;

import java.io.File;

public class NaviPlatform {

    /**
     * 开发板信息
     */
    public static String board = "";
    /**
     * 手机型号信息
     */
    public static String model = "";
    /**
     * 手机OS版本
     */
    public static String osVersion = "";
    /**
     * java package name
     */
    public static String packageName = "";
    /**
     * 用户id
     */
    public static String cuid = "";
    /**
     * 日志路径
     */
    public static String logPath = "";

    /**
     * Application context assigned by init and null before it; setAgreePrivacy and authenticate
     * both pass this field on.
     */
    public Context context;

    public NaviPlatform() {
    }

    public static NaviPlatform getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 请先调用setAgreePrivacy，再调用初始化
     */
    public void init(Context context, boolean openlog) {
        PrefsStore.init(context.getApplicationContext());
        this.context = context.getApplicationContext();
        if (openlog) {
            board = Build.BOARD;
            model = Build.MODEL;
            osVersion = Build.VERSION.RELEASE;
            packageName = context.getPackageName();
            File logDir = context.getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is unavailable; the log
            // switches and path are then left untouched and only "no path" is logged.
            if (logDir != null) {
                logPath = logDir.getAbsolutePath();
                BNLogUtil.setWritable(openlog);
                BNLogUtil.setLogable(openlog);
                BNLogUtil.setLogPath(logPath);
            } else {
                BNLogUtil.logI("no path");
            }
            // The summary reads cuid as it is at this moment, and only setAgreePrivacy fills it,
            // so an unset cuid gives "cuid:;board:...;".
            StringBuilder sb = new StringBuilder();
            sb.append("cuid:").append(cuid).append(";");
            sb.append("board:").append(board).append(";");
            sb.append("model:").append(model).append(";");
            sb.append("osversion:").append(osVersion).append(";");
            sb.append("packageName:").append(packageName).append(";");
            HttpConfig.phoneInfo = sb.toString();
            BNLogUtil.logI("init " + sb + " version " + 1770610953560L);
        }
    }

    /**
     * 设置用户是否同意隐私使用
     * @param isAgreePrivacy 是否同意用户设置
     */
    public void setAgreePrivacy(boolean isAgreePrivacy) {
        // Uses the context set by init; the CUID is fetched after consent is applied and kept in
        // the static cuid field that requests send.
        LBSAuthManager.getInstance(context).setPrivacyMode(isAgreePrivacy);
        cuid = LBSAuthManager.getInstance(context).getCUID();
    }

    public void authenticate(IAuthResult callback) {
        AuthManager.getInstance().startAuth(context, callback);
    }

    public static class InstanceHolder {
        /**
         * Created when the holder class is first initialised, on the first get call, so
         * getInstance always returns this same object.
         */
        public static final NaviPlatform INSTANCE = new NaviPlatform();

        public static NaviPlatform get() {
            return INSTANCE;
        }
    }

    public String getCuid() {
        return cuid;
    }
}
