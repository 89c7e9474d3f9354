/*
 * Platform exception for request failures, always created with a message.
 */
package com.baidu.naviapi.platform.ex;

public final class RequestException extends PlatformException {

    public RequestException(String s) {
        super(s);
    }
}
