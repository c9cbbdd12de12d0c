/*
 * Robolectric tests for the Ethernet keep-alive screen. Choosing "none" must reach the stored
 * preference, the fan control service and a freshly opened screen. Closing the screen after its
 * service connection has dropped must still unbind it.
 */
package jp.co.draratro.mc.coolingfan.ether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.draratro.mc.coolingfan.R;
import jp.co.draratro.mc.coolingfan.fan.FanHost;
import jp.co.draratro.mc.coolingfan.fan.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class EtherModeActivityTest {
    @Test
    public void noneIsStoredSentAndRestored() throws Exception {
        // The device starts in fan mode 1, and CoolingFanService is bound before the screen opens.
        FanHost host = new FanHost(1);
        EtherModeActivity screen = Robolectric.setupActivity(EtherModeActivity.class);
        FanHost.idle();
        // With nothing stored, the 15-minute button is checked, matching the default of 15 that
        // PreferenceUtilTest expects.
        assertTrue(((RadioButton) screen.findViewById(R.id.button_15min_mode)).isChecked());

        screen.findViewById(R.id.main_item_none_mode).performClick();
        // Running the main looper delivers the queued Messenger messages, so the fan control
        // service has the new mode before the asserts.
        FanHost.idle();
        assertEquals(0, PreferenceUtil.getEtherModeType(RuntimeEnvironment.getApplication()));
        // "None" is stored and sent as 0.
        assertEquals(0, host.fanControl.getEtherMode());

        // A second activity has to read the stored 0 back on its own.
        EtherModeActivity reopened = Robolectric.setupActivity(EtherModeActivity.class);
        assertTrue(((RadioButton) reopened.findViewById(R.id.button_none_mode)).isChecked());
        assertFalse(((RadioButton) reopened.findViewById(R.id.button_15min_mode)).isChecked());
    }

    @Test
    public void closingAfterDisconnectUnbinds() throws Exception {
        new FanHost(1);
        FanHost.assertClosingAfterDisconnectUnbinds(
                Robolectric.buildActivity(EtherModeActivity.class).setup()::destroy);
    }
}
