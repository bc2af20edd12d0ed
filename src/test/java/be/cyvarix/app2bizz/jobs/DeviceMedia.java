package be.cyvarix.app2bizz.jobs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Host glue, not app code: the device's media store (authority "media") as the camera and gallery apps
 * reach it. Its pictures are files, content://media/external/images/media/<n>: it answers their path
 * (the DATA column), opens them, and scans a file a camera intent names (Android turns an old app's
 * file:// EXTRA_OUTPUT into such a content Uri).
 */
public class DeviceMedia extends ContentProvider {

	private final List<File> files = new ArrayList<File>();

	/** Registers the media store of the device for this test. */
	public static DeviceMedia install() {
		return Robolectric.buildContentProvider(DeviceMedia.class).create(MediaStore.AUTHORITY).get();
	}

	/** Adds the file to the media store (as the camera or a download does) and returns its content Uri. */
	public Uri add(File file) {
		files.add(file);
		return Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/" + files.size());
	}

	/** The file of a picture of the media store. */
	public File file(Uri uri) throws FileNotFoundException {
		try {
			return files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
		} catch (RuntimeException e) {
			throw new FileNotFoundException(String.valueOf(uri));
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		try {
			cursor.addRow(new Object[] { file(uri).getPath() });
		} catch (FileNotFoundException e) {
			// no such picture: no row
		}
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		if ("scan_file".equals(method)) {
			out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
		}
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
