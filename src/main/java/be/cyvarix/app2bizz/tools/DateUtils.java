/*
 * Date helpers that parse strings into Date, format minute counts as hours and minutes, build
 * Android relative-time strings, and count signed elapsed time against a clock shifted back two
 * hours. The String overloads of the FromNow methods parse the yyyy-MM-dd'T'HH:mm:ss'Z' layout
 * through stringToDate and pass the result to the Date overloads, which all start from
 * getCorrectedDate.
 */
package be.cyvarix.app2bizz.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	
	/**
	 * On a parse failure this returns the current time rather than null, so callers always get a
	 * Date. The French locale governs any month or day names in the pattern.
	 */
	public static Date stringToDate(String strDate, String strFormat)
	{
		SimpleDateFormat format = new SimpleDateFormat(strFormat, Locale.FRENCH);
	    
	    Date dateFormat;
		try
		{
			dateFormat = format.parse(strDate);
		}
		catch (ParseException e)
		{
			dateFormat = new Date();
			e.printStackTrace();
		}
		
		return dateFormat;
	}
	

	/**
	 * Formats a minute count as zero-padded HH:MM, so 125 gives 02:05. Hours are not wrapped at
	 * 24, so 1500 gives 25:00.
	 */
	public static String GetDurationToString(int duree)
	{
		String heure = "" ;
		int durationheures = (duree / 60);
		int durationmin = duree % 60 ;
	
		if( durationheures < 10)
			heure = heure + "0" + durationheures;
		else
			heure = heure + durationheures;
		
		heure = heure + ":";
		
		if( durationmin < 10)
			heure = heure + "0" + durationmin;
		else
			heure = heure + durationmin;

		return heure ;
	}
	
	

	/**
	 * Change the format of a date, to a friendly date (ex. itemCreatedAt)
	 * @param railsFormattedDate - "2013-07-26T12:10:12Z"
	 */
	public static String getDurationStringPlusTwoHours(String railsFormattedDate)
	{
		// The parsed instant is moved forward two hours before it is compared with now. The quoted
		// Z is a literal, so the string is read in the device's default time zone. Unparseable
		// input yields "0".
		long now = System.currentTimeMillis();
		
		Calendar cal = Calendar.getInstance();
		
		String relativeTimeLastNotificationString;
		
		try
		{
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(railsFormattedDate));
	
			relativeTimeLastNotificationString = (String) android.text.format.DateUtils.getRelativeTimeSpanString(cal.getTimeInMillis() + 2*60*60*1000, now, android.text.format.DateUtils.SECOND_IN_MILLIS, android.text.format.DateUtils.FORMAT_ABBREV_RELATIVE);
		}
		catch (ParseException e) {
			e.printStackTrace();
			relativeTimeLastNotificationString = "0";
		}
		
		return relativeTimeLastNotificationString;
	}

	
	
	/**
	 * Change the format of a date, to a friendly date (ex. itemCreatedAt)
	 * @param railsFormattedDate - "2013-07-26T12:10:12Z"
	 */
	public static String getDurationString(String railsFormattedDate)
	{
		getSecondsFromNow(railsFormattedDate);

		long now = System.currentTimeMillis();

		Calendar cal = Calendar.getInstance();

		String relativeTimeLastNotificationString;
		
		try {
			// Same parsing as getDurationStringPlusTwoHours but without the shift, measured to the
			// second with abbreviated units.
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(railsFormattedDate));

			relativeTimeLastNotificationString = (String) android.text.format.DateUtils.getRelativeTimeSpanString(cal.getTimeInMillis(), now, android.text.format.DateUtils.SECOND_IN_MILLIS, android.text.format.DateUtils.FORMAT_ABBREV_RELATIVE);
		} 
		catch (ParseException e) {
			e.printStackTrace();
			relativeTimeLastNotificationString = "0";
		}
		
		return relativeTimeLastNotificationString;
	}

	
	
	/**
	 * Returns the current date corrected for UTC + 2
	 * @see java.util.Date
	 */
	@SuppressWarnings("unused")
	public static Date getCorrectedDate()
	{
		Calendar cal = Calendar.getInstance(Locale.FRANCE);  
		// Every FromNow method subtracts its argument from this shifted time. For example, a date
		// three hours ago gives 1 from getHoursFromNow, and a date one hour ago gives -1.
		cal.add(Calendar.HOUR, -2);
		Date date = cal.getTime();
		return date;
	}
	
	public static Integer getWeeksFromNow( Date d)
	{
		// Milliseconds are truncated to whole seconds in an int, which overflows for gaps beyond
		// about 68 years. Integer division then rounds toward zero, so 13 days gives 1 week and
		// -13 days gives -1.
		long diff = getCorrectedDate().getTime() -   d.getTime();
        int timeInSeconds = (int) (diff / 1000);
		int weeks = timeInSeconds / (3600 * 24 * 7);
		return weeks;
	}
	
	public static Integer getDaysFromNow( Date d)
	{
		long diff = getCorrectedDate().getTime() -   d.getTime();
        int timeInSeconds = (int) (diff / 1000);
		int days = timeInSeconds / (3600 * 24);
		return days;
	}
	// return the difference (in hours) between the current date and the given date
	public static Integer getHoursFromNow( Date d)
	{
		long diff = getCorrectedDate().getTime() -   d.getTime();
        int timeInSeconds = (int) (diff / 1000);
        int hours = timeInSeconds / 3600;
		return hours;
	}
	// return the difference (in minutes) between the current date and the given date
	public static Integer getMinutesFromNow( Date d)
	{
		long diff = getCorrectedDate().getTime() -   d.getTime();
        int timeInSeconds = (int) (diff / 1000);
		return timeInSeconds / 60;
	}
	
	public static Integer getSecondsFromNow( Date d)
	{
		long diff = getCorrectedDate().getTime() -   d.getTime();
        int timeInSeconds = (int) (diff / 1000);
        return timeInSeconds;
	}
	
	public static Integer getSecondsFromNow(String d)
	{
		// If the string does not parse, stringToDate returns now, so the result is about -7200,
		// which is just the two-hour shift.
		Date date = stringToDate(d, "yyyy-MM-dd'T'HH:mm:ss'Z'");
		return getSecondsFromNow(date);
	}
	
	public static Integer getMinutesFromNow(String d)
	{
		Date date = stringToDate(d, "yyyy-MM-dd'T'HH:mm:ss'Z'"); 
		return getMinutesFromNow(date);
	}
	
	public static Integer getHoursFromNow(String d)
	{
		Date date = stringToDate(d, "yyyy-MM-dd'T'HH:mm:ss'Z'"); 
		return getHoursFromNow(date);
	}
	
	public static Integer getDaysFromNow(String d)
	{
		Date date = stringToDate(d, "yyyy-MM-dd'T'HH:mm:ss'Z'"); 
		return getDaysFromNow(date);
	}
	
	public static Integer getWeeksFromNow(String d)
	{
		Date date = stringToDate(d, "yyyy-MM-dd'T'HH:mm:ss'Z'"); 
		return getWeeksFromNow(date);
	}
}
