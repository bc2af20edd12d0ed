/*
 * Shows a list of places handed in through the fragment arguments, sorted once at creation with
 * ITKit.DistanceComparator keyed on "distance". Each row shows the place's segment text, a
 * formatted distance, a category name looked up in the local database by category_id, and an image
 * loaded from a URL built from small_image. Tapping a row opens PlacesDetailsActivity with the
 * tapped place. mPlaces is the one list that both the rows and the click handler read by position,
 * so refreshDataWithArrayList replaces its contents and then tells the adapter to redraw.
 */
package be.cyvarix.app2bizz.activities.places;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.ITKit;
import be.cyvarix.app2bizz.adapters.UniversalAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Category;
import be.cyvarix.app2bizz.model.classes.Place;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.ListFragment;

public class PlacesListFragment extends ListFragment
{
	private ArrayList<Place> mModels;
	private ArrayList<Place> mPlaces;
	private ArrayList<Place> mSavedTempModels;

	/**
	 * Stores the list under "models", the same key onCreate reads back.
	 */
	public static PlacesListFragment newInstance(ArrayList<Place> models)
	{
		PlacesListFragment frag = new PlacesListFragment();
		Bundle b = new Bundle();
		b.putSerializable("models", models);
		frag.setArguments(b);

		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		Bundle b = getArguments();
		mModels = new ArrayList<Place>();
		mPlaces = new ArrayList<Place>();

		// Without arguments the list stays empty. The sort happens only here, so lists passed
		// later to refreshDataWithArrayList keep the order they arrive in.
		if(b != null) 
		{
			mPlaces.addAll((ArrayList<Place>) b.getSerializable("models"));
			Collections.sort(mPlaces, new ITKit.DistanceComparator("distance"));
		}
	}

	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		
		// The adapter and the click handler both use getSupportActivity, so they are set up only
		// while the fragment is attached.
		if(isAdded())
		{
			setListAdapter(getModelsListAdapter(mPlaces));
			getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) 
				{
					Intent intent = new Intent(getSupportActivity() , PlacesDetailsActivity.class);
					// The position indexes mPlaces, the list the rows are drawn from, so the
					// tapped row and the place sent to the details screen match.
					intent.putExtra("place", mPlaces.get(position));
					startActivity(intent);
					
				}
				
			});
		}
	}
	
	private UniversalAdapter getModelsListAdapter(ArrayList<Place> places) 
	{
		return new UniversalAdapter(getSupportActivity(), R.layout.places_list_row,places)
		{
			@Override
			public void onNewViewCreated(ViewHolder viewHolder, View convertView)
			{
				super.onNewViewCreated(viewHolder, convertView);
				// The four views are registered in this order, and onViewLoaded fetches them with
				// the indexes 0 to 3 in the same order. Adding or reordering a row view means
				// changing both places.
				viewHolder.recupView(convertView, R.id.place_row_name, "title");
				viewHolder.recupView(convertView, R.id.place_row_distance, "distance");
				viewHolder.recupView(convertView, R.id.place_row_image, "image");
				viewHolder.recupView(convertView, R.id.place_row_category, "cat");
			}
			
			@Override
			public void onViewLoaded(Object obj, int position,
					ViewHolder viewHolder, View convertView) 
			{
				super.onViewLoaded(obj, position, viewHolder, convertView);
				// The row data comes from mPlaces by position, not from obj.
				Place p = mPlaces.get(position);
				TextView title = (TextView) viewHolder.getView(0);
				TextView distance = (TextView) viewHolder.getView(1);
				ImageView image = (ImageView) viewHolder.getView(2);
				
				title.setText(p.segment);
				
				// Below 1000 the distance shows in whole metres, otherwise in kilometres to one
				// decimal, e.g. 850 → "850m" and 2345 → "2.3km". The decimal separator follows the
				// default locale. An unknown distance shows nothing.
				if(p.distance == null) distance.setText("");
				else if(p.distance < 1000) distance.setText(String.format("%.0fm", p.distance));
				else distance.setText(String.format("%.1fkm", p.distance / 1000));
				
				Category c = null;
				try {
					// If this throws SQLException, or the category is not stored, c stays null and
					// the category label is left untouched.
					List<Category> cats = App2biz.dbh.getDao(Category.class).queryForEq("id", p.category_id);
					// If several stored categories share the id, only the first one returned is
					// used.
					c = cats.isEmpty() ? null : cats.get(0);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				if(c != null)  
				{
					((TextView) viewHolder.getView(3)).setText(c.name);
				}
				
				// The image URL is the fixed prefix followed directly by small_image, with no
				// separator added.
				App2biz.loader.displayImage("http://images.example" + p.small_image, image);
			}
		};
	}
	
	/**
	 * Must be called after onViewCreated has set the adapter, because getListAdapter is cast and
	 * used without a check. A null list is ignored. Otherwise the contents are replaced, each
	 * place is printed to standard output, and the rows redraw.
	 */
	public void refreshDataWithArrayList(ArrayList<Place> list)
	{
		if(list != null)
		{ 
			mPlaces.clear();
			mPlaces.addAll(list);
			for(Place p : mPlaces)
			{
				System.out.println(p.toString());
			}
			((UniversalAdapter) getListAdapter()).notifyDataSetChanged();
		}
	}
	
	public void sortByDistance(int distance)
	{
		((UniversalAdapter) getListAdapter()).notifyDataSetChanged();
	}

}
