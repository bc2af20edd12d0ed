/*
 * Shows places from the local database in a two-page pager, a list page and a map page, filtered
 * by a category tab bar and a distance slider in the action bar. At setup every non-deleted place
 * is loaded, given a distance from the user's location when one is known, sorted by that distance
 * and grouped into per-category lists in mHashmap, with key 0 holding the full list. The category
 * tabs and the distance slider both feed the list page through removeByDistance and a distance
 * sort, while the map page gets the category's unfiltered places. Location updates recompute
 * distances and re-run the filter; they are paused in onStop and resumed in onRestart.
 */
package be.cyvarix.app2bizz.activities.places;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.ITKit;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.NonSwipableJazzyViewPager;
import be.cyvarix.app2bizz.components.custom.tabbar.Tab;
import be.cyvarix.app2bizz.components.custom.tabbar.UnderlinedTabbar;
import be.cyvarix.app2bizz.model.classes.Category;
import be.cyvarix.app2bizz.model.classes.Place;
import be.cyvarix.app2bizz.tools.CustomLocationManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.holoeverywhere.widget.SeekBar;
import org.holoeverywhere.widget.TextView;

public class PlacesActivity extends App2BizzSherlockActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Request code used to start the settings intent handed over by the location manager.
	 */
	public static final int INTENT_SETTINGS = 112;
	/**
	 * Titles of the two pager pages, list then map; being static, they are rebuilt on each
	 * initializeComponents and shared by every instance.
	 */
	private static String[] TABS_TITLES;
	private FixedFragmentStatePagerAdapter mAdapter;
	private UnderlinedTabbar mCategoriesTabBar, mListMapTabbar;
	private NonSwipableJazzyViewPager mViewPager;
	/**
	 * Maps a category id to that category's places; key 0 is the same list object as mAllPlaces,
	 * and the other lists are built in initAndCreateHashMap.
	 */
	private HashMap<Integer, ArrayList<Place>> mHashmap;
	private ArrayList<Place> mAllPlaces;
	private ArrayList<Category> mCategories;
	private CustomLocationManager mLocationManager;
	/**
	 * Distance limit in kilometres for the list page, changed by the slider; it also sets the
	 * slider's maximum in onCreateOptionsMenu.
	 */
	private int mCurrentDistance = 100;
	private ArrayList<Place> mCurrentlyDisplayedPlaces;
	/**
	 * Index of the selected category tab, read by filterByDistance to choose which bucket to
	 * filter.
	 */
	private int mTabBarIndexSelected = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.places_activity;
	}

	@Override
	protected void recupComponents() {
		mViewPager = (NonSwipableJazzyViewPager) findViewById(R.id.places_viewpager);
		mCategoriesTabBar = (UnderlinedTabbar) findViewById(R.id.places_tabbar);
		mListMapTabbar = (UnderlinedTabbar) findViewById(R.id.places_listmap_tabbar);
	}

	@Override
	protected void initializeComponents() {

		if (App2biz.style.navigation_bar_title_text_color != null) {
			mCategoriesTabBar.underlineColor = Color.parseColor(App2biz.style.navigation_bar_title_text_color);
		}

		String s = getString(R.string.liste);
		// Upper-cases only the first character, e.g. "abc" becomes "Abc"; the string must not be
		// empty, or substring(0, 1) throws.
		String listuppercase = s.substring(0, 1).toUpperCase() + s.substring(1);

		TABS_TITLES = new String[] {
				listuppercase, getString(R.string.map)
		};

		mHashmap = new HashMap<Integer, ArrayList<Place>>();
		mAllPlaces = new ArrayList<Place>();
		mCategories = new ArrayList<Category>();

		// On a database error the stack trace is printed and the list stays empty, so both pages
		// start with no places.
		try {
			mAllPlaces.addAll(App2biz.dbh.getDao(Place.class).queryBuilder().where().isNull("deleted_at").query());
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		// locationChanged stores the location globally and, once the pager adapter exists,
		// recomputes distances and refreshes the list with the current limit.
		mLocationManager = new CustomLocationManager(PlacesActivity.this) {
			@Override
			public void userClickedSettings(Intent intent) {
				startActivityForResult(intent, INTENT_SETTINGS);
			}

			@Override
			public void locationChanged(Location location) {
				App2biz.userLocation = location;

				// mAdapter is null until createActionBarAndPagerAdapter runs below, and
				// filterByDistance dereferences it, so updates arriving earlier only store the
				// location.
				if (mAdapter != null) {
					calculateDistanceFromPlaces(mAllPlaces);

					filterByDistance(mCurrentDistance);
				}
			}
		};
		mLocationManager.activate(this, false, false);

		// Distances must be set before initAndCreateHashMap sorts by them; without a known
		// location they keep their stored values.
		calculateDistanceFromPlaces(mAllPlaces);

		// Order matters: buckets and categories must exist before the adapter and tab bar read
		// them, and filterByDistance needs the adapter.
		initAndCreateHashMap();
		createActionBarAndPagerAdapter();
		createCategoriesTabBar();
		// Uses the literal 100, the same value as the initial mCurrentDistance.
		filterByDistance(100);
	}

	@Override
	protected void onResume() {
		super.onResume();

		final ActionBar ab = getSupportActionBar();
		ab.setDisplayShowHomeEnabled(true);

		ab.setDisplayHomeAsUpEnabled(false);
		ab.setHomeButtonEnabled(false);
		ab.setLogo(null);

		// Before Honeycomb the home view is found by the compat library's id, on later versions by
		// the platform id.
		final int abs__home = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.id.home
				: com.caldroid.R.id.abs__home;

		final View homeIcon = findViewById(abs__home);

		((View) homeIcon.getParent()).setVisibility(View.GONE);
		homeIcon.setVisibility(View.GONE);
		ab.setDisplayShowTitleEnabled(false);

	}

	/**
	 * Sorting mAllPlaces first means each category list, filled in that order, also starts out
	 * sorted by distance. Each place's category is looked up by category_id, added once as decided
	 * by contains, and the category list is re-sorted by name after each addition. Places with
	 * category_id 0 appear only in the key-0 list.
	 */
	private void initAndCreateHashMap() {

		mHashmap.put(0, mAllPlaces);

		Category allCategory = new Category();
		// Giving the synthetic "all" category the id "0" makes Integer.valueOf(c.id) resolve to
		// the key-0 list holding every place.
		allCategory.id = String.valueOf(0);
		allCategory.name = getString(R.string.all);

		mCategories.add(allCategory);

		Collections.sort(mAllPlaces, new ITKit.DistanceComparator("distance"));

		for (Place p : mAllPlaces) {

			try {
				ArrayList<Category> cats = (ArrayList<Category>) App2biz.dbh.getDao(Category.class).queryBuilder()
						.where().eq("id", p.category_id).query();
				if (cats.size() > 0) {
					Category cat = cats.get(0);
					if (!mCategories.contains(cat)) {
						mCategories.add(cat);
						Collections.sort(mCategories, new ITKit.NameComparator("name", PlacesActivity.this));
					}

				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// group places by category id
			if (p.category_id != 0) {

				// E.g. places with category_id 5, 5 and 7 give buckets 5 → [p1, p2] and 7 → [p3],
				// while key 0 still holds all three.
				if (mHashmap.containsKey(p.category_id)) {
					ArrayList<Place> placesForCategory = mHashmap.get(p.category_id);
					placesForCategory.add(p);
				} else {
					ArrayList<Place> placesForCategory = new ArrayList<Place>();
					placesForCategory.add(p);
					mHashmap.put(p.category_id, placesForCategory);
				}

			}

		}

	}

	private void createActionBarAndPagerAdapter() {
		ArrayList<String> strings = new ArrayList<String>();

		strings.add(TABS_TITLES[0]);
		strings.add(TABS_TITLES[1]);

		mListMapTabbar.setTabs(strings);

		if (App2biz.style.navigation_bar_title_text_color != null) {
			mListMapTabbar.underlineColor = Color.parseColor(App2biz.style.navigation_bar_title_text_color);
		}

		mListMapTabbar.setOnTabCreatedListener(new UnderlinedTabbar.onTabCreatedListener() {
			@Override
			public void onTabCreated(int index, Tab layout, Object tag, ViewGroup root) {
				TextView title = (TextView) layout.findViewById(R.id.tab_button);
				title.setText((String) tag);
			}
		});

		mListMapTabbar.setOnTabChangedListener(new UnderlinedTabbar.onTabChangedListener() {
			@Override
			public void onTabChanged(int index, Tab layout, Object tag, ViewGroup root) {
				mViewPager.setCurrentItem(index);
			}
		});

		// Exactly two pages: index 0 is the list fragment with the key-0 list, any other index the
		// map fragment with mAllPlaces. Callers null-check getFragmentAtIndex before refreshing a
		// page.
		mAdapter = new FixedFragmentStatePagerAdapter(getSupportFragmentManager()) {

			@Override
			public CharSequence getPageTitle(int position) {
				return TABS_TITLES[position];
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int index) {
				return index == 0 ? PlacesListFragment.newInstance(mHashmap.get(0)) : PlacesMapFragment
						.newInstance(mAllPlaces);
			}
		};

		mViewPager.setAdapter(mAdapter);

	}

	private void createActionbarTabView(ActionBar.Tab t, String name) {
		TextView textview = new TextView(this);

		ActionBar.LayoutParams p = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		textview.setLayoutParams(p);

		textview.setText(name);

		textview.setGravity(Gravity.CENTER);

		t.setCustomView(textview);
	}

	private void createCategoriesTabBar() {

		mCategoriesTabBar.setTabs(mCategories);
		mCategoriesTabBar.setOnTabCreatedListener(new UnderlinedTabbar.onTabCreatedListener() {
			@Override
			public void onTabCreated(int index, Tab layout, Object tag, ViewGroup root) {
				TextView title = (TextView) layout.findViewById(R.id.tab_button);
				Category c = (Category) tag;
				title.setText(c.name);
			}
		});

		mCategoriesTabBar.setOnTabChangedListener(new UnderlinedTabbar.onTabChangedListener() {
			@Override
			public void onTabChanged(int index, Tab layout, Object tag, ViewGroup root) {

				// Stored so later distance filtering, from the slider or a location update,
				// applies to the same category.
				mTabBarIndexSelected = index;
				ArrayList<Place> places;
				// Tab 0 is treated as all places; other tabs look up the bucket by the tab's
				// category id.
				if (index == 0) {
					places = mAllPlaces;
				} else {
					Category c = mCategories.get(index);
					places = mHashmap.get(Integer.valueOf(c.id));
				}

				Fragment fr = mAdapter.getFragmentAtIndex(0);
				if (fr != null) {
					// removeByDistance returns a new list, so the sort below reorders that copy
					// and not the shared bucket.
					places = removeByDistance(places);
					Collections.sort(places, new ITKit.DistanceComparator("distance"));
					((PlacesListFragment) fr).refreshDataWithArrayList(places);
				}

				PlacesMapFragment f = ((PlacesMapFragment) mAdapter.getFragmentAtIndex(1));
				if (f != null) {

					// The map page gets the category's places without the distance filter; for tab
					// 0 the non-deleted places are queried again, and pl stays null if that query
					// fails.
					ArrayList<Place> pl = null;
					if (index == 0) {
						try {
							pl = (ArrayList<Place>) App2biz.dbh.getDao(Place.class).queryBuilder().where()
									.isNull("deleted_at").query();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						Category c = mCategories.get(index);
						pl = mHashmap.get(Integer.valueOf(c.id));
					}

					f.refreshWithPlaces(pl);

				}

			}
		});
	}

	/**
	 * Does nothing while no user location is known. Otherwise it stores each place's distance in
	 * metres (Location.distanceTo) and saves it back with createOrUpdate; a place without
	 * coordinates is skipped.
	 */
	private void calculateDistanceFromPlaces(ArrayList<Place> places) {
		if (App2biz.userLocation != null) {
			Location placeLoc = new Location("");

			for (Place p : places) {
				if (p.latitude == null || p.longitude == null)
					continue;
				placeLoc.setLatitude(p.latitude.floatValue());
				placeLoc.setLongitude(p.longitude.floatValue());
				p.distance = placeLoc.distanceTo(App2biz.userLocation);

				try {
					App2biz.dbh.getDao(Place.class).createOrUpdate(p);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		mCategoriesTabBar.setSelectedItem(position, mCategoriesTabBar.root);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mLocationManager != null) {
			// Location updates start again when the activity is visible again.
			mLocationManager.activate(this, false, false);
		}
	}

	@Override
	protected void onStop() {
		// Stops location updates while the activity is not visible; onRestart turns them back on.
		if (mLocationManager != null) {
			mLocationManager.deactivate();
		}

		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// SeekBar creation
		final SeekBar seekBar = addDropDownSeekBar(this, menu, "Distance");
		// The maximum is the limit at menu creation, 100 at start, so the slider runs from 0 to
		// that value.
		seekBar.setMax(mCurrentDistance);

		return true;
	}

	/**
	 * Builds the distance control: a popup holding the slider, opened by a button added to the
	 * action bar. The slider is returned so the caller can set its range.
	 */
	private SeekBar addDropDownSeekBar(Context context, Menu menu, String string) {
		final View contentView = LayoutInflater.from(context).inflate(R.layout.drop_down_seek_bar, null);
		final SeekBar seekBar = (SeekBar) contentView.findViewById(R.id.drop_down_seek_bar);

		seekBar.setProgress(mCurrentDistance);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Filtering runs only when the finger is lifted, not on every step, so the list
				// refreshes once per drag.
				mCurrentDistance = seekBar.getProgress();

				filterByDistance(mCurrentDistance);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				TextView t = (TextView) contentView.findViewById(R.id.dropdown_distance_text);
				// The label follows every step, e.g. progress 42 shows "42km".
				t.setText(progress + "km");

			}
		});

		final PopupWindow popupWindow = new PopupWindow(context, null, android.R.attr.actionDropDownStyle);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(contentView);

		// The popup gets a fixed size from its measured content before it is ever shown.
		setPopupSize(popupWindow);

		final int paddingTop = getPaddingTop(popupWindow);

		MenuItem menuItem = menu.add("");

		FrameLayout button = createActionButton(context, string);

		menuItem.setActionView(button);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shifting up by the background's top padding aligns the popup's visible content
				// with the bottom of the button.
				popupWindow.showAsDropDown(v, 0, -paddingTop);

			}
		});

		return seekBar;
	}

	private FrameLayout createActionButton(Context context, String displayString) {
		FrameLayout frame = new FrameLayout(context, null, android.R.attr.actionButtonStyle);
		frame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		TextView txt = new TextView(mContext);
		txt.setText("KM?");
		txt.setTextColor(Color.WHITE);
		txt.setTypeface(Typeface.DEFAULT_BOLD);
		FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		imgParams.gravity = Gravity.CENTER;
		txt.setLayoutParams(imgParams);

		frame.addView(txt);

		return frame;
	}

	/**
	 * Measures the content with no size limit and adds the background's padding, e.g. 200×60 px
	 * content with 8 px padding on every side gives a 216×76 popup.
	 */
	private void setPopupSize(PopupWindow popupWindow) {
		final View contentView = popupWindow.getContentView();
		final int maxMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		contentView.measure(maxMeasureSpec, maxMeasureSpec);
		int width = contentView.getMeasuredWidth();
		int height = contentView.getMeasuredHeight();

		Drawable background = popupWindow.getBackground();
		if (background != null) {
			Rect rect = new Rect();
			background.getPadding(rect);
			width += rect.left + rect.right;
			height += rect.top + rect.bottom;
		}

		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
	}

	/**
	 * Top padding of the popup's background, or 0 when it has none.
	 */
	private int getPaddingTop(PopupWindow popupWindow) {
		int paddingTop;
		final Drawable background = popupWindow.getBackground();
		if (background == null) {
			paddingTop = 0;
		} else {
			final Rect padding = new Rect();
			background.getPadding(padding);
			paddingTop = padding.top;
		}
		return paddingTop;
	}

	/**
	 * Returns a new list with places within mCurrentDistance km, and those of unknown distance.
	 * For example, 100 km keeps places up to 100000 m.
	 */
	private ArrayList<Place> removeByDistance(ArrayList<Place> places) {

		ArrayList<Place> pl = new ArrayList<Place>();
		for (Place p : places) {

			// mCurrentDistance is in km, distance in meters
			if (p.distance == null || p.distance <= mCurrentDistance * 1000) {
				pl.add(p);
			}

		}
		return pl;
	}

	/**
	 * Requires mAdapter to be set; only the list page is refreshed, the map page is left as it is.
	 */
	private void filterByDistance(int distance) {
		Fragment fr = mAdapter.getFragmentAtIndex(0);
		if (fr != null) {
			// mTabBarIndexSelected must be a valid index into mCategories; the chosen category's
			// id selects its bucket, with "0" giving every place.
			Category c = mCategories.get(mTabBarIndexSelected);
			// Copies the bucket so filtering never touches the shared mHashmap lists. The copy is
			// sorted again, as a new location changes the distances.
			ArrayList<Place> places = new ArrayList<Place>();
			places.addAll(mHashmap.get(Integer.valueOf(c.id)));

			places = removeByDistance(places);
			Collections.sort(places, new ITKit.DistanceComparator("distance"));
			((PlacesListFragment) fr).refreshDataWithArrayList(places);
		}
	}
}
