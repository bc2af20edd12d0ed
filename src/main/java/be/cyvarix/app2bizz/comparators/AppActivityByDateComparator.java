/*
 * Orders activities by end time, earliest first, parsing each end_at with the pattern
 * yyyy-MM-dd'T'HH:mm:ss'Z'.
 */
package be.cyvarix.app2bizz.comparators;

import be.cyvarix.app2bizz.model.classes.AppActivity;
import be.cyvarix.app2bizz.tools.DateUtils;

import java.util.Comparator;
import java.util.Date;

public class AppActivityByDateComparator implements Comparator<AppActivity>{

	@Override
	public int compare(AppActivity lhs, AppActivity rhs) {
		// Both strings are parsed again on every call, so a sort parses each timestamp many times.
		Date D1 = DateUtils.stringToDate(lhs.end_at, "yyyy-MM-dd'T'HH:mm:ss'Z'");
		Date D2 = DateUtils.stringToDate(rhs.end_at, "yyyy-MM-dd'T'HH:mm:ss'Z'");
		return D1.compareTo(D2);
	}

}
