package be.cyvarix.app2bizz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import be.cyvarix.app2bizz.activities.activities.ActivitiesDetailsActivity;
import be.cyvarix.app2bizz.activities.albums.AlbumActivity;
import be.cyvarix.app2bizz.activities.audio.PlayerActivity;
import be.cyvarix.app2bizz.activities.cards.CardListActivity;
import be.cyvarix.app2bizz.activities.cards.CardSingleActivity;
import be.cyvarix.app2bizz.activities.comments.CommentsAddActivity;
import be.cyvarix.app2bizz.activities.comments.CommentsListActivity;
import be.cyvarix.app2bizz.activities.common.LoginActivity;
import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.common.start.SplashActivity;
import be.cyvarix.app2bizz.activities.common.start.SynchronizeActivity;
import be.cyvarix.app2bizz.activities.contacts.ContactDetailsActivity;
import be.cyvarix.app2bizz.activities.documents.DocumentListActivity;
import be.cyvarix.app2bizz.activities.events.EventDetailsActivity;
import be.cyvarix.app2bizz.activities.events.EventsActivity;
import be.cyvarix.app2bizz.activities.movies.MoviesListActivity;
import be.cyvarix.app2bizz.activities.pages.PageListActivity;
import be.cyvarix.app2bizz.activities.pages.PageSingleActivity;
import be.cyvarix.app2bizz.activities.posts.PostListActivity;
import be.cyvarix.app2bizz.activities.posts.PostSingleActivity;
import be.cyvarix.app2bizz.activities.questions.QuestionActivity;
import be.cyvarix.app2bizz.activities.university.UniversityActivity;
import be.cyvarix.app2bizz.activities.university.UniversityDetailsActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.interfaces.SherlockInterface;
import be.cyvarix.app2bizz.model.classes.Album;
import be.cyvarix.app2bizz.model.classes.Answer;
import be.cyvarix.app2bizz.model.classes.AppActivity;
import be.cyvarix.app2bizz.model.classes.Applications;
import be.cyvarix.app2bizz.model.classes.Audios;
import be.cyvarix.app2bizz.model.classes.Card;
import be.cyvarix.app2bizz.model.classes.Contact;
import be.cyvarix.app2bizz.model.classes.Document;
import be.cyvarix.app2bizz.model.classes.Event;
import be.cyvarix.app2bizz.model.classes.Notifications;
import be.cyvarix.app2bizz.model.classes.Quizz;
import be.cyvarix.app2bizz.tools.AeSimpleSHA1;
import be.cyvarix.app2bizz.tools.SharedPreferencesManager;
import be.cyvarix.app2bizz.tools.oauth2.Token;

import com.actionbarsherlock.app.ActionBar;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.socialize.api.SocializeSession;
import com.socialize.error.SocializeException;
import com.socialize.listener.SocializeAuthListener;
import com.socialize.networks.SocialNetwork;
import com.socialize.networks.SocialNetworkPostListener;
import com.socialize.networks.facebook.FacebookUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;
import org.json.JSONObject;

public class AppUtils {

	/**
	 * Renvoie la variable ajouter à la fin des url de l'api pour autoriser
	 * l'accès
	 */
	public static StringBuffer getUrlToken(Context ctx) {
		// Starts empty, so callers can append the result to a URL whether or not a token exists. A
		// stored token gives "&access_token=<value>". The leading ampersand means the URL must
		// already have a query string.
		StringBuffer strB = new StringBuffer();
		Token token = Token.getLastTokenFromPreferences(ctx,
				AppConstants.PREFERENCE_NAME, AppConstants.APP_IDENTIFIER);
		if (token != null) {
			strB = new StringBuffer("&");
			strB.append("access_token=" + token.getAccess_token());

		}

		return strB;
	}

	/**
	 * Builds a new style on each call, shown for 1000 ms on an opaque ARGB background. The
	 * one-argument showToastError overload uses it.
	 */
	public static final Style getErrorCroutonStyle() {
		Style.Builder builder = new Style.Builder();
		builder.setDuration(1000);
		builder.setBackgroundColorValue(0xffff4444);
		Style s = builder.build();
		return s;
	}

