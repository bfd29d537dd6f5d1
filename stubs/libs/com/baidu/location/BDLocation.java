/*
 * Stand-in for Baidu location SDK's com.baidu.location.BDLocation, written for this project (the
 * SDK is not served here). Members: getLocType(), getLatitude(), getLongitude(), getProvince(),
 * getCity() and the location type codes it uses. It holds exactly what it was built with.
 * Like the real SDK, a failed fix has type TypeServerError (167) and latitude/longitude 4.9E-324
 * (Double.MIN_VALUE); province and city are null when not known.
 */
package com.baidu.location;

public class BDLocation {

	/** A fix from the GPS provider. */
	public static final int TypeGpsLocation = 61;
	/** A fix from the network provider. */
	public static final int TypeNetWorkLocation = 161;
	/** No fix could be had. */
	public static final int TypeServerError = 167;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;

	public BDLocation(int locType, double latitude, double longitude, String province, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
