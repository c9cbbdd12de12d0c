/*
 * Creates the notification channel and then starts CoolingFanService, so the channel exists before
 * the service can post to it and the service is running before any screen binds to it.
 */
package jp.co.draratro.mc.coolingfan;

import android.app.Application;
import android.content.Intent;

import jp.co.draratro.mc.coolingfan.fan.CoolingFanService;
import jp.co.draratro.mc.coolingfan.fan.NotificationUtil;
import jp.co.draratro.mc.coolingfan.util.LogUtil;

public class CoolingFanApplication extends Application {
    private static final String TAG = CoolingFanApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("CoolingFanManager", TAG + ".onCreate()");

        /* Create Cooling Fan Notification */
        NotificationUtil.createNotificationChannel(getApplicationContext());

        Intent serviceIntent = new Intent(getApplicationContext(), CoolingFanService.class);
        // Any exception from starting the service is logged and dropped, so app creation carries
        // on without it.
        try {
            startService(serviceIntent);
        } catch (Exception e) {
            LogUtil.d("CoolingFanManager", TAG + ": Error ");
        }
    }
}
