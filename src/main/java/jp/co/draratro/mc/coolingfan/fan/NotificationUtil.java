/*
 * Sets up the high-importance notification channel for the forced-stop notification, and cancels
 * that notification by its fixed id. Both methods look up the system NotificationManager and do
 * nothing when it is null.
 */
package jp.co.draratro.mc.coolingfan.fan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import jp.co.draratro.mc.coolingfan.R;
import jp.co.draratro.mc.coolingfan.util.LogUtil;

/**
 * Notification for Forced stop.
 */
public class NotificationUtil {
    private static final String LOG_TAG = "CoolingFanManager";
    private static final String TAG = NotificationUtil.class.getSimpleName();
    /**
     * Channel id registered in createNotificationChannel. On API 26 and later, a notification can
     * only be posted to a channel that already exists.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "cooling_fan_notification_channel";

    /**
     * Fixed id used by clearAll. Only a notification posted with this same id is removed.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * Create notification channel to show forced stop notification.
     *
     * @param context Context
     */
    public static void createNotificationChannel(final Context context) {
        LogUtil.d(LOG_TAG, TAG + " #createNotificationChannel");
        // create channel for forced stop notification
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            NotificationChannel nc = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.cooling_fan_notification_forced_stop_channel),
                    NotificationManager.IMPORTANCE_HIGH);
            // Both the lock-screen visibility setting and the registration run only on API 26 (O)
            // and later, where notification channels exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nc.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(nc);
            }
        }
    }

    /**
     * Clear all notification.
     *
     * @param context Context
     */
    public static void clearAll(final Context context) {
        LogUtil.d(LOG_TAG, TAG + " #clearAll notification");
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Cancels only the notification with NOTIFICATION_ID, not every notification of the
            // app.
            notificationManager.cancel(NOTIFICATION_ID);
            LogUtil.d(LOG_TAG, TAG + " #All notification has been cleared.");
        }
    }
}
