/*
 * Callback pair receiving either a typed response body or an error message.
 */
package com.baidu.naviapi.okhttp;

public interface HttpResponseListener<T> {
    void onResponse(T content);

    void onError(String errMsg);
}
