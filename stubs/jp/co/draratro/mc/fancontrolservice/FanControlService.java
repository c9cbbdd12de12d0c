/*
 * Keeps fan mode, Ethernet mode and forced-stop state in fields and answers Messenger requests on
 * the main looper, replying to msg.replyTo with the same code for every handled request except
 * SET_ETHER_MODE, and not at all for unknown codes. forceStop records the state and sends
 * CHANGED_FAN_FORCED_STOP to each registered listener, dropping any listener whose send throws
 * RemoteException.
 */
package jp.co.draratro.mc.fancontrolservice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.mc.coolingfan.util.FanKeyConst;

/**
 * Stand-in for the device's fan control service, another app on the device that drives the fan
 * hardware and can't be had here. It keeps the state it is told and answers each request over
 * Messenger to msg.replyTo, with the codes and bundle keys that CoolingFanService uses.
 */
public class FanControlService extends Service {
    private static final String KEY_REGISTER_FAN_LISTENER = "KeyRegisterFanListener";
    private static final String KEY_ETHER_MODE = "KeyEthernetPowerKeepAliveTime";
    private static final int FORCED_STOP_LISTENER = 1 << 3;

    private int mFanMode;
    private int mEtherMode;
    private int mForcedStop;
    private int mForcedReason;
    private final List<Messenger> mForcedStopListeners = new ArrayList<>();

    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onRequest(msg);
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    private void onRequest(Message msg) {
        Bundle data = msg.getData();
        Bundle reply = new Bundle();
        switch (msg.what) {
            case FanKeyConst.SET_FAN_MODE:
                mFanMode = data.getInt(FanKeyConst.KeyFanMode);
                break;
            case FanKeyConst.GET_FAN_MODE:
                reply.putInt(FanKeyConst.KeyFanMode, mFanMode);
                break;
            case FanKeyConst.GET_FAN_FORCED_STOP:
                reply.putInt(FanKeyConst.KeyFanForcedStop, mForcedStop);
                reply.putInt(FanKeyConst.KeyFanForcedReason, mForcedReason);
                break;
            case FanKeyConst.REGISTER_FAN_LISTENER:
                mForcedStopListeners.remove(msg.replyTo);
                if ((data.getInt(KEY_REGISTER_FAN_LISTENER) & FORCED_STOP_LISTENER) != 0) {
                    mForcedStopListeners.add(msg.replyTo);
                }
                break;
            case FanKeyConst.SET_ETHER_MODE:
                mEtherMode = data.getInt(KEY_ETHER_MODE);
                return;
            default:
                return;
        }
        send(msg.replyTo, msg.what, reply);
    }

    /** The hardware event: the fan has been force-stopped, and each registered listener is told. */
    public void forceStop(int reason) {
        mForcedStop = 1;
        mForcedReason = reason;
        for (Messenger listener : new ArrayList<>(mForcedStopListeners)) {
            send(listener, FanKeyConst.CHANGED_FAN_FORCED_STOP, new Bundle());
        }
    }

    public int getFanMode() {
        return mFanMode;
    }

    public int getEtherMode() {
        return mEtherMode;
    }

    private void send(Messenger to, int what, Bundle data) {
        if (to == null) {
            return;
        }
        Message msg = Message.obtain(null, what);
        msg.setData(data);
        try {
            to.send(msg);
        } catch (RemoteException e) {
            mForcedStopListeners.remove(to);
        }
    }
}
