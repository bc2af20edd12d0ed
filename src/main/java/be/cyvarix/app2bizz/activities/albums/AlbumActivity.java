/*
 * Shows visible albums grouped into category tabs; each tab is a page holding a nested pager with
 * one page per album, and each album page lists its photos. recupComponents fills albums, either
 * from a serialized list in the launching intent or from the local database. initializeComponents
 * relies on that list already being filled: it turns it into categories through getCategories and
 * gives the same list to both the tab bar and the outer pager, so tab index and page index line
 * up. Tapping a photo either opens its movie URL in another app or opens PhotoActivity at that
 * photo's position.
 */
package be.cyvarix.app2bizz.activities.albums;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.adapters.CustomPagerAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.comparators.AlbumComparator;
import be.cyvarix.app2bizz.comparators.CategoryComparator;
import be.cyvarix.app2bizz.components.custom.NonSwipableJazzyViewPager;
import be.cyvarix.app2bizz.components.custom.tabbar.Tab;
import be.cyvarix.app2bizz.components.custom.tabbar.UnderlinedTabbar;
import be.cyvarix.app2bizz.components.libs.jazzyviewpager.JazzyViewPager;
import be.cyvarix.app2bizz.model.classes.Album;
import be.cyvarix.app2bizz.model.classes.Category;
import be.cyvarix.app2bizz.model.classes.Photo;

import com.viewpagerindicator.LinePageIndicator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

import org.holoeverywhere.widget.ListView;

public class AlbumActivity extends App2BizzSherlockActivity {

	/**
	 * Outer pager of category pages, moved by onTabChanged to the index of the tapped tab.
	 */
	private NonSwipableJazzyViewPager Category_pager;
	private ArrayList<Album> albums = new ArrayList<Album>();
	/**
	 * Filled by getCategories with every loaded album in load order, and read only by the all
	 * page.
	 */
	private ArrayList<Album> allAlbums = new ArrayList<Album>();
	private ArrayList<Category> categories = new ArrayList<Category>();
	private UnderlinedTabbar mTabs;

