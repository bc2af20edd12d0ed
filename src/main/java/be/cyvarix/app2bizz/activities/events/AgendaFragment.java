package be.cyvarix.app2bizz.activities.events;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.adapters.UniversalAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Event;

import com.caldroid.CaldroidFragment;
import com.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;

/**
 * Calendar screen for events. Days covered by an event are coloured, and tapping a day collects
 * the events for that day. On large screens the list goes into a container; otherwise a separate
 * activity shows it.
 */
public class AgendaFragment extends Fragment {
	// Vue
	public CaldroidFragment calendarFragment;

	// Events
	private ArrayList<Event> _events;
	private SimpleDateFormat _dateFormat;

	private UniversalAdapter adapter;

	// Touts les events de la date selectionnes
	private ArrayList<Event> _selectedEvents;

	// Pouce
	private double _inches;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Recuperation des events depuis le Bundle
		_events = (ArrayList<Event>) getArguments().getSerializable("events");

		if (_events != null && _events.size() > 0) {
			System.out.println("\n\nEvents recus via le Bundle\n\n");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Retourne le layout de l'agenda
		return inflater.inflate(R.layout.events_agenda_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Initialisation des events selectionnes
		_selectedEvents = new ArrayList<Event>();

		// Ajout du caldroid fragment de la librairie jar
		calendarFragment = new CaldroidFragment();
		// Sent to CaldroidFragment as its setup arguments before the fragment is added.
		Bundle b = new Bundle();
		b.putBoolean("fitAllMonths", false);
		calendarFragment.setArguments(b);

		// Ajout dans le layout
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.caldroidFragment, calendarFragment);
		ft.commit();

		// Initialisation du pouce size
		_inches = getInchScreenSize();

		// On ajoute les events recus
		setEvents(_events);

		// Listener du caldroid
		CaldroidListener listener = new CaldroidListener() {
			@Override
			public void onSelectDate(Date date, View view) {
				// Par date selectionnne, on ajoute dans le tableau ArrayList
				// d'event cette date la
				_selectedEvents.clear();

				// Iterates over the list last handed to setEvents, which was the Bundle list at
				// creation.
				for (Event e : _events) {
					Date startDate = e.getDate(e.begin_at);
					Date endDate = e.getDate(e.end_at);

					Calendar cal = Calendar.getInstance();
					cal.setTime(date);

					// These "start" fields belong to the tapped date, and the "end" fields below
					// belong to the event's start date.
					int startday = cal.get(Calendar.DAY_OF_MONTH);
					int startMonth = cal.get(Calendar.MONTH);
					int startYear = cal.get(Calendar.YEAR);

					cal.setTime(startDate);
					int endDay = cal.get(Calendar.DAY_OF_MONTH);
					int endMonth = cal.get(Calendar.MONTH);
					int endYear = cal.get(Calendar.YEAR);

					// Que ce soit le jour même d'un event, ou
					// qu'elle soit
					// contenue dans un event, on l'affiche
					if ((endDay == startday && startMonth == endMonth && startYear == endYear)
							|| (date.after(startDate) && date.before(endDate))) {
						_selectedEvents.add(e);

						System.out.println("Event ajouté aux _selectedEvents");
					} else {
						System.out.println("Date useless");
					}
				}

				// Screen diagonal in inches. For example, 1080x1920 px at 440 dpi gives about 2.45
				// x 4.36, so roughly 5.0, which takes the container branch.
				if (_inches >= 4.7) {
					System.out.println("Plus grand que Large");
					// Grand ecran: on place la liste des events de cette date dans le container
					EventsListFragment frag = new EventsListFragment();
					Bundle b = new Bundle();
					b.putSerializable("events", _selectedEvents);
					frag.setArguments(b);
					
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.replace(R.id.main_agenda_container,
							frag);
					ft.commit();
					System.out.println("-----\nSelectedevents = "+_selectedEvents.toString());
				} else {
					System.out.println("Moins grand que large");
					// Petit ecran: affiche une nouvelle activity de liste
					Intent intent = new Intent(getActivity(),
							EventsEmptyActivity.class);
					// The list is sent even when empty.
					intent.putExtra("events", _selectedEvents);
					startActivity(intent);

				}
			}

			@Override
			public void onChangeMonth(int month, int year) {
				super.onChangeMonth(month, year);
			}
		};

		calendarFragment.setCaldroidListener(listener);

		// Adapter
		adapter = new UniversalAdapter(getActivity(),
				R.layout.events_agenda_row, _selectedEvents) {
			@Override
			public void onViewLoaded(Object obj, int position,
					be.cyvarix.app2bizz.adapters.UniversalAdapter.ViewHolder holder,
					View convertView) {
				super.onViewLoaded(obj, position, holder, convertView);
				Event e = (Event) obj;

				ImageView img = (ImageView) holder.getView("image");
				TextView dateText = (TextView) holder.getView("date");
				TextView nameText = (TextView) holder.getView("name");

				if (e.small_image != null) // Image existe
					App2biz.loader.displayImage(
							"http://content.example"
									+ e.small_image, img);

				if (e.begin_at != null) // Date existe
					dateText.setText(e.displayDate(e.begin_at, AgendaFragment.this.getActivity()));

				if (e.title != null) // Titre existe
					nameText.setText(e.title);
			}

			@Override
			public void onNewViewCreated(
					be.cyvarix.app2bizz.adapters.UniversalAdapter.ViewHolder holder,
					View convertView) {

				super.onNewViewCreated(holder, convertView);

				// These keys must match those read with getView in onViewLoaded.
				holder.recupView(convertView, R.id.agenda_row_date, "date");
				holder.recupView(convertView, R.id.agenda_row_image, "image");
				holder.recupView(convertView, R.id.agenda_row_name, "name");
			}
		};
	}

