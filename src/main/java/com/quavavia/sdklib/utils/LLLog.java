/*
 * Static logging gate over android.util.Log. Each level method drops the message unless DBG_F or
 * DEBUG_LOG is true, and it also drops null messages. The one-argument forms log under the shared
 * LLSDK tag.
 */
package com.quavavia.sdklib.utils;

import android.util.Log;

public class LLLog {
    private static final String TAG = "LLSDK_LogUtils";
    /**
     * Logging is on when this or DBG_F is true. Both flags are read again on every call, so
     * changing either one affects the next message.
     */
    public static boolean DEBUG_LOG = false;
    public static boolean DBG_F = false;
    public static boolean DBG_F_REQ = false;
    /**
     * Throwing here means the class can only be used through its static methods, even if the
     * constructor is reached by reflection.
     */
    private LLLog() {
        throw new UnsupportedOperationException("Cannot instantiate the object");
    }


    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DBG_F || DEBUG_LOG) {
            if (msg != null) {
                Log.i(tag, msg);
            }
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DBG_F || DEBUG_LOG) {
            if (msg != null) {
                Log.d(tag, msg);
            }
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    /**
     * A null throwable selects the two-argument Log.e, so e(tag, msg) calls that pass through here
     * log without a stack trace.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        if (DBG_F || DEBUG_LOG) {
            if (msg != null) {
                if (throwable == null) {
                    Log.e(tag, msg);
                } else {
                    Log.e(tag, msg, throwable);
                }
            }
        }
    }


    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (DBG_F || DEBUG_LOG) {
            if (msg != null) {
                Log.v(tag, msg);
            }
        }
    }
}
