/*
 * Abstract contract for sending a RequestEntity to a typed listener and cancelling pending
 * requests.
 */
package com.baidu.naviapi.okhttp;

public abstract class HttpClient {

    public abstract void sendRequest(RequestEntity requestEntity, HttpResponseListener listener);

    public abstract void cancelPendingRequest();

    public abstract void cancelPendingRequest(String tag);

}
