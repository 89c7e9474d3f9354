/*
 * Mutable holder for one location fix: two direction angles, two coordinate points, speed, radius,
 * fix type, an indoor flag, a satellite count, two timestamps, a state and a route-node type, each
 * read and written through plain getters and setters. Integer constants give the intended values
 * for the fix type and the node type. The nested Point type is the immutable coordinate used here,
 * in route requests and in route messages.
 */
package com.baidu.naviapi.open;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LocInfo {

    private int mGpsDir; //GPS的方向角
    private int mSensorDir; //模拟陀螺仪的方向角
    private Point mGeoPoint; // 地理坐标
    private Point mMMPoint; //web墨卡托坐标
    private int mSpeed; // 速度
    private int mRadius; // 半径
    private int mLocType; // 定位点类型
    private int mInRoom; // 是否室内的标记
    private int mSatelliteSize; // 卫星数
    private long mGpsTime; // gps时间
    private long mCurTime; //当前时间

    private int  mRoutePlanNodeType;

    public int getGpsDir() {
        return mGpsDir;
    }

    public void setGpsDir(int gpsDir) {
        this.mGpsDir = gpsDir;
    }

    public int getSensorDir() {
        return mSensorDir;
    }

    public void setSensorDir(int sensorDir) {
        this.mSensorDir = sensorDir;
    }

    /**
     * Unlike getMMPoint, this returns null when no geographic point has been set.
     */
    public Point getGeoPoint() {
        return mGeoPoint;
    }

    public void setGeoPoint(Point geoPoint) {
        this.mGeoPoint = geoPoint;
    }

    /**
     * Never returns null. When no web Mercator point is set, it creates and stores a zero point
     * (0, 0, 0), so later calls return that same instance until setMMPoint replaces it. Calling
     * setMMPoint(null) brings back the lazy default on the next read.
     */
    public Point getMMPoint() {
        if (mMMPoint == null) {
            mMMPoint = new Point(0, 0, 0);
        }
        return mMMPoint;
    }

    public void setMMPoint(Point MMPoint) {
        this.mMMPoint = MMPoint;
    }

    public int getSpeed() {
        return mSpeed;
    }

    public void setSpeed(int speed) {
        this.mSpeed = speed;
    }

    public int getRadius() {
        return mRadius;
    }

    public void setRadius(int radius) {
        this.mRadius = radius;
    }

    public int getLocType() {
        return mLocType;
    }

    public void setLocType(@LocationType int locType) {
        this.mLocType = locType;
    }

    public int getInRoom() {
        return mInRoom;
    }

    public void setInRoom(int inRoom) {
        this.mInRoom = inRoom;
    }

    public int getSatelliteSize() {
        return mSatelliteSize;
    }

    public void setSatelliteSize(int satelliteSize) {
        this.mSatelliteSize = satelliteSize;
    }

    public long getGpsTime() {
        return mGpsTime;
    }

    public void setGpsTime(long gpsTime) {
        this.mGpsTime = gpsTime;
    }

    public long getCurTime() {
        return mCurTime;
    }

    public void setCurTime(long curTime) {
        this.mCurTime = curTime;
    }

    /**
     * 定位点类型
     * GPS定位方式 = 1
     * WIFI定位方式 = 2
     * LBS定位方式 = 3
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface LocationType {
    }

    /**
     * Fix type codes for setLocType. UNDEFINE (0) is also what a new instance holds, since int
     * fields start at 0.
     */
    public static final int UNDEFINE = 0x0000;
    public static final int GPS_TYPE = 0x0001;
    public static final int WIFI_TYPE = 0x0002;
    public static final int LBS_TYPE = 0x0003;


    /**
     * 节点类型
     * 正常 = 0
     * 上高架 = 1
     * 下高架 = 2
     * 主路 = 3
     * 辅路 = 4
     * 入隧道 = 5
     * 出隧道 = 6
     */
    public @interface RoutePlanNodeType {
    }

    /**
     * Node type codes for setRoutePlanNodeType, in the order of the list above. NODE_TYPE_NORMAL
     * (0) is what a new instance holds until set.
     */
    public static final int NODE_TYPE_NORMAL= 0x0000;
    public static final int NODE_TYPE_OVER_VIADUCT = 0x0001;
    public static final int NODE_TYPE_UNDER_VIADUCT = 0x0002;
    public static final int NODE_TYPE_MAIN_ROAD= 0x0003;
    public static final int NODE_TYPE_AUX_ROAD= 0x0004;
    public static final int NODE_TYPE_IN_TUNNEL= 0x0005;
    public static final int NODE_TYPE_OUT_TUNNEL= 0x0006;


    public void setRoutePlanNodeType(@RoutePlanNodeType int routePlanNodeType) {
        this.mRoutePlanNodeType = routePlanNodeType;
    }

    public int getRoutePlanNodeType() {
        return mRoutePlanNodeType;
    }

    /**
     * Immutable coordinate triple. The constructor order is latitude, longitude, altitude, so new
     * Point(39.9, 116.4, 0) gives getLat() 39.9 and getLng() 116.4.
     */
    public static class Point{
        private final double lat;
        private final double lng;
        private final double alt;

        public Point(double lat, double lng, double alt) {
            this.lat = lat;
            this.lng = lng;
            this.alt = alt;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public double getAlt() {
            return alt;
        }

        @Override
        public String toString() {
            return "Point{" +
                    "lat=" + lat +
                    ", lng=" + lng +
                    ", alt=" + alt +
                    '}';
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Starts at 0 and changes only through setState. It is the only field declared after its
     * accessors.
     */
    private int state = 0;

    @Override
    public String toString() {
        // Nested points print through Point.toString, or as null when unset. mMMPoint is read
        // directly rather than through getMMPoint, so printing never creates the lazy zero point.
        return "LocationEntity{" +
                ", mGpsDir=" + mGpsDir +
                ", mSensorDir=" + mSensorDir +
                ", mGeoPoint=" + mGeoPoint +
                ", mMMPoint=" + mMMPoint +
                ", mSpeed=" + mSpeed +
                ", mRadius=" + mRadius +
                ", mLocType=" + mLocType +
                ", mInRoom=" + mInRoom +
                ", mSatelliteSize=" + mSatelliteSize +
                ", mGpsTime=" + mGpsTime +
                ", mCurTime=" + mCurTime +
                ", state=" + state +
                ", mRoutePlanNodeType=" + mRoutePlanNodeType +
                '}';
    }
}
