/*
 * Holds the proxy base URL, a port, three guidance endpoint URLs built from it, and a phone-info
 * string.
 */
package com.baidu.naviapi.okhttp;

public class HttpConfig {

    public static final String HOST = "https://api.map.baidu.com/sdkproxy/lbs_androidsdk/";
    public static final int PORT = 1101;

    public static final String CAR_URL, WALKING_URL, RIDING_URL;

    /**
     * Read by the OkHttpManager interceptor on every request and sent as X-Phone-Info; starts
     * empty.
     */
    public static String phoneInfo = "";

    static {
        CAR_URL = HOST + "api_guidance/v1/driving";
        WALKING_URL = HOST + "api_guidance/v1/walking";
        RIDING_URL = HOST + "api_guidance/v1/riding";
    }
}
