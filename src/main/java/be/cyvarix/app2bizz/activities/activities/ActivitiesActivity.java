/*
 * Shows the app's current activities as a slider of featured ones and a row of filter buttons,
 * each of which opens a list. recupComponents finds the views and loads every visible activity
 * whose end is not yet past into appActivities. initializeComponents then builds the slider from
 * that list, styles and wires the buttons, and drops the view references. A filter tap runs
 * getFilteredActivities, which passes each activity with both dates set through one of the
 * getActivityFor tests, sorts the matches and sends them to ActivitiesListActivity. followMe is
 * active only between onResume and onPause, and the near-me filter reads its location.
 */
package be.cyvarix.app2bizz.activities.activities;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.adapters.SliderAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.comparators.AppActivityByDateComparator;
import be.cyvarix.app2bizz.components.custom.container.SliderElement;
import be.cyvarix.app2bizz.components.libs.jazzyviewpager.JazzyViewPager;
import be.cyvarix.app2bizz.exceptions.InvalidFilterException;
import be.cyvarix.app2bizz.model.classes.AppActivity;
import be.cyvarix.app2bizz.tools.DateUtils;

import com.crashlytics.android.Crashlytics;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class ActivitiesActivity extends App2BizzSherlockActivity
{
	private JazzyViewPager viewPager;
	private Button todayButton;
	private Button weekendButton;
	private Button monthButton;
	private Button newButton;
	private Button originalButton;
	private Button nearmeButton;
	private TextView privileges;
	
	/**
	 * Filled once in recupComponents and read by the slider and every filter; it starts empty, so
	 * a query that fails with SQLException leaves the filters nothing to scan.
	 */
	private ArrayList<AppActivity> appActivities = new ArrayList<AppActivity>();

	/** Set once the near-me filter has warned of a missing location, so that it warns once per tap. */
	private boolean locationWarned;


	// *************************************************************************
	// Methods
	// *************************************************************************
	@Override
	protected void recupComponents()
	{
		viewPager = (JazzyViewPager) findViewById(R.id.viewPager);
		todayButton = (Button) findViewById(R.id.today_button);
		weekendButton = (Button) findViewById(R.id.weekend_button);
		monthButton = (Button) findViewById(R.id.month_bouton);
		newButton = (Button) findViewById(R.id.new_button);
		originalButton = (Button) findViewById(R.id.original_button);
		nearmeButton = (Button) findViewById(R.id.nearme_button);
		privileges = (TextView) findViewById(R.id.all_privileges);

		// end_at is compared as text against now in the same yyyy-MM-dd'T'HH:mm:ss'Z' pattern; the
		// fields are fixed-width and most significant first, so text order follows time order. The
		// end_at ordering from the query is then replaced by the comparator sort.
		try
		{
			// On récupère la liste des activités pour les afficher
			// On ne récupère que les activites dont la date de fin est superieur à la date du jour
			appActivities = (ArrayList<AppActivity>) App2biz.dbh.getDao(AppActivity.class).queryBuilder().orderBy("end_at", false)
					.where().eq("visible", true).and()
					.rawComparison("end_at", ">=", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.FRENCH).format(new Date())).query();
			// Only SQLException is caught below, so this NullPointerException leaves
			// recupComponents.
			if (appActivities == null)
			{
				AppUtils.showToastError(mContext);
				throw new NullPointerException("Impossible de récupérer les activités");
			}
			Collections.sort(appActivities, new AppActivityByDateComparator());				
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void initializeComponents()
	{
		// getSliderAdapter reads the viewPager field, so the adapter has to be built before the
		// field is cleared on the next line.
		if (viewPager != null)
			viewPager.setAdapter(getSliderAdapter());
		viewPager = null;

		// checkButtons either returns true or throws, so this block runs whenever no checked
		// button is missing; the buttons are released only after their listeners are attached, and
		// the views keep those listeners.
		if (checkButtons())
		{
			styleButtons();
			assignButtonsClickListeners();
			releaseButtons();
		}
	}

	private void releaseButtons()
	{
		todayButton = null;
		weekendButton = null;
		monthButton = null;
		newButton = null;
		originalButton = null;
		nearmeButton = null;
	}

	/**
	 * Runs only when a navigation text color is configured, painting each filter button with it
	 * and white text. The first missing button throws, leaves the later buttons unstyled, and is
	 * reported through a Crashlytics log and a toast.
	 */
	private void styleButtons()
	{
		try
		{
			if (AppUtils.isNavigationTextColorPresent())
			{
				int c = Color.parseColor(App2biz.style.navigation_bar_title_text_color);

				if (todayButton != null)
				{
					todayButton.setBackgroundColor(c);
					todayButton.setTextColor(Color.WHITE);
				}
				else
					throw new NullPointerException("todayButton is null");

				if (weekendButton != null)
				{
					weekendButton.setBackgroundColor(c);
					weekendButton.setTextColor(Color.WHITE);
				}
				else
					throw new NullPointerException("weekendButton is null");

				if (monthButton != null)
				{
					monthButton.setBackgroundColor(c);
					monthButton.setTextColor(Color.WHITE);
				}
				else
					throw new NullPointerException("monthButton is null");

				if (newButton != null)
				{
					newButton.setBackgroundColor(c);
					newButton.setTextColor(Color.WHITE);
				}
				else
					throw new NullPointerException("newButton is null");

				if (originalButton != null)
				{
					originalButton.setBackgroundColor(c);
					originalButton.setTextColor(Color.WHITE);
				}
				else
					throw new NullPointerException("originalButton is null");

				if (nearmeButton != null)
				{
					nearmeButton.setBackgroundColor(c);
					nearmeButton.setTextColor(Color.WHITE);
				}
				else
					throw new NullPointerException("nearmeButton is null");
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Crashlytics.log("Impossible de colorer les boutons");
			Toast.makeText(mContext, "Impossible de colorer les boutons", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Binds each view to a filter name; these names must match those accepted by
	 * isFilterValueValid and dispatched in getFilteredActivities. The privileges text opens the
	 * unfiltered "all" list. A missing view stops the wiring of every view after it.
	 */
	private void assignButtonsClickListeners()
	{
		try
		{
			if (todayButton != null)
				todayButton.setOnClickListener(getListClickListener("today"));
			else
				throw new NullPointerException("todayButton is null");

			if (weekendButton != null)
				weekendButton.setOnClickListener(getListClickListener("weekend"));
			else
				throw new NullPointerException("weekendButton is null");

			if (monthButton != null)
				monthButton.setOnClickListener(getListClickListener("month"));
			else
				throw new NullPointerException("monthButton is null");

			if (newButton != null)
				newButton.setOnClickListener(getListClickListener("new"));
			else
				throw new NullPointerException("newButton is null");

			if (originalButton != null)
				originalButton.setOnClickListener(getListClickListener("original"));
			else
				throw new NullPointerException("originalButton is null");

			if (nearmeButton != null)
				nearmeButton.setOnClickListener(getListClickListener("nearme"));
			else
				throw new NullPointerException("nearmeButton is null");

			if (privileges != null)
				privileges.setOnClickListener(getListClickListener("all"));
			else
				throw new NullPointerException("privileges is null");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Crashlytics.log("Impossible de gérer le click");
			Toast.makeText(mContext, "Impossible de g??rer le click", Toast.LENGTH_SHORT).show();
		}
	}

	private View.OnClickListener getListClickListener(final String filter)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					if (isFilterValid(filter))
					{
						Intent actListIntent = new Intent(mContext, ActivitiesListActivity.class);
	
						// Filtering runs at tap time, so the date filters use the clock at the
						// tap, not at the screen's creation.
						ArrayList<AppActivity> activities = getFilteredActivities(filter);
						if (activities != null)
						{
							if (activities.size() > 0)
							{
								// For near me the list is flagged to show distances; with no known
								// location an error toast appears, but the list still opens.
								if (filter.equals("nearme"))
								{
									actListIntent.putExtra(getString(R.string._intent_hasKM), true);
									
									Location loc = App2biz.followMe.getLastKnownLocation();
									if(loc == null){
										AppUtils.showToastError(mContext, getString(R.string.aucunes_information_de_localisation_disponible));
									}
								}
								// The list is passed as a Serializable extra, which requires
								// AppActivity to be serializable.
								actListIntent.putExtra(getString(R.string._intent_liste), activities);
								startActivity(actListIntent);
							}
							else
								AppUtils.showToastError(mContext, getString(R.string.il_n_y_a_aucune_activit_s_pour_ce_crit_re));
						}
						else
							throw new NullPointerException("Aucunes activités");
					}
					else
						Toast.makeText(mContext, "Filtre invalide", Toast.LENGTH_SHORT).show();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					AppUtils.showToastError(mContext);
				}
			}
		};
	}

	private ArrayList<AppActivity> getFilteredActivities(String filter)
	{
		// Resetting locationWarned here makes near-me warnings appear at most once per tap rather
		// than once per activity.
		ArrayList<AppActivity> activities = new ArrayList<AppActivity>();
		locationWarned = false;

		for (int i = 0; i < appActivities.size(); i++)
		{
			// Activities missing either date are skipped by every filter, "all" included.
			if (appActivities.get(i).begin_at != null && !appActivities.get(i).begin_at.equals("")
					&& appActivities.get(i).end_at != null && !appActivities.get(i).end_at.equals(""))
			{
				AppActivity temp = null;
				if (filter.equals("today"))
				{
					temp = getActivityForToday(appActivities.get(i));
				}
				else if (filter.equals("weekend"))
				{
					temp = getActivityForWeekEnd(appActivities.get(i));
				}
				else if (filter.equals("month"))
				{
					temp = getActivityForMonth(appActivities.get(i));
				}
				else if (filter.equals("new"))
				{
					temp = getActivityForNew(appActivities.get(i));
				}
				else if (filter.equals("original"))
				{
					temp = getActivityForOriginal(appActivities.get(i));
				}
				else if (filter.equals("nearme"))
				{
					temp = getActivityForNearme(appActivities.get(i));
				}
				else if (filter.equals("all"))
				{
					temp = appActivities.get(i);
				}

				// An unknown filter leaves temp null for every activity, which gives an empty
				// list.
				if (temp != null)
					activities.add(temp);
			}
		}

		Collections.sort(activities, new AppActivityByDateComparator());
		return activities;
	}

	/**
	 * Runs once per activity; only the first activity with coordinates shows the toast or opens the
	 * location settings. It keeps activities within 50 000 m (50 km) of the last known location.
	 */
	private AppActivity getActivityForNearme(AppActivity app)
	{
		Location loc = App2biz.followMe.getLastKnownLocation();
		
        if(app.latitude != null && app.longitude != null){
            if(App2biz.followMe.providerEnabled()){
                //retrieve current location
                if(loc != null){
                    float distInMeters[] = new float[3];
                    loc = App2biz.followMe.getLastKnownLocation();
                    AppUtils.Trace(loc);
                    // distInMeters[0] receives the distance in meters between the activity and the
                    // device; for example 12 400 m is kept and 63 000 m is dropped. Activities
                    // without coordinates are never kept.
                    Location.distanceBetween(app.latitude, app.longitude, loc.getLatitude(), loc.getLongitude(), distInMeters);
                    if(distInMeters[0] <= 50000){
                        return app;
                    }
                }else if(!locationWarned){
                    locationWarned = true;
                    Toast.makeText(this,R.string.unable_to_find_current_location,Toast.LENGTH_SHORT).show();
                }
            }
            else if(!locationWarned){
                locationWarned = true;
                Toast.makeText(this,R.string.no_location_providers,Toast.LENGTH_SHORT).show();
                App2biz.followMe.enableLocationSettings(this);
            }
        }
		return null;
	}

	private AppActivity getActivityForOriginal(AppActivity app)
	{
		// A null original flag counts as false.
		if (app.original != null && app.original.booleanValue())
			return app;
		return null;
	}

	private AppActivity getActivityForNew(AppActivity act)
	{
		// New means begun no earlier than 30 days ago and not yet ended. For example, if now is 31
		// March the limit is 1 March: a start on 5 March passes, 20 February fails, and a start
		// next week also passes.
		Date appBegin = DateUtils.stringToDate(act.begin_at, "yyyy-MM-dd'T'HH:mm:ss'Z'");
		Date appEnd = DateUtils.stringToDate(act.end_at, "yyyy-MM-dd'T'HH:mm:ss'Z'");
		Date now =new Date();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -30);
		Date limitToBeNew = c.getTime();
		
		if (appBegin.compareTo(limitToBeNew) < 0 || appEnd.compareTo(now) < 0)
			return null;
		return act;
	}

	private AppActivity getActivityForMonth(AppActivity act)
	{
		Date appBegin = DateUtils.stringToDate(act.begin_at, "yyyy-MM-dd'T'HH:mm:ss'Z'");
		Date appEnd = DateUtils.stringToDate(act.end_at, "yyyy-MM-dd'T'HH:mm:ss'Z'");
		Date now =new Date();
		// compareTo returns -1, 0 or 1, so < 1 means the activity has already begun. It must also
		// run at least 30 more days: begun yesterday and ending in 45 days passes, while ending in
		// 10 days fails.
		if (appBegin.compareTo(now) < 1)
		{
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_YEAR, 30);
			Date in30Days = c.getTime();
			if(appEnd.compareTo(in30Days) >= 0)
				return act;
		}
		return null;
	}

	private AppActivity getActivityForToday(AppActivity act)
	{
		Date appBegin = DateUtils.stringToDate(act.begin_at, "yyyy-MM-dd'T'HH:mm:ss'Z'");
		Date appEnd = DateUtils.stringToDate(act.end_at, "yyyy-MM-dd'T'HH:mm:ss'Z'");
		Date now =new Date();

		// Keeps activities in progress now, meaning they begin at or before now and end at or
		// after now.
		if (appBegin.compareTo(now) >= 1 || appEnd.compareTo(now) < 0)
			return null;
		return act;
	}

	private AppActivity getActivityForWeekEnd(AppActivity act)
	{
		// Calendar numbers the days from Sunday 1 to Saturday 7. On a Wednesday (4) the loop
		// advances three days to Saturday, and on a Saturday it does not move. The time is then
		// cut to midnight.
		Calendar c = Calendar.getInstance();
		// On a Sunday the weekend is the current one.
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
			c.add(Calendar.DAY_OF_MONTH, -1);
		//fast forward to next saturday
		while(c.get(Calendar.DAY_OF_WEEK) < Calendar.SATURDAY){
			c.add(Calendar.DAY_OF_MONTH, 1); // Add 1 day to Calendar	
		}
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		
		Date saturday = c.getTime();
		c.add(Calendar.DAY_OF_MONTH, 2);
		// "Sunday" is the end of Sunday: the midnight that starts Monday.
		Date sunday = c.getTime();
		
		Date appBegin = DateUtils.stringToDate(act.begin_at, "yyyy-MM-dd'T'HH:mm:ss'Z'");
		Date appEnd = DateUtils.stringToDate(act.end_at, "yyyy-MM-dd'T'HH:mm:ss'Z'");

		// Matches when the activity is held at some time of the weekend: it begins before Sunday
		// ends and ends no earlier than Saturday's start.
		if (appBegin.compareTo(sunday) >= 0 || appEnd.compareTo(saturday) < 0)
			return null;
		return act;
	}

	/**
	 * Opens the details screen for one activity under the literal key "activity".
	 */
	public View.OnClickListener getDetailsClickListener(final AppActivity app)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent actDetailsIntent = new Intent(ActivitiesActivity.this, ActivitiesDetailsActivity.class);
				actDetailsIntent.putExtra("activity", app);
				startActivity(actDetailsIntent);
			}
		};
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_layout;
	}

	@Override
	protected void onResume(){
		// followMe is activated on resume and deactivated on pause, so it is active only while
		// this screen is in front; an optional title extra customizes the action bar.
		App2biz.followMe.activate(this, false, false);
		super.onResume();
		
		if (getIntent().hasExtra(getString(R.string._intent_title)))
			AppUtils.customizeActionBar(this, getIntent().getStringExtra(getString(R.string._intent_title)));
	}
	@Override
	protected void onPause(){
		App2biz.followMe.deactivate();
		super.onPause();
	}
	
	private SliderAdapter getSliderAdapter()
	{
		// Only activities flagged featured appear in the slider.
		ArrayList<AppActivity> featuredList = new ArrayList<AppActivity>();
		for (AppActivity act : appActivities)
		{			
			if (act.featured)
				featuredList.add(act);
		}
		return new SliderAdapter(viewPager, featuredList)
		{
			@Override
			public void onSlideCreated(ViewGroup container, View element, int position, Object object)
			{
				AppActivity appActivity = (AppActivity) object;
				SliderElement slider = new SliderElement();
				slider.recupComponents(element);
				// An empty or missing slider_title falls back to the main title. Arrows and the
				// counter follow position and total, for example position 0 of 3.
				if (appActivity.slider_title != null && !appActivity.slider_title.equals(""))
					slider.setTitle(appActivity.slider_title);
				else
					slider.setTitle(appActivity.title);
				slider.setImageUrl(appActivity.image);
				slider.setArrowState(position, getCount());
				slider.setCount(position, getCount());
			}

			@Override
			public void onSlideClicked(View v, Object obj)
			{
				Intent actDetailsIntent = new Intent(ActivitiesActivity.this, ActivitiesDetailsActivity.class);
				actDetailsIntent.putExtra("activity", (AppActivity) obj);
				startActivity(actDetailsIntent);
			}
		};
	}
	
	/**
	 * Each failed check throws an InvalidFilterException and catches it at once, only to print it,
	 * log the message to Crashlytics and return false.
	 */
	private boolean isFilterValid(String filter)
	{
		if(!isFilterValueValid(filter))
			try {
				throw new InvalidFilterException("Invalid filter name");
			}catch (InvalidFilterException e) 
			{
				e.printStackTrace();
				Crashlytics.log("Invalid filter name");
				return false;
			}
		if (filter == null)
			try {
				throw new InvalidFilterException("Filter is null");
			}catch (InvalidFilterException e) 
			{
				e.printStackTrace();
				Crashlytics.log("Filter is null");
				return false;
			}
		if (filter.length()<=0)
			try {
				throw new InvalidFilterException("Filter lenght <=0");
			}catch (InvalidFilterException e) 
			{
				e.printStackTrace();
				Crashlytics.log("Filter lenght <=0");
				return false;
			}
		return true;
	}

	/**
	 * Throws on the first missing button among those listed instead of returning false.
	 */
	private boolean checkButtons()
	{
		if (todayButton==null)
			throw new NullPointerException("todayButton is null");
		if (weekendButton==null)
			throw new NullPointerException("weekendButton is null");
		if (monthButton==null)
			throw new NullPointerException("monthButton is null");
		if (newButton==null)
			throw new NullPointerException("newButton is null");
		if (nearmeButton==null)
			throw new NullPointerException("nearmeButton is null");		
		return true;
	}

	/**
	 * The accepted names are the seven filters wired in assignButtonsClickListeners.
	 */
	private boolean isFilterValueValid(String filter)
	{
		if(filter.equals("all") || 
		   filter.equals("month") || 
		   filter.equals("nearme") || 
		   filter.equals("new") || 
		   filter.equals("original") ||
		   filter.equals("weekend") || 
		   filter.equals("today"))
			return true;
		return false;
	}	
}