	/**
	 * Posts the app's sharing text to the user's feed and reports the result with Crouton banners.
	 * The context must be an Activity, because it is cast for every Socialize call and every
	 * banner.
	 */
	public static void shareAppOnFacebookWithSocialize(final Context context) {

		// With a write link that carries the "basic_info" permission, the post goes out at once.
		// Without it, the user is linked first and the same post is sent from onAuthSuccess.
		if (FacebookUtils.isLinkedForWrite(context, "basic_info")) {
			String graphPath = "me/feed";
			Map<String, Object> postData = new HashMap<String, Object>();
			// The configured sharing text is HTML. Html.fromHtml turns it into styled text, so the
			// tags are not posted literally.
			postData.put("message",
					Html.fromHtml(App2biz.app.facebook_sharing_text));
			postData.put("name", AppConstants.APPLICATION_NAME.toUpperCase());
			FacebookUtils.post((Activity) context, graphPath, postData,
					new SocialNetworkPostListener() {

						@Override
						public void onAfterPost(Activity parent,
								SocialNetwork socialNetwork,
								JSONObject responseObject) {
							// Success message: the application name, a space, then the appShared
							// string resource.
							AppUtils.showToastSucces(
									(Activity) context,
									AppConstants.APPLICATION_NAME
											+ " "
											+ context
													.getResources()
													.getString(
															R.string.appShared));

						}

						@Override
						public void onNetworkError(Activity context,
								SocialNetwork network, Exception error) {
							error.printStackTrace();
							AppUtils.showToastError(context,
									AppConstants.APPLICATION_NAME
											+ " "
											+ context
													.getResources()
													.getString(
															R.string.shareError));

						}

						@Override
						public void onCancel() {

						}

					});
		} else {

			// Linking asks for the "basic_info" permission. The error, cancel and failure
			// callbacks are empty, so those outcomes show no banner.
			FacebookUtils.linkForWrite((Activity) context,
					new SocializeAuthListener() {

						@Override
						public void onError(SocializeException error) {

						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onAuthSuccess(SocializeSession session) {

							System.out
									.println("SUCCESSFULLY LINKED !\nFaire une requete maintenant");

							String graphPath = "me/feed";
							Map<String, Object> postData = new HashMap<String, Object>();
							// On this path the sharing text is posted as the raw string, without
							// the Html.fromHtml conversion used by the already-linked path.
							postData.put("message",
									App2biz.app.facebook_sharing_text);
							postData.put("name",
									AppConstants.APPLICATION_NAME.toUpperCase());
							FacebookUtils.post((Activity) context, graphPath,
									postData, new SocialNetworkPostListener() {

										@Override
										public void onAfterPost(
												Activity parent,
												SocialNetwork socialNetwork,
												JSONObject responseObject) {
											AppUtils.showToastSucces(
													(Activity) context,
													AppConstants.APPLICATION_NAME
															+ " "
															+ context
																	.getResources()
																	.getString(
																			R.string.appShared));

										}

										@Override
										public void onNetworkError(
												Activity context,
												SocialNetwork network,
												Exception error) {
											error.printStackTrace();
											AppUtils.showToastError(
													context,
													AppConstants.APPLICATION_NAME
															+ " "
															+ context
																	.getResources()
																	.getString(
																			R.string.shareError));

										}

										@Override
										public void onCancel() {

										}

									});
						}

						@Override
						public void onAuthFail(SocializeException error) {

						}

					}, "basic_info");

		}
	}

	/**
	 * Same as the error style above, but the caller picks the duration in milliseconds.
	 */
	public static final Style getErrorCroutonStyle(int duration) {
		Style.Builder builder = new Style.Builder();
		builder.setDuration(duration);
		builder.setBackgroundColorValue(0xffff4444);
		Style s = builder.build();
		return s;
	}

	/**
	 * Style for success banners, shown for 1000 ms.
	 */
	public static final Style getSuccesCroutonStyle() {
		Style.Builder builder = new Style.Builder();
		builder.setDuration(1000);
		builder.setBackgroundColorValue(0xff99CC00);
		Style s = builder.build();
		return s;
	}

	/**
	 * Style for info banners, shown for 1000 ms. Only showToastInfo(Activity, String) uses it.
	 */
	public static final Style getInfosCroutonStyle() {
		Style.Builder builder = new Style.Builder();
		builder.setDuration(1000);
		builder.setBackgroundColorValue(0xff33b5e5);
		Style s = builder.build();
		return s;
	}

	/**
	 * Opens a local file in whatever app handles its MIME type. If no app matches, an error banner
	 * is shown; any exception shows the generic error banner.
	 */
	public static void openDocument(final Activity act, String filePath) {
		try {
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			File file = new File(filePath);

			// get extension
			String extension = MimeTypeMap.getFileExtensionFromUrl(Uri
					.fromFile(file).toString());

			// get mimetype
			String mimetype = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension(extension);

			// The MIME type comes from the file extension: "report.pdf" gives extension "pdf",
			// which MimeTypeMap maps to "application/pdf". An unknown extension leaves the type
			// null.
			myIntent.setDataAndType(Uri.fromFile(file), mimetype);
			PackageManager packageManager = act.getPackageManager();
			// Checks for a matching activity before starting one, because startActivity throws
			// when none can handle the Intent.
			List<ResolveInfo> list = packageManager.queryIntentActivities(
					myIntent, 0);
			if (list != null && list.size() > 0) {
				act.startActivity(myIntent);
			} else {
				showToastError(act, act.getString(R.string.aucunes_applications_disponible_pour_ouvrir_ce_document));
			}

		} catch (Exception e) {
			showToastError(act);
		}

	}

	/**
	 * Turns a count of minutes into "HH:MM", padding each part to two digits. For example, 125
	 * gives 2 hours and 5 minutes, so "02:05". The hours part is never cut, so 6000 gives
	 * "100:00".
	 */
	public static String GetDurationToString(int duree) {
		int durationheures = duree / 60;
		int durationmin = duree % 60;

		String heure = "";
		if (durationheures < 10) {
			heure += "0" + durationheures;
		} else {
			heure += durationheures;
		}
		heure += ":";
		if (durationmin < 10) {
			heure += "0" + durationmin;
		} else {
			heure += durationmin;
		}

		return heure;
	}

	/**
	 * Shows the error banner with a fixed French message.
	 */
	public final static void showToastError(Activity act) {
		showToastError(act, "Une erreur est survenue");
	}

	public final static void showToastError(Activity act, String message) {
		Crouton.makeText(act, message, getErrorCroutonStyle()).show();
	}

	public final static void showToastError(Activity act, String message,
			int duration) {
		Crouton.makeText(act, message, getErrorCroutonStyle(duration)).show();
	}

	/**
	 * Shows the success banner with a fixed French message.
	 */
	public final static void showToastSucces(Activity act) {
		showToastSucces(act, "Succès");
	}

	public final static void showToastSucces(Activity act, String message) {
		Crouton.makeText(act, message, getSuccesCroutonStyle()).show();
	}

	/**
	 * Uses the success style with an empty message, not the info style.
	 */
	public final static void showToastInfo(Activity act) {
		showToastSucces(act, "");
	}

	public final static void showToastInfo(Activity act, String message) {
		Crouton.makeText(act, message, getInfosCroutonStyle()).show();
	}

	/**
	 * True whenever the comments flag is set at all, even if its value is false.
	 */
	public static boolean isAppCommentVisibilityPresent() {
		return App2biz.app != null && App2biz.app.activate_comments != null;
	}

	/**
	 * The "#" test only checks that a colour string looks present; callers then pass the value to
	 * Color.parseColor. It performs the same test as isNavigationBarTitleTextColorPresent.
	 */
	public static Boolean isNavigationTextColorPresent() {
		return (App2biz.style != null
				&& App2biz.style.navigation_bar_title_text_color != null && App2biz.style.navigation_bar_title_text_color
					.contains("#"));
	}

	/**
	 * The gradient needs both ends, so it is true only when the start and end colours are both
	 * non-null and contain "#".
	 */
	public static Boolean isBackgroundColorPresent() {
		return (App2biz.style != null
				&& App2biz.style.background_start_color != null
				&& App2biz.style.background_start_color.contains("#")
				&& App2biz.style.background_end_color != null && App2biz.style.background_end_color
				.contains("#"));
	}

	/**
	 * Checks only that an image path is set; the path is later appended to the portal host.
	 */
	public static Boolean isBackgroundImagePresent() {
		return (App2biz.style != null && App2biz.style.controller_background_image != null);
	}

	/**
	 * Same two-colour rule as isBackgroundColorPresent, applied to the dashboard colours.
	 */
	public static Boolean isDashboardBackgroundColorPresent() {
		return (App2biz.style != null
				&& App2biz.style.dashboard_background_start_color != null
				&& App2biz.style.dashboard_background_start_color.contains("#")
				&& App2biz.style.dashboard_background_end_color != null && App2biz.style.dashboard_background_end_color
				.contains("#"));
	}

	public static Boolean isDashboardBackgroundImagePresent() {
		return (App2biz.style != null && App2biz.style.dashboard_background_image != null);
	}

	/**
	 * Needs a non-null value containing "#", so it can be passed to Color.parseColor.
	 */
	public static Boolean isDashboardIconTextColorPresent() {
		return (App2biz.style != null
				&& App2biz.style.dashboard_icon_text_color != null && App2biz.style.dashboard_icon_text_color
					.contains("#"));
	}

	/**
	 * Gates setTextColorIfPresent; when this is false, list text falls back to white.
	 */
	public static Boolean isListTextColorPresent() {
		return (App2biz.style != null && App2biz.style.list_text_color != null && App2biz.style.list_text_color
				.contains("#"));
	}

	/**
	 * Returns notifications not yet seen and not deleted, newest update first. It returns null,
	 * not an empty list, if the query throws SQLException.
	 */
	public static ArrayList<Notifications> getNotifications() {

		try {
			Log.d("Notifications", "Apputils.getNotifications()");
			// ORMLite query: orderBy with false sorts descending, and the where clause requires
			// deleted_at to be null and seen to be false.
			ArrayList<Notifications> notifs = (ArrayList<Notifications>) App2biz.dbh
					.getDao(Notifications.class)
					.queryBuilder()
					.orderBy("updated_at", false).where().isNull("deleted_at")
					.and().eq("seen", false).query();
			Log.d("Notifications", "Size = " + notifs.size());
			for (Notifications n : notifs) {
				Log.d("Notifications", n.toString() + "\n");
			}
			return notifs;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Checks only that an icon path is set; customizeActionBar prefixes it with the portal host
	 * before loading it.
	 */
	public static Boolean isNavigationBarIconPresent() {
		return (App2biz.style != null && App2biz.style.navigation_bar_icon != null);
	}

	public static Boolean isNavigationBarTitleTextColorPresent() {
		return (App2biz.style != null
				&& App2biz.style.navigation_bar_title_text_color != null && App2biz.style.navigation_bar_title_text_color
					.contains("#"));
	}

	/**
	 * Same colour-presence rule, applied to the quiz arrow colour.
	 */
	public static Boolean isQuizzArrowColorPresent() {
		return (App2biz.style != null && App2biz.style.quiz_arrow_color != null && App2biz.style.quiz_arrow_color
				.contains("#"));
	}

	/**
	 * Both tab gradient ends must be present, using the style's field names as spelled.
	 */
	public static Boolean isSubjectTabColorPresent() {
		return (App2biz.style != null
				&& App2biz.style.subject_categoires_tab_start_color != null
				&& App2biz.style.subject_categoires_tab_start_color
						.contains("#")
				&& App2biz.style.subject_categoires_tab_end_color != null && App2biz.style.subject_categoires_tab_end_color
				.contains("#"));
	}

	/**
	 * Same two-end rule, applied to the selected-tab gradient.
	 */
	public static Boolean isSubjectTabColorSelectedPresent() {
		return (App2biz.style != null
				&& App2biz.style.subject_categoires_tab_selected_start_color != null
				&& App2biz.style.subject_categoires_tab_selected_start_color
						.contains("#")
				&& App2biz.style.subject_categoires_tab_selected_end_color != null && App2biz.style.subject_categoires_tab_selected_end_color
				.contains("#"));
	}

	/**
	 * Null-safe: a missing app record or missing need_login flag counts as no login required.
	 */
	public static boolean isLoginRequired() {
		return (App2biz.app != null && App2biz.app.need_login != null) ? App2biz.app.need_login
				: false;
	}

	/**
	 * Returns the default display size in pixels, under the keys "width" and "height".
	 */
	public static HashMap<String, Integer> getScreenSize(Context context) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		map.put("width", metrics.widthPixels);
		map.put("height", metrics.heightPixels);
		return map;
	}

	/**
	 * Cette fonction sert à insérer l'url de l'apt pour charger les images du
	 * ckEDITOR dans la webview
	 * 
	 * @param html
	 * @return String html
	 */
	public static String getFormattedHtml(String html) {

		// A null input gives an empty string. Otherwise three rewrites run in order: relative
		// ckeditor upload paths get the portal host, contest links get device and language
		// parameters, and image placeholders become img tags.
		if (html != null) {
			if (html.contains("src=\"/uploads/ckeditor/")) {
				html = html.replace("src=\"/uploads/ckeditor/", "src=\"" + "http://live.portal.example"
						+ "/uploads/ckeditor/");
			}
			System.out.println("HTML ASE = " + html);
			// The pattern (\w|\W)+ matches any characters and is greedy, so each match runs from
			// an href=" to the last type=app2bizz_contest" after it. The replacement appends the
			// parameters: ...type=app2bizz_contest" becomes
			// ...type=app2bizz_contest&device_id=<id>&lang=<language>".
			if (html.contains("href")) {

				// ajoute device_id et lang aux liens de concours
				Pattern patern = Pattern
						.compile("href=\"(\\w|\\W)+type=app2bizz_contest\"");
				Matcher matcher = patern.matcher(html);
				while (matcher.find()) {
					// Re-matches the found text on its own, so m.group() is the exact substring to
					// replace in html.
					Matcher m = patern.matcher(matcher.group());
					m.find();
					String link = m.group().replaceFirst(
							"app2bizz_contest\"",
							"app2bizz_contest&device_id=" + App2biz.deviceID
									+ "&lang=" + App2biz.language + "\"");
					System.out.println("PatternLink = " + link);
					html = html.replace(m.group(), link);
					System.out.println("FINAL HTML" + html);
				}
			}

			// remplace #id(largeur%)# par une balise img
			String pattern = "#(.+)\\((.+)%\\)#";
			// A placeholder such as "#42(50%)#" gives id "42" and width "50". It becomes an img
			// tag pointing at the portal's image endpoint for image 42, sized for
			// AppConstants.SCREEN_WIDTH and SCREEN_HEIGHT with width_percentage=50, and styled to
			// width 50%.
			if (html.contains("#")) {
				final Pattern MY_PATTERN = Pattern.compile(pattern);
				final Matcher m = MY_PATTERN.matcher(html);
				while (m.find()) {
					// The pattern has two capture groups, so this check always passes. The matcher
					// scans the text as it was when the loop began, while html.replace works on
					// the updated string.
					if (m.groupCount() == 2) {
						String imageId = m.group(1);
						String imageWidth = m.group(2);
						StringBuffer strB = new StringBuffer("<img src=\"");
						strB.append("http://live.portal.example/api/v3/");
						strB.append("image");
						strB.append("/" + imageId);
						strB.append("/" + AppConstants.SCREEN_WIDTH);
						strB.append("/" + AppConstants.SCREEN_HEIGHT);
						strB.append("?width_percentage=" + imageWidth);
						strB.append("\" style=\"width:");
						strB.append(imageWidth + "%\"");
						strB.append("/>");
						html = html.replace(m.group(), strB.toString());
					}
				}
			}
		} else
			html = "";

		Log.d("Formatted HTML", html);
		return html;
	}

	/**
	 * Wraps the HTML in a div whose inline CSS sets the text colour, then runs the same rewrites
	 * as the one-argument version.
	 */
	public static String getFormattedHtml(String baseHtml, String color) {
		System.out.println("BASE HTML == " + baseHtml);
		String html = "<div style='color:" + color + ";'>";
		html += baseHtml;
		html += "</div>";
		return getFormattedHtml(html);
	}

	/**
	 * Tells whether answerId is the correct answer for the quiz, for the given answer type. Any
	 * type other than boolean or normal counts as wrong.
	 */
	public static Boolean getAnswerStatus(Integer answerId, Quizz quizz,
			Integer type) {
		Boolean goodOne = false;

		switch (type) {
		case Answer.TYPE_BOOLEAN:
			// Boolean questions: the id's text must equal Answer.YES when boolean_response is
			// true, or Answer.NO when it is false. A null answer or null boolean_response counts
			// as wrong.
			if (answerId != null && answerId.toString().equals(Answer.YES)
					&& quizz.boolean_response != null
					&& quizz.boolean_response)
				goodOne = true;
			else if (answerId != null && answerId.toString().equals(Answer.NO)
					&& quizz.boolean_response != null
					&& !quizz.boolean_response)
				goodOne = true;
			else
				goodOne = false;

			break;
		case Answer.TYPE_NORMAL:
			// Normal questions compare ids as strings, so both answerId and quizz.response_id must
			// be non-null here.
			if (answerId.toString().equals(quizz.response_id.toString()))
				goodOne = true;
			else
				goodOne = false;

			break;
		default:
			goodOne = false;
			break;
		}

		return goodOne;
	}

	public static void setImageViewWithUrl(Context ctx, ImageView img,
			String url) {

		if (url == null || url.equals("null") || !url.contains("http://")) {
			throw new NullPointerException("URL IS NULL");
		}

		App2biz.loader.displayImage(url, img, App2biz.loaderOptions);
	}

	/**
	 * Joins type and id with a space: type 3 and id 17 give "3 17".
	 */
	public static String getFormatedGroupId(Integer type, Integer id) {

		return type + " " + id;
	}

	/**
	 * Maps a simple class name to an Intent for that screen, or returns null for a null or unknown
	 * name. The EventsActivity name opens EventDetailsActivity.
	 */
	public static Intent getIntentForType(final Activity context,
			String packageName) {
		Intent intent = null;
		if (packageName != null) {

			if (packageName.equals(PostListActivity.class.getSimpleName())) {
				intent = new Intent(context, PostListActivity.class);
			} else if (packageName
					.equals(MainActivity.class.getSimpleName())) {
				intent = new Intent(context, MainActivity.class);
			} else if (packageName.equals(CommentsListActivity.class
					.getSimpleName())) {
				intent = new Intent(context, CommentsListActivity.class);
			} else if (packageName.equals(CommentsAddActivity.class
					.getSimpleName())) {
				intent = new Intent(context, CommentsAddActivity.class);
			} else if (packageName.equals(PageListActivity.class
					.getSimpleName())) {
				intent = new Intent(context, PageListActivity.class);
			} else if (packageName.equals(PageSingleActivity.class
					.getSimpleName())) {
				intent = new Intent(context, PageSingleActivity.class);
			} else if (packageName.equals(EventsActivity.class
					.getSimpleName())) {
				intent = new Intent(context, EventDetailsActivity.class);
			}
		}
		return intent;
	}

	/**
	 * T must be both a holoeverywhere Activity and a SherlockInterface, so the action bar and
	 * layout calls are available. Does nothing if the activity has no support action bar.
	 */
	public static <T extends org.holoeverywhere.app.Activity & SherlockInterface> void customizeActionBar(
			final T act, String titleString) {
		if (act.getSupportActionBar() != null) {
			View v = act.getLayoutInflater().inflate(R.layout.navbar_layout,
					null);
			// The custom view fills the bar and is centred. The default title and home icon are
			// hidden, so only the inflated navbar layout shows.
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
			act.getSupportActionBar().setCustomView(v, lp);
			act.getSupportActionBar().setDisplayShowCustomEnabled(true);
			act.getSupportActionBar().setDisplayShowTitleEnabled(false);
			act.getSupportActionBar().setDisplayShowHomeEnabled(false);

			// These views exist only after setCustomView has attached the inflated layout, so they
			// must be looked up after it.
			TextView title = (TextView) act.findViewById(R.id.navbar_title);
			ImageView logo = (ImageView) act.findViewById(R.id.navbar_logo);

			if (title != null && titleString != null) {
				title.setText(titleString);
			}
			// The configured colour is applied to the title whenever it is valid; the title view
			// is used without a null check here.
			if (isNavigationBarTitleTextColorPresent()) {
				String colorText = App2biz.style.navigation_bar_title_text_color;
				title.setTextColor(Color.parseColor(colorText));
			}
			if (isNavigationBarIconPresent()) {
				AppUtils.setImageViewWithUrl(act, logo,
						"http://live.portal.example"
								+ App2biz.style.navigation_bar_icon);

			}

			// The bar background always comes from the repeated navbar drawable, whatever the
			// style says.
			act.getSupportActionBar().setBackgroundDrawable(
					act.getResources().getDrawable(R.drawable.navbar_bg_repeated));
		}
	}

	/**
	 * Paints a vertical gradient from startColor at the top to endColor at the display height.
	 * When the style, either colour or the "#" test is missing, the layout background is set to
	 * null instead; a null layout is left alone.
	 */
	public static void customizeBackground(Activity context,
			ViewGroup layout, String startColor, String endColor) {
		if (App2biz.style != null && startColor != null
				&& startColor.contains("#") && endColor != null
				&& endColor.contains("#") && layout != null) {
			// Turns on dithering for the window background drawable, so it must not be null.
			context.getWindow().getDecorView().getBackground()
					.setDither(true);

			int h = context.getWindowManager().getDefaultDisplay()
					.getHeight();
			// Shader from y=0 to y=h. With MIRROR tiling, a layout taller than the display repeats
			// the gradient in reverse instead of stopping at a flat colour.
			ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
			mDrawable.getPaint().setShader(
					new LinearGradient(0, 0, 0, h,
							Color.parseColor(startColor), Color
									.parseColor(endColor),
							Shader.TileMode.MIRROR));
			layout.setBackgroundDrawable(mDrawable);
		} else if (layout != null)
			layout.setBackgroundDrawable(null);
	}

	/**
	 * Applies the configured style to the activity's content view (android.R.id.content).
	 */
	public static void customizeBackground(Activity activity) {
		customizeBackground(
				activity,
				(ViewGroup) activity.getWindow().getDecorView()
						.findViewById(android.R.id.content));
	}

	/**
	 * Loads an absolute image URL with the shared loader options and, once it arrives, sets it
	 * unscaled as the content view background.
	 */
	public static void customizeBackground(Activity activity, final String url) {
		final ViewGroup layout = (ViewGroup) activity.getWindow()
				.getDecorView().findViewById(android.R.id.content);

		App2biz.loader.loadImage(url, App2biz.loaderOptions,
				new SimpleImageLoadingListener() {
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						layout.setBackgroundDrawable(new BitmapDrawable(
								loadedImage));
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
				});

	}

	/**
	 * Gradient version aimed at the content view, with colours chosen by the caller.
	 */
	public static void customizeBackground(Activity activity,
			String startColor, String endColor) {
		customizeBackground(
				activity,
				(ViewGroup) activity.getWindow().getDecorView()
						.findViewById(android.R.id.content), startColor,
				endColor);
	}

	/**
	 * Applies the gradient first, then the image if one is configured. The image loads
	 * asynchronously, so when both are set it replaces the gradient once loaded.
	 */
	public static void customizeBackground(Activity context,
			ViewGroup layout) {

		if (isBackgroundColorPresent()) {
			customizeBackground(context, layout,
					App2biz.style.background_start_color,
					App2biz.style.background_end_color);
		}
		if (isBackgroundImagePresent()) {

			customizeBackground(context, layout,
					App2biz.style.controller_background_image);
		}
	}

	/**
	 * Prefixes the relative image path with the portal host, then tiles the loaded bitmap in both
	 * directions over the layout.
	 */
	public static void customizeBackground(final Activity context,
			final ViewGroup layout, String controller_background_image) {

		App2biz.loader.loadImage("http://live.portal.example"
				+ controller_background_image, new SimpleImageLoadingListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				final BitmapDrawable d = new BitmapDrawable(loadedImage);
				d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				layout.setBackgroundDrawable(d);

			}
		});
	}

