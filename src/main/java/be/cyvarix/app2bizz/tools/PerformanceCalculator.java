/*
 * Measures the wall-clock time between statTimer and getTime through shared static fields, so
 * statTimer must run first and only one measurement can run at a time.
 */
package be.cyvarix.app2bizz.tools;

import java.util.Calendar;
import java.util.Date;

public class PerformanceCalculator {

	private static Long startTime;
	private static Long endTime;
	private static Long diffTime;

	public static void statTimer() {
		startTime = new Date().getTime();
	}

	public static String getTime() {
		
		endTime = new Date().getTime();
		
		diffTime = endTime - startTime;
		
		Calendar cal = Calendar.getInstance();
		
		cal.setTimeInMillis(diffTime);

		return cal.get(Calendar.MINUTE) + "min " + cal.get(Calendar.SECOND)
				+ "s " + cal.get(Calendar.MILLISECOND) + "ms";
	}

}
