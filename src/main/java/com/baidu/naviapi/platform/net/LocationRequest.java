/*
 * Builds the GET request that reports a location sample during guidance. Coordinate types, route
 * plan type and guidance range come from the route plan parameters held by NaviManager.INSTANCE.
 * The route id, session id and distance from the origin come from the manager itself. The location
 * data and state are fixed at construction, and the resulting map is signed and turned into a URL
 * by RequestWrapper.buildRequest.
 */
package com.baidu.naviapi.platform.net;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.baidu.naviapi.okhttp.RequestEntity;
import com.baidu.naviapi.okhttp.log.BNLogUtil;
import com.baidu.naviapi.open.CoordinateType;
import com.baidu.naviapi.open.RoutePlanParam;
import com.baidu.naviapi.platform.NaviManager;
import com.baidu.naviapi.platform.NaviPlatform;
import com.baidu.naviapi.platform.PrefsStore;
import com.baidu.naviapi.platform.ex.InvalidParamException;

import java.util.HashMap;
import java.util.Map;

public class LocationRequest extends RequestWrapper {

    public final ResponseListener listener;
    public final String locData;
    public final int state;

    /**
     * Only the listener is checked; a null locData is accepted and later skipped by both the URL
     * builder and the signer.
     */
    public LocationRequest(String locData, int state, ResponseListener listener) throws InvalidParamException {
        if (listener == null) {
            throw new InvalidParamException("response cant be null.");
        }
        this.listener = listener;
        this.locData = locData;
        this.state = state;
    }

    @Override
    public RequestEntity.HttpMethod getHttpMethod() {
        return RequestEntity.HttpMethod.GET;
    }

    @NonNull
    @Override
    public ResponseListener getListener() {
        return listener;
    }

    @Override
    public RoutePlanParam.RoutePlanType getRoutePlanType() {
        // Read on every call, so the endpoint chosen by getUrl follows the manager's current route
        // plan type rather than one captured at construction.
        return NaviManager.INSTANCE.ensureRoutePlanParam().getRoutePlanType();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        NaviManager manager = NaviManager.INSTANCE;
        RoutePlanParam param = manager.ensureRoutePlanParam();
        int coordType = param.getCoordType();
        int reCoordType = param.getReCoordType();
        // Code 0 and any unmatched code both map to gcj02, so an unknown type still sends a valid
        // coord_type.
        switch (coordType) {
            case 0:
                params.put("coord_type", "gcj02");
                break;
            case CoordinateType.WGS_TYPE:
                params.put("coord_type", "wgs84");
                break;
            case CoordinateType.BD09LL_TYPE:
                params.put("coord_type", "bd09ll");
                break;
            case CoordinateType.BD09MC_TYPE:
                params.put("coord_type", "bd09mc");
                break;
            default:
                params.put("coord_type", "gcj02");
        }
        // Same mapping for the coordinate system the server should answer in.
        switch (reCoordType) {
            case 0:
                params.put("ret_coordtype", "gcj02");
                break;
            case CoordinateType.WGS_TYPE:
                params.put("ret_coordtype", "wgs84");
                break;
            case CoordinateType.BD09LL_TYPE:
                params.put("ret_coordtype", "bd09ll");
                break;
            case CoordinateType.BD09MC_TYPE:
                params.put("ret_coordtype", "bd09mc");
                break;
            default:
                params.put("ret_coordtype", "gcj02");
        }
        params.put("location_data", locData);
        //路线规划参数
        params.put("route_id", manager.getRouteId());
        params.put("session_id", manager.getSessionId());
        params.put("state", state + "");
        // Distance from the route origin as tracked by the manager, sent as its decimal string.
        params.put("across_distance", manager.getCurrentToOrigin() + "");
        Pair<Integer, Integer> guidanceRange = param.getGuidanceRange();
        // Sent as "first,second", e.g. a Pair of 50 and 300 becomes guidance_range=50,300.
        params.put("guidance_range", guidanceRange.first + "," + guidanceRange.second);
        //公共参数
        params.put("cuid", NaviPlatform.getInstance().getCuid());
        params.put("timestamp", System.currentTimeMillis() + "");
        // Logged before the token is added, so the log line omits it.
        BNLogUtil.logI("LocRequestWrapper", "post loc -> " + params);
        params.put("token", PrefsStore.getString("token"));
        return params;
    }
}
