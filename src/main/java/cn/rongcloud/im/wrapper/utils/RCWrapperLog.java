package cn.rongcloud.im.wrapper.utils;

import io.rong.common.fwlog.FwLog;

/**
 * Writes through FwLog with tags of the form "IW/IM-<tag>-<level>". For example, tag "combine" at
 * level E gives "IW/IM-combine-E".
 */
public class RCWrapperLog {

    private static final String TAG_PREFIX = "IW/IM-";

    public static void logE(String tag, String key, Object... args) {
        // The error writer passes 2 as FwLog's first argument; the others pass 4.
        FwLog.write(2, 1, tag(tag, "E"), key, args);
    }

    public static void logL(String tag, String key, Object... args) {
        FwLog.write(4, 1, tag(tag, "L"), key, args);
    }

    public static void logT(String tag, String key, Object... args) {
        FwLog.write(4, 1, tag(tag, "T"), key, args);
    }

    /**
     * A parameter that fails its check, logged as an error of the call it was passed to.
     */
    public static void logParamsError(String callField, String msg) {
        logE(callField, "params_error", msg);
    }

    private static String tag(String tag, String suffix) {
        return TAG_PREFIX + tag + "-" + suffix;
    }
}
