/*
 * Tests login on an app whose settings require it. A wrong password shows a message and stores no
 * token. The right one stores a token, sets the current user, opens the dashboard after the splash
 * screen, and registers push notifications with the user id. The dashboard's login menu item then
 * logs out, removing the token and unregistering push, and a second use of that item returns to a
 * prefilled login screen that leads straight back to the dashboard. Each phase relies on the state
 * the phase before it left.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.activities.common.LoginActivity;
import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.common.start.SplashActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;
import be.cyvarix.app2bizz.tools.oauth2.Token;

public class LoginTest extends AppTestCase {

	/**
	 * This is the id passed to findItem to reach the dashboard's login item.
	 */
	private static final int MENU_LOGIN = 2;

	@Test
	public void loginWhereTheSettingsAskForItThenTheMenuLogsOutAndInAgain() throws Exception {
		// need_login is true and one user is served, so only that username and password pair
		// succeeds.
		serve("{\"app\": {\"id\": 1, \"name\": \"Belrobotics\", \"identifier\": \"belrobotics\", \"need_login\": true},"
				+ " \"users\": [{\"id\": 7, \"username\": \"marie\", \"password\": \"robot2024\", \"firstname\": \"Marie\"}],"
				+ tile(1, "page", "Nos robots") + "}");
		final LoginActivity login = startTo(LoginActivity.class);

		// a wrong password is refused with the screen's message
		logIn(login, "marie", "faux");
		assertTrue(Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Device.visibleTexts(login).contains("Echec de la connexion");
			}
		}, 10000));
		// A refused login leaves no token in the preferences.
		assertNull(token(login));
		// the message goes after a few seconds
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		// the right one: token, logged-in user, push registration with the user, then the dashboard
		logIn(login, "marie", "robot2024");
		// The first screen after a successful login is the splash screen, not the dashboard.
		Activity next = Device.follow(10000);
		assertTrue(String.valueOf(next), next instanceof SplashActivity);
		// The current user is kept as the user's id in text form.
		assertEquals("7", AppConstants.CURRENT_USER);
		assertNotNull(token(login));
		// The loop follows screens for up to 30 seconds each until the dashboard appears. The
		// assertion stops it when nothing further starts.
		while (!(next instanceof MainActivity)) {
			next = Device.follow(30000);
			assertNotNull(next);
		}
		final MainActivity dashboard = (MainActivity) next;
		// The synchronize request now carries the access token.
		assertTrue(server.requests().toString(), server.requests().toString().contains("GET https://live.portal.example/api/v3/synchronize?identifier=belrobotics&locale=fr&access_token="));
		assertTrue(Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Push registration includes the logged-in user's id.
				return server.pushRequests().toString().contains("POST identifier=belrobotics&user_id=7&access_token=");
			}
		}, 10000));

		// the menu logs out: token removed, push unregistered
		assertEquals(R.drawable.ic_action_secure, iconOf(loginItem(dashboard)));
		dashboard.onOptionsItemSelected(loginItem(dashboard));
		// Logout finishes in the background, so the test polls until the push DELETE, the success
		// message and the absent token are all true. The assertion message prints all three for
		// diagnosis.
		boolean loggedOut = Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.pushRequests().toString().contains("DELETE identifier=belrobotics&user_id=7&access_token=")
						&& Device.visibleTexts(dashboard).contains("Déconnexion réussie") && token(dashboard) == null;
			}
		}, 10000);
		assertTrue(server.pushRequests() + " " + Device.visibleTexts(dashboard) + " " + token(dashboard), loggedOut);
		// After logout the current user goes back to "0".
		assertEquals("0", AppConstants.CURRENT_USER);
		// This wait lets the logout message time out like the earlier one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		// and in again: the login screen (the last user's name filled in, not the password) goes back to the dashboard
		dashboard.onOptionsItemSelected(loginItem(dashboard));
		// Logging in again from the menu closes the dashboard.
		assertTrue(dashboard.isFinishing());
		LoginActivity again = (LoginActivity) Device.follow(5000);
		// The last username is filled in for the user, but the password field stays empty.
		assertEquals("marie", ((EditText) again.findViewById(R.id.login_username)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.login_password)).getText().toString());
		logIn(again, "marie", "robot2024");
		// The second login returns directly to the dashboard without going through the splash
		// screen.
		Intent back = Device.nextStarted(10000);
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertNotNull(token(again));
	}

	private static void logIn(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		// Both fields must be set before the button is tapped, because the tap reads them.
		login.findViewById(R.id.login_button).performClick();
	}

	private static Token token(Activity activity) {
		// The token is read from the app's preferences under the app identifier, and the result is
		// null when none is stored.
		return Token.getLastTokenFromPreferences(activity, AppConstants.PREFERENCE_NAME, AppConstants.APP_IDENTIFIER);
	}

	/** The dashboard's menu as the action bar builds it; its login item. */
	private static MenuItem loginItem(MainActivity dashboard) {
		// The menu is built the way ActionBarSherlock builds it, so findItem sees the same items
		// the action bar would show.
		MenuBuilder menu = new MenuBuilder(dashboard);
		dashboard.onCreateOptionsMenu(menu);
		return menu.findItem(MENU_LOGIN);
	}

	private static int iconOf(MenuItem item) {
		// The shadow exposes the resource id the icon was created from, which lets it be compared
		// with a drawable constant.
		return org.robolectric.Shadows.shadowOf(item.getIcon()).getCreatedFromResId();
	}
}
