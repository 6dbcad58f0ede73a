/*
 * Formats and parses timestamps, and checks a stored epoch-millisecond time against day-of-week
 * and month recurrence rules. The display pattern is MMM-dd-yyyy HH:mm:ss, using the default
 * locale and time zone. validateDate prints which rules match.
 */
package com.drarelix.test;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class DateFormatTest {

	/**
	 * Parses the argument as epoch milliseconds. If the number is bad, the stack trace is printed
	 * and an empty string is returned.
	 */
	public static String getTimeGuiDisplay(String tstamp) {
		StringBuffer fileTs = new StringBuffer();
		try {
			long ts = Long.parseLong(tstamp);
			Date dt = new Date(ts);
			SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd-yyyy HH:mm:ss");
			fileTs.append(sdf.format(dt));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileTs.toString();
	}

	public static Date getGuiDisplayTime(String tstampStr) {
		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd-yyyy HH:mm:ss");
			// The ParsePosition form of parse throws no ParseException; on unparseable input it
			// returns null, and that null is returned.
			date = sdf.parse(tstampStr, new ParsePosition(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static void validateDate(String time) {

		Calendar schedDay = Calendar.getInstance();
		schedDay.setTime(new Date(Long.parseLong(time)));
		
		int schedDow = schedDay.get(Calendar.DAY_OF_WEEK);
		int schedDom = schedDay.get(Calendar.DAY_OF_MONTH);
		int schedMoy = schedDay.get(Calendar.MONTH);

		Calendar today = Calendar.getInstance();
		today.setTime(new Date());
		
		System.out.println("DOW-"+schedDow+", DOM-"+schedDom+", MOY-"+schedMoy);
		
		// Daily Schedule - Sunday is 1 and Saturday is 7
		// Weekly Schedule - Sunday is 1 and Saturday is 7
		// Monthly/Yearly Schedule - January is 0 and December is 11
		
		Vector<String> recurData = new Vector<String>();
		boolean includeWknds = false;

		// Calendar values 2 and 5 are MONDAY and THURSDAY for day of week, and MARCH and JUNE for
		// month.
		recurData.add("2");
		recurData.add("5");
		if (recurData.contains(String.valueOf(schedDow)))  {
			System.out.println("Daily Valid");
		}
		if (recurData.contains(String.valueOf(schedDow))) {
			System.out.println("Weekly Valid");
		}
		// Matches when the current month number is in recurData and today's day of month equals
		// the scheduled one.
		if (recurData.contains(String.valueOf(today.get(Calendar.MONTH))) && today.get(Calendar.DAY_OF_MONTH) == schedDom) {
			System.out.println("Monthly Valid");
		}
		// Matches only when today's month and day of month are both the same as the scheduled
		// date's.
		if (today.get(Calendar.MONTH) == schedMoy && today.get(Calendar.DAY_OF_MONTH) == schedDom) {
			System.out.println("Monthly Valid");
		}
		
		System.out.println(today.getTime()+ " - " +schedDay.getTimeInMillis());
}

	public static void main(String[] args) {
		validateDate("1155794596843");
	}
}
