/*
 * Bridges this app to a fan control service in another package, exchanging Messenger messages with
 * it. onCreate builds a local Messenger backed by IncomingMsgHandler to receive replies, then
 * binds to the fan control component. When that binding connects, the service requests the fan
 * mode, registers a fan listener and pushes the stored Ethernet mode. Screens bind locally and
 * call the public methods, each of which packs a Bundle and goes through sendMessage. On a forced
 * stop reported by the handler, the service posts a single ongoing notification that leads to
 * SettingsTopActivity.
 */
package jp.co.draratro.mc.coolingfan.fan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import jp.co.draratro.mc.coolingfan.R;
import jp.co.draratro.mc.coolingfan.util.FanKeyConst;
import jp.co.draratro.mc.coolingfan.util.LogUtil;

public class CoolingFanService extends Service {
    private static final String TAG = CoolingFanService.class.getSimpleName();
    /**
     * PERMISSION is checked in onCreate only for logging; the binding is attempted whether or not
     * it is granted.
     */
    public static final String PERMISSION = "jp.co.draratro.mc.fancontrolservice.permission.USE_FAN";

    /**
     * mCon refers to the service itself and is used only after onCreate, once the base context is
     * attached.
     */
    private Context mCon = this;

    private boolean mBound = false;
    /**
     * mCfsMessenger receives replies and is set as replyTo on every outgoing message.
     * mServiceMessenger is the remote side; it is null until the connection arrives and again
     * after a disconnect.
     */
    private Messenger mCfsMessenger = null, mServiceMessenger = null;

    /**
     * The creating notification mechanism becomes as below.
     * if get FAN_FORCED_STOP by FanControlService {
     *     1. Shows notification(notification 1) of Cooling Fan is out of control.
     *     2. Tap  the notification 1.
     *     3. enter Cooling Fan Settings Activity.
     * }
     **/

    public class coolingFanBinder extends Binder {
        /**
         * Only a client in the same process can use this, by casting the binder and calling the
         * service's methods directly.
         */
        public CoolingFanService getService() {
            // Return this instance of CoolingFanService so clients can call public methods
            return CoolingFanService.this;
        }
    }

    @Override
    public void onCreate() {
        LogUtil.d("CoolingFanManager", TAG + " onCreate.");
        super.onCreate();

        if (checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("CoolingFanManager", TAG + " USE_FAN permission " + checkSelfPermission(PERMISSION));
        } else {
            LogUtil.d("CoolingFanManager", TAG +
                    ": NO USE_FAN permission!!");
        }

        // The reply Messenger is created before binding so it is already set as replyTo on the
        // first messages sent from onServiceConnected. Replies then run on the main looper through
        // IncomingMsgHandler.
        mCfsMessenger = new Messenger(new IncomingMsgHandler(this, mCon));

        Intent intent = new Intent();
        // The explicit component targets a fixed class in a different package.
        intent.setComponent(new ComponentName("jp.co.draratro.mc.fancontrolservice", "jp.co.draratro.mc.fancontrolservice.FanControlService"));
        LogUtil.d("CoolingFanManager", TAG + "bind service:" + intent);
        try {
            // bindService can throw, for example a SecurityException. In that case mBound stays
            // false, so onDestroy does not unbind.
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            mBound = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtil.d("CoolingFanManager", TAG + "onServiceConnected");
            //get reference to new service
            mServiceMessenger = new Messenger(service);
            mBound = true;
            setFanStatus();
            registerFanListener();
            setDefaultEtherModeAction();
        }
        @Override
        public void onServiceDisconnected(ComponentName arg) {
            LogUtil.d("CoolingFanManager", TAG + "onServiceDisconnected");
            mServiceMessenger = null;
            unregisterFanListener();
        }
    };

    /**
     * setFanStatus only requests the mode. The reply arrives later in the GET_FAN_MODE case of
     * IncomingMsgHandler, which updates the preferences.
     */
    private void setFanStatus() {
        getFanModeAction();
    }

    private void registerFanListener() {
        try {
            // Register and unregister share the same what code, and the Bundle from
            // RegisterFanListener tells them apart.
            sendMessage(FanKeyConst.REGISTER_FAN_LISTENER,
                    RegisterFanListener.createRegisterListenerMsg());
        } catch (Exception e) {
            LogUtil.d("CoolingFanManager", TAG + " registerFanListener fail.");
        }
    }

