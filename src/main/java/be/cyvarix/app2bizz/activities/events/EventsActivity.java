package be.cyvarix.app2bizz.activities.events;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.tabbar.Tab;
import be.cyvarix.app2bizz.components.custom.tabbar.UnderlinedTabbar;
import be.cyvarix.app2bizz.model.classes.Event;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.holoeverywhere.widget.LinearLayout;

/**
 * Two tabs: position 0 shows the list of events not yet ended, and position 1 shows the calendar
 * with all events.
 */
public class EventsActivity extends App2BizzSherlockActivity implements
		UnderlinedTabbar.onTabChangedListener, UnderlinedTabbar.onTabCreatedListener {
	private UnderlinedTabbar _tabs;

	private int _selectedPosition = 0;

	private EventsListFragment _listFragment;
	// Fragment de caldroid
	private AgendaFragment _agendaFragment;

	// Calendrier et event selectionne
	private ArrayList<Event> _events;
	private Date _selectedDate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.events_activity);

		_tabs = (UnderlinedTabbar) findViewById(R.id.tabs);
		if (AppUtils.isNavigationTextColorPresent()) {
			_tabs.underlineColor = Color
					.parseColor(App2biz.style.navigation_bar_title_text_color);
		}

		// Only visible events that are not deleted. On SQLException _events stays null.
		try {
			_events = (ArrayList<Event>) App2biz.dbh.getDao(Event.class)
					.queryBuilder().where().isNull("deleted_at")
					.and().eq("visible", true).query();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		ArrayList<Event> tempEvents;
		// Also drops any event whose visible flag is false.
		if (_events != null && _events.size() > 0) {
			tempEvents = new ArrayList<Event>();
			for (Event e : _events) {
				if (!e.visible) {
					tempEvents.add(e);
				}
			}

			// On retire des tous les events toutes les invisibles
			_events.removeAll(tempEvents);

			// On tri les events par date ASC
			Collections.sort(_events, new EventsDateComparator());
		}

		_agendaFragment = new AgendaFragment();

		// Bundle pour les events => Bundle(Chaine, Object)
		Bundle bundle = new Bundle();
		// The agenda gets every event, past ones included.
		bundle.putSerializable("events", _events);

		// Envoye du bundle au fragment
		_agendaFragment.setArguments(bundle);

		// Liste des events sans les events passes
		ArrayList<Event> eventsList = (ArrayList<Event>) _events.clone();
		tempEvents = new ArrayList<Event>();

		// Creation du fragment de liste si besoin
		if (_listFragment == null)
			_listFragment = new EventsListFragment();

		for (Event e : eventsList) {
			// Events that ended before now are dropped; one ending exactly now is kept.
			if (e.getDate(e.end_at).compareTo(new Date()) < 0) {
				tempEvents.add(e);
			}
		}

		eventsList.removeAll(tempEvents);

		// Envoye d'un bundle
		Bundle b = new Bundle();
		b.putSerializable("events", eventsList);
		_listFragment.setArguments(b);

		// Creation du fragment
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		ft.replace(R.id.events_replacable_fragment, _listFragment);
		ft.commit();

		// Redraw le layout
		((LinearLayout) findViewById(R.id.events_replacable_fragment))
				.invalidate();

		// Listeners des tabs.
		_tabs.setOnTabChangedListener(this);
		_tabs.setOnTabCreatedListener(this);

		// Ajout des titres des tabs.
		String listeStr = getString(R.string.liste);
		// Capitalises the first letter; this needs a non-empty string or substring throws.
		listeStr = listeStr.substring(0, 1).toUpperCase()
				+ listeStr.substring(1);

		ArrayList<String> tabsTitless = new ArrayList<String>();
		tabsTitless.add(listeStr);
		tabsTitless.add(getString(R.string.calendar));
		_tabs.setTabs(tabsTitless);
	}

	@Override
	public void onTabChanged(int position, Tab tab, Object data, ViewGroup page) {
		// Le remplacement ne se fera qui si la position est changee.
		if (_selectedPosition != position) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			if (position != 1) { // Si pas la vue du calendrier (la
									// premiere alors)

				ArrayList<Event> eventsList = (ArrayList<Event>) _events
						.clone();
				ArrayList<Event> tempEvents = new ArrayList<Event>();

				// Creation du fragment de liste si besoin
				if (_listFragment == null)
					_listFragment = new EventsListFragment();

				for (Event e : eventsList) {
					if (e.getDate(e.end_at).compareTo(new Date()) < 0) {
						tempEvents.add(e);
					}
				}

				eventsList.removeAll(tempEvents);

				// Envoye d'un bundle
				Bundle b = new Bundle();
				b.putSerializable("events", eventsList);
				_listFragment.setArguments(b);

				// Creation du fragment
				ft.replace(R.id.events_replacable_fragment,
						_listFragment);
				ft.commit();

			} else { // Si vue du calendrier (2eme vue)
				// The same AgendaFragment instance is reused, with the arguments set in onCreate.
				ft.replace(R.id.events_replacable_fragment,
						_agendaFragment);
				ft.commit();

				// Redraw le layout
				((LinearLayout) findViewById(R.id.events_replacable_fragment))
						.invalidate();
			}

			this._selectedPosition = position;
		}
	}

	@Override
	public void onTabCreated(int position, Tab tab, Object data, ViewGroup page) {
		TextView title = (TextView) tab.findViewById(R.id.tab_button);
		String listeStr = getString(R.string.liste);

		// Titre du tab selon sa position
		title.setText(position == 1 ? getString(R.string.calendar)
				: listeStr.substring(0, 1).toUpperCase() + listeStr.substring(1));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.events_activity;
	}

	@Override
	protected void recupComponents() {

	}

	@Override
	protected void initializeComponents() {

	}

	/**
	 * Orders events by begin_at parsed into a Date.
	 */
	private class EventsDateComparator implements Comparator<Event> {
		@Override
		public int compare(Event e1, Event e2) {
			Date d1 = e1.getDate(e1.begin_at);
			Date d2 = e2.getDate(e2.begin_at);

			return d1.compareTo(d2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.customizeActionBar(this,
				getResources().getString(R.string.agenda));
	}
}
