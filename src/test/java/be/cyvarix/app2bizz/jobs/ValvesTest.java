/*
 * Exercises posting a notice from the valve screens: filling the form, taking a camera photo or
 * picking a gallery picture, cropping it, optionally laying a frame over it, and sending it to the
 * served backend. Native graphics mode makes the bitmaps real, so the images that are written,
 * cropped, framed and uploaded can be read back with ImageIO and checked pixel by pixel. png()
 * makes the solid or framed test images, and crop() and selectFrame() drive the crop and frame
 * screens. assertFramed(), with red() and green(), judges the colours of the sent picture.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.valves.CropActivity;
import be.cyvarix.app2bizz.activities.valves.ValveImageEditActivity;
import be.cyvarix.app2bizz.activities.valves.ValveListActivity;
import be.cyvarix.app2bizz.activities.valves.ValvesAddActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.LoadingWebView;
import be.cyvarix.app2bizz.components.custom.tabbar.UnderlinedTabbarIcon;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ValvesTest extends AppTestCase {

	/** A frame: its image (opaque border, transparent middle), also its thumbnail. */
	static final String FRAME = "\"cyprigrams\": [{\"id\": 1, \"title\": \"Cadre\", \"image\": \"/uploads/cyprigrams/cadre.png\","
			+ " \"small_image\": \"/uploads/cyprigrams/cadre.png\"}]";

	@Test
	public void aNoticeWithACameraPhotoCroppedAndFramedIsSentAndListed() throws Exception {
		serve("{" + tile(1, "valve", "Valves") + "," + FRAME + "}");
		// The frame is green with a transparent middle and the photo written later is solid red,
		// so a pixel's colour tells which of the two it shows.
		serveFile("/uploads/cyprigrams/cadre.png", png(0xFF00FF00, true));
		DeviceMedia media = DeviceMedia.install();
		MainActivity dashboard = startTo(MainActivity.class);
		Device.click(dashboard, "Valves");
		ValveListActivity list = (ValveListActivity) Device.follow(5000);
		Device.menu(list, 0);
		final ValvesAddActivity add = (ValvesAddActivity) Device.follow(5000);

		// empty fields: the screen's message
		Device.menu(add, 0);
		// Sending with empty fields keeps the screen open and shows its message.
		assertTrue(Device.describe(add), Device.visibleTexts(add).contains("Veuillez remplir tous les champs"));

		((EditText) add.findViewById(R.id.valve_add_name)).setText("Jean");
		((EditText) add.findViewById(R.id.valve_add_content)).setText("Tondeuse trouvée");

		// the camera writes its picture to the output Uri the app gave
		add.findViewById(R.id.valve_add_image_button).performClick();
		Device.choose("Prendre une photo");
		Intent camera = Device.nextStarted(2000);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera saves to EXTRA_OUTPUT instead of returning data, so the test writes the red
		// PNG to the file behind that Uri and returns RESULT_OK with no data.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(media.file(output).toPath(), png(0xFFFF0000, false));
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);

		// crop, then the frame screen: the frame over the photo
		ValveImageEditActivity edit = (ValveImageEditActivity) crop(add);
		selectFrame(edit);
		Device.menu(edit, 2);
		// The frame screen's result is handed back to the add screen, which then holds the framed
		// picture.
		Device.giveBack(add, edit);

		Device.menu(add, 0);
		// The upload runs in the background, so the test polls the server's posts for up to 10
		// seconds.
		assertTrue(Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.posts().size() == 1;
			}
		}, 10000));
		Map<String, String> notice = server.posts().get(0);
		assertEquals("Jean", notice.get("user_name"));
		assertEquals("Tondeuse trouvée", notice.get("content"));
		// the image came as the multipart file part post[image]
		assertTrue(notice.toString(), notice.get("image").startsWith("/uploads/valves/"));
		// The uploaded image is fetched back from the path the server recorded and must show the
		// frame over the photo.
		assertFramed(ImageIO.read(new URL("http://backend.example" + notice.get("image"))));
		assertTrue(Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		}, 5000));

		// back on the list: the notice with its text and image
		Device.back();
		ListView rows = (ListView) list.findViewById(R.id.post_liste);
		// The single listed notice renders its text and the absolute image URL in its row's web
		// view.
		assertEquals(1, rows.getAdapter().getCount());
		LoadingWebView content = (LoadingWebView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.content_web);
		String html = shadowOf(content.web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("Tondeuse trouvée") && html.contains("http://backend.example" + notice.get("image")));
	}

	@Test
	public void withoutFramesTheCroppedPhotoIsTheOneSent() throws Exception {
		// No frames are served, so after cropping there is no frame screen and the crop result
		// goes straight back to the add screen.
		serve("{" + tile(1, "valve", "Valves") + "}");
		DeviceMedia media = DeviceMedia.install();
		Device.click(startTo(MainActivity.class), "Valves");
		Device.menu(Device.follow(5000), 0);
		final ValvesAddActivity add = (ValvesAddActivity) Device.follow(5000);
		((EditText) add.findViewById(R.id.valve_add_name)).setText("Jean");
		((EditText) add.findViewById(R.id.valve_add_content)).setText("Tondeuse trouvée");
		add.findViewById(R.id.valve_add_image_button).performClick();
		Device.choose("Prendre une photo");
		Intent camera = Device.nextStarted(2000);
		// A black picture, 200 wide and 100 high, so a smaller crop shows up in both sizes.
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", media.file(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		CropActivity crop = (CropActivity) Device.follow(5000);
		Device.menu(crop, 34);
		Device.giveBack(add, crop);
		// The crop screen's uri_new extra names the file it wrote, read here as the cropped
		// picture.
		BufferedImage cropped = ImageIO.read(new File(Uri.parse(crop.getIntent().getStringExtra("uri_new")).getPath()));
		assertTrue(cropped.getWidth() + "x" + cropped.getHeight(), cropped.getWidth() < 200 && cropped.getHeight() < 100);

		// not sent (no network): a message, the form stays
		Device.serversReachable(false);
		Device.menu(add, 0);
		assertTrue(Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Device.visibleTexts(add).contains("Une erreur est survenue");
			}
		}, 10000));
		// The failed send leaves the form open, so it can be sent again once the servers are back.
		assertFalse(add.isFinishing());
		Device.serversReachable(true);
		Device.menu(add, 0);
		// Only the second attempt reached the server, so exactly one post is expected.
		assertTrue(Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.posts().size() == 1;
			}
		}, 10000));
		BufferedImage sent = ImageIO.read(new URL("http://backend.example" + server.posts().get(0).get("image")));
		// The server received the cropped size unchanged.
		assertEquals(Arrays.asList(cropped.getWidth(), cropped.getHeight()), Arrays.asList(sent.getWidth(), sent.getHeight()));
	}

	@Test
	public void aGalleryPictureWithoutAFilePathIsCropped() throws Exception {
		serve("{" + tile(1, "valve", "Valves") + "}");
		// a document provider's picture: it opens, but has no file path
		Documents documents = Robolectric.buildContentProvider(Documents.class).create("com.android.providers.media.documents").get();
		File picture = File.createTempFile("gallery", ".png");
		Files.write(picture.toPath(), png(0xFFFF0000, false));
		documents.add(picture);
		Device.click(startTo(MainActivity.class), "Valves");
		Device.menu(Device.follow(5000), 0);
		ValvesAddActivity add = (ValvesAddActivity) Device.follow(5000);
		add.findViewById(R.id.valve_add_image_button).performClick();
		Device.choose("Galerie");
		Intent pick = Device.nextStarted(2000);
		// The gallery answers with a content Uri instead of a file, yet the crop screen must still
		// receive a file Uri whose picture is the red PNG.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/1")));
		CropActivity crop = (CropActivity) Device.follow(5000);
		BufferedImage shown = ImageIO.read(new File(Uri.parse(crop.getIntent().getStringExtra("uri")).getPath()));
		// Pixel (20,20) lies in the middle of the 40x40 red PNG.
		assertTrue(Integer.toHexString(shown.getRGB(20, 20)), red(shown.getRGB(20, 20)) > 200 && green(shown.getRGB(20, 20)) < 80);
	}

	public static class Documents extends DeviceMedia {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Every query gets the same single row holding only a display name, whatever the Uri
			// or projection.
			MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			cursor.addRow(new Object[] { "gallery.png" });
			return cursor;
		}
	}

	/** Opens the crop screen the activity started, validates it, gives its result back and follows the next screen. */
	static Activity crop(Activity from) throws Exception {
		CropActivity crop = (CropActivity) Device.follow(5000);
		Device.menu(crop, 34);
		Device.giveBack(from, crop);
		return Device.follow(5000);
	}

	/** Taps the first frame's tab and waits until the frame is shown over the photo. */
	static void selectFrame(ValveImageEditActivity edit) {
		UnderlinedTabbarIcon tabs = (UnderlinedTabbarIcon) edit.findViewById(R.id.tabs_icons);
		// Tab 1 is the first frame, as the doc above says, and the overlay's private mBitmap is
		// read reflectively because the frame image appears only after a wait.
		tabs.getTabs().get(1).performClick();
		final ViewGroup frame = (ViewGroup) edit.findViewById(R.id.frameLayoutImages);
		assertTrue(Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				View overlay = frame.getChildAt(1);
				return overlay.getVisibility() == View.VISIBLE && ReflectionHelpers.getField(overlay, "mBitmap") != null;
			}
		}, 10000));
	}

	/** The picture is the red photo with the green frame over it, both fitted in the middle of the frame screen. */
	static void assertFramed(BufferedImage picture) {
		int w = picture.getWidth(), h = picture.getHeight(), side = Math.min(w, h);
		// For a 300x200 picture, side is 200 and the sample is at x = 50 + 20 = 70, y = 100: a
		// tenth of the side into the fitted square, inside its border band, which spans a fifth of
		// the side (8 of 40 pixels).
		int border = picture.getRGB((w - side) / 2 + side / 10, h / 2);
		int middle = picture.getRGB(w / 2, h / 2);
		// The border must read green, and the centre red, seen through the transparent middle.
		assertTrue(Integer.toHexString(border), green(border) > 200 && red(border) < 80);
		assertTrue(Integer.toHexString(middle), red(middle) > 200 && green(middle) < 80);
	}

	private static int red(int rgb) {
		// Shifts the packed ARGB value so that red is the lowest byte; 0xFFFF0000 gives 255.
		return (rgb >> 16) & 0xff;
	}

	private static int green(int rgb) {
		return (rgb >> 8) & 0xff;
	}

	/** A 40x40 PNG of one colour; a frame keeps only an 8px border and is transparent inside. */
	static byte[] png(int argb, boolean frame) throws Exception {
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 40; y++) {
				// Pixels 0 to 7 and 32 to 39 on either axis form the 8px border; for a frame,
				// every inner pixel is 0, fully transparent.
				boolean border = x < 8 || y < 8 || x >= 32 || y >= 32;
				image.setRGB(x, y, !frame || border ? argb : 0);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
