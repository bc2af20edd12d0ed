/*
 * Stand-in for the Socialize SDK (com.socialize), which is not served: the outcome of a sign-in.
 * Written from the app's callers.
 */
package com.socialize.listener;

import com.socialize.api.SocializeSession;
import com.socialize.error.SocializeException;

public interface SocializeAuthListener {

	void onError(SocializeException error);

	void onCancel();

	void onAuthSuccess(SocializeSession session);

	void onAuthFail(SocializeException error);
}
