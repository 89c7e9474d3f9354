package com.baidu.naviapi.open;

import com.baidu.naviapi.platform.ex.PlatformException;

/**
 * 导航回调结果接口(使用BNAFuncFactory.getBNAManager()获取)
 */
public interface IBNAManager {
    /**
     * 添加回调结果
     *
     * @param iNMessageCallback 消息回调
     */
    void addCallback(INaviMsgCallback iNMessageCallback);

    /**
     * 删除回调
     *
     * @param iNMessageCallback 消息回调
     */
    void removeCallback(INaviMsgCallback iNMessageCallback);

    /**
     * 清空回调
     */
    void clearCallback();

    /**
     * 路线规划接口
     * routePlanParam 数据内容和枚举RoutePlanType包含多种不同模式和入参
     *
     * @param routePlanParam  路线规划参数
     * @param routePlanResult 路线规划结果回调
     */
    void routePlan(RoutePlanParam routePlanParam, IRouteResult routePlanResult) throws PlatformException;

    /**
     * 发送定位信息
     *
     * @param locData 定位信息对象
     */
    void sendLocData(LocInfo locData) throws PlatformException;

    /**
     * 退出导航
     */
    void exitNavi();
}
