package com.baidu.naviapi.open;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 坐标系定义
 */
@Retention(RetentionPolicy.CLASS)
public @interface CoordinateType {
    /*WGS84坐标系：国际标准，GPS坐标（Google Earth使用、或者GPS模块）*/
    int WGS_TYPE = 1;

    /*百度经纬度*/
    int BD09LL_TYPE = 2;

    /*国测局坐标系（国内使用）*/
    int GCJ02_TYPE = 3;

    /*百度墨卡托坐标系*/
    int BD09MC_TYPE = 4;
}
