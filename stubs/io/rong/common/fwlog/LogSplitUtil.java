// Stand-in for the IM SDK's LogSplitUtil: it hands a report line (tag, keys and their values) to FwLog.
package io.rong.common.fwlog;

public class LogSplitUtil {
    /** priority 2 is an error, 4 information. */
    public static void write(int priority, String tag, String keys, Object... values) {
        FwLog.write(priority, 0, tag, keys, values);
    }
}
