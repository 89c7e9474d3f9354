/*
 * Base checked exception for SDK platform errors; subclasses narrow the cause.
 */
package com.baidu.naviapi.platform.ex;

public class PlatformException extends Exception {

    public PlatformException() {
    }

    public PlatformException(String detailMessage) {
        super(detailMessage);
    }
}
