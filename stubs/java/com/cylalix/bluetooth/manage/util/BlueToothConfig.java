/*
 * Stand-in for the card reader vendor's Bluetooth config (not served by any public registry):
 * keeps the target device type.
 */
package com.cylalix.bluetooth.manage.util;

public class BlueToothConfig {

    private static String targetDeviceType;

    public static void setTargetDeviceType(String deviceType) {
        targetDeviceType = deviceType;
    }

    public static String getTargetDeviceType() {
        return targetDeviceType;
    }
}
