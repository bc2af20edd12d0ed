package be.cyvarix.app2bizz.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.holoeverywhere.app.AlertDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Host glue, not app code: runs screens the way a device does. It starts an activity, lets its
 * tasks and messages run, and opens the next activity that the app starts.
 */
public class Device {

	/** The screens the app opened, the one in front last. */
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

	private static final ProxySelector PROXIES = ProxySelector.getDefault();

	/** A new device session: no screen open yet, the servers reachable. */
	public static void reset() {
		screens.clear();
		serversReachable(true);
	}

	/** Whether the app's requests reach the servers; when not, they fail to connect (as with no network). */
	public static void serversReachable(boolean reachable) {
		ProxySelector.setDefault(reachable ? PROXIES : ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
	}

	/** Starts the given screen with the intent (created, started, resumed, shown) and returns it. */
	public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		if (!screens.isEmpty() && !front().get().isFinishing()) {
			front().pause().stop();
		}
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		idle();
		return controller.get();
	}

	/** The back key: the screen in front closes and the one below it comes back, which is returned. */
	public static Activity back() {
		ActivityController<? extends Activity> closing = screens.remove(screens.size() - 1);
		closing.get().finish();
		closing.pause().stop().destroy();
		while (front().get().isFinishing()) {
			screens.remove(screens.size() - 1);
		}
		front().restart().resume();
		idle();
		return front().get();
	}

	private static ActivityController<? extends Activity> front() {
		return screens.get(screens.size() - 1);
	}

	public static <T extends Activity> T launch(Class<T> screen) {
		return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Waits (up to timeout) for the app to start an activity and returns that intent, or null. */
	public static Intent nextStarted(long timeoutMillis) {
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		}, timeoutMillis);
		return next[0];
	}

	/** Opens the next activity the app starts (as the device would), or returns null if none came. */
	@SuppressWarnings("unchecked")
	public static Activity follow(long timeoutMillis) throws ClassNotFoundException {
		Intent intent = nextStarted(timeoutMillis);
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		return launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Sets the device's networks: wifi and mobile data, each connected or not. */
	public static void network(boolean wifi, boolean mobile) {
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.clearAllNetworks();
		NetworkInfo wifiInfo = networkInfo(ConnectivityManager.TYPE_WIFI, "WIFI", wifi);
		NetworkInfo mobileInfo = networkInfo(ConnectivityManager.TYPE_MOBILE, "MOBILE", mobile);
		connectivity.addNetwork(ShadowNetwork.newInstance(1), wifiInfo);
		connectivity.addNetwork(ShadowNetwork.newInstance(2), mobileInfo);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
		connectivity.setActiveNetworkInfo(wifi ? wifiInfo : mobile ? mobileInfo : null);
	}

	/** Sets the device's last known GPS location. */
	public static void location(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	private static NetworkInfo networkInfo(int type, String name, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	/** Runs the main looper until the condition holds or the timeout passes; true if it held. */
	public static boolean waitUntil(Callable<Boolean> condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		try {
			while (true) {
				idle();
				if (condition.call()) {
					return true;
				}
				if (System.currentTimeMillis() > end) {
					return false;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the shown view with this text, as a person does: its clickable parent, or its row in a list. */
	public static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("\"" + text + "\" is not on " + describe(activity));
		}
		click(view);
	}

	/** Taps this view as a person does: its clickable parent, or its row in a list, then idles. */
	public static void click(View view) {
		while (!view.isClickable() && view.getParent() instanceof View) {
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				idle();
				return;
			}
			view = (View) view.getParent();
		}
		view.performClick();
		idle();
	}

	/** The first shown view whose text is this one, or null. */
	public static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts a person sees on the screen, in layout order. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The texts of a view and its children, shown or not (a toast's, a dialog's, a list's rows). */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(String.valueOf(((TextView) view).getText()));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** Selects the option menu item of this id (ABS menus), then idles. */
	public static void menu(Activity activity, int itemId) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(itemId));
		idle();
	}

	/** Taps the row that shows the text in the list of the latest dialog. */
	public static void choose(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null) {
			throw new AssertionError("no dialog to choose \"" + text + "\" in");
		}
		ListView choices = ((AlertDialog) dialog).getListView();
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(choices.getAdapter().getItem(i)))) {
				choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError(text + " not in the dialog");
	}

	/** Delivers the result of the finished screen to the screen that started it for a result. */
	public static void giveBack(Activity to, Activity finished) {
		if (!finished.isFinishing()) {
			throw new AssertionError(finished.getClass().getSimpleName() + " has not finished");
		}
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle();
	}

	/** One screen as printed by the start: activity, title and visible texts. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder();
		out.append("== ").append(activity.getClass().getSimpleName()).append(" (title: ").append(activity.getTitle()).append(")\n");
		for (String text : visibleTexts(activity)) {
			out.append("   ").append(text.replace('\n', ' ')).append('\n');
		}
		return out.toString();
	}
}
