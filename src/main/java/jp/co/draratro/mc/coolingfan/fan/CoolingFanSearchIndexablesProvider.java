/*
 * Supplies two raw entries to the system settings search: one opens SettingsTopActivity for the
 * cooling fan and one opens EtherModeActivity for the Ethernet mode. Each row is an array as long
 * as the raw column list, filled only at the indices named in queryRawData and null elsewhere. The
 * XML resource and non-indexable key queries both return empty cursors.
 */
package jp.co.draratro.mc.coolingfan.fan;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchIndexablesContract;
import android.provider.SearchIndexablesProvider;

import jp.co.draratro.mc.coolingfan.R;
import jp.co.draratro.mc.coolingfan.ether.EtherModeActivity;

public class CoolingFanSearchIndexablesProvider extends SearchIndexablesProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryXmlResources(String[] projection) {
        // An empty cursor means no XML preference screens are indexed.
        return new MatrixCursor(SearchIndexablesContract
                .INDEXABLES_XML_RES_COLUMNS);
    }

    @Override
    public Cursor queryRawData(String[] projection) {
        final MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract
                .INDEXABLES_RAW_COLUMNS);
        Context context = getContext();

        // Column indices: 1 title, 2 summary, 6 screen title, 8 icon, 9 intent action,
        // 10 target package, 11 target class, 12 key
        String title = context.getResources().getString(R.string.cooling_fan_title);
        // Sizing the array from the contract's column count keeps the row aligned with the cursor,
        // and columns left unset stay null.
        final Object[] cardRef = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        cardRef[1] = title;
        cardRef[2] = context.getResources().getString(R.string.cooling_fan_subtitle);
        cardRef[6] = context.getResources().getString(R.string.cooling_fan_function_where);
        cardRef[9] = Intent.ACTION_MAIN;
        cardRef[10] = context.getApplicationInfo().packageName;
        // The package plus class name let search launch this activity directly with ACTION_MAIN.
        cardRef[11] = SettingsTopActivity.class.getName();
        // Only the fan entry sets an icon; the Ethernet row leaves index 8 null.
        cardRef[8] = R.mipmap.fan_launcher;
        // The key identifies this entry, and the Ethernet row uses its own key resource.
        cardRef[12] = context.getResources().getString(R.string.cooling_fan_search_key_activity);
        cursor.addRow(cardRef);

        final Object[] etherRef = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        etherRef[1] = context.getResources().getString(R.string.ether_mode_title);
        etherRef[2] = context.getResources().getString(R.string.ether_mode_subtitle);
        etherRef[6] = context.getResources().getString(R.string.ether_mode_function_where);
        etherRef[9] = Intent.ACTION_MAIN;
        etherRef[10] = context.getApplicationInfo().packageName;
        etherRef[11] = EtherModeActivity.class.getName();
        etherRef[12] = context.getResources().getString(R.string.ether_mode_search_key_activity);
        cursor.addRow(etherRef);

        return cursor;
    }

    @Override
    public Cursor queryNonIndexableKeys(String[] projection) {
        // An empty result marks no key as non-indexable.
        return new MatrixCursor(SearchIndexablesContract
                .INDEXABLES_XML_RES_COLUMNS);
    }
}
