/*
 * Checks getDistanceString, which takes two "lat,lng" strings. It gives metres under a kilometre,
 * kilometres above that, and 未知 when a position is missing or failed.
 */
package com.telvira.etaoxue.myhome;

import static com.telvira.etaoxue.utils.LocateUtils.getDistanceString;
import static org.junit.Assert.assertEquals;

import com.telvira.etaoxue.AppTestBase;

import org.junit.Test;

public class LocateUtilsTest extends AppTestBase {

	private static final String AGENCY = "22.54,114.06";

	@Test
	public void underAKilometreInMetresElseInKilometres() {
		// 0.005 degrees of latitude is about 556 metres, while 0.01 degrees is about 1112 metres
		// and shows as 1.1km.
		assertEquals("556m", getDistanceString("22.545,114.06", AGENCY));
		assertEquals("1.1km", getDistanceString("22.55,114.06", AGENCY));
	}

	@Test
	public void aMissingOrFailedPositionIsUnknown() {
		// A failed fix reports 4.9E-324 for both coordinates.
		assertEquals("未知", getDistanceString(Double.MIN_VALUE + "," + Double.MIN_VALUE, AGENCY));
		assertEquals("未知", getDistanceString(AGENCY, null));
		assertEquals("未知", getDistanceString(AGENCY, ""));
	}
}
