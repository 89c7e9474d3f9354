/*
 * Validates a RoutePlanParam and freezes it into a route planning GET request. The constructor
 * resolves origin and destination either to "lat,lng" text or, when a coordinate is zero, to the
 * place name. It also maps the coordinate type codes to their names and rejects a missing
 * listener, or a missing plate when avoidance is on. getParams emits the common fields plus fields
 * tied to the plan type: riding type and preference for riding; waypoints, tactics, voice mode and
 * vehicle fields for driving; nothing extra for walking. cuid, timestamp and token follow.
 */
package com.baidu.naviapi.platform.net;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.naviapi.okhttp.RequestEntity;
import com.baidu.naviapi.okhttp.log.BNLogUtil;
import com.baidu.naviapi.open.CoordinateType;
import com.baidu.naviapi.open.LocInfo;
import com.baidu.naviapi.open.RoutePlanParam;
import com.baidu.naviapi.platform.NaviPlatform;
import com.baidu.naviapi.platform.PrefsStore;
import com.baidu.naviapi.platform.ex.InvalidParamException;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RoutePlanRequest extends RequestWrapper {

    public final ResponseListener listener;
    public final String origin;
    public final String destination;
    public final String originUid;
    public final String destinationUid;
    public final int state;
    public final String coordType;
    public final String reCoordType;
    public final RoutePlanParam.RoutePlanType routePlanType;
    public final int ridingType;
    public final int ridingPrefer;
    public final int tactics;
    public final String verbalMode;
    public final int special;
    public final List<LocInfo.Point> vias;
    public final String plate;
    public final boolean avoid;
    public final int carType;
    public final int originRoadType;
    /**
     * Optional heading and motion values that callers may set after construction, with -1 meaning
     * unset; direction and gpsDirection are sent only when not -1, while radius and speed are
     * always sent for driving, e.g. as "-1.0".
     */
    public int direction = -1;
    public float radius = -1;
    public float speed = -1;
    public int gpsDirection = -1;

    /**
     * 路线规划请求参数封装
     *
     * @param param    算路参数
     * @param listener 回调
     * @throws InvalidParamException 参数校验异常
     */
    public RoutePlanRequest(RoutePlanParam param, ResponseListener listener) throws InvalidParamException {
        // param, its start and end and their geo points must be non-null, or this throws before
        // any validation below.
        RoutePlanParam.RoutePlanType routePlanType = param.getRoutePlanType();
        double oLat = param.getStart().getGeoPoint().getLat();
        double oLng = param.getStart().getGeoPoint().getLng();
        double dLng = param.getEnd().getGeoPoint().getLng();
        double dLat = param.getEnd().getGeoPoint().getLat();
        int state = param.getState();
        String verbalMode = param.getVerbalMode();
        List<LocInfo.Point> vias = param.getVias();
        String originUid = param.getSuid();
        String plate = param.getPlate();
        int special = param.getSpecial();
        int ridingType = param.getRidingType();
        int ridingPrefer = param.getPrefer();
        String destinationUid = param.getEuid();
        String eName = param.geteName();
        String sName = param.getsName();
        int coordType = param.getCoordType();
        int reCoordType = param.getReCoordType();
        int carType = param.getCarType();
        boolean avoid = param.isAvoid();

        String origin;
        // A zero latitude or longitude counts as no coordinate and falls back to the name; e.g.
        // 39.9 and 116.4 become "39.900000,116.400000", with Locale.US keeping the dot as decimal
        // separator.
        if (oLat != 0 && oLng != 0) {
            origin = String.format(Locale.US, "%.6f", oLat) + "," + String.format(Locale.US, "%.6f", oLng);
        } else {
            if (TextUtils.isEmpty(sName)) {
                throw new InvalidParamException("start name cant be null.");
            }
            origin = sName;
        }
        String destination;
        if (dLat != 0 && dLng != 0) {
            destination = String.format(Locale.US, "%.6f", dLat) + "," + String.format(Locale.US, "%.6f", dLng);
        } else {
            // Unlike the start, a missing destination name throws with no message.
            if (TextUtils.isEmpty(eName)) {
                throw new InvalidParamException();
            }
            destination = eName;
        }
        this.origin = origin;
        this.destination = destination;
        // Code 0 and unmatched codes fall back to gcj02, the same mapping LocationRequest uses.
        switch (coordType) {
            case 0:
                this.coordType = "gcj02";
                break;
            case CoordinateType.WGS_TYPE:
                this.coordType = "wgs84";
                break;
            case CoordinateType.BD09LL_TYPE:
                this.coordType = "bd09ll";
                break;
            case CoordinateType.BD09MC_TYPE:
                this.coordType = "bd09mc";
                break;
            default:
                this.coordType = "gcj02";
        }
        switch (reCoordType) {
            case 0:
                this.reCoordType = "gcj02";
                break;
            case CoordinateType.WGS_TYPE:
                this.reCoordType = "wgs84";
                break;
            case CoordinateType.BD09LL_TYPE:
                this.reCoordType = "bd09ll";
                break;
            case CoordinateType.BD09MC_TYPE:
                this.reCoordType = "bd09mc";
                break;
            default:
                this.reCoordType = "gcj02";
        }
        this.originUid = originUid;
        this.destinationUid = destinationUid;
        // Checked after origin and destination, so a bad start or end is reported first even when
        // the listener is also null.
        if (listener == null) {
            throw new InvalidParamException("listener is null");
        }
        this.listener = listener;
        this.routePlanType = routePlanType;
        this.state = state;
        this.verbalMode = verbalMode;
        this.tactics = ridingPrefer;
        this.avoid = avoid;
        // Avoidance needs a plate number; with avoid off an empty plate is accepted and never
        // sent.
        if (this.avoid && TextUtils.isEmpty(plate)) {
            throw new InvalidParamException("plate num is empty");
        }
        this.carType = carType;
        this.plate = plate;
        this.vias = vias;
        this.special = special;
        this.ridingType = ridingType;
        this.ridingPrefer = ridingPrefer;
        this.originRoadType = param.getOriginRoadType();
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
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("origin", origin);
        params.put("destination", destination);
        // Null uids are stored as null values and then skipped by the URL builder and the signer.
        params.put("origin_uid", originUid);
        params.put("destination_uid", destinationUid);
        params.put("state", state + "");
        params.put("coord_type", coordType);
        params.put("ret_coordtype", reCoordType);
        // Fields outside the matching branch are kept but not sent, e.g. ridingType for a driving
        // plan.
        switch (routePlanType) {
            case RIDING:
                params.put("riding_type", ridingType + "");
                params.put("riding_prefer", ridingPrefer + "");
                break;
            case DRIVING:
                //添加途经点参数
                if (vias != null && !vias.isEmpty()) {
                    StringBuilder viaString = new StringBuilder();
                    for (int i = 0; i < vias.size(); i++) {
                        viaString.append(vias.get(i).getLat()).append(",").append(vias.get(i).getLng());
                        if (i != vias.size() - 1) {
                            viaString.append("|");
                        }
                    }
                    params.put("waypoints", viaString.toString());
                }
                params.put("tactics", tactics + "");
                params.put("origin_road_type", originRoadType + "");
                params.put("verbal_mode", verbalMode);
                params.put("special", special + "");
                params.put("radius", radius + "");
                params.put("speed", speed + "");
                // Vehicle type and plate are sent only with avoidance on, matching the
                // constructor's plate check.
                if (avoid) {
                    params.put("cartype", carType + "");
                    params.put("plate_number", plate);
                }
                if (gpsDirection != -1) {
                    params.put("gps_direction", gpsDirection + "");
                }
                if (direction != -1) {
                    params.put("direction", direction + "");
                }
                break;
            case WALKING:
                break;
        }
        //公共参数
        params.put("cuid", NaviPlatform.getInstance().getCuid());
        params.put("timestamp", System.currentTimeMillis() + "");
        BNLogUtil.logI("RoutePlanWrapper", "params " + params);
        // Token added after logging so it stays out of the log line.
        params.put("token", PrefsStore.getString("token"));
        return params;
    }

    @Override
    public RoutePlanParam.RoutePlanType getRoutePlanType() {
        return routePlanType;
    }

}
