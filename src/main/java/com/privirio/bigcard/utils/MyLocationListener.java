/*
 * Receives Baidu location fixes as BDLocation objects in onReceiveLocation, whose body does
 * nothing with them.
 */
package com.privirio.bigcard.utils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

/**
 * 监听实现类
 */
public class MyLocationListener extends BDAbstractLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location){
        /**此处为定位结果，可获取经纬度等信息*/
    }
}
