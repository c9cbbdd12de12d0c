/*
 * Tests the main screen. The fan switch and the mode description follow the device's mode. Each
 * switch tap turns the fan off or back on in the device and in preferences. The mode row opens
 * SettingsFanModeActivity. The last test checks unbinding after a lost connection.
 */
package jp.co.draratro.mc.coolingfan.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.draratro.mc.coolingfan.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTopActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void switchAndModeRow() throws Exception {
        FanHost host = new FanHost(2);
        ActivityController<SettingsTopActivity> controller =
                Robolectric.buildActivity(SettingsTopActivity.class).setup();
        FanHost.idle();
        SettingsTopActivity screen = controller.get();
        Switch fanSwitch = FanHost.switchOf(screen);
        // The switch starts on because the device runs in mode 2, and the description shows that
        // mode's name.
        assertTrue(fanSwitch.isChecked());
        assertEquals("Use cooling fan", FanHost.switchTitle(screen).getText().toString());
        assertEquals("Silent", screen.mModeDesc.getText().toString());

        // Turning the switch off sends mode 0 and stores the fan as off.
        fanSwitch.performClick();
        FanHost.idle();
        assertEquals(0, host.fanControl.getFanMode());
        assertFalse(PreferenceUtil.isFanEnabled(app));

        // Turning the switch back on sends the stored mode 2 again.
        fanSwitch.performClick();
        FanHost.idle();
        assertEquals(2, host.fanControl.getFanMode());
        assertTrue(PreferenceUtil.isFanEnabled(app));

        // Robolectric records the started intent without launching the activity, and the test
        // reads it with getNextStartedActivity.
        screen.findViewById(R.id.multi_window_menu).performClick();
        assertEquals(SettingsFanModeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Destroying the screen releases its binding before the test ends.
        controller.destroy();
    }

    @Test
    public void closingAfterDisconnectUnbinds() throws Exception {
        new FanHost(2);
        FanHost.assertClosingAfterDisconnectUnbinds(
                Robolectric.buildActivity(SettingsTopActivity.class).setup()::destroy);
    }
}
