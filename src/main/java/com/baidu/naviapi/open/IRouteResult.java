package com.baidu.naviapi.open;

/**
 * 规划路线回调结果回调(路线规划的状态,失败成功导航结束)
 */
public interface IRouteResult {

    /**
     * 规划路线成功
     */
    void onSuccess(String msg);

    /**
     * 规划路线失败
     *
     * @param error 错误信息
     */
    void onFailed(String error);

    /**
     * 导航结束
     */
    void onNaviEnd();
}
