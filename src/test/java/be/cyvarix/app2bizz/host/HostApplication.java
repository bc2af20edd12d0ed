package be.cyvarix.app2bizz.host;

import android.app.Activity;
import android.content.Context;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.internal.ActionBarSherlockCompat;
import com.actionbarsherlock.internal.ActionBarSherlockNative;

import be.cyvarix.app2bizz.App2biz;

/**
 * Host glue, not app code: the two differences of a JVM from a device that HoloEverywhere meets.
 * Used by the tests and by the start (StartApp).
 */
public class HostApplication extends App2biz {

	static {
		// HoloEverywhere's LayoutInflater reads Package.getPackage(name) of these packages in its
		// static init; on Java 9+ a package is known only once one of its classes is loaded.
		for (String name : new String[] { "android.view.View", "android.widget.TextView", "android.webkit.WebView",
				"android.support.v4.view.ViewPager", "org.holoeverywhere.widget.TextView" }) {
			try {
				Class.forName(name);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void onCreate() {
		super.onCreate();
		// HoloEverywhere registers private nested ActionBarSherlock implementations, which the JVM
		// does not let ActionBarSherlock.wrap instantiate: register public equivalents instead.
		try {
			ActionBarSherlock.unregisterImplementation((Class) Class.forName("org.holoeverywhere.addon.AddonSherlock$HoloActionBarSherlockNative"));
			ActionBarSherlock.unregisterImplementation((Class) Class.forName("org.holoeverywhere.addon.AddonSherlock$HoloActionBarSherlockCompat"));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ActionBarSherlock.registerImplementation(Native.class);
		ActionBarSherlock.registerImplementation(Compat.class);
		// A device on wifi, as the app expects to find one.
		Device.network(true, false);
	}

	private static Context themed(Activity activity, Context fallback) {
		return activity instanceof org.holoeverywhere.app.Activity
				? ((org.holoeverywhere.app.Activity) activity).getSupportActionBarContext() : fallback;
	}

	@ActionBarSherlock.Implementation(api = 14)
	public static class Native extends ActionBarSherlockNative {
		public Native(Activity activity, int flags) {
			super(activity, flags);
		}

		@Override
		protected Context getThemedContext() {
			return themed(mActivity, super.getThemedContext());
		}
	}

	@ActionBarSherlock.Implementation(api = 7)
	public static class Compat extends ActionBarSherlockCompat {
		public Compat(Activity activity, int flags) {
			super(activity, flags);
		}

		@Override
		protected Context getThemedContext() {
			return themed(mActivity, super.getThemedContext());
		}
	}
}
