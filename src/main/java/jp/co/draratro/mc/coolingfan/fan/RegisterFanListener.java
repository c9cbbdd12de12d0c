package jp.co.draratro.mc.coolingfan.fan;

import android.os.Bundle;

/**
 * RegisterFanListener Class is singleton.
 */
public class RegisterFanListener {

    /**
     * String name constant for Register Fan Mode Listener.
     */
    private static final String REGISTER_FAN_LISTENER_KEY = "KeyRegisterFanListener";

    /**
     * Client id 0 is put into every message built here.
     */
    public static final String CLIENT_KEY = "KeyClientID";
    public static final int CLIENT_ID = 0;

    /**
     * Define constant for Register Fan Mode Listener status.
     */
    private static final int FORCED_STOP_MODE = 1 << 3;
    /**
     * FORCED_STOP_MODE is bit 3 (value 8). NONE (value 0) carries no bits and is sent to
     * unregister.
     */
    private static final int NONE = 0;

    /**
     * Eagerly created instance. The message builders below are static and do not use it.
     */
    private static final RegisterFanListener INSTANCE = new RegisterFanListener();

    /**
     * Return the singleton instance.
     *
     * @return RegisterFanListener
     */
    public static RegisterFanListener getInstance() {
        return INSTANCE;
    }

    /**
     * Create Config message for Client to register the Listener.
     *
     * @return Bundle data
     */
    public static Bundle createRegisterListenerMsg() {
        Bundle clientConfigBundle = new Bundle();
        clientConfigBundle.putInt(CLIENT_KEY, CLIENT_ID);
        // Register and unregister messages differ only in this value: 8 here, 0 in the unregister
        // message.
        clientConfigBundle.putInt(REGISTER_FAN_LISTENER_KEY, FORCED_STOP_MODE);
        return clientConfigBundle;
    }
    /**
     * Create Config message for Client to unregister the Listener.
     *
     * @return Bundle data
     */
    public static Bundle createUnregisterListenerMsg() {
        Bundle clientConfigBundle = new Bundle();
        clientConfigBundle.putInt(CLIENT_KEY, CLIENT_ID);
        clientConfigBundle.putInt(REGISTER_FAN_LISTENER_KEY, NONE);
        return clientConfigBundle;
    }
}
