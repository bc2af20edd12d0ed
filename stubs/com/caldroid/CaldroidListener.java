/*
 * Stand-in for the Caldroid calendar library (com.caldroid), which is not served: what a
 * CaldroidFragment reports. month is 1 to 12. Written from the app's callers.
 */
package com.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {

	/** A day cell was tapped: the date (at midnight) and the cell. */
	public abstract void onSelectDate(Date date, View view);

	/** The calendar now shows this month (1 to 12) of this year. */
	public void onChangeMonth(int month, int year) {
	}
}
