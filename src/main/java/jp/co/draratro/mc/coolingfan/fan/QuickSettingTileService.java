/*
 * Quick Settings tile that switches the cooling fan on and off and keeps the on/off flag and
 * chosen mode in the stored preferences. It forwards changes to CoolingFanService through a bound
 * connection, binding in onCreate. The ServiceConnection fills in the service reference once it
 * connects; until then, clicks only update the preference and the tile. onStartListening and
 * onClick redraw the tile from the stored flag and mode via updateTile. Each click flips the flag,
 * tells the service and reports the new state to the static listener list.
 */
package jp.co.draratro.mc.coolingfan.fan;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.mc.coolingfan.R;
import jp.co.draratro.mc.coolingfan.util.LogUtil;

public class QuickSettingTileService extends TileService {
    private static final String LOG_TAG = "CoolingFanManager";
    private static final String TAG = QuickSettingTileService.class.getSimpleName();
    /**
     * Mode value sent to the service when the tile turns the fan off. The stored fan mode is left
     * unchanged, so turning back on restores it.
     */
    final int BOOST_MODE_OFF = 0;
    private CoolingFanService mCoolingFanService = null;
    /**
     * Set as soon as bindService is called, so onDestroy unbinds even when no connection has
     * arrived yet.
     */
    private boolean mBound = false;

    public interface QsSwitchChangeListener {
        void onQsSwitchChanged(boolean isChecked);
    }
    /**
     * Static list shared by every instance of this service. Entries stay until removed explicitly.
     */
    private static final List<QsSwitchChangeListener> mQsSwitchChangeListeners = new ArrayList<>();
    public static void addQsSwitchChangeListener(QsSwitchChangeListener listener) {
        LogUtil.d(LOG_TAG, TAG + ".addQsSwitchChangeListener() listener : " + listener);
        // Duplicate registrations are ignored, so each listener is called at most once per change.
        if (mQsSwitchChangeListeners.contains(listener)) {
            LogUtil.d(LOG_TAG, TAG + " Cannot add the same OnSwitchChangeListener");
            return;
        }
        mQsSwitchChangeListeners.add(listener);
    }

    public static void removeQsSwitchChangeListener(QsSwitchChangeListener listener) {
        LogUtil.d(LOG_TAG, TAG + " removeQsSwitchChangeListener() listener : " + listener);
        // An absent listener is only logged, and the remove call after it then has no effect.
        if (!mQsSwitchChangeListeners.contains(listener)) {
            LogUtil.d(LOG_TAG, TAG + " Cannot remove QsSwitchChangeListener. Not contains.");
        }
        mQsSwitchChangeListeners.remove(listener);
    }

    private void notifyQsChanged(boolean isChecked) {
        LogUtil.d(LOG_TAG, TAG + ".notifyQsChanged() isChecked = " + isChecked);
        // Size is read once before the loop, and each listener gets the new checked state in
        // registration order.
        int count = mQsSwitchChangeListeners.size();
        LogUtil.d(LOG_TAG, TAG + ".notifyQsChanged() Listeners count = " + count);
        for (int i = 0; i < count; i++) {
            mQsSwitchChangeListeners.get(i).onQsSwitchChanged(isChecked);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(LOG_TAG, TAG + ".onCreate()");
        final Tile tile = getQsTile();
        // get value from SharedPreference
        boolean isFanEnabled = PreferenceUtil.isFanEnabled(this);
        if (tile != null) {
            if (!isFanEnabled) {
                tile.setState(Tile.STATE_INACTIVE);
            } else {
                tile.setState(Tile.STATE_ACTIVE);
            }
        } else {
            LogUtil.d(LOG_TAG, TAG + " GET Tile NUll");
        }
        // bind to service
        bindService(new Intent(this, CoolingFanService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
        mBound = true;
    }

    @Override
    public void onClick() {
        super.onClick();
        LogUtil.d(LOG_TAG, TAG + ".onClick()");
        Tile tile = getQsTile();
        // Syncs the tile with the stored flag first, so the switch below acts on the preference
        // value rather than a stale tile state. For example, a stored flag of true gives
        // STATE_ACTIVE and takes the ON-to-OFF branch.
        updateTile();
        switch (tile.getState()) {
            case Tile.STATE_ACTIVE:
                LogUtil.i(LOG_TAG, TAG + " @@ QS : ON to OFF @@");
                // Update Fan status
                if (isServiceRunning()) {
                    mCoolingFanService.setFanModeAction(BOOST_MODE_OFF);
                }
                // set preference of Enable for Quick setting
                PreferenceUtil.setFanEnabled(this, false);
                tile.setState(Tile.STATE_INACTIVE);
                notifyQsChanged(false);
                break;
            case Tile.STATE_INACTIVE:
                LogUtil.i(LOG_TAG, TAG + " QS : OFF to ON ");
                // Update Fan status
                int fanMode = PreferenceUtil.getFanModeType(this);
                LogUtil.w(LOG_TAG, TAG + " fanMode = " + fanMode);
                if (isServiceRunning()) {
                    mCoolingFanService.setFanModeAction(fanMode);
                }
                // set preference of Enable for Quick setting
                PreferenceUtil.setFanEnabled(this, true);
                tile.setState(Tile.STATE_ACTIVE);
                notifyQsChanged(true);
                // Turning the fan back on removes the forced-stop notification.
                NotificationUtil.clearAll(this);
                break;
            default:
                break;
        }
        // Pushes the new state to the system UI; setState alone does not redraw the tile.
        tile.updateTile();
    }

    @Override
    public void onTileAdded() {
        LogUtil.d(LOG_TAG, TAG + ".onTileAdded()");
    }

    @Override
    public void onTileRemoved() {
        LogUtil.d(LOG_TAG, TAG + ".onTileRemoved()");
    }

    @Override
    public void onStartListening() {
        LogUtil.d(LOG_TAG, TAG + ".onStartListening()");
        updateTile();
    }

    public void updateTile() {
        LogUtil.d(LOG_TAG, TAG + ".updateTile()");
        final Tile tile = getQsTile();
        // get status from Preference
        int currentState = Tile.STATE_INACTIVE;
        if (PreferenceUtil.isFanEnabled(this)) {
            currentState = Tile.STATE_ACTIVE;
        }
        int fanMode = PreferenceUtil.getFanModeType(this);
        tile.setLabel(getResources().getString(R.string.cooling_fan_title));
        // Subtitle names the stored mode: 1 gives the auto title, 2 silent, any other value max.
        tile.setSubtitle(PreferenceUtil.getFanModeName(fanMode, this));
        tile.setState(currentState);
        tile.updateTile();
    }

    @Override
    public void onStopListening() {
        LogUtil.d(LOG_TAG, TAG + ".onStopListening()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unBind from Service, whether or not a connection has arrived
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
            mCoolingFanService = null;
        }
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
            // Cleared on disconnect so isServiceRunning reports false and clicks stop calling the
            // service.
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
