package jp.co.draratro.mc.coolingfan.util;

import android.util.Log;

/**
 * Utility class for logging.
 */
public class LogUtil {

    /** Logging disabled. */
    public static final boolean DEBUG = false;
    /** Log-Tag to be used for logging. */
    public static final String LOG_TAG = "CoolingFanManager";

    /**
     * These flags are read once when the class loads and are always checked against LOG_TAG, not
     * the tag passed to each method. A later change to the log level for this tag has no effect
     * until the process restarts. The platform default level is INFO, so verbose and debug stay
     * off unless raised.
     */
    public static final boolean IS_LOGGABLE_VERBOSE = Log.isLoggable(LOG_TAG, Log.VERBOSE);
    public static final boolean IS_LOGGABLE_DEBUG   = Log.isLoggable(LOG_TAG, Log.DEBUG);
    public static final boolean IS_LOGGABLE_INFO    = Log.isLoggable(LOG_TAG, Log.INFO);
    public static final boolean IS_LOGGABLE_WARN    = Log.isLoggable(LOG_TAG, Log.WARN);
    public static final boolean IS_LOGGABLE_ERROR   = Log.isLoggable(LOG_TAG, Log.ERROR);

    /**
     * Sends a verbose log message.
     *
     * @param tag the log tag.
     * @param msg parts of the message to log.
     * @return the number of bytes written.
     */
    public static int v(final String tag, final String... msg) {
        // When the level is off, the message parts are never joined and 0 is returned as the byte
        // count.
        return IS_LOGGABLE_VERBOSE ? Log.v(tag, concatenate(msg)) : 0;
    }

    /**
     * Sends a debug log message.
     *
     * @param tag the log tag.
     * @param msg parts of the message to log.
     * @return the number of bytes written.
     */
    public static int d(final String tag, final String... msg) {
        return IS_LOGGABLE_DEBUG ? Log.d(tag, concatenate(msg)) : 0;
    }

    /**
     * Sends an info log message.
     *
     * @param tag the log tag.
     * @param msg parts of the message to log.
     * @return the number of bytes written.
     */
    public static int i(final String tag, final String... msg) {
        return IS_LOGGABLE_INFO ? Log.i(tag, concatenate(msg)) : 0;
    }

    /**
     * Sends a warn log message.
     *
     * @param tag the log tag.
     * @param msg parts of the message to log.
     * @return the number of bytes written.
     */
    public static int w(final String tag, final String... msg) {
        return IS_LOGGABLE_WARN ? Log.w(tag, concatenate(msg)) : 0;
    }

    /**
     * Sends an error log message.
     *
     * @param tag the log tag.
     * @param msg parts of the message to log.
     * @return the number of bytes written.
     */
    public static int e(final String tag, final String... msg) {
        return IS_LOGGABLE_ERROR ? Log.e(tag, concatenate(msg)) : 0;
    }

    /**
     * Sends an error log message including a {@link Throwable}.
     *
     * @param tag the log tag.
     * @param throwable a {@link Throwable} to log.
     * @param msg parts of the message to log.
     * @return the number of bytes written.
     */
    public static int e(final String tag, Throwable throwable, final String... msg) {
        return IS_LOGGABLE_ERROR ? Log.e(tag, concatenate(msg), throwable) : 0;
    }

    /**
     * Concatenates given strings
     *
     * @param msg parts of the message, may be null.
     * @return concatenated strings
     */
    private static String concatenate(final String msg[]) {
        final StringBuffer sb = new StringBuffer();
        // A null array gives an empty message. A null element is appended as "null", so ("mode=",
        // null) logs "mode=null".
        if (msg != null) {
            for (final String part : msg) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
