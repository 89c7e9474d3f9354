/*
 * Checked exception thrown when request parameters fail validation before sending.
 */
package com.baidu.naviapi.platform.ex;

public final class InvalidParamException extends PlatformException {

    public InvalidParamException() {
    }

    public InvalidParamException(String detailMessage) {
        super(detailMessage);
    }
}
