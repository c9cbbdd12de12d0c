/*
 * Starts CoolingFanService for every broadcast it receives, logging the action and extras first;
 * which broadcasts arrive depends on its registration.
 */
package jp.co.draratro.mc.coolingfan.monitoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.co.draratro.mc.coolingfan.fan.CoolingFanService;
import jp.co.draratro.mc.coolingfan.util.LogUtil;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = BootReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("CoolingFanManager", TAG + ".onReceive()");
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        LogUtil.i("CoolingFanManager", TAG + ".onReceive() action = " + action + ", extras = "  + extras);
        // The action is not checked, so any delivered intent starts the service.
        context.startService(new Intent(context, CoolingFanService.class));

    }
}