	/**
	 * Colours every day from begin_at to end_at. Only callable once calendarFragment exists, which
	 * happens in onViewCreated.
	 */
	public void setEvents(ArrayList<Event> events) {
		_events = events;
		System.out
				.println("\n\n-----S'apprete a ajouter les events depuis la BDD-----\n\n");

		if (_events != null && _events.size() > 0) {
			System.out
					.println("\n\n----------Ajout des events----------\n\n");

			for (Event e : _events) {
				System.out.println("\n-----\nRécup de la date d'un event: ---- "
						+ e.toString() + "\n-----\n");
				Date startDate = e.getDate(e.begin_at);

				Date endDate = e.getDate(e.end_at);
				// Calendar days from the start day to the end day, in device time. For example,
				// 20:00 to 02:00 two days later gives 2, so three cells are coloured.
				float diffDays = (endDate.getTime() + TimeZone.getDefault().getOffset(endDate.getTime())) / (1000 * 60 * 60 * 24)
						- (startDate.getTime() + TimeZone.getDefault().getOffset(startDate.getTime())) / (1000 * 60 * 60 * 24);

				// Same-day event: only its start day is coloured.
				if (diffDays == 0) {
					calendarFragment.setBackgroundResourceForDate(
							com.caldroid.R.color.caldroid_holo_blue_light, startDate);
				} else {
					// Colours 1 + diffDays consecutive days starting at the start day.
					for (int i = 0; i < 1 + diffDays; i++) {
						calendarFragment.setBackgroundResourceForDate(
								com.caldroid.R.color.caldroid_holo_blue_light, startDate);

						// On ajoute le nombre de jour dans les jours pour les
						// jours suivant
						Calendar c = Calendar.getInstance();
						c.setTime(startDate);
						// Calendar.add rolls over month and year ends; adding a fixed number of
						// milliseconds would not handle that.
						c.add(Calendar.DATE, 1);
						startDate = c.getTime();
					}
				}
			}

		}

	}

	// Les events a cette date
	public void setTodayEvents(ArrayList<Event> events) {
		_selectedEvents = events;
	}

	/**
	 * Diagonal in inches from pixel counts and physical dpi.
	 */
	private double getInchScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		float scaleFactorX = dm.xdpi;
		float scaleFactorY = dm.ydpi;

		// Taille en pouces de chaque cote, puis de la diagonale
		float widthInches = widthPixels / scaleFactorX;
		float heightInches = heightPixels / scaleFactorY;

		return Math.sqrt((widthInches * widthInches + heightInches * heightInches));
	}
}
