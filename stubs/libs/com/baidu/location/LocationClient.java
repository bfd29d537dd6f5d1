/*
 * Stand-in for Baidu location SDK's com.baidu.location.LocationClient, written for this project
 * (the SDK is not served here). Members: LocationClient(Context),
 * registerLocationListener(BDLocationListener), start(), stop(), requestLocation().
 * Instead of Baidu's locating service it reads Android's LocationManager: the last known position
 * of the GPS provider, else of the network provider (so a run sets the position through the host).
 * Province and city come from the platform Geocoder (admin area and locality) when it answers,
 * else they stay null. With no position (or no location permission) it reports a failed fix:
 * type BDLocation.TypeServerError, latitude/longitude 4.9E-324, like the real SDK.
 * start() and requestLocation() post one report to the main thread; each registered listener's
 * onReceiveLocation gets it there, unless stop() came first.
 */
package com.baidu.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	/**
	 * Asks for one more report; like the real SDK returns 0 when asked, 1 when the client is not
	 * started.
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(report);
		return 0;
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		int type = BDLocation.TypeGpsLocation;
		try {
			last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last == null) {
				type = BDLocation.TypeNetWorkLocation;
				last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			last = null;
		}
		if (last == null) {
			return new BDLocation(BDLocation.TypeServerError, Double.MIN_VALUE, Double.MIN_VALUE, null, null);
		}
		String province = null;
		String city = null;
		if (Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(context, Locale.getDefault())
						.getFromLocation(last.getLatitude(), last.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					province = addresses.get(0).getAdminArea();
					city = addresses.get(0).getLocality();
				}
			} catch (IOException e) {
				// The geocoding service could not be reached: province and city stay unknown.
			}
		}
		return new BDLocation(type, last.getLatitude(), last.getLongitude(), province, city);
	}
}
