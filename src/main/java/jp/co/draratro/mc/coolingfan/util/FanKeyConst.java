package jp.co.draratro.mc.coolingfan.util;

/**
 * This class hold keys for cooling fan service
 */

public class FanKeyConst {
    /**
     * Key for set fan mode
     */
    public static final int SET_FAN_MODE = 1;

    /**
     * Key for get fan mode
     */
    public static final int GET_FAN_MODE = 2;

    /**
     * Key for set ether mode
     */
    public static final int SET_ETHER_MODE = 34;

    /**
     * Key for get fan forced stop
     */
    public static final int GET_FAN_FORCED_STOP = 11;

    /**
     * Key for register fan listener
     */
    public static final int REGISTER_FAN_LISTENER = 15;

    /**
     * Key for changed fan forced stop
     */
    public static final int CHANGED_FAN_FORCED_STOP = 104;

    /* Bundle keys */
    /**
     * Fan mode bundle key
     */
    public static final String KeyFanMode = "KeyFanMode";

    /**
     * Fan forced stop bundle key
     */
    public static final String KeyFanForcedStop = "KeyFanForcedStop";

    /**
     * Fan forced reason bundle key
     */
    public static final String KeyFanForcedReason = "KeyFanForcedReason";
}
