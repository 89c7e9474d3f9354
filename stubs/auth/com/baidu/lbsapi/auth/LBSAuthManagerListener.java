/*
 * Stand-in for the auth SDK's result listener (the real SDK can't be had here). See
 * LBSAuthManager in this folder.
 */
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {

    void onAuthResult(int status, String message);
}
