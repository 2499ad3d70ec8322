/*
 * Reads two device facts from the context at startup: the screen density and the default printer's
 * Bluetooth name, which init stores as "" rather than null.
 */
package com.ll.flymouse;

import android.content.Context;

import com.ll.flymouse.print.PrintUtil;

/**
 * 应用启动时记下的设备信息
 */
public class AppInfo {

    /** 屏幕密度，0 表示未知 */
    public static float density;

    /** 默认打印机的蓝牙名称，没有时为 ""，不会为 null */
    public static String btName = "";

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        String name = PrintUtil.getDefaultBluetoothDeviceName(context);
        btName = name == null ? "" : name;
    }
}
