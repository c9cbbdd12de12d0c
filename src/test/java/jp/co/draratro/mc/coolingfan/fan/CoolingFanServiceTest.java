/*
 * Tests CoolingFanService and how it gets started. The application creates the notification
 * channel and starts the service, and a boot broadcast starts it again. Once the service connects,
 * it copies the device's fan mode into preferences, registers for forced stops and sends the
 * Ethernet mode. The forced-stop test checks the stored state, the device mode, the broadcast, the
 * single notification and an open main screen's switch. Two other tests cover unregistering on
 * destroy and a mode reply of 0.
 */
package jp.co.draratro.mc.coolingfan.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.draratro.mc.coolingfan.CoolingFanApplication;

@RunWith(RobolectricTestRunner.class)
public class CoolingFanServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void applicationCreatesChannelAndStartsService() {
        // Robolectric builds the manifest's application class and runs its onCreate before each
        // test, so the channel and the service start already exist.
        assertTrue(app instanceof CoolingFanApplication);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertTrue(nm.getNotificationChannel("cooling_fan_notification_channel") != null);
        assertEquals(CoolingFanService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootCompletedStartsService() {
        // This clears the start made at application creation, so the next started service can only
        // come from the boot broadcast.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to its receiver.
        FanHost.idle();
        assertEquals(CoolingFanService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void connectAsksModeRegistersListenerAndSendsEtherMode() throws Exception {
        FanHost host = new FanHost(2);
        assertTrue(PreferenceUtil.isFanEnabled(app));
        assertEquals(2, PreferenceUtil.getFanModeType(app));
        // The device was in mode 2, so the fan is stored as on with type 2. The Ethernet mode sent
        // is 15, the default stored type.
        assertEquals(15, host.fanControl.getEtherMode());
        // Only a registered listener hears the forced stop.
        host.fanControl.forceStop(0);
        FanHost.idle();
        assertFalse(PreferenceUtil.isFanEnabled(app));
    }

    @Test
    public void destroyUnregistersListenerAndUnbinds() throws Exception {
        FanHost host = new FanHost(2);
        // After onDestroy, a forced stop must leave the fan stored as on. That shows the listener
        // was unregistered.
        host.service.onDestroy();
        FanHost.idle();
        host.fanControl.forceStop(0);
        FanHost.idle();
        assertTrue(PreferenceUtil.isFanEnabled(app));

        // A second FanHost binds a new service, whose connection becomes the newest one that the
        // helper drops.
        FanHost.assertClosingAfterDisconnectUnbinds(new FanHost(2).service::onDestroy);
    }

    @Test
    public void modeReplyOfZeroChangesNoStoredValue() throws Exception {
        PreferenceUtil.setFanEnabled(app, false);
        PreferenceUtil.setFanModeType(app, 3);
        // The device reports mode 0. The preset false and 3 must stay as they were.
        new FanHost(0);
        assertFalse(PreferenceUtil.isFanEnabled(app));
        assertEquals(3, PreferenceUtil.getFanModeType(app));
    }

    @Test
    public void forcedStopTurnsFanOffAndNotifies() throws Exception {
        FanHost host = new FanHost(2);
        ActivityController<SettingsTopActivity> screen =
                Robolectric.buildActivity(SettingsTopActivity.class).setup();
        FanHost.idle();
        // The switch starts on because the device runs in mode 2.
        assertTrue(FanHost.switchOf(screen.get()).isChecked());

        host.fanControl.forceStop(1);
        FanHost.idle();

        assertFalse(PreferenceUtil.isFanEnabled(app));
        // Handling the stop also sends mode 0 to the device.
        assertEquals(0, host.fanControl.getFanMode());
        assertEquals("jp.co.draratro.mc.coolingfan.FAN_FORCED_STOP",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // One notification is posted, with id 1, and tapping it opens SettingsTopActivity.
        assertEquals(1, shadowOf(nm).size());
        Notification notification = shadowOf(nm).getNotification(1);
        assertEquals(SettingsTopActivity.class.getName(), shadowOf(notification.contentIntent)
                .getSavedIntent().getComponent().getClassName());
        assertFalse(FanHost.switchOf(screen.get()).isChecked());

        // A second forced stop while notification 1 is shown posts nothing new.
        host.fanControl.forceStop(1);
        FanHost.idle();
        assertEquals(1, shadowOf(nm).size());
        // The same notification object is still held, so nothing was reposted.
        assertSame(notification, shadowOf(nm).getNotification(1));
        // Destroying the screen releases its binding before the test ends.
        screen.destroy();
    }
}
