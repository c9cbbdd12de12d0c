/*
 * Screen for picking the fan mode among auto (1), silent (2) and max (3). Each row's click stores
 * the mode, redraws the radio buttons and descriptions with updateUi, and applies the mode to the
 * service at once when the fan is on and the bound CoolingFanService has connected. The activity
 * binds the service in onCreate and unbinds in onDestroy; the service field stays null until the
 * connection callback arrives. The stored mode is read again on create and restart so the screen
 * matches the preference.
 */
package jp.co.draratro.mc.coolingfan.fan;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import jp.co.draratro.mc.coolingfan.R;
import jp.co.draratro.mc.coolingfan.util.LogUtil;

public class SettingsFanModeActivity extends Activity {

    private static final String LOG_TAG = "CoolingFanManager";
    private static final String TAG = SettingsFanModeActivity.class.getSimpleName();

    /**
     * Values match PreferenceUtil.getFanModeName, which maps 1 to auto, 2 to silent and anything
     * else to max. The stored default of 1 shows auto on first use.
     */
    final int COOLING_FAN_MODE_AUTO = 1;
    final int COOLING_FAN_MODE_SILENT = 2;
    final int COOLING_FAN_MODE_MAX = 3;

    private LinearLayout mCoolingFanMode;
    private LinearLayout mMainItemAutoMode;
    private LinearLayout mMainItemSilentMode;
    private LinearLayout mMainItemMaxMode;
    /**
     * Description panels under each row; updateUi shows only the one for the selected mode.
     */
    private LinearLayout mExpandableItemAutoMode;
    private LinearLayout mExpandableItemSilentMode;
    private LinearLayout mExpandableItemMaxMode;
    private RadioButton mButtonAutoMode;
    private RadioButton mButtonSilentMode;
    private RadioButton mButtonMaxMode;

    /**
     * Application context used for every preference read and write in this screen.
     */
    private Context mCon;

    private CoolingFanService mCoolingFanService = null;
    /**
     * True once bindService has been called, which lets onDestroy unbind even if no connection
     * ever arrived.
     */
    private boolean mBound = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.w(LOG_TAG, TAG + ".onCreate()");

        mCon = getApplicationContext();

        // bind to service
        bindService(new Intent(this, CoolingFanService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
        mBound = true;

        // show Up button in the action bar
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Views are looked up only after the layout is set; findViewById before this would return
        // null.
        setContentView(R.layout.settings_fan_mode_activity);

        // find LinearLayout
        mCoolingFanMode = findViewById(R.id.cooling_fan_mode);
        // find LinearLayout
        mMainItemAutoMode = findViewById(R.id.main_item_auto_mode);
        mMainItemSilentMode = findViewById(R.id.main_item_silent_mode);
        mMainItemMaxMode = findViewById(R.id.main_item_max_mode);

        // find LinearLayout
        mExpandableItemAutoMode = findViewById(R.id.expandable_item_auto_mode);
        mExpandableItemSilentMode = findViewById(R.id.expandable_item_silent_mode);
        mExpandableItemMaxMode = findViewById(R.id.expandable_item_max_mode);

        // find RadioButton
        mButtonAutoMode = findViewById(R.id.button_auto_mode);
        mButtonSilentMode = findViewById(R.id.button_silent_mode);
        mButtonMaxMode = findViewById(R.id.button_max_mode);

        // Initial selection comes from the stored mode; for example, 2 checks the silent button
        // and shows only its description.
        updateUi(PreferenceUtil.getFanModeType(mCon));

        mMainItemAutoMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With the fan switched off from the tile, the choice is only stored. The tile
                // applies the stored mode when it turns the fan back on.
                if (PreferenceUtil.isFanEnabled(mCon) && isServiceRunning()) {
                    mCoolingFanService.setFanModeAction(COOLING_FAN_MODE_AUTO);
                }
                // UI and preference change even when the service is not connected, so the
                // selection is kept.
                updateUi(COOLING_FAN_MODE_AUTO);
                PreferenceUtil.setFanModeType(mCon, COOLING_FAN_MODE_AUTO);
            }

        });

        mMainItemSilentMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PreferenceUtil.isFanEnabled(mCon) && isServiceRunning()) {
                    mCoolingFanService.setFanModeAction(COOLING_FAN_MODE_SILENT);
                }
                updateUi(COOLING_FAN_MODE_SILENT);
                PreferenceUtil.setFanModeType(mCon, COOLING_FAN_MODE_SILENT);
            }
        });

        mMainItemMaxMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PreferenceUtil.isFanEnabled(mCon) && isServiceRunning()) {
                    mCoolingFanService.setFanModeAction(COOLING_FAN_MODE_MAX);
                }
                updateUi(COOLING_FAN_MODE_MAX);
                PreferenceUtil.setFanModeType(mCon, COOLING_FAN_MODE_MAX);
            }

        });
    }

    @Override
    protected void onRestart() {
        LogUtil.d(LOG_TAG, TAG + ".onRestart()");
        super.onRestart();
        // Re-reads the stored mode on return to this screen so the radio buttons reflect the
        // preference as it now stands.
        updateUi(PreferenceUtil.getFanModeType(mCon));
    }

    @Override
    protected void onResume() {
        LogUtil.d(LOG_TAG, TAG + ".onResume()");
        super.onResume();
    }

    public void updateUi(final int modeFan) {
        // check the selected mode and show only its description
        if (modeFan == COOLING_FAN_MODE_AUTO) {
            mButtonAutoMode.setChecked(true);
            mButtonSilentMode.setChecked(false);
            mButtonMaxMode.setChecked(false);
            mExpandableItemAutoMode.setVisibility(View.VISIBLE);
            mExpandableItemSilentMode.setVisibility(View.GONE);
            mExpandableItemMaxMode.setVisibility(View.GONE);
        } else if (modeFan == COOLING_FAN_MODE_SILENT) {
            mButtonAutoMode.setChecked(false);
            mButtonSilentMode.setChecked(true);
            mButtonMaxMode.setChecked(false);
            mExpandableItemAutoMode.setVisibility(View.GONE);
            mExpandableItemSilentMode.setVisibility(View.VISIBLE);
            mExpandableItemMaxMode.setVisibility(View.GONE);
        } else if (modeFan == COOLING_FAN_MODE_MAX) {
            mButtonAutoMode.setChecked(false);
            mButtonSilentMode.setChecked(false);
            mButtonMaxMode.setChecked(true);
            mExpandableItemAutoMode.setVisibility(View.GONE);
            mExpandableItemSilentMode.setVisibility(View.GONE);
            mExpandableItemMaxMode.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unBind from Service, whether or not a connection has arrived
        if (mBound) {
            // Unbinds before dropping the reference so the service connection is not leaked when
            // the activity is destroyed.
            unbindService(mServiceConnection);
            mBound = false;
            mCoolingFanService = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The action bar Up button enabled in onCreate acts like Back and closes this screen.
            // The superclass handler still runs afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // ServiceConnection
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            CoolingFanService.coolingFanBinder binder = (CoolingFanService.coolingFanBinder) service;
            mCoolingFanService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Nulled on disconnect so the click handlers stop calling the service until it
            // reconnects.
            mCoolingFanService = null;
        }
    };

    private boolean isServiceRunning() {
        boolean isRunning = false;
        if (mCoolingFanService != null) {
            isRunning = true;
        }
        LogUtil.w(LOG_TAG, TAG + " isServiceRunning is " + isRunning);
        return isRunning;
    }
}
