/*
 * Stand-in for the Socialize SDK (com.socialize), which is not served: the session handed to a
 * successful sign-in. The stand-in never signs in. Written from the app's callers.
 */
package com.socialize.api;

public interface SocializeSession {
}
