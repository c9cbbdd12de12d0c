/*
 * Queries the app's search-indexables provider through the content resolver. Three queries are
 * made. The raw path must give exactly two rows, one opening the fan screen and one the Ethernet
 * screen, each with its own key. The XML-resource and non-indexable-key paths must both be empty.
 */
package jp.co.draratro.mc.coolingfan.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchIndexablesContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.draratro.mc.coolingfan.R;
import jp.co.draratro.mc.coolingfan.ether.EtherModeActivity;

@RunWith(RobolectricTestRunner.class)
public class CoolingFanSearchIndexablesProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private Cursor query(String path) {
        // The URI is the app's authority plus a SearchIndexablesContract path. Projection,
        // selection and sort order are all null.
        return resolver.query(Uri.parse("content://jp.co.draratro.mc.coolingfan/" + path),
                null, null, null, null);
    }

    @Test
    public void rawRowsOpenTheScreens() {
        Cursor raw = query(SearchIndexablesContract.INDEXABLES_RAW_PATH);
        // The column indexes follow INDEXABLES_RAW_COLUMNS: 1 is the title, 8 the icon resource,
        // 11 the intent target class and 12 the key.
        assertEquals(2, raw.getCount());
        raw.moveToFirst();
        assertEquals("Cooling fan", raw.getString(1));
        assertEquals(SettingsTopActivity.class.getName(), raw.getString(11));
        assertEquals(R.mipmap.fan_launcher, raw.getInt(8));
        String fanKey = raw.getString(12);
        raw.moveToNext();
        assertEquals("Ethernet keep-alive", raw.getString(1));
        assertEquals(EtherModeActivity.class.getName(), raw.getString(11));
        // Only the fan row carries an icon; the Ethernet row's icon column is null.
        assertTrue(raw.isNull(8));
        // The keys must differ, or the two entries would be taken as one.
        assertNotEquals(fanKey, raw.getString(12));

        assertEquals(0, query(SearchIndexablesContract.INDEXABLES_XML_RES_PATH).getCount());
        assertEquals(0, query(SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH).getCount());
    }
}
