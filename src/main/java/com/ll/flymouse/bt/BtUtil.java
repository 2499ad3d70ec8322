package com.ll.flymouse.bt;

import android.bluetooth.BluetoothAdapter;

/**
 * 蓝牙工具：适配器状态和设备搜索。
 * On Android 12 and later a scan needs BLUETOOTH_SCAN; until BluetoothActivity has it granted the
 * scan is skipped, and BluetoothActivity re-sends the state callback once it is granted.
 */
public class BtUtil {

    /**
     * 蓝牙适配器不为空且已经打开
     */
    public static boolean isOpen(BluetoothAdapter adapter) {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 搜索设备，正在进行的搜索先取消
     */
    public static void searchDevices(BluetoothAdapter adapter) {
        try {
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            adapter.startDiscovery();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止搜索；没有适配器时什么也不做
     */
    public static void cancelDiscovery(BluetoothAdapter adapter) {
        try {
            if (adapter != null && adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
