package com.baidu.naviapi.open;

import android.content.Context;

import com.baidu.naviapi.platform.NaviPlatform;

/**
 * Enum singleton; each method only forwards to the shared NaviPlatform instance.
 */
public enum BNAInit {

    INSTANCE;

    /**
     * 初始化sdk
     *
     * @param context   ApplicationContext
     * @param logSwitch true 开启debug模式(log) false关闭debug模式,
     */
    public void init(Context context, boolean logSwitch) {
        // Pass the application context, as the parameter doc asks.
        NaviPlatform.getInstance().init(context, logSwitch);
    }

    /**
     * 隐私授权
     *
     * @param isAgreePrivacy true 同意隐私 false 拒绝隐私
     */
    public void setAgreePrivacy(boolean isAgreePrivacy) {
        NaviPlatform.getInstance().setAgreePrivacy(isAgreePrivacy);
    }

    /**
     * 鉴权
     */
    public void active(IAuthResult iAuthResult) {
        NaviPlatform.getInstance().authenticate(iAuthResult);
    }
}
