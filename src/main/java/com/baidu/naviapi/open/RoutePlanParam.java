/*
 * Collects the inputs of one route request for IBNAManager.routePlan. These are the start and end
 * fixes with optional POI ids and names, via points, vehicle and preference codes, two
 * coordinate-system codes, a verbal mode, a route id, a session id, a guidance range and the
 * travel mode. It is a plain mutable bean with no validation. Unset objects stay null and unset
 * ints stay 0; the exceptions are guidanceRange, which starts at (-20, 20), and avoid, which
 * starts false.
 */
package com.baidu.naviapi.open;

import android.util.Pair;

import java.util.List;

/**
 * 规划路线参数
 **/
public class RoutePlanParam {

    private LocInfo start;
    private LocInfo end;
    private String suid;
    private String euid;
    private String sName;
    private String eName;
    private List<LocInfo.Point> vias;
    private String plate;
    private int carType;
    private int special;
    private int prefer;
    private int ridingType;
    private int coordType;
    private int reCoordType;
    private int originRoadType;
    private String verbalMode;
    private String routeId;
    /**
     * Starts at 0 and changes only through setState.
     */
    private int state = 0;
    /**
     * The default window has first -20 and second 20. android.util.Pair is immutable, so changing
     * the range means passing a new Pair to setGuidanceRange. Passing null removes the default.
     */
    private Pair<Integer, Integer> guidanceRange = new Pair<>(-20, 20);
    private String sessionId;
    private boolean avoid = false;

    /**
     * 起点定位-坐标系
     */
    public int getCoordType() {
        return coordType;
    }

    public void setCoordType(@CoordinateType int coordType) {
        this.coordType = coordType;
    }

    /**
     * 导航中重定位-坐标系
     */
    public int getReCoordType() {
        return reCoordType;
    }

    /**
     * Takes the same CoordinateType codes as setCoordType but stores them in reCoordType. The two
     * stay separate, so setting one leaves the other unchanged.
     */
    public void setReCoordType(@CoordinateType int coordType) {
        this.reCoordType = coordType;
    }


    /**
     * 起点
     */
    public LocInfo getStart() {
        return start;
    }

    /**
     * Keeps the given LocInfo reference itself, so later changes to that object show through this
     * parameter; setEnd behaves the same way.
     */
    public void setStart(LocInfo start) {
        this.start = start;
    }

    /**
     * 终点
     */
    public LocInfo getEnd() {
        return end;
    }

    public void setEnd(LocInfo end) {
        this.end = end;
    }

    /**
     * 起点POI id
     */
    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    /**
     * 终点POI id
     */
    public String getEuid() {
        return euid;
    }

    public void setEuid(String euid) {
        this.euid = euid;
    }

    /**
     * 起点POI Name
     */
    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    /**
     * 终点POI Name
     */
    public String geteName() {
        return eName;
    }

    public void seteName(String eName) {
        this.eName = eName;
    }

    /**
     * 途径点
     */
    public List<LocInfo.Point> getVias() {
        return vias;
    }

    /**
     * Via points are bare coordinates without the LocInfo details. The list reference is kept as
     * given, and null means none were set.
     */
    public void setVias(List<LocInfo.Point> vias) {
        this.vias = vias;
    }

    /**
     * 车牌号码
     */
    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    /**
     * 车类型
     */
    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    /**
     * 驾车偏好
     */
    public int getSpecial() {
        return special;
    }

    public void setSpecial(int special) {
        this.special = special;
    }


    /**
     * 路线偏好
     */
    public int getPrefer() {
        return prefer;
    }

    public void setPrefer(int prefer) {
        this.prefer = prefer;
    }

    public int getOriginRoadType() {
        return this.originRoadType;
    }

    public void setOriginRoadType(int originRoadType) {
        this.originRoadType = originRoadType;
    }


    public String getVerbalMode() {
        return this.verbalMode;
    }

    public void setVerbalMode(String verbalMode) {
        this.verbalMode = verbalMode;
    }

    public String getRouteId() {
        return this.routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Pair<Integer, Integer> getGuidanceRange() {
        return guidanceRange;
    }

    public void setGuidanceRange(Pair<Integer, Integer> guidanceRange) {
        this.guidanceRange = guidanceRange;
    }

    public RoutePlanType getRoutePlanType() {
        return routePlanType;
    }

    public void setRoutePlanType(RoutePlanType routePlanType) {
        this.routePlanType = routePlanType;
    }

    public int getRidingType() {
        return ridingType;
    }

    public void setRidingType(int ridingType) {
        this.ridingType = ridingType;
    }

    /**
     * Has no initializer, so it stays null until setRoutePlanType is called.
     */
    private RoutePlanType routePlanType;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAvoid(boolean avoid) {
        this.avoid = avoid;
    }

    public boolean isAvoid() {
        return avoid;
    }

    /**
     * Travel modes for routePlanType. DRIVING, RIDING and WALKING are the only three values.
     */
    public enum RoutePlanType {
        /**
         * 自驾
         */
        DRIVING,
        /**
         * 骑行
         */
        RIDING,

        /**
         * 步行
         */
        WALKING
    }

    @Override
    public String toString() {
        // Prints start and end through LocInfo.toString, or null when unset. guidanceRange is
        // wrapped in quotes around the output of Pair.toString.
        return "RoutePlanParam{" +
                "start=" + start +
                ", end=" + end +
                ", suid='" + suid + '\'' +
                ", euid='" + euid + '\'' +
                ", sName='" + sName + '\'' +
                ", eName='" + eName + '\'' +
                ", vias=" + vias +
                ", plate='" + plate + '\'' +
                ", carType=" + carType +
                ", special=" + special +
                ", prefer=" + prefer +
                ", ridingType=" + ridingType +
                ", coordType=" + coordType +
                ", reCoordType=" + reCoordType +
                ", originRoadType=" + originRoadType +
                ", verbalMode='" + verbalMode + '\'' +
                ", routeId='" + routeId + '\'' +
                ", state=" + state +
                ", avoid=" + avoid +
                ", guidanceRange='" + guidanceRange + '\'' +
                ", routePlanType=" + routePlanType +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }
}
