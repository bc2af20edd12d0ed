package be.cyvarix.app2bizz.jobs;

import static be.cyvarix.app2bizz.jobs.AlbumsTest.click;
import static be.cyvarix.app2bizz.jobs.AlbumsTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.documents.DocumentListActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class DocumentsTest extends AppTestCase {

	@Test
	public void aDocumentIsDownloadedWithProgressThenOpenedAndItsLinkShared() throws Exception {
		serve("{\"packages\": [{\"id\": 1, \"name\": \"document\"}],"
				+ " \"functionalities\": [{\"id\": 1, \"package_model\": {\"id\": 1}}],"
				+ " \"icons\": [{\"id\": 1, \"name\": \"Documents\", \"position\": 1, \"col_size\": 1, \"line_size\": 1, \"visible\": true, \"functionality\": {\"id\": 1}}],"
				+ " \"documents\": [{\"id\": 1, \"title\": \"Guide\", \"file_path\": \"/uploads/documents/1/guide.pdf\", \"document_type\": \"pdf\", \"visible\": true, \"is_shared\": false},"
				+ " {\"id\": 2, \"title\": \"Tarifs\", \"file_path\": \"/uploads/documents/2/tarifs.xlsx\", \"document_type\": \"xlsx\", \"visible\": true, \"is_shared\": false}]}");
		byte[] pdf = new byte[5000];
		Arrays.fill(pdf, (byte) '%');
		serveFile("/uploads/documents/1/guide.pdf", pdf);
		// the device has a PDF reader and a mail app
		ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		installApp(apps, "com.example.reader", Intent.ACTION_VIEW, "application/pdf");
		installApp(apps, "com.example.mail", Intent.ACTION_SEND, "text/plain");

		MainActivity dashboard = startTo(MainActivity.class);
		click(dashboard, "Documents");
		DocumentListActivity list = (DocumentListActivity) Device.follow(5000);
		assertEquals(Arrays.asList("Guide", "Tarifs"), onScreen(list).subList(0, 2));

		// offline: the message
		Device.network(false, false);
		click(list, "Guide");
		assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("Impossible de télécharger le document"));

		// mobile data: the warning, then the download with its progress, then the reader
		Device.network(false, true);
		click(list, "Guide");
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(texts(warning.getWindow().getDecorView()).contains("Il est préférable d'être connecté en WiFi pour visualiser les vidéos."));
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final File saved = new File(AppConstants.FILE_PATH + "/pdfs/Guide.pdf");
		Intent opened = Device.nextStarted(10000);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("file://" + saved.getPath(), opened.getDataString());
		assertEquals("application/pdf", opened.getType());
		assertTrue(Arrays.equals(pdf, Files.readAllBytes(saved.toPath())));

		// the second time it opens from the device, offline too
		Device.network(false, false);
		int requests = server.requests().size();
		click(list, "Guide");
		assertEquals("file://" + saved.getPath(), Device.nextStarted(2000).getDataString());
		assertEquals(requests, server.requests().size());

		// share: the chooser sends the document's link to the chosen app
		list.findViewById(R.id.document_list_cell_share).performClick();
		ListView chooser = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		chooser.performItemClick(chooser.getChildAt(0), 0, 0);
		Intent sent = Device.nextStarted(2000);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.example.mail", sent.getComponent().getPackageName());
		assertEquals("http://files.example/uploads/documents/1/guide.pdf", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Guide", sent.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** The texts of a view and its children (a toast, a dialog). */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(String.valueOf(((TextView) view).getText()));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	private static void installApp(ShadowPackageManager apps, String name, String action, String type) throws Exception {
		ComponentName activity = new ComponentName(name, name + ".Main");
		apps.addActivityIfNotPresent(activity);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType(type);
		apps.addIntentFilterForActivity(activity, filter);
	}
}
