package com.telvira.etaoxue.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.util.Locale;

/**
 * Wraps the location client. One forwarding listener is registered with the client, so calling
 * setListener again replaces the receiver instead of adding another one.
 */
public class LocateUtils {

	private static final double EARTH_RADIUS = 6371000; // metres

	private LocationClient client;
	private BDLocationListener listener;

	public LocateUtils(Context context) {
		client = new LocationClient(context);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (listener != null) {
					listener.onReceiveLocation(location);
				}
			}

			@Override
			public void onReceivePoi(BDLocation location) {
				if (listener != null) {
					listener.onReceivePoi(location);
				}
			}
		});
	}

	/**
	 * The listener that gets the next fixes, replacing any earlier one.
	 */
	public void setListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void startLocate() {
		client.start();
	}

	public void stopLocate() {
		client.stop();
	}

	/**
	 * The great-circle distance between two "lat,lng" positions as display text: under 1000
	 * metres in whole metres ("850m"), else in km with one decimal ("3.2km"). "未知" when either
	 * position is missing, malformed, or a failed fix (4.9E-324).
	 */
	public static String getDistanceString(String from, String to) {
		double[] a = parse(from);
		double[] b = parse(to);
		if (a == null || b == null) {
			return "未知";
		}
		double d = getDistance(a[0], a[1], b[0], b[1]);
		if (d < 1000) {
			return Math.round(d) + "m";
		}
		return String.format(Locale.US, "%.1fkm", d / 1000);
	}

	/**
	 * Haversine distance in metres between two latitude/longitude pairs in degrees.
	 */
	private static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat2 - radLat1;
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static double[] parse(String latLng) {
		if (latLng == null) {
			return null;
		}
		String[] parts = latLng.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			double lat = Double.parseDouble(parts[0].trim());
			double lng = Double.parseDouble(parts[1].trim());
			if (lat == Double.MIN_VALUE || lng == Double.MIN_VALUE) {
				return null;
			}
			if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
				return null;
			}
			return new double[] { lat, lng };
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
