package be.cyvarix.app2bizz;

import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;

import be.cyvarix.app2bizz.model.DatabaseHelper;
import be.cyvarix.app2bizz.model.classes.Applications;
import be.cyvarix.app2bizz.model.classes.Notifications;
import be.cyvarix.app2bizz.model.classes.Style;
import be.cyvarix.app2bizz.tools.CustomLocationManager;
import be.cyvarix.app2bizz.tools.SharedPreferencesManager;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The application: holds the state the screens share (database, settings, style, image loader,
 * location, analytics).
 */
public class App2biz extends org.holoeverywhere.app.Application {

	public static DatabaseHelper dbh;
	/**
	 * Settings and style of the app, from the settings download or the database.
	 */
	public static Applications app;
	public static Style style;

	public static ImageLoader loader;
	public static DisplayImageOptions loaderOptions;

	public static boolean IS_LARGE;
	public static boolean IS_XLARGE;

	/**
	 * Set when the start screen skipped the download on stored data: MainActivity then reloads.
	 */
	public static boolean RELOAD_DATA_IN_BACKGROUND = false;

	public static ArrayList<Notifications> notifications = new ArrayList<Notifications>();

	public static Location userLocation;
	public static CustomLocationManager followMe;

	public static GoogleAnalytics mGaInstance;
	public static Tracker mGaTracker;

	public static String deviceID;
	public static String language;

	@Override
	public void onCreate() {
		super.onCreate();

		// The preferences are read by deviceID here and by the start screens.
		SharedPreferencesManager.init(this, AppConstants.PREFERENCE_NAME);

		dbh = new DatabaseHelper(this);

		loader = ImageLoader.getInstance();
		loader.init(ImageLoaderConfiguration.createDefault(this));
		loaderOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();

		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		IS_LARGE = screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE;
		IS_XLARGE = screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;

		// The dashboard grid: COLUMNS square cells across the screen width.
		HashMap<String, Integer> size = AppUtils.getScreenSize(this);
		AppConstants.SCREEN_WIDTH = size.get("width");
		AppConstants.SCREEN_HEIGHT = size.get("height");
		AppConstants.DASHBOARD_CELL_WIDTH = AppConstants.SCREEN_WIDTH / AppConstants.COLUMNS;
		AppConstants.DASHBOARD_CELL_HEIGHT = AppConstants.DASHBOARD_CELL_WIDTH;

		deviceID = AppUtils.deviceID(this);
		language = AppConstants.APP_LANGUAGE;

		mGaInstance = GoogleAnalytics.getInstance(this);

		followMe = new CustomLocationManager(this) {
			@Override
			public void locationChanged(Location loc) {
			}

			@Override
			public void userClickedSettings(Intent i) {
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		};
	}
}
