/*
 * Only traces each registration broadcast through AppUtils.Trace; it stores nothing and posts
 * nothing.
 */
package be.cyvarix.app2bizz.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import be.cyvarix.app2bizz.AppUtils;

public class GcmRegistrationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.Trace("registration received");
    }
}
