package com.ll.flymouse.model;

import java.io.Serializable;

public class LocationData implements Serializable {

    /**
     * Coordinates are doubles here, while AddressItem keeps latitude and longitude as strings.
     */
    public double locationLat;// 纬度
    public double locationLon;// 经度
    public String locationAddress;//详情地址
    public String locationProvince;//省
    public String locationCity;//市
    public String locationArea;//区
    public String locationDis;//位置描述

}
