/*
 * Sends a RequestWrapper through the shared OkHttpManager and relays the string result or error to
 * the wrapper's ResponseListener; cancelAll drops pending requests on that same manager.
 */
package com.baidu.naviapi.platform.net;

import com.baidu.naviapi.okhttp.HttpResponseListener;
import com.baidu.naviapi.okhttp.OkHttpManager;
import com.baidu.naviapi.okhttp.RequestEntity;

public class RequestSender {

    public static void send(final RequestWrapper requestWrapper) {
        // Building here signs the parameters with a fresh timestamp at the moment of sending.
        RequestEntity entity = requestWrapper.buildRequest();
        OkHttpManager.getInstance().sendRequest(entity, new HttpResponseListener<String>() {
            @Override
            public void onResponse(String data) {
                requestWrapper.getListener().onSuccess(data);
            }

            @Override
            public void onError(String msg) {
                // Errors are always reported with state 1, whatever the underlying failure.
                requestWrapper.getListener().onError(1, msg);
            }
        });
    }

    public static void cancelAll() {
        OkHttpManager.getInstance().cancelPendingRequest();
    }

}
