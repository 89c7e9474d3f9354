/*
 * Thrown by sendLocData when a point arrives before any callback is registered.
 */
package com.baidu.naviapi.platform.ex;

public final class NoCallbackException extends PlatformException {

    public NoCallbackException(String detailMessage) {
        super(detailMessage);
    }
}
