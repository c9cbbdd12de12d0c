/*
 * Receives replies and events from the fan control service on the main thread and turns them into
 * preference updates and service calls. A fan mode reply other than off marks the fan enabled and
 * stores the mode. A change event triggers a forced-stop query. If that query's reply has either
 * the stop flag or the reason equal to 1, the handler marks the fan disabled, sets the fan mode to
 * off, broadcasts a forced-stop intent and shows the notification. The last mode and forced-stop
 * values are kept in fields and overwritten by each reply.
 */
package jp.co.draratro.mc.coolingfan.fan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import jp.co.draratro.mc.coolingfan.util.FanKeyConst;
import jp.co.draratro.mc.coolingfan.util.LogUtil;

public class IncomingMsgHandler extends Handler {
    private static final String TAG = IncomingMsgHandler.class.getSimpleName();
    private int mGetFanMode;
    private int mKeyFanForcedStop;
    private int mKeyFanForcedReason;
    /**
     * Off is 0. It is the mode value GET_FAN_MODE ignores and the mode sent back when a forced
     * stop is seen.
     */
    final int BOOST_MODE_OFF = 0x00000000;
    final int FAN_FORCED_STOP = 0x00000001;
    final int FAN_ABNORMAL_STOP = 0x00000001;
    /**
     * This is the action of the intent broadcast when a forced stop is seen.
     */
    final String INTENT_FAN_FORCED_STOP = "jp.co.draratro.mc.coolingfan.FAN_FORCED_STOP";

    private CoolingFanService mService;
    private Context mCon;

    public IncomingMsgHandler(CoolingFanService _cfs, Context _context) {
        // Using the main looper runs replies on the same thread as the service's lifecycle
        // callbacks, so preference writes and service calls happen one at a time.
        super(Looper.getMainLooper());
        mService = _cfs;
        mCon = _context;
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtil.d("CoolingFanManager", TAG, "handleMessage = " + msg);
        // getData returns an empty Bundle when none was set, and getInt yields 0 for a missing
        // key.
        Bundle bundle = msg.getData();
        switch (msg.what) {
            case FanKeyConst.REGISTER_FAN_LISTENER:
                LogUtil.d("CoolingFanManager", TAG + " RegisterFanListener");
                break;
            case FanKeyConst.SET_FAN_MODE:
                LogUtil.d("CoolingFanManager", TAG + " SET_FAN_MODE");
                break;
            case FanKeyConst.GET_FAN_MODE:
                // A missing or off mode reads as 0 and leaves the stored preferences unchanged.
                // For example, FanMode 2 stores enabled plus mode 2, while 0 stores nothing.
                mGetFanMode = bundle.getInt(FanKeyConst.KeyFanMode);
                LogUtil.d("CoolingFanManager", TAG + " GET_FAN_MODE : FanMode = " + mGetFanMode);
                if (mGetFanMode != BOOST_MODE_OFF) {
                    PreferenceUtil.setFanEnabled(mCon, true);
                    PreferenceUtil.setFanModeType(mCon, mGetFanMode);
                }
                break;
            case FanKeyConst.GET_FAN_FORCED_STOP:
                LogUtil.w("CoolingFanManager", " GET_FAN_FORCED_STOP");
                mKeyFanForcedStop = bundle.getInt(FanKeyConst.KeyFanForcedStop);
                mKeyFanForcedReason = bundle.getInt(FanKeyConst.KeyFanForcedReason);
                LogUtil.w("CoolingFanManager", TAG + " KeyFanForcedStop = " + mKeyFanForcedStop + ", " +
                        "KeyFanForcedReason = " + mKeyFanForcedReason);
                /* @desc Show Notification if fan is out of control*/
                if ((mKeyFanForcedStop == FAN_FORCED_STOP) || (mKeyFanForcedReason == FAN_ABNORMAL_STOP)) {
                    LogUtil.i("CoolingFanManager", "===== Fan Forced Stop =====");

                    /* Store Shared Preference (Fan Status) */
                    PreferenceUtil.setFanEnabled(mCon, false);
                    // This sends SET_FAN_MODE off back through the service, and its reply reaches
                    // only the SET_FAN_MODE logging case.
                    mService.setFanModeAction(BOOST_MODE_OFF);

                    /* @desc Notify using broadcasting */
                    Intent intent = new Intent(INTENT_FAN_FORCED_STOP);
                    mCon.sendBroadcast(intent);

                    try {
                        // A failure to show the notification is logged only, and the preference
                        // write and broadcast above have already happened.
                        mService.showNotification();
                    } catch (Exception e) {
                        LogUtil.d("CoolingFanManager", TAG + " show Notification fail.");
                    }
                }
                break;
            case FanKeyConst.CHANGED_FAN_FORCED_STOP:
                LogUtil.d("CoolingFanManager", TAG + " CHANGED_FAN_FORCED_STOP");
                // The event's own data is not read; the handler asks again and acts on the answer
                // in the GET_FAN_FORCED_STOP case.
                mService.getFanForcedStop();
                break;
            default:
                // Unknown codes go to the base Handler, which does nothing with them.
                super.handleMessage(msg);
                break;
        }
    }
}
