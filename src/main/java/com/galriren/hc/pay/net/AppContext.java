/*
 * Application object that answers location queries with strings, using the empty string whenever a
 * value is unknown. getLocation takes the last known fix from the first enabled provider that has
 * one, and getAddress reverse-geocodes that fix into one address. Each public getter starts again
 * from getLocation, so reading province, city and district makes three separate lookups and three
 * geocoder calls.
 */
package com.galriren.hc.pay.net;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.galriren.hc.pay.utils.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 
 * @Description 应用: 提供设备的定位数据, 未知时为空串
 *
 */
public class AppContext extends Application {

	/**
	 * 设备最近一次已知的位置
	 */
	private Location getLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// getProviders(true) lists only enabled providers; a missing location permission
			// raises SecurityException, which ends the search with null.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 该位置的地址 (省, 市, 区)
	 */
	private Address getAddress() {
		Location location = getLocation();
		if (location == null) {
			return null;
		}
		try {
			// Asks for at most one result. An IOException from the geocoder, or no match, gives
			// null and so empty strings upstream.
			List<Address> addresses = new Geocoder(this, Locale.CHINA)
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getLatitude() {
		Location location = getLocation();
		return location == null ? "" : String.valueOf(location.getLatitude());
	}

	public String getLongitude() {
		Location location = getLocation();
		return location == null ? "" : String.valueOf(location.getLongitude());
	}

	public String getProvince() {
		Address address = getAddress();
		return address == null ? "" : StringUtils.object2String(address.getAdminArea());
	}

	public String getCity() {
		Address address = getAddress();
		return address == null ? "" : StringUtils.object2String(address.getLocality());
	}

	public String getDistrict() {
		Address address = getAddress();
		return address == null ? "" : StringUtils.object2String(address.getSubLocality());
	}
}
