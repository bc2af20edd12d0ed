/*
 * Tests opening a document from its list under three network states. Offline gives only a message,
 * mobile data shows a warning first, and after confirming, the file downloads with a progress
 * dialog and opens in a PDF reader. A second tap opens the saved copy without contacting the
 * server, and the share button sends the document's link to an app picked in a chooser. installApp
 * registers fake apps so that the view and send intents can resolve, and each click is preceded by
 * the network state it relies on.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.documents.DocumentListActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class DocumentsTest extends AppTestCase {

	@Test
	public void aDocumentIsDownloadedWithProgressThenOpenedAndItsLinkShared() throws Exception {
		serve("{" + tile(1, "document", "Documents") + ","
				+ " \"documents\": [{\"id\": 1, \"title\": \"Guide\", \"file_path\": \"/uploads/documents/1/guide.pdf\", \"document_type\": \"pdf\", \"visible\": true, \"is_shared\": false},"
				+ " {\"id\": 2, \"title\": \"Tarifs\", \"file_path\": \"/uploads/documents/2/tarifs.xlsx\", \"document_type\": \"xlsx\", \"visible\": true, \"is_shared\": false}]}");
		// There are 5000 bytes of one repeated character, so the saved file can be compared with
		// them byte for byte.
		byte[] pdf = new byte[5000];
		Arrays.fill(pdf, (byte) '%');
		// Only the first document's file is served; the second is listed but never opened.
		serveFile("/uploads/documents/1/guide.pdf", pdf);
		// the device has a PDF reader and a mail app
		ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// With no matching app installed, the view and send intents would have no target to
		// resolve to.
		installApp(apps, "com.example.reader", Intent.ACTION_VIEW, "application/pdf");
		installApp(apps, "com.example.mail", Intent.ACTION_SEND, "text/plain");

		MainActivity dashboard = startTo(MainActivity.class);
		Device.click(dashboard, "Documents");
		DocumentListActivity list = (DocumentListActivity) Device.follow(5000);
		assertEquals(Arrays.asList("Guide", "Tarifs"), Device.visibleTexts(list).subList(0, 2));

		// offline: the message
		Device.network(false, false);
		Device.click(list, "Guide");
		// Offline, the tap only shows this toast.
		assertTrue(Device.texts(ShadowToast.getLatestToast().getView()).contains("Impossible de télécharger le document"));

		// mobile data: the warning, then the download with its progress, then the reader
		Device.network(false, true);
		Device.click(list, "Guide");
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(Device.texts(warning.getWindow().getDecorView()).contains("Il est préférable d'être connecté en WiFi pour visualiser les vidéos."));
		// The download starts only after the warning's positive button is pressed.
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The saved name comes from the document's title plus ".pdf", not from the served file
		// name. So title "Guide" gives pdfs/Guide.pdf under FILE_PATH.
		final File saved = new File(AppConstants.FILE_PATH + "/pdfs/Guide.pdf");
		Intent opened = Device.nextStarted(10000);
		// By the time the reader opens, the progress dialog has reached 100 and is closed.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("file://" + saved.getPath(), opened.getDataString());
		assertEquals("application/pdf", opened.getType());
		assertTrue(Arrays.equals(pdf, Files.readAllBytes(saved.toPath())));

		// the second time it opens from the device, offline too
		Device.network(false, false);
		// The request count taken before the tap must be the same afterwards, which shows the
		// saved copy was used with no new download.
		int requests = server.requests().size();
		Device.click(list, "Guide");
		assertEquals("file://" + saved.getPath(), Device.nextStarted(2000).getDataString());
		assertEquals(requests, server.requests().size());

		// share: the chooser sends the document's link to the chosen app
		list.findViewById(R.id.document_list_cell_share).performClick();
		ListView chooser = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The chooser's first item is the mail app, the only app that accepts text/plain sends.
		chooser.performItemClick(chooser.getChildAt(0), 0, 0);
		Intent sent = Device.nextStarted(2000);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.example.mail", sent.getComponent().getPackageName());
		// The shared text is the files host followed by the document's file_path.
		assertEquals("http://files.example/uploads/documents/1/guide.pdf", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Guide", sent.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/**
	 * Registers a fake activity named after the package plus ".Main" that accepts the given action
	 * and MIME type. The filter carries CATEGORY_DEFAULT because implicit startActivity resolution
	 * only matches filters with that category. addDataType can throw a malformed-type exception,
	 * which is why the method declares throws Exception.
	 */
	private static void installApp(ShadowPackageManager apps, String name, String action, String type) throws Exception {
		ComponentName activity = new ComponentName(name, name + ".Main");
		apps.addActivityIfNotPresent(activity);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType(type);
		apps.addIntentFilterForActivity(activity, filter);
	}
}
