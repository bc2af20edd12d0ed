/*
 * Drives the frame tile from picking a gallery picture to saving and sharing the framed result,
 * reusing the frame data and image helpers of ValvesTest. The picture reaches ValvesAddActivity as
 * a content Uri through a faked picker result. ValvesTest.crop and selectFrame then bring it to
 * ValveImageEditActivity with a frame chosen, and menu items 103 and 102 save and share it. Both
 * outputs are decoded back with ImageIO and checked by assertFramed.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.valves.ValveImageEditActivity;
import be.cyvarix.app2bizz.activities.valves.ValvesAddActivity;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

/**
 * Native graphics mode makes the bitmaps really drawn, so the saved and shared pixels can be read
 * back and checked.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFramesTest extends AppTestCase {

	@Test
	public void aGalleryPhotoCroppedAndFramedIsSavedAndShared() throws Exception {
		// the package of id 15 opens the choice of the photo's source
		serve("{" + tile(15, "cyprigram", "Cadres") + "," + ValvesTest.FRAME + "}");
		serveFile("/uploads/cyprigrams/cadre.png", ValvesTest.png(0xFF00FF00, true));
		DeviceMedia media = DeviceMedia.install();
		File picture = File.createTempFile("gallery", ".png");
		Files.write(picture.toPath(), ValvesTest.png(0xFFFF0000, false));
		Uri inGallery = media.add(picture);

		MainActivity dashboard = startTo(MainActivity.class);
		Device.click(dashboard, "Cadres");
		Device.choose("Galerie");
		ValvesAddActivity add = (ValvesAddActivity) Device.follow(5000);

		// the gallery returns the content Uri of the chosen picture
		Intent pick = Device.nextStarted(2000);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(inGallery));

		ValveImageEditActivity edit = (ValveImageEditActivity) ValvesTest.crop(add);
		ValvesTest.selectFrame(edit);

		// save: the framed picture as a file
		File images = new File(Environment.getExternalStorageDirectory(), AppConstants.APP_IDENTIFIER.toUpperCase().trim() + "/images");
		// The directory is listed before saving so that the new file is found by difference. If
		// several new names appear, the loop keeps the last one listed.
		List<String> before = Arrays.asList(images.list());
		Device.menu(edit, 103);
		File saved = null;
		for (String name : images.list()) {
			if (!before.contains(name)) {
				saved = new File(images, name);
			}
		}
		assertNotNull(saved);
		ValvesTest.assertFramed(ImageIO.read(saved));

		// share: a chooser of apps that take the framed picture
		Device.menu(edit, 102);
		Intent chooser = Device.nextStarted(2000);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream Uri is read as a plain file path, so the shared picture has to be a
		// file on disk rather than content-provider data.
		ValvesTest.assertFramed(ImageIO.read(new File(shared.getPath())));
	}
}
