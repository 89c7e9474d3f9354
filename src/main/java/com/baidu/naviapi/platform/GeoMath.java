/*
 * Distance helpers for two points. greatCircleDistance returns metres on a sphere. planarDistance
 * returns the straight-line distance in the input's own units.
 */
package com.baidu.naviapi.platform;

/**
 * 地理坐标系统, 两点之间的距离
 */
public class GeoMath {

    /**   
     * 计算地球上两点大圆距离             
     *    
     * @param longitude1 第一个点的经度
     * @param latitude1 第一个点的纬度
     * @param longitude2 第二个点的经度
     * @param latitude2 第二个点的纬度
     * @return 返回距离 单位：米    
     */
     public static double greatCircleDistance(double longitude1, double latitude1, double longitude2, double latitude2) {  
         // Equatorial radius in metres, used for all latitudes.
         double earthRadius = 6378137; //地球赤道半径
         double radlat1 = Math.toRadians(latitude1);
         double radlat2 = Math.toRadians(latitude2);
         double radlng1 = Math.toRadians(longitude1);
         double radlng2 = Math.toRadians(longitude2);

         double diffLatBy2 = (radlat1 - radlat2) / 2;
         double diffLongBy2 = (radlng1 - radlng2) / 2;

         // Haversine term: for two equator points one degree of longitude apart, s ≈ 7.615e-5.
         double s = Math.pow(Math.sin(diffLatBy2), 2) + Math.cos(radlat1) * Math.cos(radlat2)
                   * Math.pow(Math.sin(diffLongBy2), 2);
         // Continuing the example: 2·asin(0.0087265) ≈ 0.0174533 rad, times the radius ≈ 111319 m.
         return 2 * Math.asin(Math.sqrt(s)) * earthRadius;
     }

    /**
     * 计算两点平面距离
     */
    public static double planarDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        // No unit conversion, so degree inputs give a result in degrees.
        return Math.sqrt(Math.pow(longitude1 - longitude2, 2) + Math.pow(latitude1 - latitude2, 2));
    }

}
