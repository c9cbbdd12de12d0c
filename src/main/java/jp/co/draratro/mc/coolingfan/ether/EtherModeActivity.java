/*
 * Screen for choosing one of two Ethernet modes, 15 or 0, with the choice kept in preferences. On
 * create it binds to CoolingFanService, restores the stored mode into the radio buttons and
 * expandable rows, and attaches a click listener to each main row. A click forwards the mode to
 * the service only once the binding has delivered a service instance, then updates the views and
 * saves the preference. The binding is released in onDestroy.
 */
package jp.co.draratro.mc.coolingfan.ether;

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
import jp.co.draratro.mc.coolingfan.fan.CoolingFanService;
import jp.co.draratro.mc.coolingfan.fan.PreferenceUtil;
import jp.co.draratro.mc.coolingfan.util.LogUtil;

public class EtherModeActivity extends Activity {
    private static final String TAG = EtherModeActivity.class.getSimpleName();

    /**
     * These two values are what this screen sends to the service and stores as the preference, and
     * they are the only values updateUi acts on.
     */
    final int ETHER_MODE_15MIN = 15;
    final int ETHER_MODE_NONE = 0;

    /**
     * Each mode has a main row that takes the click and an expandable row that is visible only
     * while that mode is selected.
     */
    private LinearLayout mMainItem15MinMode,mMainItemNoneMode,
            mExpandableItem15minMode,mExpandableItemNoneMode;
    private RadioButton mButton15minMode,mButtonNoneMode;

    private Context mCon;
    private CoolingFanService mCoolingFanService = null;
    /**
     * This is set as soon as bindService is called, not when the connection arrives, so onDestroy
     * unbinds even if onServiceConnected never ran.
     */
    private boolean mBound = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.w("CoolingFanManager", TAG + ".onCreate()");
        // The application context is used for every preference read and write on this screen.
        mCon = getApplicationContext();

        /* Bind to  Service */
        bindService(new Intent(this, CoolingFanService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
        mBound = true;

        /* ActionBar setting */
        getActionBar().setDisplayHomeAsUpEnabled(true);

        /* Set the view from XML */
        setContentView(R.layout.ether_mode_activity);

        /* find view */
        mMainItem15MinMode = findViewById(R.id.main_item_15min_mode);
        mMainItemNoneMode = findViewById(R.id.main_item_none_mode);
        mExpandableItem15minMode = findViewById(R.id.expandable_item_15min_mode);
        mExpandableItemNoneMode = findViewById(R.id.expandable_item_none_mode);
        mButton15minMode = findViewById(R.id.button_15min_mode);
        mButtonNoneMode = findViewById(R.id.button_none_mode);

        /* Restore Shared Preference to Screen (Restore etherTime) */
        updateUi(PreferenceUtil.getEtherModeType(mCon));

        // When the service is not yet connected, the service call is skipped but the preference is
        // still saved. CoolingFanService rereads that preference only in its own
        // onServiceConnected for the fan control link.
        mMainItem15MinMode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isServiceRunning()) {
                    /* Send message to Cooling Fan Service */
                    mCoolingFanService.setEtherModeAction(ETHER_MODE_15MIN);
                }
                /* Update Graphic UI */
                updateUi(ETHER_MODE_15MIN);
                /* Set Shared Preference (Ethernet Action) */
                PreferenceUtil.setEtherModeType(mCon, ETHER_MODE_15MIN);
            }
        });

        mMainItemNoneMode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (isServiceRunning()) {
                    /* Send message to Cooling Fan Service */
                    mCoolingFanService.setEtherModeAction(ETHER_MODE_NONE);
                }
                /* Update Graphic UI */
                updateUi(ETHER_MODE_NONE);
                /* Set Shared Preference (Ethernet Action) */
                PreferenceUtil.setEtherModeType(mCon,ETHER_MODE_NONE);
            }
        });
    }

    @Override
    protected void onRestart() {
        // onRestart rereads the preference when the screen returns from the stopped state, so the
        // views match the stored mode again.
        LogUtil.d("CoolingFanManager", TAG + ".onRestart()");
        super.onRestart();
        /* Restore Shared Preference to Screen (Restore etherTime) */
        updateUi(PreferenceUtil.getEtherModeType(mCon));
    }

    @Override
    protected void onResume() {
        LogUtil.d("CoolingFanManager", TAG + ".onResume()");
        super.onResume();
    }

    /**
     * updateUi touches the view fields, so it must run after setContentView and the findViewById
     * calls. A value other than 15 or 0 leaves every button and row unchanged.
     */
    public void updateUi(int iButtonType) {
        if (iButtonType == ETHER_MODE_15MIN) {
            mButton15minMode.setChecked(true);
            mButtonNoneMode.setChecked(false);
            mExpandableItem15minMode.setVisibility(View.VISIBLE);
            mExpandableItemNoneMode.setVisibility(View.GONE);
        } else if (iButtonType == ETHER_MODE_NONE) {
            mButton15minMode.setChecked(false);
            mButtonNoneMode.setChecked(true);
            mExpandableItem15minMode.setVisibility(View.GONE);
            mExpandableItemNoneMode.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds whether or not a connection has arrived, and after a disconnect.
        if (mBound) {
            // Unbind Cooling Fan Service
            unbindService(mServiceConnection);
            mBound = false;
            mCoolingFanService = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate acts as back, and the event still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            /* Back to pre-activity*/
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * True only while this screen is connected. It says nothing about whether the service has
     * reached the fan control service, and sendMessage drops messages until it has.
     */
    private boolean isServiceRunning() {
        boolean bRunningResult = false;
        if (mCoolingFanService != null) {
            bRunningResult = true;
        }
        LogUtil.w("CoolingFanManager", TAG + " isServiceRunning is " + bRunningResult);
        return bRunningResult;
    }

    /**
     * The cast expects the binder to be the coolingFanBinder returned by CoolingFanService.onBind.
     * The reference is cleared on disconnect so that isServiceRunning reports false.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            CoolingFanService.coolingFanBinder binder = (CoolingFanService.coolingFanBinder)service;
            mCoolingFanService = binder.getService();
        }
        @Override
        public void onServiceDisconnected(ComponentName arg) {
            mCoolingFanService = null;
        }
    };
}
