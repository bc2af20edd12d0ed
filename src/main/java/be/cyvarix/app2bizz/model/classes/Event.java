/*
 * Holds one event row and turns its stored time strings into readable text. getDate parses a UTC
 * timestamp string into a Date. displayDate calls getDate and formats the result in the device's
 * default time zone. It picks either a date-only text or a text made of an app string prefix, the
 * date and the time.
 */
package be.cyvarix.app2bizz.model.classes;

import android.content.Context;
import android.util.Log;

import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Event extends DatabaseHelper.Model {

	private static final long serialVersionUID = -4157856694934933738L;
	@DatabaseField
	public String title;
	@DatabaseField
	public String content;
	@DatabaseField
	public Boolean visible;
	@DatabaseField
	public String image;
	@DatabaseField
	public String small_image;
	@DatabaseField
	public Boolean all_day;
	@DatabaseField
	public String begin_at;
	@DatabaseField
	public String end_at;

	/**
	 * Parses the pattern with a literal 'Z' as UTC time. Only ParseException is caught: on a
	 * bad string it prints the trace and returns null.
	 */
	public Date getDate(String DateString){
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		// The 'Z' in the pattern is matched as a literal letter, not read as a zone, so the zone
		// has to be set here. Otherwise "2014-05-01T10:00:00Z" would be taken as 10:00 in the
		// device's own zone.
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date d = null;
		try {
			d = f.parse(DateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Builds the display text for one of the event's time strings, using the app string resources
	 * from the given Context.
	 */
	public String displayDate(String DateString,Context cp){
		Log.d("DateEvent","DateString = "+DateString);
		Date d = getDate(DateString);
		// These two formatters have no zone set, so they use the device default. A parsed 10:00
		// UTC time shows as "12:00" on a device set to UTC+2.
		SimpleDateFormat fOutFull = new SimpleDateFormat("EEEE dd MMMM yyyy");
		SimpleDateFormat fOutDay = new SimpleDateFormat("HH:mm");

		String display = "";

		// An all-day event shows only the date, e.g. "Thursday 01 May 2014", with no prefix and no
		// time.
		if(all_day){
			fOutFull = new SimpleDateFormat("EEEE dd MMMM yyyy", Locale.getDefault());
			display =  fOutFull.format(d);
		} else if (DateString == begin_at){
			display =  cp.getResources().getString(R.string.from) + " " + fOutFull.format(d) + " " + 
					cp.getString(R.string.at) + " " + fOutDay.format(d);
		}else{
			display =  cp.getResources().getString(R.string.to) + " " + fOutFull.format(d) + " " + 
					cp.getString(R.string.at) + " " + fOutDay.format(d);
		}

		return display;
	}

	@Override
	public String toString() {
		return "Event [title=" + title + ", content=" + content + ", visible=" + visible + ", image=" + image
				+ ", small_image=" + small_image + ", all_day=" + all_day + ", begin_at=" + begin_at + ", end_at="
				+ end_at + ", id=" + id + ", deleted_at=" + deleted_at + ", updated_at=" + updated_at + ", created_at="
				+ created_at + "]";
	}

}
