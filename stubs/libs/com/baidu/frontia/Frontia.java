/*
 * Stand-in for Baidu Frontia's com.baidu.frontia.Frontia, written for this project (the SDK is not
 * served here). Members: getStatistics() (the page-view statistics, kept on this device only) and
 * getSocialShare() (sharing through Android's own share sheet). No set-up call is needed.
 */
package com.baidu.frontia;

import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaStatistics;

public final class Frontia {

	private static final FrontiaStatistics statistics = new FrontiaStatistics();

	private Frontia() {
	}

	public static FrontiaStatistics getStatistics() {
		return statistics;
	}

	public static FrontiaSocialShare getSocialShare() {
		return new FrontiaSocialShare();
	}
}
