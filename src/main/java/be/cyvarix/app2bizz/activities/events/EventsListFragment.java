package be.cyvarix.app2bizz.activities.events;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.adapters.expandable.Section;
import be.cyvarix.app2bizz.adapters.expandable.UniversalExpandableListAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.ExpandableListView;

/**
 * Groups events that have not ended into one expandable section per start day.
 */
public class EventsListFragment extends Fragment {
	private UniversalExpandableListAdapter _expAdapter;
	private ExpandableListView _listView;
	private ArrayList<Section> _sections;

	// Listes des events
	private ArrayList<Event> _events;
	private ArrayList<String> _dates;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// got events from the bundle
		_events = (ArrayList<Event>) getArguments().getSerializable("events");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Retourne le layout de la liste
		return inflater.inflate(R.layout.events_list_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		_sections = new ArrayList<Section>();

		// Formatteur de date de section pour les stocker dans un tableau
		// différent
		SimpleDateFormat strFormat = new SimpleDateFormat("EEEE dd MMMM yyyy", Locale.getDefault());

		Date now = new Date();
		ArrayList<Event> eventsPassed = new ArrayList<Event>();

		for (Event e : _events) {
			
			// Si l'event a déjà été passé
			if(e.getDate(e.end_at).compareTo(now) == -1){
				// On ne l'ajoute pas dans la liste
				eventsPassed.add(e);
			} else { // Si elle n'a pas encore eu lieu on l'ajoute avec sa date (des sections)

				// Récupération de la date de l'event
				Date d = e.getDate(e.begin_at);

				// On le passe à notre SimpleDateFormat
				String dateStr = strFormat.format(d);

				// S'il s'agit de la premiere section, on cree
				if (_sections.size() == 0) {
					// On ajoute dans le tableau des sections
					Section s = new Section(dateStr);
					s.getItems().add(e);
					_sections.add(s);

				} else {
					// // On recherche une section existante

					boolean found = false;
					// Linear search by name. Sections keep the order in which their day first
					// appears, so a sorted input gives chronological sections.
					for (Section s : _sections) {
						if (s.getName().equals(dateStr)) {
							s.getItems().add(e);
							// On l'indique
							found = true;
							break;
						}
					}

					// Si pas trouvee on cree et ajoute
					if (!found) {
						// On ajoute dans le tableau des sections
						Section s = new Section(dateStr);
						s.getItems().add(e);
						_sections.add(s);
					}
				}
			}
		}
		
		// On retire tous les events du tableau des events passes
		_events.removeAll(eventsPassed);

		_listView = (ExpandableListView) view.findViewById(R.id.expandableListViewEvents);

		// Création de l'adapter
		_expAdapter = new UniversalExpandableListAdapter(getActivity(), R.layout.activity_list_header, R.layout.events_list_row, _sections) {

			@Override
			public void onGroupViewCreated(Section item, int groupPosition, boolean isExpanded, View vue) {
				// Recuperation du textview a modifier
				TextView title = (TextView) vue.findViewById(R.id.university_details_name);
				title.setText(item.getName());

				// Couleur du rond
				ImageView img = (ImageView) vue.findViewById(R.id.university_details_puce);
				if (AppUtils.isNavigationTextColorPresent()) {
					img.setBackgroundColor(Color.parseColor(App2biz.style.navigation_bar_title_text_color));
				}
			}

			@Override
			public void onElementViewCreated(Object item, int groupPosition, int childPosition, boolean isLastElement, View vue) {
				// Section
				Section s = EventsListFragment.this._sections.get(groupPosition);

				// Récupération de l'event
				Event event = (Event) s.getItems().get(childPosition);

				if (event.small_image != null) { // Image
					ImageView img = (ImageView) vue.findViewById(R.id.event_row_image);
					App2biz.loader.displayImage("http://content.example" + event.small_image, img);
				}

				// Titre de l'events
				TextView txt = (TextView) vue.findViewById(R.id.event_row_name);
				txt.setText(event.title);

				// Start date
				TextView startDate = (TextView) vue.findViewById(R.id.event_row_start_date);
				startDate.setText(event.displayDate(event.begin_at, EventsListFragment.this.getActivity()));

				// End date
				TextView endDate = (TextView) vue.findViewById(R.id.event_row_end_date);
				if (!event.all_day) {
					endDate.setText(event.displayDate(event.end_at, EventsListFragment.this.getActivity()));
				} else {
					endDate.setText("");
				}
			}
		};
		
		//On affiche tout
		_expAdapter.notifyDataSetChanged();
		_listView.setAdapter(_expAdapter);
		// Expands every group, converting the 1-based loop counter to a 0-based group index.
		for (int position = 1; position <= _expAdapter.getGroupCount(); position++)
			_listView.expandGroup(position - 1);// On affiche tous les groupes

		// Listener unique du adpater (donc pas ajoute dans la methode par
		// groupe/element)
		_listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Retourne l'element a cette position
				ArrayList<Object> currentEvents = _sections.get(groupPosition).getItems();
				Event e = (Event) currentEvents.get(childPosition);

				// Nouvelle activity des details
				Intent intent = new Intent(getActivity(), EventDetailsActivity.class);

				// Placement du event a passer a l'autre activite
				intent.putExtra("event", e);

				getActivity().startActivity(intent);

				// Returning false means the click is reported as not consumed.
				return false;
			}
		});
	}
}
