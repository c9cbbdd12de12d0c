/*
 * Runs the cooling-fan settings screen, with a main on/off switch and a row that opens the
 * rotation-mode screen. onCreate builds the toolbar and views, registers with
 * QuickSettingTileService, binds to CoolingFanService and registers a forced-stop receiver;
 * onDestroy undoes all three. The switch gets its stored state and its listener only in
 * onServiceConnected. Switch changes write the enabled preference and, while the service reference
 * is held, push a fan mode to the service. Tile changes, forced-stop broadcasts and onRestart move
 * the switch to match outside changes.
 */
package jp.co.draratro.mc.coolingfan.fan;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import jp.co.draratro.mc.coolingfan.R;
import jp.co.draratro.mc.coolingfan.switchbar.SettingsMainSwitchBar;
import jp.co.draratro.mc.coolingfan.util.LogUtil;

public class SettingsTopActivity extends Activity implements
        QuickSettingTileService.QsSwitchChangeListener,
        View.OnClickListener {
    protected SettingsMainSwitchBar mSwitchBar;
    protected TextView mModeDesc;

    private static final String TAG = SettingsTopActivity.class.getSimpleName();

    /**
     * Non-null only between onServiceConnected and either onServiceDisconnected or unbindService;
     * isServiceRunning reports exactly this.
     */
    private CoolingFanService mCoolingFanService = null;
    /**
     * Set true as soon as the bind request is made, so unbindService runs even if no connection
     * ever arrived.
     */
    private boolean mBound = false;
    private FanForcedStopReceiver mFanForcedStopReceiver = null;

    private ActionBar mActionBar;
    private Toolbar mToolbar;
    protected CollapsingToolbarLayout mCollapsingToolbarLayout;
    final float TOOLBAR_LINE_SPACING_MULTIPLIER = 1.1f;
    final int BOOST_MODE_OFF = 0;
    final int FAN_MODE_AUTO = 1;
    final String INTENT_FAN_FORCED_STOP = "jp.co.draratro.mc.coolingfan.FAN_FORCED_STOP";
    final String EXTRA_SHOW_UP_NAV = "showupnav";
    /**
     * Created while the activity is constructed, so posted work runs on that thread's looper.
     */
    final Handler mUiHandler = new Handler();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        LogUtil.d("CoolingFanManager", TAG + ".onCreate()");

        setContentFullView(R.layout.settings_top_activity);

        LinearLayout llayoutMode =  findViewById(R.id.multi_window_menu);
        llayoutMode.setTag(R.id.multi_window_menu);
        llayoutMode.setOnClickListener(this);

        TextView titleMode = llayoutMode.findViewById(R.id.text_title);
        titleMode.setText(R.string.cooling_fan_rotation_mode);

        mModeDesc = llayoutMode.findViewById(R.id.text_description);
        updateModeDesc(this);

        setDisplayHomeAsUpEnabled(true);
        initializeSwitchBar();

        QuickSettingTileService.addQsSwitchChangeListener(this);

        bindService();
        registerFanForcedStopReceiver();
    }

    /**
     * Toolbar and collapsing-toolbar lookups are null-checked, so layouts without either still
     * load.
     */
    private void setContentFullView(int resId) {
        LogUtil.d("CoolingFanManager", TAG + ".setContentView()");
        super.setContentView(resId);
        mToolbar = findViewById(R.id.action_bar);
        if (mToolbar != null) {
            setActionBar(mToolbar);
            mToolbar.setOnMenuItemClickListener(this::onMenuItemClick);
        }
        mActionBar = getActionBar();
        setDisplayHomeAsUpEnabled(mActionBar);
        mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        if (mCollapsingToolbarLayout != null) {
            mCollapsingToolbarLayout.setLineSpacingMultiplier(TOOLBAR_LINE_SPACING_MULTIPLIER);
            LogUtil.d("CoolingFanManager", "BaseActivity.setContentView() in if");
        }
    }

    /**
     * Forwards toolbar menu clicks to onOptionsItemSelected, so the up arrow works the same from
     * the toolbar as from the action bar, then returns false.
     */
    private boolean onMenuItemClick(MenuItem menuItem) {
        onOptionsItemSelected(menuItem);
        return false;
    }

    private void setDisplayHomeAsUpEnabled(ActionBar actionBar) {
        if (actionBar != null) {
            Intent intent = getIntent();
            if (intent != null) {
                // A missing extra counts as true, so callers must pass false to hide the up arrow.
                boolean isShowUpNav = intent.getBooleanExtra(EXTRA_SHOW_UP_NAV, true);
                actionBar.setDisplayHomeAsUpEnabled(isShowUpNav);
                LogUtil.d("CoolingFanManager", TAG + "EXTRA_SHOW_UP_NAV : " + isShowUpNav);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    private void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    /**
     * Assumes the layout contains R.id.switch_bar; a missing view would throw on show().
     */
    private void initializeSwitchBar() {
        LogUtil.d("CoolingFanManager", TAG + ".initializeSwitchBar() ");
        mSwitchBar = findViewById(R.id.switch_bar);
        mSwitchBar.show();
    }

    private void initializeSettings() {
        LogUtil.d("CoolingFanManager", TAG + ".initializeSettings()");
        initializeSwitchStatus();
    }

    /**
     * The first-run flag is cleared here; in both branches the switch then follows the stored
     * enabled value.
     */
    private void initializeSwitchStatus() {
        boolean isEnable  = PreferenceUtil.isFanEnabled(this);
        boolean isFirstTime = PreferenceUtil.isFirstTime(this);
        if (isFirstTime) {
            mSwitchBar.setChecked(true);
            PreferenceUtil.setFirstTime(this, false);
        }
        if (isEnable) {
            mSwitchBar.setChecked(true);
        } else {
            mSwitchBar.setChecked(false);
        }
        // The listener is added after setChecked, so restoring the stored state does not reach
        // onSwitchChanged.
        mSwitchBar.addOnSwitchChangeListener(this::onSwitchChanged);
    }

    /**
     * The null check covers calls that arrive before initializeSwitchBar has run.
     */
    private void updateSwitch(Context context) {
        boolean isEnable  = PreferenceUtil.isFanEnabled(context);
        LogUtil.d("CoolingFanManager", TAG + ".updateSwitch() set to " + isEnable);
        if (mSwitchBar != null) {
            mSwitchBar.setChecked(isEnable);
        }
    }

    /**
     * Reads the stored mode number and shows the name PreferenceUtil gives for it.
     */
    private void updateModeDesc(Context context) {
        int fanModeType = PreferenceUtil.getFanModeType(context);
        LogUtil.d("CoolingFanManager", TAG + ".updateModeDesc() to " + fanModeType);
        String fanModeName = PreferenceUtil.getFanModeName(fanModeType, context);
        if (mModeDesc != null) {
            mModeDesc.setText(fanModeName);
        }
    }

    /**
     * onRestart refreshes switch and mode text from preferences, picking up changes made on
     * SettingsFanModeActivity or elsewhere while this screen was stopped.
     */
    @Override
    protected void onRestart() {
        LogUtil.d("CoolingFanManager", TAG + ".onRestart()");
        super.onRestart();
        updateSwitch(this);
        updateModeDesc(this);
    }

    @Override
    protected void onResume() {
        LogUtil.d("CoolingFanManager", TAG + ".onResume()");
        super.onResume();
    }

    /**
     * Turning on acts only if the preference says disabled, so a repeat true is a no-op; turning
     * off always stores false. The service call is skipped when it is not bound, but the
     * preference is still written.
     */
    public void onSwitchChanged(Switch switchView, boolean isChecked) {
        LogUtil.i("CoolingFanManager", TAG + ".onSwitchChanged() isChecked = " + isChecked);
        if (isChecked) {
            LogUtil.d("CoolingFanManager", TAG + ".onSwitchChanged() need GET FanMode to SET");
                final boolean isEnable = PreferenceUtil.isFanEnabled(this);
                if (!isEnable) {
                    if (isServiceRunning()) {
                        int fanMode = PreferenceUtil.getFanModeType(this);
                        // Re-applies the mode the user last chose rather than a fixed mode.
                        mCoolingFanService.setFanModeAction(fanMode);
                    }
                    PreferenceUtil.setFanEnabled(this, true);
                    NotificationUtil.clearAll(this);
                }
        } else {
            // Off sends BOOST_MODE_OFF, value 0, to the service.
            if (isServiceRunning()) {
                mCoolingFanService.setFanModeAction(BOOST_MODE_OFF);
            }
            PreferenceUtil.setFanEnabled(this, false);
        }
    }

    @Override
    public void onClick(View view) {

        LogUtil.d("CoolingFanManager", TAG + ".onClick() view.getTag()=" + view.getTag());

        // Only the mode row registers this listener, and it carries its own view id as an Integer
        // tag.
        final int tag = (Integer) view.getTag();

        if (tag == R.id.multi_window_menu) {
            Intent intent = new Intent(this, SettingsFanModeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onQsSwitchChanged(boolean isQsSwitch) {
        LogUtil.d("CoolingFanManager", TAG + " .onQsSwitchChanged() isQsSwitch = " + isQsSwitch);
        changeSwitchUiOnRunnable(isQsSwitch);
    }

    /**
     * The tile callback may arrive on any thread, so the switch update is posted to mUiHandler and
     * the view is touched on the activity's thread.
     */
    private void changeSwitchUiOnRunnable(boolean isQsSwitch) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSwitchBar != null) {
                    mSwitchBar.setChecked(isQsSwitch);
                }
            }
        });
    }

    /**
     * Removes the tile listener, the service binding and the receiver added in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuickSettingTileService.removeQsSwitchChangeListener(this);
        unbindService();
        unregisterFanForcedStopReceiver();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item acts as back; the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isServiceRunning() {
        boolean result;
        if (mCoolingFanService != null) {
            result = true;
        } else {
            result = false;
        }
        LogUtil.w("CoolingFanManager", TAG + " isServiceRunning is " + result);
        return result;
    }

    /**
     * BIND_AUTO_CREATE creates CoolingFanService if it is not already running.
     */
    private void bindService() {
        bindService(new Intent(this, CoolingFanService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        mBound = true;
    }

    private void unbindService() {
        // Unbinds whether or not a connection has arrived, and after a disconnect.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
            mCoolingFanService = null;
        }
    }

    /**
     * Each connection casts the binder to the service's local binder type, so the service must run
     * in this process.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CoolingFanService.coolingFanBinder binder = (CoolingFanService.coolingFanBinder)service;
            mCoolingFanService = binder.getService();
            // Switch state waits for the service so that user changes made through the listener
            // can reach it.
            initializeSettings();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes later switch changes update only the preference.
            mCoolingFanService = null;
        }
    };

    /**
     * RECEIVER_NOT_EXPORTED keeps other apps from delivering the action to this receiver; the
     * priority only matters for ordered broadcasts.
     */
    private void registerFanForcedStopReceiver() {
        LogUtil.w("CoolingFanManager", TAG + " registerFanForcedStopReceiver()");
        mFanForcedStopReceiver = new FanForcedStopReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_FAN_FORCED_STOP);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        registerReceiver(mFanForcedStopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterFanForcedStopReceiver() {
        LogUtil.w("CoolingFanManager", TAG + " unregisterFanForcedStopReceiver()");
        if (mFanForcedStopReceiver != null) {
            unregisterReceiver(mFanForcedStopReceiver);
            mFanForcedStopReceiver = null;
        }
    }

    private class FanForcedStopReceiver extends BroadcastReceiver {
        private final String TAG = "SettingsTopActivity.FanForcedStopReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i("CoolingFanManager", TAG + ".onReceive() action = " + action);
            // The filter admits only this action, so the check is a guard.
            if (action.equals(INTENT_FAN_FORCED_STOP)) {
                // Unchecking fires onSwitchChanged if its listener is attached, which stores the
                // fan as disabled.
                mSwitchBar.setChecked(false);
            }
        }
    }
}