	/**
	 * Synchronized so concurrent first calls do not each create and store a different id. A stored
	 * "uniqueID" preference is returned as is.
	 */
	public static synchronized String deviceID(Context ctx) {

		String uniqueID = SharedPreferencesManager.get("uniqueID", String.class);
		if (uniqueID == null) {
			// A random UUID is the fallback; it is returned but not stored, so only a hashed MAC
			// address is kept for later calls.
			uniqueID = UUID.randomUUID().toString();
			try {
				WifiManager wifiMan = (WifiManager) ctx
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInf = wifiMan.getConnectionInfo();

				// The id becomes the SHA-1 of the Wi-Fi MAC address and is stored only when that
				// hash succeeds. Without connection info, the random UUID is returned.
				if (wifiInf != null) {
					String macAddr = wifiInf.getMacAddress();

					try {
						uniqueID = AeSimpleSHA1.SHA1(macAddr);
						SharedPreferencesManager.insert("uniqueID", uniqueID);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}

		return uniqueID;
	}

	/**
	 * Converti une vue en bitmap (image)
	 * 
	 * @param view
	 * @return Bitmap
	 */
	public static Bitmap getBitmapFromView(final View view) {
		// Measures the view with no size limits and lays it out at its natural size, so it can be
		// drawn even if it was never attached to a window.
		view.setDrawingCacheEnabled(true);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.buildDrawingCache(true);

		Bitmap b = null;
		try {
			// Copies the drawing cache, because disabling the cache below frees the cached bitmap.
			// Returns null if the copy runs out of memory.
			b = Bitmap.createBitmap(view.getDrawingCache());
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		}
		view.setDrawingCacheEnabled(false);
		return b;
	}

	/**
	 * Converti une vue en bitmap (image) de la taille donnée
	 * 
	 * @param view
	 * @param width
	 * @param height
	 * @return Bitmap
	 */
	public static Bitmap getBitmapFromView(final View view, final int width,
			final int height) {
		view.setDrawingCacheEnabled(true);

		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.buildDrawingCache(true);
		// Scales the cached drawing straight into a new bitmap of the requested size, without
		// filtering. The source's aspect ratio is not kept.
		Bitmap b = Bitmap.createScaledBitmap(view.getDrawingCache(), width,
				height, false);
		view.setDrawingCacheEnabled(false);
		return b;
	}

	/**
	 * Info log under the app tag.
	 */
	public static void Inform(String message) {
		Log.i(AppConstants.TAG, message);
	}

	/**
	 * Debug log under the app tag; a null message is logged as the text "null".
	 */
	public static void Trace(Object message) {
		if (message != null) {
			Log.d(AppConstants.TAG, message.toString());
		} else {
			Log.d(AppConstants.TAG, "null");
		}
	}

	/**
	 * Error log under the app tag, using the object's toString.
	 */
	public static void Error(Object object) {
		Log.e(AppConstants.TAG, object.toString());
	}

	/**
	 * Reloads the app record and style from the database into the shared statics. The app record
	 * is replaced only when a row exists, but the style is always overwritten, even with null,
	 * which makes every style check report absent.
	 */
	public static void recupStyles() {
		Inform("Récupération des informations de mises en formes");
		Applications app = App2biz.dbh.findFirst(Applications.class);
		if (app != null)
			App2biz.app = app;
		App2biz.style = App2biz.dbh
				.findFirst(be.cyvarix.app2bizz.model.classes.Style.class);
	}

	public static boolean isAppNamePresent() {
		return (App2biz.app != null && App2biz.app.name != null && App2biz.app.name
				.length() > 0);
	}

	/**
	 * Returns the package's versionName, or "1.0" if the package lookup fails.
	 */
	public static String getApplicationVersion(Context act) {
		String appVersion = "1.0";
		try {
			PackageInfo pInfo = act.getPackageManager().getPackageInfo(
					act.getPackageName(), 0);
			appVersion = pInfo.versionName;

		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersion;
	}

	/**
	 * Scrolls the list just enough to show row pos. A null list or an out-of-range position does
	 * nothing, and rows strictly between the first and last visible rows are left alone.
	 */
	public static void ensureVisible(ListView listView, int pos) {
		if (listView == null) {
			return;
		}
		if (pos < 0 || pos >= listView.getCount()) {
			return;
		}
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();

		if (pos < first) {
			listView.smoothScrollToPosition(pos);
			return;
		}
		// The last visible row also counts as needing a scroll. Example: first 10, last 15, pos 20
		// scrolls to 20 + 1 - 5 = 16.
		if (pos >= last) {
			listView.smoothScrollToPosition(pos + 1 - (last - first));
			return;
		}

	}

	/**
	 * True if either a Wi-Fi or a mobile network is connected.
	 */
	public static boolean haveNetworkConnection(Context context) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		haveConnectedWifi = haveWifiConnection(context);
		haveConnectedMobile = have3GConnection(context);

		return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * Scans every network the ConnectivityManager reports and returns true at the first connected
	 * one whose type name is "MOBILE", ignoring case.
	 */
	public static boolean have3GConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					return true;
		}
		return false;
	}

	/**
	 * Same scan as have3GConnection, matching the type name "WIFI" instead.
	 */
	public static boolean haveWifiConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					return true;
		}
		return false;
	}

