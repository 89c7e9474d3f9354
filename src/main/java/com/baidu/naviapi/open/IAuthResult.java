/*
 * Supplies the API key and receives the authentication result code and message.
 */
package com.baidu.naviapi.open;

/**
 * 鉴权结果回调
 */
public interface IAuthResult {

    void authenticate(int code, String msg);

    /**
     * 返回API Key
     */
    String getApiKey();
}
