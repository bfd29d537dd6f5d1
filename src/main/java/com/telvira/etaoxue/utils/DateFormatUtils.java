/*
 * Converts between Date, epoch milliseconds and text. converDate picks between a time-only pattern
 * for the current local day and a date-only pattern otherwise. The other two methods wrap
 * SimpleDateFormat with a default pattern and return null instead of throwing.
 */
package com.telvira.etaoxue.utils;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

	public static final String Default_Date_Format = "yyyy-MM-dd HH:mm:ss";

	private static final String[] formats = { "yyyy-MM-dd", " a hh:mm" };

	public static final String converDate(long time) {

		Date date = new Date(time);

		Date now = new Date(System.currentTimeMillis());

		String pattern = null;

		// 当天只显示时间，否则显示日期
		if (date.getYear() == now.getYear() && date.getMonth() == now.getMonth()
				&& date.getDate() == now.getDate())
			pattern = formats[1];
		else
			pattern = formats[0];

		// Android's DateFormat reads " a hh:mm" as a leading space, AM/PM marker and 12-hour time,
		// so 14:05 today gives " PM 02:05" (the marker follows the locale), while any other day
		// gives e.g. "2023-01-09".
		String result = (String) DateFormat.format(pattern, time);

		return result;
	}

	public static String FormatDate(Date vAndroidDate, String vFormatString) {

		if (vFormatString == null) {
			vFormatString = Default_Date_Format;
		}
		String vDateString = null;

		// A null date gives a null string rather than an exception.
		if (vAndroidDate != null) {
			SimpleDateFormat formatter = new SimpleDateFormat(vFormatString);
			vDateString = formatter.format(vAndroidDate);
		}
		return vDateString;
	}

	public static Date FormatString(String vDateString, String vFormatString) {

		if (vFormatString == null) {
			vFormatString = Default_Date_Format;
		}

		Date vAndroidDate = null;

		if (vDateString != null && vDateString.length() > 0) {
			SimpleDateFormat formatter = new SimpleDateFormat(vFormatString);
			try {
				// On a ParseException the trace is printed and null is returned, the same as for
				// null or empty input.
				vAndroidDate = formatter.parse(vDateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return vAndroidDate;
	}
}
