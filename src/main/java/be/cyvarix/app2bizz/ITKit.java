package be.cyvarix.app2bizz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;

import be.cyvarix.app2bizz.belrobotics.R;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Comparator;

/**
 * Small helpers shared by the screens.
 */
public class ITKit {

	public static int toDP(Context ctx, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
	}

	/**
	 * The text of the asset file, or "" when it cannot be read.
	 */
	public static String readFileFromAssets(Context ctx, String fileName) {
		try {
			InputStream is = ctx.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Writes the bitmap as a JPEG in the app's image folder and returns its file:// Uri.
	 */
	public static Uri saveImage(Context ctx, String name, Bitmap bitmap) {
		Uri uri = AppUtils.createImageFile(name);
		try {
			FileOutputStream out = new FileOutputStream(uri.getPath());
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return uri;
	}

	/**
	 * Renders the view to an image file and returns its file:// Uri. A null name takes the current
	 * time in milliseconds.
	 */
	public static Uri getUriBitmapFromView(Context ctx, View view, String name) {
		if (name == null) {
			name = System.currentTimeMillis() + "";
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return saveImage(ctx, name, bitmap);
	}

	private static Object readField(Object o, String field) {
		try {
			Field f = o.getClass().getField(field);
			return f.get(o);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Nearest first, by the given numeric field (places: "distance"). Unknown distances go last.
	 */
	public static class DistanceComparator implements Comparator<Object> {
		private String field;

		public DistanceComparator(String field) {
			this.field = field;
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			Number l = (Number) readField(lhs, field);
			Number r = (Number) readField(rhs, field);
			if (l == null) {
				return (r == null) ? 0 : 1;
			}
			if (r == null) {
				return -1;
			}
			return Double.compare(l.doubleValue(), r.doubleValue());
		}
	}

	/**
	 * By the given text field, ignoring case; the "all" item (named R.string.all) comes first.
	 */
	public static class NameComparator implements Comparator<Object> {
		private String field;
		private String all;

		public NameComparator(String field, Context ctx) {
			this.field = field;
			this.all = ctx.getString(R.string.all);
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			String l = (String) readField(lhs, field);
			String r = (String) readField(rhs, field);
			if (all.equals(l)) {
				return all.equals(r) ? 0 : -1;
			}
			if (all.equals(r)) {
				return 1;
			}
			if (l == null) {
				return (r == null) ? 0 : 1;
			}
			if (r == null) {
				return -1;
			}
			return l.compareToIgnoreCase(r);
		}
	}
}
