package jp.co.draratro.mc.coolingfan.fan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Switch;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import jp.co.draratro.mc.coolingfan.util.FanKeyConst;
import jp.co.draratro.mc.fancontrolservice.FanControlService;

/**
 * The host's part under Robolectric, which creates no service on startService or bindService:
 * it does what the device's system would for the app that Robolectric started from the manifest.
 */
public final class FanHost {
    public final FanControlService fanControl;
    public final CoolingFanService service;

    /** Starts the device's fan control service (stand-in) running in the given fan mode. */
    public FanHost(int deviceFanMode) throws RemoteException {
        Application app = RuntimeEnvironment.getApplication();
        fanControl = Robolectric.setupService(FanControlService.class);
        Intent fanIntent = new Intent().setComponent(new ComponentName(
                "jp.co.draratro.mc.fancontrolservice", FanControlService.class.getName()));
        IBinder fanBinder = fanControl.onBind(fanIntent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                fanIntent, fanIntent.getComponent(), fanBinder);
        Message setMode = Message.obtain(null, FanKeyConst.SET_FAN_MODE);
        setMode.getData().putInt(FanKeyConst.KeyFanMode, deviceFanMode);
        new Messenger(fanBinder).send(setMode);

        // As the system does after CoolingFanApplication's startService.
        service = Robolectric.setupService(CoolingFanService.class);
        Intent serviceIntent = new Intent(app, CoolingFanService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                serviceIntent, serviceIntent.getComponent(), service.onBind(serviceIntent));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The service that the newest binding reaches dies, as the system tells it, and then the part
     * that bound it is closed: that binding must still be released.
     */
    public static void assertClosingAfterDisconnectUnbinds(Runnable close) {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        List<ServiceConnection> bound = host.getBoundServiceConnections();
        ServiceConnection lost = bound.get(bound.size() - 1);
        lost.onServiceDisconnected(null);
        close.run();
        assertTrue(host.getUnboundServiceConnections().contains(lost));
    }

    public static TextView switchTitle(SettingsTopActivity screen) {
        return (TextView) screen.mSwitchBar.getChildAt(0);
    }

    public static Switch switchOf(SettingsTopActivity screen) {
        return (Switch) screen.mSwitchBar.getChildAt(1);
    }
}
