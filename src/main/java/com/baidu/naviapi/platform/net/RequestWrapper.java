/*
 * Base for SDK HTTP requests: subclasses supply the method, listener, route plan type and
 * parameter map, and buildRequest turns them into a signed RequestEntity. The map is signed first
 * and the sign is added to it. For GET, every non-null pair is then URL-encoded into the query
 * string, and the same map also travels in the entity. getUrl picks the guidance endpoint from the
 * route plan type.
 */
package com.baidu.naviapi.platform.net;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.naviapi.okhttp.OkHttpManager;
import com.baidu.naviapi.okhttp.RequestEntity;
import com.baidu.naviapi.open.RoutePlanParam;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

public abstract class RequestWrapper {

    /**
     * 构建请求数据
     *
     * @return 请求实体
     */
    public RequestEntity buildRequest() {
        // getParams must return a mutable map, since the sign is written into it.
        Map<String, String> params = getParams();
        // Signed before "sign" is added, so the signature never covers itself.
        String sign = signParams(params);
        params.put("sign", sign);
        //构建url
        StringBuilder urlBuilder = new StringBuilder(getUrl());
        if (RequestEntity.HttpMethod.GET.equals(getHttpMethod())) {
            urlBuilder.append("?");
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                    urlBuilder.append(key).append("=").append(Uri.encode(params.get(key))).append("&");
                }
            }
        }
        // For GET this strips the trailing "&", or the lone "?" when every value is null.
        String url = urlBuilder.substring(0, urlBuilder.length() - 1);

        //数据实体
        return new RequestEntity.Builder(url)
                .method(getHttpMethod())
                .params(params)
                .build();
    }

    public abstract RequestEntity.HttpMethod getHttpMethod();

    @NonNull
    public abstract ResponseListener getListener();

    public abstract RoutePlanParam.RoutePlanType getRoutePlanType();

    public abstract Map<String, String> getParams();

    /* ↓↓↓↓-------- util -------- ↓↓↓↓ */

    public String getUrl() {
        // The host is joined with no separator, so it must end in "/" for a well-formed path.
        String host = OkHttpManager.getInstance().getOnlineHost();
        String url = host + "api_guidance/v1/driving";
        // DRIVING and any other unlisted type keep the driving endpoint.
        switch (getRoutePlanType()) {
            case WALKING:
                url = host + "api_guidance/v1/walking";
                break;
            case RIDING:
                url = host + "api_guidance/v1/riding";
                break;
        }
        return url;
    }

    public final String signParams(Map<String, String> params) {
        String sk = "YOUR_SECRET_KEY";
        // Keys are sorted so the signature does not depend on HashMap order; empty and literal
        // "null" values are left out, e.g. {b=2, a=1, c=""} yields "a=1&b=2" before the key string
        // is appended.
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);
        StringBuilder signSource = new StringBuilder();

        for (int i = 0; i < keys.length; i++) {
            String key = (String) keys[i];
            if (!TextUtils.isEmpty(params.get(key)) && !TextUtils.equals("null", params.get(key))) {
                if (signSource.length() > 0) {
                    signSource.append("&");
                }
                signSource.append(key).append("=").append(Uri.encode(params.get(key)));
            }
        }
        signSource.append(sk);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(signSource.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder signStr = new StringBuilder();
            for (byte b : md5) {
                // Each digest byte becomes two lowercase hex digits, giving a 32-character sign.
                signStr.append(String.format("%02x", b));
            }
            return signStr.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }
}
