/*
 * Checks what PreferenceUtil returns on a fresh install and the names it gives fan mode numbers.
 */
package jp.co.draratro.mc.coolingfan.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void defaults() {
        // Fresh-install defaults: first-time true, fan off, fan mode 1 (Auto) and Ethernet 15.
        assertTrue(PreferenceUtil.isFirstTime(app));
        assertFalse(PreferenceUtil.isFanEnabled(app));
        assertEquals(1, PreferenceUtil.getFanModeType(app));
        assertEquals(15, PreferenceUtil.getEtherModeType(app));
    }

    @Test
    public void fanModeNames() {
        assertEquals("Auto", PreferenceUtil.getFanModeName(1, app));
        assertEquals("Silent", PreferenceUtil.getFanModeName(2, app));
        assertEquals("Max", PreferenceUtil.getFanModeName(3, app));
        // Mode 0 is named "Max", the same as 3. Among these inputs, only 1 and 2 get names of
        // their own.
        assertEquals("Max", PreferenceUtil.getFanModeName(0, app));
    }
}
