/*
 * Checks MDMUtils.dateFormate, which turns a millisecond timestamp string into a relative age or a
 * date. ago builds that string for the moment the given number of milliseconds before now.
 */
package com.telvira.etaoxue.taoxue;

import static org.junit.Assert.assertEquals;

import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxue.utils.MDMUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** MDMUtils.dateFormate, the time column of MarketAdapter: how long ago a request was made. */
public class DateFormateTest extends AppTestBase {

	private static final long MINUTE = 60000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	private static String ago(long millis) {
		return MDMUtils.dateFormate(System.currentTimeMillis() - millis + "");
	}

	@Test
	public void eachAgeHasItsOwnForm() {
		// Each boundary is off by one second, so the few milliseconds between ago and dateFormate
		// reading the clock cannot cross it: 3,599,000 ms gives 59 minutes and 61,000 ms gives 1
		// minute.
		assertEquals(Arrays.asList("刚刚", "1分钟前", "59分钟前", "1小时前", "23小时前", "1天前", "29天前"),
				Arrays.asList(ago(59000), ago(MINUTE + 1000), ago(HOUR - 1000), ago(HOUR + 1000),
						ago(DAY - 1000), ago(DAY + 1000), ago(30 * DAY - 1000)));
		long old = System.currentTimeMillis() - 31 * DAY;
		// At 31 days the age turns into a plain date, and a future time shows both date and
		// minute.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(old)), MDMUtils.dateFormate(old + ""));
		long future = System.currentTimeMillis() + HOUR;
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(future)),
				MDMUtils.dateFormate(future + ""));
		// A string that is not a number comes back unchanged.
		assertEquals("2026-12-10", MDMUtils.dateFormate("2026-12-10"));
	}
}
