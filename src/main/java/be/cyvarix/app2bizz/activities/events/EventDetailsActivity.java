/*
 * Shows one event passed in the "event" intent extra: its title, start and end text and HTML
 * content, plus a menu action that hands the event to the device calendar app. recupComponents
 * finds the views and reads the event, initializeComponents fills them, and onResume loads the
 * content again and sets the action bar title. The menu item built in onCreateOptionsMenu carries
 * the id ADD_TO_CALENDAR, which onOptionsItemSelected matches to build an ACTION_EDIT intent from
 * the event's begin_at, end_at, all_day and title.
 */
package be.cyvarix.app2bizz.activities.events;

import android.content.Intent;
import android.graphics.Color;
import android.provider.CalendarContract;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.ITKit;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.LoadingWebView;
import be.cyvarix.app2bizz.model.classes.Event;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.Calendar;
import java.util.Date;

public class EventDetailsActivity extends App2BizzSherlockActivity {
	// Requestcode
	private static final int ADD_TO_CALENDAR = 12;
	/**
	 * Request code for the calendar editor; onActivityResult only passes results on to the
	 * superclass, so nothing reads this code back.
	 */
	private static final int REQUEST_CODE_CALENDAR = 14;

	// Variables
	private Event _event; // Event passé via le bundle
	private TextView _name, _startDate, _endDate;
	private FrameLayout _colorLayout;
	private LoadingWebView _content;

	@Override
	protected int getLayoutId() {
		return R.layout.events_details_activity;
	}

	@Override
	protected void recupComponents() {
		_content = (LoadingWebView) findViewById(R.id.event_details_content);
		_name = (TextView) findViewById(R.id.event_details_name);
		_startDate = (TextView) findViewById(R.id.event_details_start_date);
		_endDate = (TextView) findViewById(R.id.event_details_end_date);
		_colorLayout = (FrameLayout) findViewById(R.id.event_details_leftcolor);

		// recup event
		_event = (Event) getIntent().getSerializableExtra("event");
	}

	@Override
	protected void initializeComponents() {
		// Couleur du rectangle de la couleur gauche avec le style
		if (AppUtils.isNavigationTextColorPresent())
			_colorLayout.setBackgroundColor(Color
				.parseColor(App2biz.style.navigation_bar_title_text_color));

		// CSS pour le texte
		String css = ITKit.readFileFromAssets(this, "css_infos_event");

		// Event content
		if (_event != null && _event.content != null) {
			// The CSS asset text is appended after the event HTML, then both are formatted with
			// black text.
			String htmlStr = AppUtils.getFormattedHtml(_event.content + "\n"
					+ css, "#000000");
			_content.setBackgroundColor(Color.TRANSPARENT);
			_content.getSettings().setDefaultTextEncodingName("utf-8");
			_content.loadDataWithBaseURL(htmlStr, "text/html", "utf-8");

			_name.setText(_event.title);

			_startDate.setText(_event.displayDate(_event.begin_at, this));

			// All-day events leave the end text empty, as the list rows do.
			if (!_event.all_day) {
				_endDate.setText(_event.displayDate(_event.end_at, this));
			} else {
				_endDate.setText("");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loads only the event HTML, without the CSS asset that initializeComponents appends.
		String htmlStr = AppUtils
				.getFormattedHtml(_event.content, "#000000");
		_content.loadDataWithBaseURL(htmlStr, "text/html", "utf-8");

		AppUtils.customizeActionBar(this,
				getResources().getString(R.string.events));

	}

	/** MENU BAR */
	// Création de la menubar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Ajout d'un item. L'id servira d'identifier 
		MenuItem addToCalendarItem = menu
				.add(Menu.NONE, ADD_TO_CALENDAR, Menu.NONE, R.string.addToCalendar);
		addToCalendarItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ADD_TO_CALENDAR) {
			// Ajout automatique a l'agenda.

			// Calendrier actuel
			Calendar cal = Calendar.getInstance();

			// Dates de this event
			Date startDate = _event.getDate(_event.begin_at);
			Date endDate = _event.getDate(_event.end_at);

			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");

			// Passing the Date through Calendar gives the same epoch milliseconds, which is the
			// form the calendar extras take.
			cal.setTime(startDate);
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
					cal.getTimeInMillis());

			cal.setTime(endDate);
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
					cal.getTimeInMillis());

			intent.putExtra(CalendarContract.Events.ALL_DAY, _event.all_day);

			intent.putExtra(CalendarContract.Events.TITLE, _event.title);

			startActivityForResult(intent, REQUEST_CODE_CALENDAR);
		}

		// Returns true for every item, including items this class did not add.
		return true;
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
