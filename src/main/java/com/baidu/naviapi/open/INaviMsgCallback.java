package com.baidu.naviapi.open;

/**
 * 回调结果接口
 */
public interface INaviMsgCallback {
    /**
     * 路径规划规划结果回调
     *
     * @param result 消息对象
     */
    void onMessage(MsgBean result);
}
