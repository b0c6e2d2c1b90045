/*
 * Checks AdiPlugin.fixupConn. For 74:F8:DB:7B:FF:FF it sets both the Bluetooth config's target
 * device type and the API's connection type, while other addresses and null arguments leave both
 * unset.
 */
package com.cylalix.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cylalix.bluetooth.manage.util.BlueToothConfig;
import com.cylalix.device.inter.AndroidDeviceApi;

import org.junit.Test;

public class AdiPluginTest {

	@Test
	public void macInRangeSetsConfigAndConnectionType() {
		AndroidDeviceApi api = new AndroidDeviceApi();
		// The target type is set through a static call, so each test clears it first to keep
		// values from leaking between tests.
		BlueToothConfig.setTargetDeviceType(null);
		AdiPlugin.fixupConn(api, "74:F8:DB:7B:FF:FF");
		assertEquals("P20071242", BlueToothConfig.getTargetDeviceType());
		assertEquals("P20071242", api.getConnType());
	}

	@Test
	public void otherMacsAndNullsChangeNothing() {
		AndroidDeviceApi api = new AndroidDeviceApi();
		BlueToothConfig.setTargetDeviceType(null);
		AdiPlugin.fixupConn(api, "74:F8:DB:7C:00:00");
		AdiPlugin.fixupConn(api, null);
		AdiPlugin.fixupConn(null, "74:F8:DB:70:00:00");
		assertNull(BlueToothConfig.getTargetDeviceType());
		assertNull(api.getConnType());
	}
}
