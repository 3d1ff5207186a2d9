/*
 * Formats wrapper logs and writes them through FwLog with a tag built as prefix + tag + "-" + one
 * letter. The short overloads forward to the varargs forms with a null key and no extra values.
 * log() prepends the code and sender, then picks logR or logE by result code.
 */
package cn.rongcloud.rtc.wrapper.utils;

import io.rong.common.fwlog.FwLog;

public class RCWrapperLog {

    private static String TAG_PREFIX = "IW/RTC-";

    public static void log(String tag, int code, String sender) {
        log(tag, code, sender, null);
    }

    public static void logE(String tag, String msg) {
        logE(tag, "msg", msg);
    }

    public static void logL(String tag) {
        logL(tag, null);
    }

    public static void logR(String tag) {
        logR(tag, null);
    }

    /**
     * The msg becomes the sender value in logS and is written under the "callback" key.
     */
    public static void logS(String tag, String msg) {
        logS(tag, msg, null);
    }

    public static void logT(String tag) {
        logT(tag, null);
    }

    public static void log(String tag, int code, String sender, String key, Object... args) {
        // Example: log("Room", 0, "join", "rid", "r1") gives keys "code|callback|rid" with values
        // [0, "join", "r1"]; because the code is 0 it goes to logR, while any nonzero code goes to
        // logE.
        Object[] allArgs = new Object[args.length + 2];
        allArgs[0] = code;
        allArgs[1] = sender;

        for (int i = 0; i < args.length; i++) {
            allArgs[i + 2] = args[i];
        }

        String keys = "code|callback";
        if (key != null && key.length() > 0) {
            keys = keys + "|" + key;
        }

        if (code == 0) {
            logR(tag, keys, allArgs);
        } else {
            logE(tag, keys, allArgs);
        }
    }

    public static void logE(String tag, String key, Object... args) {
        // logE passes 2 as FwLog's first argument, where the other writers pass 4.
        FwLog.write(2, 1, tag(tag, "E"), key, args);
    }

    public static void logL(String tag, String key, Object... args) {
        FwLog.write(4, 1, tag(tag, "L"), key, args);
    }

    public static void logR(String tag, String key, Object... args) {
        FwLog.write(4, 1, tag(tag, "R"), key, args);
    }

    public static void logS(String tag, String sender, String key, Object... args) {
        String type = tag(tag, "S");
        Object[] allArgs = new Object[args.length + 1];
        allArgs[0] = sender;

        for (int i = 0; i < args.length; i++) {
            allArgs[i + 1] = args[i];
        }

        String keys = "callback";
        if (key != null && key.length() > 0) {
            keys = keys + "|" + key;
        }
        FwLog.write(4, 1, type, keys, allArgs);
    }

    public static void logT(String tag, String msg, Object... args) {
        FwLog.write(4, 1, tag(tag, "T"), msg, args);
    }

    /**
     * tag("Engine", "E") yields "IW/RTC-Engine-E".
     */
    private static String tag(String tag, String suffix) {
        return TAG_PREFIX + tag + "-" + suffix;
    }
}
