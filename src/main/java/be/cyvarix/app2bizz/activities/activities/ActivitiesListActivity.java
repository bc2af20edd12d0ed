/*
 * Shows the activities passed in the launching intent as swipeable pages: first an "all" page,
 * then one page per region, each an expandable list grouped by category. recupComponents fills the
 * fields that initializeComponents uses to build the sections, the pager and the tab bar, and the
 * tabs and pager keep each other's selection in step. When the intent flag is set, titles show the
 * distance from the last known location. A menu dialog then picks a radius, refills the list from
 * every stored activity within that radius and rebuilds the pages.
 */
package be.cyvarix.app2bizz.activities.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.adapters.CustomPagerAdapter;
import be.cyvarix.app2bizz.adapters.expandable.Section;
import be.cyvarix.app2bizz.adapters.expandable.UniversalExpandableListAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.comparators.AppActivityByNameComparator;
import be.cyvarix.app2bizz.comparators.CategoryComparator;
import be.cyvarix.app2bizz.comparators.RegionComparator;
import be.cyvarix.app2bizz.components.custom.tabbar.Tab;
import be.cyvarix.app2bizz.components.custom.tabbar.UnderlinedTabbar;
import be.cyvarix.app2bizz.components.libs.jazzyviewpager.JazzyViewPager;
import be.cyvarix.app2bizz.model.classes.AppActivity;
import be.cyvarix.app2bizz.model.classes.Category;
import be.cyvarix.app2bizz.model.classes.Region;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Collections;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.widget.ExpandableListView;
import org.holoeverywhere.widget.SeekBar;

public class ActivitiesListActivity extends App2BizzSherlockActivity {

	private JazzyViewPager mPager;

	private UnderlinedTabbar mTabs;

	/**
	 * One entry per page: index 0 holds the sections of every activity and index k the sections of
	 * regions.get(k - 1) once the region with id "4" has been removed. The tab titles rely on that
	 * alignment.
	 */
	private ArrayList<ArrayList<Section>> sections = new ArrayList<ArrayList<Section>>();

	private ArrayList<Region> regions = new ArrayList<Region>();

	/**
	 * Source list for every page; actualizeDistance replaces its contents in place, and
	 * createSections reads it again on each rebuild.
	 */
	private ArrayList<AppActivity> saveActivities = new ArrayList<AppActivity>();

	/**
	 * Search radius in metres, compared against Location.distanceBetween results; 50000 shows as
	 * 50.0 in the dialog.
	 */
	private Integer distance = 50000;
	
	private View colorLine;
	
	/**
	 * Stays false unless the intent carries the flag, and it turns on both the distance prefix in
	 * titles and the radius menu item.
	 */
	private boolean has_km;
	
