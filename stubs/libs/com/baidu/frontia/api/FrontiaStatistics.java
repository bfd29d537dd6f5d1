/*
 * Stand-in for Baidu Frontia's com.baidu.frontia.api.FrontiaStatistics, written for this project
 * (the SDK is not served here). Members: pageviewStart(Context, String), pageviewEnd(Context,
 * String). The real one reports page views to Baidu's analytics service; there is no such service
 * here, so nothing is sent: it times each page view and writes its length to the log (tag
 * FrontiaStatistics).
 */
package com.baidu.frontia.api;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class FrontiaStatistics {

	private static final String TAG = "FrontiaStatistics";

	private final Map<String, Long> startTimes = new HashMap<String, Long>();

	public synchronized void pageviewStart(Context context, String pageName) {
		startTimes.put(pageName, SystemClock.elapsedRealtime());
	}

	public synchronized void pageviewEnd(Context context, String pageName) {
		Long start = startTimes.remove(pageName);
		if (start != null) {
			Log.d(TAG, "page " + pageName + " viewed " + (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}
}
