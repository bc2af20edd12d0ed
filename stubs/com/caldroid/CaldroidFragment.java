/*
 * Stand-in for the Caldroid calendar library (com.caldroid), which is not served: a support
 * fragment showing one month (a header with previous/next buttons and the month title, the
 * weekday names, then one row of seven day cells per week, Sunday first; days of the neighbouring
 * months greyed). Arguments: "month" (1 to 12) and "year" (default: today), "fitAllMonths" (true,
 * the default: always six weeks; false: only the weeks of the month). Views are built in code.
 * Written from the app's callers.
 */
package com.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Draws one month in nested LinearLayouts. onCreateView reads the arguments and builds the header
 * and weekday row once, then buildDays refills the week rows each time changeMonth moves the shown
 * month; day taps and month changes go to the listener when one is set.
 */
public class CaldroidFragment extends Fragment {

	private static final int DAYS_IN_WEEK = 7;
	/**
	 * In this stub the week always starts on Sunday, whereas Caldroid takes a "startDayOfWeek"
	 * argument that changes the first column.
	 */
	private static final int FIRST_DAY_OF_WEEK = Calendar.SUNDAY;

	private final HashMap<String, Integer> mBackgroundForDate = new HashMap<String, Integer>();
	private final SimpleDateFormat mKeyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	private CaldroidListener mCaldroidListener;
	private int mMonth;
	private int mYear;
	private boolean mFitAllMonths = true;

	private TextView mMonthTitle;
	private LinearLayout mWeeks;

	public void setCaldroidListener(CaldroidListener caldroidListener) {
		mCaldroidListener = caldroidListener;
	}

	/** The background of the given day's cell, shown from the next time the days are drawn. */
	public void setBackgroundResourceForDate(int backgroundRes, Date date) {
		mBackgroundForDate.put(mKeyFormat.format(date), Integer.valueOf(backgroundRes));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Calendar today = Calendar.getInstance();
		mMonth = today.get(Calendar.MONTH) + 1;
		mYear = today.get(Calendar.YEAR);
		Bundle args = getArguments();
		if (args != null) {
			mMonth = args.getInt("month", mMonth);
			mYear = args.getInt("year", mYear);
			mFitAllMonths = args.getBoolean("fitAllMonths", true);
		}

		Context context = getActivity();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		Button previous = new Button(context);
		previous.setText("<");
		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMonth(-1);
			}
		});
		mMonthTitle = new TextView(context);
		mMonthTitle.setGravity(Gravity.CENTER);
		mMonthTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mMonthTitle.setTypeface(Typeface.DEFAULT_BOLD);
		Button next = new Button(context);
		next.setText(">");
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMonth(1);
			}
		});
		header.addView(previous, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		header.addView(mMonthTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		header.addView(next, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout weekdays = new LinearLayout(context);
		weekdays.setOrientation(LinearLayout.HORIZONTAL);
		SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_WEEK, FIRST_DAY_OF_WEEK);
		for (int i = 0; i < DAYS_IN_WEEK; i++) {
			TextView name = new TextView(context);
			name.setGravity(Gravity.CENTER);
			name.setText(weekdayFormat.format(day.getTime()).toUpperCase(Locale.getDefault()));
			weekdays.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			day.add(Calendar.DATE, 1);
		}
		root.addView(weekdays, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mWeeks = new LinearLayout(context);
		mWeeks.setOrientation(LinearLayout.VERTICAL);
		root.addView(mWeeks, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		buildDays();
		return root;
	}

	/**
	 * Only the header buttons change the month in this stub, whereas Caldroid can also move
	 * between months by swiping.
	 */
	private void changeMonth(int delta) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(mYear, mMonth - 1, 1);
		cal.add(Calendar.MONTH, delta);
		mMonth = cal.get(Calendar.MONTH) + 1;
		mYear = cal.get(Calendar.YEAR);
		buildDays();
		if (mCaldroidListener != null)
			mCaldroidListener.onChangeMonth(mMonth, mYear);
	}

	private void buildDays() {
		Context context = getActivity();
		mWeeks.removeAllViews();

		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(mYear, mMonth - 1, 1);
		mMonthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(cal.getTime())
				.toUpperCase(Locale.getDefault()));

		int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int offset = (cal.get(Calendar.DAY_OF_WEEK) - FIRST_DAY_OF_WEEK + DAYS_IN_WEEK) % DAYS_IN_WEEK;
		int rows = mFitAllMonths ? 6 : (offset + daysInMonth + DAYS_IN_WEEK - 1) / DAYS_IN_WEEK;
		cal.add(Calendar.DATE, -offset);

		String today = mKeyFormat.format(new Date());
		int cellPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());

		for (int r = 0; r < rows; r++) {
			LinearLayout week = new LinearLayout(context);
			week.setOrientation(LinearLayout.HORIZONTAL);
			for (int c = 0; c < DAYS_IN_WEEK; c++) {
				final Date date = cal.getTime();
				String key = mKeyFormat.format(date);

				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(0, cellPadding, 0, cellPadding);
				cell.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
				if (cal.get(Calendar.MONTH) != mMonth - 1)
					cell.setTextColor(Color.GRAY);
				if (key.equals(today))
					cell.setTypeface(Typeface.DEFAULT_BOLD);
				Integer background = mBackgroundForDate.get(key);
				if (background != null)
					cell.setBackgroundResource(background.intValue());
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCaldroidListener != null)
							mCaldroidListener.onSelectDate(date, v);
					}
				});
				week.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				cal.add(Calendar.DATE, 1);
			}
			mWeeks.addView(week, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
