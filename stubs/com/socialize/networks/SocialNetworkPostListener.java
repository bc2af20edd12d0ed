/*
 * Stand-in for the Socialize SDK (com.socialize), which is not served: the outcome of a post to a
 * social network. Written from the app's callers.
 */
package com.socialize.networks;

import android.app.Activity;

import org.json.JSONObject;

public interface SocialNetworkPostListener {

	void onAfterPost(Activity parent, SocialNetwork socialNetwork, JSONObject responseObject);

	void onNetworkError(Activity context, SocialNetwork network, Exception error);

	void onCancel();
}
