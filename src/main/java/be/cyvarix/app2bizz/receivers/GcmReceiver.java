/*
 * Turns each GCM broadcast into a single notification. Send errors and server-side deletions post
 * a text built from the intent extras, and any other message type posts the "message" extra and
 * passes the "url" extra to the opened activity as "push_url". onReceive stores the Context in a
 * field, and sendNotification reads it from there. Because every post uses NOTIFICATION_ID, each
 * new notification replaces the one before it.
 */
package be.cyvarix.app2bizz.receivers;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.belrobotics.R;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmReceiver extends BroadcastReceiver {
    /**
     * AlarmBroadcastReceiver posts under this id too, so push and alarm notifications share one
     * slot.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
    /**
     * Set at the start of onReceive; sendNotification reads it and needs it assigned first.
     */
    Context ctx;
    private NotificationManager mNotificationManager;

    static final String TAG = "GCM";

    @Override
    public void onReceive(Context context, Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        ctx = context;

        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            // A null url means no push_url extra is added to the launch intent.
            sendNotification("Send error: " + intent.getExtras().toString(), null);
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            sendNotification("Deleted messages on server: " +
                    intent.getExtras().toString(), null);
        } else {
            // Missing extras leave empty strings: a push without "url" still sends "" as push_url,
            // because "" is not null.
            String message="";
            String url="";
            if(intent.hasExtra("message")){
                message = intent.getExtras().getString("message");
            }
            if(intent.hasExtra("url")){
                url = intent.getExtras().getString("url");
            }

            sendNotification(message,url);
        }
        // Marks the broadcast result as OK; this only has effect when the broadcast was sent as an
        // ordered broadcast.
        setResultCode(Activity.RESULT_OK);
    }




    // Put the message into a notification and post it.
    private void sendNotification(String msg, String url) {
        mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx);
        mBuilder.setSmallIcon(R.drawable.icon);
        mBuilder.setContentTitle(ctx.getResources().getString(R.string.app_name));

        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(msg));

        if (msg != null)
            mBuilder.setContentText(msg);

        if (ctx != null) {
            Intent intent = AppUtils.getRightIntentForLoginFromPush(ctx);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Only null is skipped; an empty string is still attached.
            if(url!=null) {
                intent.putExtra("push_url",url);
            }

            // With request code 0 and FLAG_UPDATE_CURRENT, a matching pending intent is updated,
            // so the latest push_url replaces the earlier one.
            PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);


            mBuilder.setContentIntent(contentIntent);

            mBuilder.setAutoCancel(true);

            //Vibrate
            mBuilder.setVibrate(new long[]{100, 200, 100, 500});

            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }
}
