package be.cyvarix.app2bizz;

import android.net.Uri;

/**
 * Values shared by the whole app. They are mutable: the start screens and tasks set the urls,
 * the identifier, the user and the screen sizes at run time.
 */
public class AppConstants {

	public static String APP_IDENTIFIER = "belrobotics";
	public static String APP_LANGUAGE = "fr";
	public static String APPLICATION_NAME = "";
	public static String FILE_PATH = "";
	/**
	 * "0" is the anonymous user.
	 */
	public static String CURRENT_USER = "0";
	public static String PREFERENCE_NAME = "app2bizz_preferences";
	public static String SENDER_ID = "";
	public static String TAG = "App2bizz";

	/**
	 * Set by AppUtils.setApiUrls.
	 */
	public static String API_ALL;
	public static String API_SHARED_CONTENT;
	public static String API_NOTIFICATIONS;
	public static String API_USERS;
	public static String API_SETTINGS;

	public static String API_APP = "http://live.portal.example/api/v3/apps";
	public static String API_USER_UPDATE = "http://live.portal.example/api/v3/users";

	/**
	 * Screen size in pixels and dashboard grid, set by App2biz from the screen.
	 */
	public static Integer SCREEN_WIDTH = 0;
	public static Integer SCREEN_HEIGHT = 0;
	public static Integer COLUMNS = 3;
	public static Integer DASHBOARD_CELL_WIDTH = 0;
	public static Integer DASHBOARD_CELL_HEIGHT = 0;

	/**
	 * Image being taken or edited by the valve screens.
	 */
	public static Uri imageUri;
}
