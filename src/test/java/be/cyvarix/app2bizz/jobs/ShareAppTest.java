/*
 * Checks the sharing tile. Clicking it opens an AlertDialog chooser listing the activities that
 * handle a plain-text ACTION_SEND, and picking a row starts a send intent aimed at that package
 * with texts chosen for it. Three handlers are registered with the shadow package manager, and the
 * chooser lists them in that order at positions 0 to 2.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class ShareAppTest extends AppTestCase {

	@Test
	public void theSharingTileOffersTheSendingAppsAndSendsTheAppsTexts() throws Exception {
		serve("{" + tile(1, "sharing", "Partager") + "}");
		MainActivity dashboard = startTo(MainActivity.class);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		for (String[] app : new String[][] { { "com.google.android.gm", "Gmail" }, { "com.twitter.android", "Twitter" },
				{ "com.facebook.katana", "Facebook" } }) {
			// Each entry is matched to the same plain-text send intent, and the chooser shows all
			// three.
			shadowOf(dashboard.getPackageManager()).addResolveInfoForIntent(send, sender(app[0], app[1]));
		}

		// the chooser lists the apps that send text
		AlertDialog chooser = openChooser(dashboard);
		assertTrue(Device.visibleTexts(dashboard).toString(), Device.texts(chooser.getWindow().getDecorView())
				.containsAll(Arrays.asList("Partager avec", "Gmail", "Twitter", "Facebook")));

		// each app gets the app's text for it
		Intent mail = choose(chooser, 0);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
		// The mail handler gets an HTML send with a subject, while the last handler gets plain
		// text. The message text differs per package.
		assertEquals("text/html", mail.getType());
		assertEquals("L'application Belrobotics à découvrir", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Découvrez l'application Belrobotics : robots de tonte et actualités.",
				mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		// A chooser is opened again for each pick, and the row at position 1 gets its own short
		// text.
		assertEquals("Je découvre l'application Belrobotics !", choose(openChooser(dashboard), 1).getStringExtra(Intent.EXTRA_TEXT));
		Intent facebook = choose(openChooser(dashboard), 2);
		assertEquals("text/plain", facebook.getType());
		assertEquals("L'application Belrobotics : nos robots, nos actualités, nos documents.",
				facebook.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}

	/**
	 * Builds a minimal resolve entry. The package and activity name let the started intent target
	 * it, and nonLocalizedLabel gives the row its label without any resource lookup.
	 */
	private static ResolveInfo sender(String packageName, String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".SendActivity";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		info.activityInfo.applicationInfo.nonLocalizedLabel = label;
		return info;
	}

	private static AlertDialog openChooser(MainActivity dashboard) {
		Device.click(dashboard, "Partager");
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static Intent choose(AlertDialog chooser, int position) {
		ListView list = chooser.getListView();
		// The row view is built from the adapter only to satisfy performItemClick. The click then
		// starts the send intent, which nextStarted returns, or null after one second.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return Device.nextStarted(1000);
	}
}
