/*
 * Copies a Bluetooth device's name and address once, at construction, for display and for looking
 * the device up again later.
 */
package com.example.h5plusplugin.print;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙设备信息
 *
 */
public class PrintBean {

    /**
     * 蓝牙设备名称
     */
    public String name;

    /**
     * 蓝牙设备地址
     */
    public String address;

    public PrintBean(BluetoothDevice device) {
        name = device.getName();
        address = device.getAddress();
    }

    public String getAddress() {
        return address;
    }
}
