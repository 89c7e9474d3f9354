/*
 * Groups three private fields: a result string, a message and an int status.
 */
package com.baidu.naviapi.open;

/**
 * 获取路线定义返回
 */
public class RoutePlanResult {
    private String result; //json串
    private String mes;
    private int status;
}