	/**
	 * Returns the label shown for this app, or "(unknown)" if its ApplicationInfo cannot be found.
	 */
	public static String getApplicationName(Context act) {
		ApplicationInfo ai;
		try {
			ai = act.getPackageManager().getApplicationInfo(act.getPackageName(),
					0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		final String applicationName = (String) (ai != null ? act
				.getPackageManager().getApplicationLabel(ai) : "(unknown)");
		return applicationName;
	}

	/**
	 * Builds a three-layer progress drawable from the style, or returns null when no style is
	 * loaded. The background, navigation title and background end colours must all parse, or
	 * Color.parseColor throws.
	 */
	public static Drawable createCustomProgressBar() {
		LayerDrawable ld = null;
		if (App2biz.style != null) {
			int[] requiredIds = { android.R.id.background,
					android.R.id.secondaryProgress, android.R.id.progress };
			// Eight radii, an x and y pair for each of the four corners, give every corner a
			// radius of 5.
			float[] roundedCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
			LinearGradient mLinearGradient;

			Drawable[] pieces = new Drawable[3];
			for (int i = 0; i < 3; i++) {
				ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(
						roundedCorners, null, null));

				// The secondary and progress layers use the navigation title colour at both ends
				// of the gradient, so they come out as one solid colour. The background layer uses
				// the background start and end colours.
				if (i != 0) {
					mLinearGradient = new LinearGradient(0, 0, 40, 240,
							Color.parseColor(App2biz.style.navigation_bar_title_text_color),
							Color.parseColor(App2biz.style.navigation_bar_title_text_color),
							Shader.TileMode.CLAMP);
				} else {
					mLinearGradient = new LinearGradient(0, 0, 40, 240,
							Color.parseColor(App2biz.style.background_start_color),
							Color.parseColor(App2biz.style.background_end_color),
							Shader.TileMode.CLAMP);
				}

				sd.getPaint().setShader(mLinearGradient);
				// Clipped from the left, horizontally, so the progress level shows a matching
				// share of the bar's width. The background layer stays unclipped.
				ClipDrawable cd = new ClipDrawable(sd, Gravity.LEFT,
						ClipDrawable.HORIZONTAL);
				if (i == 0) {
					pieces[i] = sd;
				} else {
					pieces[i] = cd;
				}
			}
			ld = new LayerDrawable(pieces);
			// Assigns the ids ProgressBar looks for to each layer: background, secondaryProgress
			// and progress, in that order.
			for (int i = 0; i < 3; i++) {
				ld.setId(i, requiredIds[i]);
			}
			return ld;
		}
		return ld;
	}

	/**
	 * Cette fonction initialise les urls statiques de l'api à l'aide de
	 * l'identifier de l'app, elles servent à récuperer la totalité des
	 * informations de l'app à chaque requête api
	 */
	public static void setApiUrls() {

		// Every URL carries the identifier and language read at this moment, so call it after
		// getPreferenceIdentifier or any other change to them. The shared contents URL uses its
		// own fixed identifier.
		AppConstants.API_ALL = "https://live.portal.example/api/v3/synchronize?identifier=" + AppConstants.APP_IDENTIFIER + "&locale=" + AppConstants.APP_LANGUAGE;
		AppConstants.API_SHARED_CONTENT = "https://live.portal.example/api/v3/shared_contents?identifier=fresh&locale=" + AppConstants.APP_LANGUAGE;
		AppConstants.API_NOTIFICATIONS = "http://live.portal.example/api/v3/notifications.json?identifier=" + AppConstants.APP_IDENTIFIER + "&locale=" + AppConstants.APP_LANGUAGE;
		AppConstants.API_USERS = "https://live.portal.example/api/v3/users?identifier=" + AppConstants.APP_IDENTIFIER + "&locale=" + AppConstants.APP_LANGUAGE;
		AppConstants.API_SETTINGS = "http://live.portal.example/api/v3/settings?identifier=" + AppConstants.APP_IDENTIFIER + "&locale=" + AppConstants.APP_LANGUAGE;
		Trace(AppConstants.API_SETTINGS);

	}

	/**
	 * Reads only the first line of the config.txt asset, as "key = value". For example,
	 * "identifier = demo" gives the entry identifier → demo.
	 */
	public static HashMap<String, String> getConfigEntries(Context mContext) {
		HashMap<String, String> configEntries = new HashMap<String, String>();
		try {
			DataInputStream dataIO = new DataInputStream(mContext.getAssets()
					.open("config.txt"));
			String strLine = dataIO.readLine();
			if (strLine != null) {
				// A line without " = " makes index 1 out of range. The catch below then leaves the
				// map empty, and the stream stays unclosed.
				configEntries.put(strLine.split(" = ")[0],
						strLine.split(" = ")[1]);
			}
			dataIO.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return configEntries;
	}
	
	/**
	 * Overrides AppConstants.APP_IDENTIFIER with a stored "identifier" preference when there is
	 * one; otherwise the current value stays.
	 */
	public static void getPreferenceIdentifier(Context mContext){
		String temp = SharedPreferencesManager.get("identifier", String.class);
		if(temp != null){
			AppConstants.APP_IDENTIFIER = temp;
		}
	}

	/**
	 * PNG is lossless, so the quality argument 100 has no effect on the output.
	 */
	public static byte[] bitmapToByteArray(Bitmap bmp) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		return byteArray;
	}

	/**
	 * Crée le fichier dans le dossier de l'app
	 */
	public static Uri createImageFile(String name) {
		// Creates <external storage>/<IDENTIFIER in upper case, trimmed>/images if needed, then an
		// empty <name>.jpg inside it. An existing file is left as it is.
		File imageFile = new File(Environment.getExternalStorageDirectory()
				+ "/" + AppConstants.APP_IDENTIFIER.toUpperCase().trim()
				+ "/images");

		imageFile.mkdirs();
		File imageFile1 = new File(imageFile.getPath(), name + ".jpg");
		if (!imageFile1.exists()) {
			try {
				imageFile1.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return Uri.fromFile(imageFile1);
	}

	/**
	 * Maps the three EXIF rotation tags to degrees; every other orientation value, including
	 * mirrored ones, gives 0.
	 */
	private static int exifToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
			return 90;
		else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
			return 180;
		else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
			return 270;
		return 0;
	}

	/**
	 * Decodes in two passes so a large image is never loaded at full size. The first pass reads
	 * only the dimensions, the second decodes at a power-of-two sample size. It returns null if
	 * the URI cannot be opened.
	 */
	public static Bitmap decodeUri(Context context, Uri selectedImage) {
		Bitmap bitmap = null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;

		try {
			// The stream is opened again for the second pass, because this decode consumes the
			// first one.
			BitmapFactory.decodeStream(context.getContentResolver()
					.openInputStream(selectedImage), null, o);
			// The new size we want to scale to
			final int REQUIRED_SIZE = 700;

			// Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			int scale = 1;
			// Halves both sides while both halves stay at least 700. For example, 3000x2000 halves
			// once, to 1500x1000, because the next halving gives 500, which is under 700. That
			// makes scale 2.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			bitmap = BitmapFactory.decodeStream(context.getContentResolver()
					.openInputStream(selectedImage), null, o2);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Sends the user to the login screen only when login is required and no token is stored;
	 * otherwise synchronisation starts directly.
	 */
	public static Intent getRightIntentForLogin(final Context context) {
		Intent intent;
		System.out
				.println("SynchActivity isLoginRequired = " + isLoginRequired());
		System.out
				.println("SynchActivity Token = "
						+ (Token.getLastTokenFromPreferences(
								context.getApplicationContext(),
								AppConstants.PREFERENCE_NAME,
								AppConstants.APP_IDENTIFIER) != null));

		if (isLoginRequired()
				&& Token.getLastTokenFromPreferences(
						context.getApplicationContext(),
						AppConstants.PREFERENCE_NAME,
						AppConstants.APP_IDENTIFIER) == null) {
			intent = new Intent(context, LoginActivity.class);
			Log.d("Intents",
					"LoginActivity from Apputils-getrightIntentForLogin");

		} else {
			intent = new Intent(context, SynchronizeActivity.class);
			Log.d("Intents",
					"Synchronzid activity from Apputils-getrightIntentForLogin");
		}

		return intent;
	}

	/**
	 * Push launches always start at the splash screen.
	 */
	public static Intent getRightIntentForLoginFromPush(final Context context) {
		return new Intent(context, SplashActivity.class);
	}

	/**
	 * Decodes the image at reduced size, then rotates it upright using its EXIF orientation. The
	 * EXIF tags are read from the URI's path, so the URI must point to a file.
	 */
	public static Bitmap getCameraBitmap(final Context context,
			final Uri imageUri) {
		Bitmap resultBitmap = null;
		Bitmap temp = decodeUri(context, imageUri);
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(imageUri.getPath());
			int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			int rotationInDegrees = exifToDegrees(rotation);
			Matrix matrix = new Matrix();
			// This compares the raw EXIF tag, not the degrees. A normal orientation tag is
			// non-zero, so preRotate runs with 0 degrees, which changes nothing.
			if (rotation != 0f) {
				matrix.preRotate(rotationInDegrees);
			}
			// Filtered copy through the rotation matrix. A 90- or 270-degree turn swaps width and
			// height.
			resultBitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(),
					temp.getHeight(), matrix, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultBitmap;
	}

	/**
	 * Returns the stored push registration id, or an empty string when none is stored, when it was
	 * saved under a different app versionCode, or when it has expired.
	 */
	public static String getRegistrationId(Context context) {
		SharedPreferences prefs = (SharedPreferences) SharedPreferencesManager.mySharedPreferences;
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId.length() == 0) {
			registrationId = "";
		} else {
			int registeredVersion = prefs.getInt("appVersion",
					Integer.MIN_VALUE);
			int currentVersion = getAppVersion(context);
			// A missing stored version reads as Integer.MIN_VALUE, which never equals a real
			// versionCode, so such an id is discarded.
			if (registeredVersion != currentVersion || isRegistrationExpired()) {
				registrationId = "";
			}
		}
		return registrationId;
	}

	/**
	 * Returns the package versionCode; unlike getApplicationVersion, a failed lookup throws a
	 * RuntimeException.
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public static boolean isRegistrationExpired() {
		// checks if the information is not stale
		long expirationTime = ((SharedPreferences) SharedPreferencesManager.mySharedPreferences)
				.getLong("onServerExpirationTimeMs", -1);
		// A missing expiry reads as -1, so an id with no recorded expiry always counts as expired.
		return System.currentTimeMillis() > expirationTime;
	}

	/**
	 * Uses the configured list colour when it is valid, and white otherwise.
	 */
	public static void setTextColorIfPresent(android.widget.TextView text) {
		if (isListTextColorPresent())
			text.setTextColor(Color.parseColor(App2biz.style.list_text_color));
		else
			text.setTextColor(Color.WHITE);
	}

	/**
	 * Changes the colour only when a valid navigation title colour is set; otherwise the text
	 * keeps its current colour.
	 */
	public static void setNavigationBarColorThemeIfPresent(android.widget.TextView text) {
		if (isNavigationTextColorPresent()) {
			text.setTextColor(Color
					.parseColor(App2biz.style.navigation_bar_title_text_color));
		}

	}

	/**
	 * Saves the id together with the current versionCode and an expiry, so getRegistrationId can
	 * reject it after an upgrade or once it is older than a week.
	 */
	public static void setRegistrationId(Context context, String regId) {
		SharedPreferences prefs = (SharedPreferences) SharedPreferencesManager.mySharedPreferences;
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		// 7 × 24 × 3,600,000 ms = 604,800,000 ms, which is seven days from now.
		long expirationTime = System.currentTimeMillis() + 7L * 24L * 3600000L;
		editor.putLong("onServerExpirationTimeMs", expirationTime);
		editor.commit();
	}

	/**
	 * Crée une intent pour l'url d'une notification push de la forme
	 * app://type/id
	 */
	public static Intent getIntentForPush(final Context ctx, String url) {

		Trace(url);
		Intent intent = null;

		if (url != null && url.contains("app://")) {
			String base_url = url.substring("app://".length());
			String type, id = "";
			if (base_url.contains("/")) {
				type = base_url.substring(0, base_url.indexOf("/"));
				// Searching from the first slash finds that same slash, so the id is everything
				// after the first "/". For "post/12", the type is "post" and the id is "12".
				id = base_url.substring(base_url.indexOf("/",
						base_url.indexOf("/"))).substring(1);
				intent = getIntentForTypeString(type, ctx);
				// An id that still contains "/", as in "post/12/x", or a type with no screen,
				// makes the method return null.
				if (intent != null && !id.contains("/")) {
					putExtrasForType(id, intent, type, ctx);
					return intent;
				}
			}
		} else if (url == null || url.equals("")) {
			// A null or empty push URL opens the splash screen. A non-empty URL without the app
			// scheme, or without a slash, gives null.
			return AppUtils.getRightIntentForLoginFromPush(ctx);
		}
		return null;
	}

	public static Intent getIntentForUrl(final Context ctx, String url) {
		System.out.println("URL PUSH = " + url);
		Trace(url);
		Intent intent = null;
		if (url.contains("app://")) {
			String base_url = url.substring("app://".length());
			String type, id = "";
			if (base_url.contains("/")) {
				type = base_url.substring(0, base_url.indexOf("/"));
				id = base_url.substring(base_url.indexOf("/",
						base_url.indexOf("/"))).substring(1);
				intent = getIntentForTypeString(type, ctx);
				if (intent != null && !id.contains("/")) {
					putExtrasForType(id, intent, type, ctx);
					return intent;
				}
			}

		}
		return null;
	}

	/**
	 * Maps a link type to its screen. Some types share one: "post" and "news", and "activity" and
	 * "loisirs". An unknown type gives null.
	 */
	private static Intent getIntentForTypeString(String type, Context ctx) {
		Intent intent = null;
		Trace("ouverture d'un lien de: " + type);
		if (type.equals("page")) {
			intent = new Intent(ctx, PageSingleActivity.class);
		} else if (type.equals("post") || type.equals("news")) {
			intent = new Intent(ctx, PostSingleActivity.class);
		} else if (type.equals("quiz_group")) {
			intent = new Intent(ctx, QuestionActivity.class);
		} else if (type.equals("card")) {
			intent = new Intent(ctx, CardSingleActivity.class);
		} else if (type.equals("cards")) {
			intent = new Intent(ctx, CardListActivity.class);
		} else if (type.equals("university")) {
			intent = new Intent(ctx, UniversityActivity.class);
		} else if (type.equals("activity") || type.equals("loisirs")) {
			intent = new Intent(ctx, ActivitiesDetailsActivity.class);
		} else if (type.equals("subject")) {
			intent = new Intent(ctx, UniversityDetailsActivity.class);
		} else if (type.equals("movie_group")) {
			intent = new Intent(ctx, MoviesListActivity.class);
		} else if (type.equals("audio_group")) {
			intent = new Intent(ctx, PlayerActivity.class);
		} else if (type.equals("document")) {
			intent = new Intent(ctx, DocumentListActivity.class);
		} else if (type.equals("album")) {
			intent = new Intent(ctx, AlbumActivity.class);
		} else if (type.equals("contact")) {
			intent = new Intent(ctx, ContactDetailsActivity.class);
		} else if (type.equals("event")) {
			intent = new Intent(ctx, EventDetailsActivity.class);
		}

		return intent;
	}

	/**
	 * Adds the extras the target screen expects for each type. Some types pass the id string,
	 * others pass records or lists loaded from the database by that id.
	 */
	private static void putExtrasForType(String id, Intent intent, String type,
			Context ctx) {

		// This check stands apart from the chain below, because quiz_group appears in neither
		// branch list.
		if (type.equals("quiz_group")) {
			intent.putExtra(ctx.getString(R.string._intent_group_id),
					id);
		}

		if (type.equals("page")) {
			intent.putExtra(ctx.getString(R.string._intent_page_id),
					id);
		} else if (type.equals("post") || type.equals("news")) {
			intent.putExtra(ctx.getString(R.string._intent_post_id),
					id);
		} else if (type.equals("card")) {
			intent.putExtra(ctx.getString(R.string._intent_card_id),
					id);
		} else if (type.equals("cards")) {
			// Passes the visible cards of the group, sorted by position. If the query fails, the
			// Intent goes out without the list.
			try {
				ArrayList<Card> cards = (ArrayList<Card>) App2biz.dbh
						.getDao(Card.class).queryBuilder()
						.orderBy("position", true).where()
						.eq("visible", true).and().eq("group_id", id)
						.query();
				intent.putExtra(ctx.getString(R.string._intent_liste),
						cards);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else if (type.equals("university")) {
			intent.putExtra(
					ctx.getString(R.string._intent_university_id), id);
		} else if (type.equals("activity") || type.equals("loisirs")) {
			// Looks the activity up twice, once for the trace and once for the extra.
			Trace(App2biz.dbh.findById(AppActivity.class, id.toString()));
			intent.putExtra(ctx.getString(R.string._intent_activity),
					App2biz.dbh.findById(AppActivity.class,
							id.toString()));
		} else if (type.equals("subject")) {
			intent.putExtra(
					ctx.getString(R.string._intent_subject_id), id);
		} else if (type.equals("movie_group")) {
			// Movie groups pass the id as an Integer, unlike most types. A non-numeric id makes
			// Integer.valueOf throw NumberFormatException.
			intent.putExtra(ctx.getString(R.string._intent_group_id),
					Integer.valueOf(id));
		} else if (type.equals("audio_group")) {
			// Passes every audio row whose group_id equals the id.
			ArrayList<Audios> audios = App2biz.dbh
					.findAllBy(Audios.class, "group_id", id.toString());
			intent.putExtra(ctx.getString(R.string._intent_liste), audios);
		} else if (type.equals("document")) {
			ArrayList<Document> documents = App2biz.dbh
					.findAllBy(Document.class, "id", id.toString());
			intent.putExtra(ctx.getString(R.string._intent_liste),
					documents);
		} else if (type.equals("album")) {
			try {
				// Newest first; only visible albums with this id are passed as the list extra.
				ArrayList<Album> albums = (ArrayList<Album>) App2biz.dbh
						.getDao(Album.class).queryBuilder()
						.orderBy("created_at", false).where()
						.eq("id", id.toString()).and()
						.eq("visible", true).query();
				intent.putExtra(ctx.getString(R.string._intent_liste),
						albums);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else if (type.equals("contact")) {
			// A missing contact or event adds no extra. The contact key comes from a string
			// resource, while the event uses the literal key "event".
			Contact c = App2biz.dbh.findById(Contact.class, id);
			if (c != null)
				intent.putExtra(ctx.getString(R.string.contact), c);
		} else if (type.equals("event")) {
			Event e = App2biz.dbh.findById(Event.class, id);
			if (e != null)
				intent.putExtra("event", e);
		}

	}

	/**
	 * Receives true after a successful post, and false after a network error.
	 */
	public interface FacebookShareCompletedListener {
		void sharedWithSuccess(boolean isSucces);
	}

	/**
	 * Same two-step flow as shareAppOnFacebookWithSocialize, but it checks the write link without
	 * a named permission and reports through the listener instead of banners. The listener is
	 * never called on cancel or on a failed link.
	 */
	public static void shareAppOnFacebook(final Activity context,
			final FacebookShareCompletedListener listener) {

		if (FacebookUtils.isLinkedForWrite(context)) {
			String graphPath = "me/feed";
			Map<String, Object> postData = new HashMap<String, Object>();
			postData.put("message",
					Html.fromHtml(App2biz.app.facebook_sharing_text));
			postData.put("name", AppConstants.APPLICATION_NAME.toUpperCase());
			FacebookUtils.post(context, graphPath, postData,
					new SocialNetworkPostListener() {

						@Override
						public void onAfterPost(Activity parent,
								SocialNetwork socialNetwork,
								JSONObject responseObject) {
							// The listener must not be null, because this callback uses it with no
							// check.
							listener.sharedWithSuccess(true);

						}

						@Override
						public void onNetworkError(Activity context,
								SocialNetwork network, Exception error) {
							error.printStackTrace();
							listener.sharedWithSuccess(false);
						}

						@Override
						public void onCancel() {

						}

					});
		} else {

			// Links without naming a permission, then posts the raw sharing text once linking
			// succeeds.
			FacebookUtils.linkForWrite(context, new SocializeAuthListener() {

				@Override
				public void onError(SocializeException error) {

				}

				@Override
				public void onCancel() {

				}

				@Override
				public void onAuthSuccess(SocializeSession session) {

					System.out
							.println("SUCCESSFULLY LINKED !\nFaire une requete maintenant");

					String graphPath = "me/feed";
					Map<String, Object> postData = new HashMap<String, Object>();
					postData.put("message",
							App2biz.app.facebook_sharing_text);
					postData.put("name",
							AppConstants.APPLICATION_NAME.toUpperCase());
					FacebookUtils.post(context, graphPath, postData,
							new SocialNetworkPostListener() {

								@Override
								public void onAfterPost(Activity parent,
										SocialNetwork socialNetwork,
										JSONObject responseObject) {
									listener.sharedWithSuccess(true);

								}

								@Override
								public void onNetworkError(Activity context,
										SocialNetwork network, Exception error) {
									error.printStackTrace();
									listener.sharedWithSuccess(false);
								}

								@Override
								public void onCancel() {

								}

							});
				}

				@Override
				public void onAuthFail(SocializeException error) {

				}

			});

		}
	}

}
