/*
 * Image and file helpers for taking and picking pictures. Three methods pass straight through to
 * the app2bizz AppUtils method of the same name. copyFile copies a file through NIO channels, and
 * getRealPathFromURI asks the content resolver for a media item's file path.
 */
package be.cyvarix.itcamerahelper.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Image helpers of ITCameraHelper. Most hand on to be.cyvarix.app2bizz.AppUtils.
 */
public class AppUtils {

	public static Uri createImageFile(String name) {
		return be.cyvarix.app2bizz.AppUtils.createImageFile(name);
	}

	public static Bitmap getCameraBitmap(Context context, Uri imageUri) {
		return be.cyvarix.app2bizz.AppUtils.getCameraBitmap(context, imageUri);
	}

	public static Bitmap decodeUri(Context context, Uri selectedImage) {
		return be.cyvarix.app2bizz.AppUtils.decodeUri(context, selectedImage);
	}

	/**
	 * A missing source file copies nothing.
	 */
	public static void copyFile(File sourceFile, File destFile) throws IOException {
		// A missing source leaves destFile as it was and throws nothing.
		if (sourceFile.exists()) {
			FileChannel source = new FileInputStream(sourceFile).getChannel();
			FileChannel destination = new FileOutputStream(destFile).getChannel();
			// Copies the whole source, from position 0 for its full size; opening the
			// FileOutputStream creates destFile or empties an existing one first.
			destination.transferFrom(source, 0, source.size());
			source.close();
			destination.close();
		}
	}

	/**
	 * The file path of a media content Uri (first row).
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Projects only the media DATA column, which holds the file path.
		Cursor c = context.getContentResolver().query(contentUri, proj, null, null, null);
		int column_index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// Only the first row is read, so a Uri that matches several rows gives the first one's
		// path.
		c.moveToFirst();
		String path = c.getString(column_index);
		c.close();
		return path;
	}
}
