/*
 * On an alarm broadcast, holds a partial wake lock while a DownloadNotificationsTask fetches
 * notifications, then posts one summary notification with their count and releases the lock. The
 * notification opens the activity chosen by AppUtils.getRightIntentForLoginFromPush and uses
 * GcmReceiver's notification id.
 */
package be.cyvarix.app2bizz.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Notifications;
import be.cyvarix.app2bizz.tasks.web.download.DownloadNotificationsTask;

import java.util.ArrayList;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    private static final String ALARM_TAG = "alarm";

    @Override
    public void onReceive(final Context context, Intent alarmIntent) {

        Log.d("AlarmManager", "Intent received");

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off, so the download can go on
        // after onReceive returns.
        final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ALARM_TAG);
        wl.acquire();

        // The override posts the result and only then releases the lock acquired above, so the CPU
        // stays awake until the task reports back.
        DownloadNotificationsTask task = new DownloadNotificationsTask(context) {
            @Override
            public void taskFinished(ArrayList<Notifications> notifs) {
                showNotification(context,notifs);
                wl.release();
            }
        };
        task.execute();
    }


    private void showNotification(Context ctx, ArrayList<Notifications> notifs){
        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // A null or empty result posts nothing and leaves any notification already shown under
        // this id in place.
        if(notifs== null || notifs.size()==0) {
            return;
        }

        // For example, 3 notifications give "3 " followed by the new_notifications string.
        String msg = notifs.size()+" "+ ctx.getString(R.string.new_notifications);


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

            // Request code 0 with FLAG_UPDATE_CURRENT makes an existing matching PendingIntent
            // take this intent's extras instead of creating a new one.
            PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);


            mBuilder.setContentIntent(contentIntent);

            // Tapping the notification also dismisses it.
            mBuilder.setAutoCancel(true);

            // The pattern alternates off and on: wait 100 ms, vibrate 200 ms, wait 100 ms, vibrate
            // 500 ms.
            mBuilder.setVibrate(new long[]{100, 200, 100, 500});

            // GcmReceiver uses the same id, so an alarm summary and a push notification replace
            // each other.
            mNotificationManager.notify(GcmReceiver.NOTIFICATION_ID, mBuilder.build());
        }
    }


}
