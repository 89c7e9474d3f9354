/*
 * Stand-in for the auth SDK's LBSAuthManager (the real SDK and its licence server can't be had
 * here). It is a licence check that always refuses: every authenticate call answers the listener
 * with a non-zero status, and nothing makes it accept. getCUID gives this process's device id.
 */
package com.baidu.lbsapi.auth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;
import java.util.UUID;

public class LBSAuthManager {

    /** The status of every answer: the key is refused. */
    public static final int REFUSED = 403;

    private static final LBSAuthManager INSTANCE = new LBSAuthManager();

    private final String cuid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
    private String key;
    private boolean privacyAgreed;

    /** The context may be null: privacy consent comes before the SDK's init. */
    public static LBSAuthManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPrivacyMode(boolean agreed) {
        privacyAgreed = agreed;
    }

    public String getCUID() {
        return cuid;
    }

    /** Returns 0 (the check ran); the refusal reaches the listener. */
    public int authenticate(boolean forced, String product, Hashtable<String, String> params,
                            LBSAuthManagerListener listener) {
        String message = "no licence server here: key " + key + " refused"
                + (privacyAgreed ? "" : " (privacy not agreed)");
        JSONObject answer = new JSONObject();
        try {
            answer.put("status", REFUSED).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onAuthResult(REFUSED, answer.toString());
        return 0;
    }
}
