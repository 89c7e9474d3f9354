package com.baidu.naviapi.platform.net;

/**
 * Callback for request outcomes; RequestSender passes the raw response body to onSuccess and a
 * state plus message to onError.
 */
public interface ResponseListener {

    void onSuccess(String response);

    void onError(int state, String msg);
}
