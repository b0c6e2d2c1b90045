/*
 * Reads a Bluetooth MAC as a number and, when it falls in a known range, sets one device type
 * string both in BlueToothConfig and, by reflection, on the object held inside an
 * AndroidDeviceApi.
 */
package com.cylalix.mpos;

import com.cylalix.bluetooth.manage.util.BlueToothConfig;
import com.cylalix.device.inter.AndroidDeviceApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AdiPlugin {

    /**
     * MAC address ranges (as numbers) for each device type
     */

    private static final long type2Min= 128612182261760L;
    private static final long type2Max= 128612183048191L;
    private static final long type3Min= 128612182261760L;
    private static final long type3Max= 128612183048191L;

    /**
     * Reads the private field target and invokes its setConnFromConfig(String), which
     * getDeclaredMethod finds only on that object's own class; any exception, including a null
     * target, is printed and swallowed.
     */
    private static void applyConnConfig(AndroidDeviceApi deviceApi, String deviceType){
        try{
            Field targetField = AndroidDeviceApi.class.getDeclaredField("target");
            targetField.setAccessible(true);
            Object targetObject = targetField.get(deviceApi);

            // 通过反射直接调用其中方法
            Method m = targetObject.getClass().getDeclaredMethod("setConnFromConfig", String.class);
            m.setAccessible(true);
            m.invoke(targetObject, deviceType);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void fixupConn(AndroidDeviceApi deviceApi, String macAddress){
        if (deviceApi != null && macAddress != null) {
            int deviceTypeId = 0;
            // Colons are removed before parsing as hex, so "00:00:00:00:01:00" gives 256; a
            // non-hex string throws NumberFormatException uncaught.
            long macLong = Long.parseLong(macAddress.replaceAll(":",""), 16);
            if (macLong >= type2Min && macLong <= type2Max) {
                deviceTypeId = 2;
            } else if (macLong >= type3Min && macLong <= type3Max) {
                deviceTypeId = 3;
            }

            // An address outside both ranges leaves deviceTypeId at 0 and configures nothing.
            switch (deviceTypeId) {
                case 2:
                    BlueToothConfig.setTargetDeviceType("P20071242");
                    applyConnConfig(deviceApi, "P20071242");
                    break;
                case 3:
                    BlueToothConfig.setTargetDeviceType("P20071243CSR");
                    applyConnConfig(deviceApi, "P20071243CSR");
                    break;
                default:
                    break;
            }
        }
    }
}
