package jp.co.draratro.mc.coolingfan.fan;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.draratro.mc.coolingfan.R;
import jp.co.draratro.mc.coolingfan.util.LogUtil;

/**
 * Helper function for Shared Preference data.
 *
 */
public class PreferenceUtil {
    private static final String LOG_TAG = "CoolingFanManager";
    private static final String TAG = PreferenceUtil.class.getSimpleName();

    /**
     * Name of the shared preference file.
     */
    private static final String PREF_NAME = "cooling_fan_pref";
    /**
     * These keys identify the values stored in the preference file. Renaming one makes existing
     * saved values unreadable, so the defaults below apply again.
     */
    private static final String IS_FIRST_KEY = "first_boot";
    private static final String ENABLED_STATE = "enabled_state";
    private static final String FAN_MODE = "fan_mode";
    private static final String ETHER_MODE = "ether_mode";
    /**
     * The default fan mode is 1, which getFanModeName and the settings screen treat as auto.
     */
    private static final int DEFAULT_MODE_VALUE = 1;
    /**
     * Ether mode value returned when none has been stored.
     */
    private static final int DEFAULT_ETHER_MODE_VALUE = 15;
    /**
     * Set Fan mode to SharedPreference.
     * @param context application context
     * @param type of the Fan mode
     */
    public static void setFanModeType(final Context context, final Integer type) {
        LogUtil.d(LOG_TAG, TAG + " .setFanModeType() SET : " + type);
        // apply() updates the in-memory copy at once and writes to disk asynchronously. A getter
        // called right afterwards already sees the new value.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        // type is unboxed for putInt, so a null Integer throws NullPointerException here.
        editor.putInt(FAN_MODE, type);
        editor.apply();
    }

    /**
     * Get Fan mode from SharedPreference.
     * @param context application context
     * @return type of the Fan mode
     */
    public static int getFanModeType(final Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        LogUtil.d(LOG_TAG, TAG + " .getFanModeType() type = " + settings.getInt(FAN_MODE, DEFAULT_MODE_VALUE));
        // Returns 1 (auto) until a mode has been stored.
        return settings.getInt(FAN_MODE, DEFAULT_MODE_VALUE);
    }

    /**
     * Check the application is first run or not from SharedPreference.
     * @param context application context
     * @return true if the application runs first time,  otherwise false
     */
    public static boolean isFirstTime(final Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so first run is reported on every check until setFirstTime(false) has
        // been stored.
        boolean isFirst = settings.getBoolean(IS_FIRST_KEY, true);
        LogUtil.d(LOG_TAG, TAG + " .isFirstTime() GET = " + isFirst);
        return isFirst;
    }

    /**
     * Set the application is first run or not to SharedPreference.
     * @param context application context
     * @param isFirst run first time or not
     */
    public static void setFirstTime(final Context context, final boolean isFirst) {
        LogUtil.d(LOG_TAG, TAG + " .setFirstTime() SET : " + isFirst);
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(IS_FIRST_KEY, isFirst);
        editor.apply();
    }

    /**
     * Set Quick setting fan state to SharedPreference.
     * @param context application context
     * @param state enabled or not
     */
    public static void setFanEnabled(final Context context, final boolean state) {
        LogUtil.d(LOG_TAG, TAG + " .isFanEnabled() SET : " + state);
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(ENABLED_STATE, state);
        editor.apply();
    }

    /**
     * Get Quick setting fan state from SharedPreference.
     * @param context application context
     * @return state enabled or not
     */
    public static boolean isFanEnabled(final Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        LogUtil.d(LOG_TAG, TAG + " .isFanEnabled() = "
                + settings.getBoolean(ENABLED_STATE, false));
        // Off until true is stored, so a fresh install starts with the tile inactive.
        return settings.getBoolean(ENABLED_STATE, false);
    }

    /**
     * Return display name of the Fan mode.
     *
     * @param mode Int value of the Fan mode (1: auto, 2: silent, otherwise max)
     * @param context Context
     * @return name of the Fan mode
     */
    public static String getFanModeName(final int mode, final Context context) {
        // Starts with the max title, so any mode other than 1 or 2 (e.g. 3 or 0) is shown as max.
        String fanModeName = context.getString(R.string.cooling_fan_max_mode_title);
        if (mode == 1) {
            fanModeName = context.getString(R.string.cooling_fan_auto_mode_title);
        } else if (mode == 2) {
            fanModeName = context.getString(R.string.cooling_fan_silent_mode_title);
        }
        return fanModeName;
    }

    /**
     * Set Ether Mode to SharedPreference.
     * @param context application context
     * @param type of the ether mode
     */
    public static void setEtherModeType(final Context context, final Integer type) {
        LogUtil.d(LOG_TAG, TAG + " .setEtherModeType() SET : " + type);
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        // As in setFanModeType, a null Integer throws NullPointerException on unboxing.
        editor.putInt(ETHER_MODE, type);
        editor.apply();
    }

    /**
     * Get Ether Mode from SharedPreference.
     * @param context application context
     * @return type of the Ether Mode
     */
    public static int getEtherModeType(final Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        LogUtil.d(LOG_TAG, TAG + " .getEtherModeType() type = " + settings.getInt(ETHER_MODE, DEFAULT_ETHER_MODE_VALUE));
        // Returns 15 until a value has been stored.
        return settings.getInt(ETHER_MODE, DEFAULT_ETHER_MODE_VALUE);
    }
}