    private void unregisterFanListener() {
        try {
            sendMessage(FanKeyConst.REGISTER_FAN_LISTENER,
                    RegisterFanListener.createUnregisterListenerMsg());
        } catch (Exception e) {
            LogUtil.d("CoolingFanManager", TAG + " registerFanListener fail.");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d("CoolingFanManager", TAG + " onStartCommand.");
        getFanModeAction();
        // Each start asks for the fan mode again. With START_NOT_STICKY, the system does not
        // recreate the service after its process is killed until it is started again.
        return START_NOT_STICKY;
    }

    /**
     * The catch covers the RuntimeException that sendMessage throws when the remote send fails.
     */
    public void setFanModeAction(int _iFanMode) {
        LogUtil.d("CoolingFanManager", TAG + ": setFanModeAction()");
        try {
            LogUtil.d("CoolingFanManager", TAG + ": CoolingFanService setFanMode to " + _iFanMode);
            Bundle bundle = new Bundle();
            bundle.putInt(FanKeyConst.KeyFanMode, _iFanMode);
            sendMessage(FanKeyConst.SET_FAN_MODE, bundle);
        } catch (Exception e) {
            LogUtil.e("CoolingFanManager", TAG + ": NO USE_FAN Service!!");
        }
    }

    public void getFanModeAction() {
        LogUtil.d("CoolingFanManager", TAG + ": getFanModeAction()");
        try {
            sendMessage(FanKeyConst.GET_FAN_MODE, new Bundle());
        } catch (Exception e) {
            LogUtil.e("CoolingFanManager", TAG + ": NO USE_FAN permission!!");
        }
    }

    public void getFanForcedStop() {
        LogUtil.d("CoolingFanManager", TAG + ": getFanForcedStop()");
        try {
            sendMessage(FanKeyConst.GET_FAN_FORCED_STOP, new Bundle());
        } catch (Exception e) {
            LogUtil.e("CoolingFanManager", TAG + ": NO USE_FAN permission!!");
        }
    }

    /**
     * The value is 15 or 0, coming from EtherModeActivity or from the stored preference, and it is
     * sent under a literal key.
     */
    public void setEtherModeAction(int _iEtherMode) {
        LogUtil.d("CoolingFanManager", TAG + ": setEtherModeAction()");
        try {
            LogUtil.d("CoolingFanManager", TAG + ": CoolingFanService setEtherMode to " + _iEtherMode);
            Bundle bundle = new Bundle();
            bundle.putInt("KeyEthernetPowerKeepAliveTime", _iEtherMode);
            sendMessage(FanKeyConst.SET_ETHER_MODE, bundle);
        } catch (Exception e) {
            LogUtil.e("CoolingFanManager", TAG + ": NO USE_FAN Service!!");
        }
    }

    /**
     * This runs on every connection to the fan control service, so the stored Ethernet mode is
     * pushed again after a reconnect.
     */
    public void setDefaultEtherModeAction() {
        LogUtil.d("CoolingFanManager", TAG + ": setDefaultEtherModeAction()");
        setEtherModeAction(PreferenceUtil.getEtherModeType(mCon));
    }

    /**
     * sendMessage builds a fresh Message each time, with replyTo set so the remote side answers to
     * IncomingMsgHandler. While mServiceMessenger is null, the message is only logged and lost,
     * with no queueing. A RemoteException is rethrown unchecked, and each caller catches and logs
     * it.
     */
    private void sendMessage(int what, Bundle data) {
        LogUtil.d("CoolingFanManager", "sendMessage " + what + ", Bundle = " + data);

        Message msg = new Message();
        msg.setData(data);

        msg.what = what;
        msg.replyTo = mCfsMessenger;
        try {
            if (mServiceMessenger != null) {
                LogUtil.d("CoolingFanManager", TAG, "sendMessage mServiceMessenger != null");
                mServiceMessenger.send(msg);
            } else {
                LogUtil.d("CoolingFanManager", TAG, "sendMessage mServiceMessenger == null");
            }
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Nothing happens while a notification with NOTIFICATION_ID is already showing, so repeated
     * forced-stop reports produce a single notification. Being ongoing, it cannot be swiped away,
     * and tapping it opens SettingsTopActivity.
     */
    public void showNotification() {
        LogUtil.w("CoolingFanManager", TAG + " showNotification()");
        //create notification
        if (!isNotificationActive(NotificationUtil.NOTIFICATION_ID)) {
            /* create ClickPendingIntent */
            Intent intentClick = new Intent().setClassName(
                    this.getPackageName(),SettingsTopActivity.class.getName())
                    .setFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    );
            /* Get PendingIntent from currentActivity */
            // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
            // FLAG_IMMUTABLE is required from Android 12 onward.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    mCon,
                    1,
                    intentClick,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            Notification notification = new NotificationCompat.Builder(
                    mCon, NotificationUtil.NOTIFICATION_CHANNEL_ID)
                    .setStyle(new NotificationCompat.BigTextStyle())
                    .setContentTitle(getApplication().getResources().
                            getString(R.string.cooling_fan_notification_forced_stop_channel))
                    .setContentText(mCon.getResources().
                            getString(R.string.cooling_fan_notification_forced_stop_message))
                    .setSmallIcon(R.drawable.fan_vector_black)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .build();
            // Clear previous notifications (To avoid multiple notification)
            NotificationUtil.clearAll(mCon);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mCon);
            notificationManager.notify(
                    NotificationUtil.NOTIFICATION_ID,
                    notification
            );
        }
    }

    /* Check if the notification is active */
    private boolean isNotificationActive(int notifyId) {
        LogUtil.w("CoolingFanManager", TAG + " isNotificationActive()");

        // getActiveNotifications lists only this app's own notifications, so the id check cannot
        // match another app's notification.
        NotificationManager systemService = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (systemService == null) {
            return false;
        }
        StatusBarNotification[] notifications = systemService.getActiveNotifications();
        for (StatusBarNotification activeNotification : notifications) {
            if (activeNotification.getId() == notifyId) {
                return true;
            }
        }
        return false;
    }

    /* Returns a binder that gives clients direct access to this service. */
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made for each bind call, and each one returns the same service instance.
        return new coolingFanBinder();
    }

    @Override
    public void onDestroy() {
        LogUtil.d("CoolingFanManager", TAG + " onDestroy.");
        super.onDestroy();
        // mBound is set once bindService is called and stays set after a disconnect, because the
        // binding remains registered until it is unbound.
        if (mBound) {
            unregisterFanListener();
            // Unbind to Cooling Fan Controller Service.
            unbindService(mConnection);
            mBound = false;
        }
    }
}
