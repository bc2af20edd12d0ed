/*
 * Stand-in for the Socialize SDK (com.socialize), which is not served: Facebook through Socialize.
 * There is no Facebook here: nothing is ever linked, linking reports a failure and posting reports
 * a network error. Written from the app's callers.
 */
package com.socialize.networks.facebook;

import android.app.Activity;
import android.content.Context;

import com.socialize.error.SocializeException;
import com.socialize.listener.SocializeAuthListener;
import com.socialize.networks.SocialNetwork;
import com.socialize.networks.SocialNetworkPostListener;

import java.util.Map;

public class FacebookUtils {

	private FacebookUtils() {
	}

	public static boolean isLinkedForWrite(Context context, String... permissions) {
		return false;
	}

	public static void linkForWrite(Activity context, SocializeAuthListener listener, String... permissions) {
		listener.onAuthFail(new SocializeException("Facebook n'est pas disponible"));
	}

	public static void post(Activity context, String graphPath, Map<String, Object> postData,
			SocialNetworkPostListener listener) {
		listener.onNetworkError(context, SocialNetwork.FACEBOOK,
				new SocializeException("Facebook n'est pas disponible"));
	}
}
