/*
 * Tests the fan mode screen. Tapping a mode row stores that mode number, checks only that row's
 * radio button and expands only that row. The mode reaches the device only while the fan is
 * enabled. The test also covers unbinding after a lost connection and the screen's handling of an
 * unknown mode number.
 */
package jp.co.draratro.mc.coolingfan.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.draratro.mc.coolingfan.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsFanModeActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void tapStoresModeShowsItAndSendsWhileEnabled() throws Exception {
        // The device starts in mode 1 (Auto).
        FanHost host = new FanHost(1);
        SettingsFanModeActivity screen = Robolectric.setupActivity(SettingsFanModeActivity.class);
        FanHost.idle();

        // Tapping the silent row stores and sends 2.
        screen.findViewById(R.id.main_item_silent_mode).performClick();
        FanHost.idle();
        assertEquals(2, PreferenceUtil.getFanModeType(app));
        assertEquals(2, host.fanControl.getFanMode());
        assertFalse(((RadioButton) screen.findViewById(R.id.button_auto_mode)).isChecked());
        assertTrue(((RadioButton) screen.findViewById(R.id.button_silent_mode)).isChecked());
        assertFalse(((RadioButton) screen.findViewById(R.id.button_max_mode)).isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.expandable_item_auto_mode).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.expandable_item_silent_mode).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.expandable_item_max_mode).getVisibility());

        // With the fan stored as off, a tap must store the mode but not send it.
        PreferenceUtil.setFanEnabled(app, false);
        screen.findViewById(R.id.main_item_max_mode).performClick();
        // This is checked before idling, so storing has to happen synchronously in the click.
        assertEquals(3, PreferenceUtil.getFanModeType(app));
        FanHost.idle();
        // The device keeps mode 2 because the max mode was never sent.
        assertEquals(2, host.fanControl.getFanMode());
    }

    @Test
    public void closingAfterDisconnectUnbinds() throws Exception {
        new FanHost(1);
        FanHost.assertClosingAfterDisconnectUnbinds(
                Robolectric.buildActivity(SettingsFanModeActivity.class).setup()::destroy);
    }

    @Test
    public void unknownModeLeavesButtons() throws Exception {
        new FanHost(1);
        SettingsFanModeActivity screen = Robolectric.setupActivity(SettingsFanModeActivity.class);
        // Mode 7 matches no row, so the screen keeps Auto, from the default type 1, as checked and
        // expanded.
        screen.updateUi(7);
        assertTrue(((RadioButton) screen.findViewById(R.id.button_auto_mode)).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.expandable_item_auto_mode).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.expandable_item_max_mode).getVisibility());
    }
}
