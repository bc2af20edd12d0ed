/*
 * Hosts an EventsListFragment for the events of one selected day, read from the "events" extra
 * that AgendaFragment sends on small screens.
 */
package be.cyvarix.app2bizz.activities.events;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Event;

import java.util.ArrayList;

public class EventsEmptyActivity extends App2BizzSherlockActivity {
	
	//Variables
	private ArrayList<Event> _events;
	
	@Override
	protected int getLayoutId() {
		return R.layout.events_empty_layout;
	}

	@Override
	protected void recupComponents() {
		// Recup events
		_events = (ArrayList<Event>)getIntent().getSerializableExtra("events");
	}

	@Override
	protected void initializeComponents() {
		// On verifie d'abord qu'il y ait au moins un event dans la liste
		if(_events !=null && _events.size()>0){
			EventsListFragment frag = new EventsListFragment();
			// Ajout d'un bundle avec les events
			Bundle b = new Bundle();
			// The fragment reads this "events" argument in its onCreate and leaves out events that
			// have already ended.
			b.putSerializable("events", _events);
			frag.setArguments(b);
			
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.event_empty_container, frag);
			ft.commit();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.customizeActionBar(this, "Events");
	}
}
