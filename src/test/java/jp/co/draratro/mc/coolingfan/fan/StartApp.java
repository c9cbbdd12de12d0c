/*
 * Prints the main screen's title, switch state and mode row, and the modes the fan control service
 * holds, to standard output. It asserts nothing, so it fails only if setup throws.
 */
package jp.co.draratro.mc.coolingfan.fan;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.draratro.mc.coolingfan.R;

/** Starts the app in its host, with the device's fan running in silent mode (2). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        FanHost host = new FanHost(2);
        SettingsTopActivity screen = Robolectric.buildActivity(SettingsTopActivity.class).setup().get();
        // Idling lets the service's replies reach the screen before its views are read.
        FanHost.idle();

        // The text of this view is printed beside the mode description.
        TextView rowTitle = screen.findViewById(R.id.text_title);
        System.out.println(screen.getTitle());
        System.out.println("  " + FanHost.switchTitle(screen).getText() + ": "
                + (FanHost.switchOf(screen).isChecked() ? "on" : "off"));
        System.out.println("  " + rowTitle.getText() + ": " + screen.mModeDesc.getText());
        // These are the values the device was last sent, not the ones that were stored.
        System.out.println("Fan control service (stand-in): mode " + host.fanControl.getFanMode()
                + ", Ethernet keep-alive " + host.fanControl.getEtherMode());
    }
}
