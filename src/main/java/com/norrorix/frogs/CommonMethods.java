/*
 * Formats the current moment with two shared US-locale patterns: day, short month name and
 * four-digit year, and a 12-hour clock time with an AM/PM marker.
 */
package com.norrorix.frogs;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonMethods {
	private static DateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy",
			Locale.US);

	/**
	 * The pattern starts with a space, so every time string carries a leading blank.
	 */
	private static DateFormat timeFormat = new SimpleDateFormat(" hh:mm aa",
			Locale.US);

	private Context context;


	public static String getCurrentDate() {
		Date date = Calendar.getInstance().getTime();
		return dateFormat.format(date);
	}

	public static String getCurrentTime() {
		Date time = Calendar.getInstance().getTime();
		return timeFormat.format(time);
	}
	
	public CommonMethods(Context context){
		this.context=context;
	}

}
