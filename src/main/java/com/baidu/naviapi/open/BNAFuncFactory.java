/*
 * Hands out the single shared NaviManager.INSTANCE as the IBNAManager entry point.
 */
package com.baidu.naviapi.open;

import com.baidu.naviapi.platform.NaviManager;

/**
 * 功能调用的工厂类
 */
public class BNAFuncFactory {
    /**
     * 获取IBNAManager,统一管理
     */
    public static IBNAManager getBNAManager() {
        return NaviManager.INSTANCE;
    }
}
