/*
 * Stand-in for the Socialize SDK (com.socialize), which is not served: the social networks.
 * Written from the app's callers.
 */
package com.socialize.networks;

public enum SocialNetwork {
	FACEBOOK
}