	@Override
	protected int getLayoutId() {
		return R.layout.albums_layout;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void recupComponents() {
		mTabs = (UnderlinedTabbar) findViewById(R.id.tabs);
		Category_pager = (NonSwipableJazzyViewPager) findViewById(R.id.album_pager);

		if (getIntent().hasExtra(getString(R.string._intent_liste))) {
			System.out.println("albums from intent extra");
			// The extra must hold an ArrayList of Album, or the cast throws ClassCastException.
			albums = (ArrayList<Album>) getIntent().getSerializableExtra(getString(R.string._intent_liste));
		} else {
			System.out.println("Albums from sql");
			try {
				// Loads visible albums only, newest created_at first, since the second orderBy
				// argument is ORMLite's ascending flag. On SQLException albums keeps its empty
				// list, so getCategories returns no categories and the pager has no pages.
				albums = (ArrayList<Album>) App2biz.dbh.getDao(Album.class).queryBuilder().orderBy("created_at", false).where().eq("visible", true)
						.query();

				for (Album a : albums)
					System.out.println(a.toString());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void initializeComponents() {
		// Must run before createCategoryPagerAdapter, which reads this.categories. Passing false
		// merges categories that share a name into one tab.
		categories = getCategories(false);
		CustomPagerAdapter mPagerAdapter = createCategoryPagerAdapter();
		Category_pager.setAdapter(mPagerAdapter);

		// This is the same list object the pager adapter holds, so tab position n maps to page n,
		// which onTabChanged relies on.
		mTabs.setTabs(categories);

		// Color.parseColor throws IllegalArgumentException if the style string is not a valid
		// color.
		if (AppUtils.isNavigationBarTitleTextColorPresent())
			mTabs.setUnderlineColor(Color.parseColor(App2biz.style.navigation_bar_title_text_color));

		mTabs.setOnTabCreatedListener(new UnderlinedTabbar.onTabCreatedListener() {
			@Override
			public void onTabCreated(int position, Tab tab, Object obj, ViewGroup container) {
				// obj is cast to Category because setTabs was given the category list. For the all
				// entry the label is the R.string.all text.
				TextView title = (TextView) tab.findViewById(R.id.tab_button);
				Category c = (Category) obj;
				title.setText(c.name);
			}
		});

		mTabs.setOnTabChangedListener(new UnderlinedTabbar.onTabChangedListener() {

			@Override
			public void onTabChanged(int position, Tab tab, Object obj, ViewGroup container) {
				Category_pager.setCurrentItem(position);
			}
		});
	}

	/**
	 * Builds the tab list from the categories of the loaded albums. Albums with no category row or
	 * an empty category name add no tab. With split false, a category whose name equals one
	 * already added is also dropped, so two ids sharing a name give one tab. Every album, with or
	 * without a category, is appended to allAlbums, which feeds the "all" page. A
	 * second call would append them all again.
	 */
	private ArrayList<Category> getCategories(boolean split) {
		// On construit la liste des categories
		ArrayList<Category> categories = new ArrayList<Category>();

		Category all = new Category();
		all.name = getString(R.string.all);
		boolean withoutCategory = false;

		for (Album album : albums) {
			Category c = App2biz.dbh.findById(Category.class, album.categoryId);
			// Example: album A in category 1 named News and album B with no category row give the
			// list [News] and a true flag, so the result is [all, News].
			withoutCategory |= c == null || c.name == null || c.name.length() == 0;

			if (c != null && !categories.contains(c)) {

				if (c.name != null && c.name.length() > 0) {
					if (!split) {
						boolean found = false;
						for (Category cat : categories) {
							if (cat.name.equals(c.name)) {
								found = true;
								break;
							}
						}
						if (!found)
							categories.add(c);
					} else {
						categories.add(c);
					}
				}
			}
			allAlbums.add(album);
		}

		// On trie la liste
		Collections.sort(categories, new CategoryComparator());

		// Inserted after sorting so it always stays first. With one category that holds every
		// album there is no "all" tab.
		if (categories.size() > 1 || withoutCategory)
			categories.add(0, all);

		return categories;
	}

	/**
	 * Each outer page is built from one Category. It gathers that category's albums, sorts them
	 * with AlbumComparator, and fills a nested album pager that has a line indicator.
	 */
	private CustomPagerAdapter createCategoryPagerAdapter() {
		return new CustomPagerAdapter(R.layout.albums_content_layout, this.categories, Category_pager) {

			@Override
			public void onPageCreated(ViewGroup container, View element, int position, Object object) {
				JazzyViewPager pager = (JazzyViewPager) element.findViewById(R.id.album_liste_pager);
				LinePageIndicator indicator = (LinePageIndicator) element.findViewById(R.id.indicator);
				Category cat = (Category) object;

				// On construit la liste des albums pour chaque catégorie
				ArrayList<Album> albumsForCategory = new ArrayList<Album>();

				// The all page is recognised by its name matching the R.string.all label, not by
				// object identity.
				if (!cat.name.equals(AlbumActivity.this.getResources().getString(R.string.all))) {
					for (Album album : AlbumActivity.this.albums) {
						// Compares the string form of categoryId with cat.id. An album without a
						// usable category matches no named page, but it sets withoutCategory in
						// getCategories, so the all tab exists to show it.
						if (album.categoryId.toString().equals(cat.id))
							albumsForCategory.add(album);
					}
				} else {
					// allAlbums holds every loaded album, so this page lists them all.
					albumsForCategory.addAll(AlbumActivity.this.allAlbums);
				}

				// On trie les albums de la liste pour cette category
				Collections.sort(albumsForCategory, new AlbumComparator());

				pager.setAdapter(AlbumActivity.this.createAlbumPagerAdapter(pager, albumsForCategory));

				// LinePageIndicator throws IllegalStateException if the pager has no adapter, so
				// this call must come after setAdapter above. The indicator draws one line per
				// album.
				indicator.setViewPager(pager);
				if (AppUtils.isNavigationBarTitleTextColorPresent())
					indicator.setSelectedColor(Color.parseColor(App2biz.style.navigation_bar_title_text_color));
				indicator.setUnselectedColor(AlbumActivity.this.getResources().getColor(R.color.light_gray));
			}
		};
	}

	/**
	 * Each nested page is one album: its title, plus its visible photos ordered by position
	 * ascending. This is the same query PhotoActivity runs, so list positions match its pages. On
	 * SQLException the list is empty.
	 */
	private CustomPagerAdapter createAlbumPagerAdapter(JazzyViewPager pager, final ArrayList<Album> albums) {
		return new CustomPagerAdapter(R.layout.albums_liste_content_layout, albums, pager) {

			@SuppressWarnings("unchecked")
			@Override
			public void onPageCreated(ViewGroup container, View element, int position, Object object) {
				ListView liste = (ListView) element.findViewById(R.id.album_liste_content_liste);
				TextView title = (TextView) element.findViewById(R.id.album_title);
				Album a = (Album) object;
				ArrayList<Photo> photos = new ArrayList<Photo>();

				try {
					photos = (ArrayList<Photo>) App2biz.dbh.getDao(Photo.class).queryBuilder().orderBy("position", true).where().eq("visible", true)
							.and().eq("album_id", a.id).query();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				Drawable divider = getResources().getDrawable(R.drawable.album_divider).mutate();

				if (AppUtils.isNavigationBarTitleTextColorPresent()) {
					divider.setColorFilter(Color.parseColor(App2biz.style.navigation_bar_title_text_color), PorterDuff.Mode.SRC_IN);
				}
				title.setText(a.title);

				if (AppUtils.isNavigationBarTitleTextColorPresent()) {
					title.setTextColor(Color.parseColor(App2biz.style.navigation_bar_title_text_color));
				}

				// setDivider(null) resets the divider height, so the 40 pixel height has to be set
				// after it. With no drawable, the rows are simply spaced 40 pixels apart.
				liste.setDivider(null);
				liste.setDividerHeight(40);
				liste.setAdapter(new CustomPhotoListAdapter(AlbumActivity.this, photos));
				// The listener gets the same photos list as the adapter, so a click position
				// indexes the tapped photo.
				liste.setOnItemClickListener(PhotoClickListener(photos));
			}
		};
	}

	private AdapterView.OnItemClickListener PhotoClickListener(final ArrayList<Photo> photos) {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Photo p = photos.get(position);

				final Intent intent;

				System.gc();

				// A photo with a movie_url is handed to any app that can view that URI; every
				// other photo opens PhotoActivity.
				if (p.movie_url != null) {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(p.movie_url));
				} else {
					intent = new Intent(AlbumActivity.this, PhotoActivity.class);
					// Sent as a String because PhotoActivity reads it with getStringExtra.
					// Together with the position, PhotoActivity opens on the tapped photo, because
					// both screens order the album's visible photos by position.
					intent.putExtra(getResources().getString(R.string.album_id), p.album_id.toString());
					intent.putExtra(getString(R.string._intent_position), position);
				}

				startActivity(intent);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without the title extra, the action bar is left unchanged here.
		if (this.getIntent().hasExtra(getString(R.string._intent_title))) {
			AppUtils.customizeActionBar(this, this.getIntent().getStringExtra(getString(R.string._intent_title)));
		}
	}
}