	Location location;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_swipey_tabs;
	}

	@Override
	protected void recupComponents() {
		mPager = (JazzyViewPager) findViewById(R.id.swipeyPager);
		regions = App2biz.dbh.getAll(Region.class);
		// Unchecked cast; the extra must really be an ArrayList of AppActivity, or the first read
		// of an element fails with ClassCastException.
		saveActivities = (ArrayList<AppActivity>) getIntent().getSerializableExtra(getResources().getString(R.string._intent_liste));

		mTabs = (UnderlinedTabbar) findViewById(R.id.activity_tabbar);
		colorLine = findViewById(R.id.colorline);
		if (getIntent().hasExtra(this.getString(R.string._intent_hasKM))){
			has_km = getIntent().getBooleanExtra(this.getString(R.string._intent_hasKM), false);
		}
	}
	
	@Override
	protected void initializeComponents() {
		// Sorting before createSections fixes the order of the region pages, and the tab titles
		// read that same sorted list.
		Collections.sort(regions, new RegionComparator());

		// Runs while region "4" is still in the list; createSections skips it by id, so the later
		// remove leaves regions and pages 1..n aligned.
		createSections();

		// Classe qui symbolise les région qu'il ne faut pas montrer.
		Region all = App2biz.dbh.findById(Region.class, "4");
		// On l'enlève de la liste des régions.
		regions.remove(all);

		mPager.setAdapter(createPagerAdapter());
		mTabs.setTabs(sections);

		mTabs.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_tabs_background));

		if (AppUtils.isNavigationBarTitleTextColorPresent()) {
			mTabs.setUnderlineColor(Color.parseColor(App2biz.style.navigation_bar_title_text_color));
		}
		
		mTabs.setOnTabCreatedListener(new UnderlinedTabbar.onTabCreatedListener() {
			@Override
			public void onTabCreated(int position, Tab tab, Object obj, ViewGroup container) {
				TextView title = (TextView) tab.findViewById(R.id.tab_button);
				// Position 0 is the "all" page, so region titles are shifted by one: tab 2 shows
				// regions.get(1).
				if (position > 0) {
					title.setText(regions.get(position - 1).name);
				} else {
					title.setText(getResources().getString(R.string.all));
				}
			}
		});
		
		mTabs.setOnTabChangedListener(new UnderlinedTabbar.onTabChangedListener() {
			@Override
			public void onTabChanged(int position, Tab tab, Object obj, ViewGroup container) {
				mPager.setCurrentItem(position);
			}
		});
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
				// Mirrors a swipe onto the tab bar, while the tab listener above moves the pager
				// on a tap.
				mTabs.setSelectedItem(arg0,mTabs.root);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		// Keeps up to four pages on each side alive, so nearby region lists are not rebuilt on
		// every swipe.
		mPager.setOffscreenPageLimit(4);

		if (AppUtils.isNavigationBarTitleTextColorPresent()) {
			colorLine.setBackgroundColor(Color.parseColor(App2biz.style.navigation_bar_title_text_color));
		}
	}
	
	private CustomPagerAdapter createPagerAdapter() {
		return new CustomPagerAdapter(R.layout.activity_list_v2_layout, sections, mPager){

			@Override
			public void onPageCreated(ViewGroup container, View element, int position, Object object) {
				ExpandableListView liste = (ExpandableListView) element.findViewById(R.id.activity_list_expandableListeView);
				
				// The adapter hands each page its own entry of sections, that is, the list of
				// category sections for that page.
				ArrayList<Section> sectionsForRegion = (ArrayList<Section>)object;
				liste.setAdapter(getActivitiesListAdapter(sectionsForRegion));

				if(sectionsForRegion.size() > 0){
					for(int i=0; i < sectionsForRegion.size(); i++) {
						// Every category group starts expanded, so all activities are visible
						// without tapping headers.
						liste.expandGroup(i);
					}
				}
			}
			
		};
	}
	
	private UniversalExpandableListAdapter getActivitiesListAdapter(ArrayList<Section> sectionsForRegion) {
		return new UniversalExpandableListAdapter(this, R.layout.activity_list_header, R.layout.activity_list_row,sectionsForRegion) {

			@Override
			public void onGroupViewCreated(Section item, int groupPosition, boolean isExpanded, View vue) {
				TextView title = (TextView) vue.findViewById(R.id.university_details_name);
				StringBuilder strB = new StringBuilder(item.getName());
				
				// Header reads as the category name plus its item count, for example "Sports (3)".
				strB.append(" ("+item.getItems().size()+")");
				title.setText(strB);
				
				ImageView img = (ImageView)vue.findViewById(R.id.university_details_puce);
				if (AppUtils.isNavigationBarTitleTextColorPresent())
					img.setBackgroundColor(Color.parseColor(App2biz.style.navigation_bar_title_text_color));
			}

			@Override
			public void onElementViewCreated(Object item,int groupPosition, int childPosition, boolean isLastElement, View vue) {
				final AppActivity app = (AppActivity) item;

				TextView title = (TextView) vue.findViewById(com.caldroid.R.id.title);
				TextView description = (TextView) vue.findViewById(R.id.description);
				ImageView picture = (ImageView) vue.findViewById(R.id.photo_list_cell_picture);

				if (title != null) {
					if (!(has_km)){
						title.setText(app.title);
					} else {
						// Read again for every row, so each row uses whatever location is current
						// when it is bound.
						location = App2biz.followMe.getLastKnownLocation();
						AppUtils.Trace(location);
						// Sans position connue, on affiche seulement le titre.
						if (location == null || app.latitude == null || app.longitude == null) {
							title.setText(app.title);
						} else {
							float[] results = new float[3];
							Location.distanceBetween(app.latitude, app.longitude, location.getLatitude(), location.getLongitude(), results);
							int distance = 0;
							if (results.length>0){
								// distanceBetween writes metres into results[0]; dividing by 1000
								// and casting truncates, so 12345.6 m becomes "12KM - title".
								distance = (int)(results[0]/1000);
							}
							title.setText(distance+"KM - "+app.title);
						}
					}
				}
				if (description != null) {
					description.setText(app.privilege_resume);
				}
				if (app.image != null) {
					picture.setVisibility(View.VISIBLE);
					AppUtils.setImageViewWithUrl(ActivitiesListActivity.this, picture, "http://live.example" + app.image);
				} else {
					picture.setVisibility(View.INVISIBLE);
				}

				vue.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ActivitiesListActivity.this, ActivitiesDetailsActivity.class);
						// The detail screen receives the tapped activity under the extra key
						// "activity".
						intent.putExtra("activity", app);
						startActivity(intent);
					}
				});

			}
		};
	}

	private void createSections() {
		// Clearing first lets initializeComponents run again after a radius change without
		// stacking old pages.
		sections.clear();
		ArrayList<Integer> catIds = getCategoriesIds(saveActivities);
		ArrayList<Category> categories = getCategories(catIds);

		// On ordonne les catégories
		Collections.sort(categories, new CategoryComparator());

		ArrayList<Section> sectionsForRegionAll = getSectionsForRegion(saveActivities, categories);

		// The "all" page sorts its categories; region pages keep categories in first-seen order.
		sections.add(sectionsForRegionAll);

		for (Region r : regions) {
			// Works on a copy, so the region list handed to getSectionsForRegion is not the list
			// built for the lookup.
			ArrayList<AppActivity> ActivitiesForRegion = (ArrayList) (getActivitiesForRegion(r)).clone();
			catIds = getCategoriesIds(ActivitiesForRegion);
			// On recupère les différentes catégories de la liste.
			categories = getCategories(catIds);

			// on créé les section.
			ArrayList<Section> sectionsForRegion = getSectionsForRegion(ActivitiesForRegion, categories);

			// Activities of the region whose id is "4" are grouped anyway but get no page.
			if (!r.id.equals("4")) {
				sections.add(sectionsForRegion);
			}
		}
	}

	/**
	 * Fonction qui renvoit la liste de toutes les sections d'une région.
	 * 
	 * @param ActivitiesForRegion
	 *            les activités de la région.
	 * @param categories
	 *            les catégories de la région.
	 * @return la liste de toutes les sections
	 */
	private ArrayList<Section> getSectionsForRegion(ArrayList<AppActivity> ActivitiesForRegion,
			ArrayList<Category> categories) {
		ArrayList<Section> sectionsForRegion = new ArrayList<Section>();

		for (Category cat : categories) {

			// On créé chaque section de chaque région.
			ArrayList<AppActivity> activitiesForCat = new ArrayList<AppActivity>();

			for (AppActivity act : ActivitiesForRegion) {
				if (act.categorie_ids.contains(Integer.valueOf(cat.id))) {
					activitiesForCat.add(act);
				}
			}
			
			Collections.sort(activitiesForCat, new AppActivityByNameComparator());

			// Empty categories produce no section. Categories with the same display name share one
			// section: a second "Sports" category appends its items to the first.
			if (activitiesForCat.size() != 0) {
				Section s = new Section(cat.name);
				boolean found = false;
				if (sectionsForRegion.size() > 0) {
					for (Section section : sectionsForRegion) {
						if (section.getName().equals(s.getName())) {
							// Dans ce cas, il prend une section qu'il a déjà
							// créée.
							found = true;
							section.getItems().addAll(activitiesForCat);
							break;
						}
					}
				}

				if (!found) {
					// Dans ce cas on crée une nouvelle section.
					s.setItems((ArrayList) activitiesForCat.clone());
					sectionsForRegion.add(s);
				}
			}
		}
		return sectionsForRegion;
	}

	/**
	 * Fonction qui retourne les catégories à partir d'une liste d'id de
	 * catégories.
	 * 
	 * @param catIds
	 *            les ids de la catégorie.
	 * @return la liste des catégories
	 */
	private ArrayList<Category> getCategories(ArrayList<Integer> catIds) {
		ArrayList<Category> categories = new ArrayList<Category>();

		for (Integer i : catIds) {
			Category cat = App2biz.dbh.findById(Category.class, i);
			// Deduplicates by equals, so two ids that resolve to equal categories yield one entry.
			if (!categories.contains(cat)) {
				categories.add(cat);
			}
		}

		return categories;
	}

	/**
	 * Fonction qui retourne une liste d'entier correspondant aux id de
	 * categorie des activités de la région.
	 * 
	 * @param ActivitiesForRegion
	 *            les activités de la région.
	 * @return la liste des ids de catégorie, sans doublons
	 */
	private ArrayList<Integer> getCategoriesIds(ArrayList<AppActivity> ActivitiesForRegion) {
		ArrayList<Integer> catIds = new ArrayList<Integer>();
		for (AppActivity act : ActivitiesForRegion) {
			for (Integer i : act.categorie_ids) {
				// Ids keep the order in which they first appear across the activities.
				if (!catIds.contains(i)) {
					catIds.add(i);
				}
			}
		}
		return catIds;
	}

	/**
	 * Fonction qui renvoit le list des acticités pour une région.
	 * 
	 * @param r
	 *            la région pour laquelle on veut les activités.
	 * @return la liste de toutes les activités d'une région
	 */
	private ArrayList<AppActivity> getActivitiesForRegion(Region r) {
		ArrayList<AppActivity> ActivitiesForRegion = new ArrayList<AppActivity>();
		for (AppActivity a : saveActivities) {
			// The region id is parsed from its string form; a non-numeric id would throw
			// NumberFormatException here.
			if (a.region_ids.contains(Integer.valueOf(r.id))) {
				if (!ActivitiesForRegion.contains(a)) {
					ActivitiesForRegion.add(a);
				}
			}
		}
		return ActivitiesForRegion;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the only id handled in onOptionsItemSelected, so the radius dialog exists
		// only when distances are shown.
		if(has_km){
			menu.add(Menu.NONE, 0, Menu.NONE, R.string.km_interogation).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			final Dialog d = new Dialog(ActivitiesListActivity.this);
			d.setTitle(R.string.distance);
			d.setContentView(R.layout.dialog_km);
			final SeekBar seek = (SeekBar) d.findViewById(R.id.dialog_km_seek);
			final TextView distance = (TextView) d.findViewById(R.id.dialog_km_distance);
			Button validateButton = (Button) d.findViewById(R.id.dialog_km_validate);

			seek.setMax(100000);
			// The seek bar works in metres up to 100000 and shows kilometres: progress 23456
			// displays "23.456".
			seek.setProgress(ActivitiesListActivity.this.distance);
			distance.setText(String.valueOf(ActivitiesListActivity.this.distance / 1000f));

			seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					distance.setText(String.valueOf(progress / 1000f));
				}
			});
			validateButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the validate button stores the radius and filters; moving the bar just
					// updates the label.
					ActivitiesListActivity.this.distance = seek.getProgress();
					actualizeDistance();
				}
			});

			d.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Dismissing the dialog rebuilds the pages again from the current
					// saveActivities, even when nothing was validated.
					ActivitiesListActivity.this.initializeComponents();
				}
			});

			d.show();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void actualizeDistance() {
		// Filters all stored activities, not only those from the intent, so the radius can bring
		// in activities that were not listed at first.
		ArrayList<AppActivity> activities = App2biz.dbh.getAll(AppActivity.class);
		ArrayList<AppActivity> filteredActivities = new ArrayList<AppActivity>();
		Location location = App2biz.followMe.getLastKnownLocation();
		for (AppActivity app : activities) {
			// Activities without coordinates are dropped. With no location or a disabled provider,
			// nothing passes and every page becomes empty.
			if (app.latitude != null && app.longitude != null && App2biz.followMe.providerEnabled() && location != null) {
				float[] results = new float[3];
				Location.distanceBetween(app.latitude, app.longitude, location.getLatitude(), location.getLongitude(), results);
				AppUtils.Trace(results[0]);
				if (results[0] <= distance) {
					filteredActivities.add(app);
				}
			}
		}
		saveActivities.clear();
		saveActivities.addAll(filteredActivities);
		initializeComponents();
		// After the rebuild the selection returns to the "all" tab.
		mTabs.setSelectedItem(0,mTabs.root);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sets the action bar title each time the screen comes back to the foreground.
		AppUtils.customizeActionBar(this, getString(R.string.list_loisirs));
	}
}
