/*
 * Tests the Quick Settings tile. Its label, subtitle and state follow the fan. Each click toggles
 * the fan on the device, in preferences and on an open main screen, and turning the fan back on
 * clears the notification. The test also checks unbinding after a lost connection, and that a
 * listener added twice to the static listener set hears a click once.
 */
package jp.co.draratro.mc.coolingfan.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class QuickSettingTileServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void clicksTurnFanOffAndOn() throws Exception {
        FanHost host = new FanHost(2);
        ActivityController<SettingsTopActivity> screen =
                Robolectric.buildActivity(SettingsTopActivity.class).setup();
        // setupService creates the tile service and runs its onCreate; the tile is read
        // afterwards.
        QuickSettingTileService tileService = Robolectric.setupService(QuickSettingTileService.class);
        FanHost.idle();
        Tile tile = tileService.getQsTile();

        tileService.onStartListening();
        assertEquals("Cooling fan", tile.getLabel().toString());
        // The subtitle is the name of the device's mode 2.
        assertEquals("Silent", tile.getSubtitle().toString());
        assertEquals(Tile.STATE_ACTIVE, tile.getState());

        tileService.onClick();
        FanHost.idle();
        // A click while the fan is on sends mode 0 to the device.
        assertEquals(0, host.fanControl.getFanMode());
        assertFalse(PreferenceUtil.isFanEnabled(app));
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
        assertFalse(FanHost.switchOf(screen.get()).isChecked());

        // The forced-stop notification is posted by hand so the next click can be seen to cancel
        // it.
        host.service.showNotification();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).size());
        tileService.onClick();
        FanHost.idle();
        // Turning the fan back on sends the stored mode 2, not a default.
        assertEquals(2, host.fanControl.getFanMode());
        assertTrue(PreferenceUtil.isFanEnabled(app));
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
        assertEquals(0, shadowOf(nm).size());
        screen.destroy();
    }

    /** Robolectric's tile shadow makes Service.onDestroy throw; this one keeps the service's. */
    @Implements(TileService.class)
    public static class DestroyableTileShadow extends ShadowService {
    }

    @Test
    @Config(shadows = DestroyableTileShadow.class)
    public void closingAfterDisconnectUnbinds() throws Exception {
        new FanHost(2);
        FanHost.assertClosingAfterDisconnectUnbinds(
                Robolectric.setupService(QuickSettingTileService.class)::onDestroy);
    }

    @Test
    public void listenerAddedTwiceIsToldOnce() throws Exception {
        new FanHost(2);
        List<Boolean> told = new ArrayList<>();
        // The method reference appends each value the listener is told.
        QuickSettingTileService.QsSwitchChangeListener listener = told::add;
        QuickSettingTileService.addQsSwitchChangeListener(listener);
        // The second add must not register a second copy.
        QuickSettingTileService.addQsSwitchChangeListener(listener);
        QuickSettingTileService tileService = Robolectric.setupService(QuickSettingTileService.class);
        tileService.onClick();
        // Listeners are added through static methods, so the test removes its own to keep it out
        // of later tests.
        QuickSettingTileService.removeQsSwitchChangeListener(listener);
        // One click turned the fan off, and the listener heard it exactly once.
        assertEquals(List.of(false), told);
    }
}
