package com.example.h5plusplugin.print;

/**
 * 蓝牙设备信息
 *
 */
public class BluetoothDeviceInfo {

    /**
     * 蓝牙设备名称
     */
    public String name;

    /**
     * 蓝牙设备地址
     */
    public String address;
}
