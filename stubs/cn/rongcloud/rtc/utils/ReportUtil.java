// Stand-in for the RTC SDK's ReportUtil: its lib-side reports, written as "L-<tag>-<suffix>" lines through LogSplitUtil.
package cn.rongcloud.rtc.utils;

import io.rong.common.fwlog.LogSplitUtil;

public class ReportUtil {
    public enum TAG {
        NETPLAYERPLAY,
        NETPLAYERPAUSE,
        NETPLAYERSTOP,
        NETPLAYERRESUME,
        NETPLAYERSEEK,
        NETPLAYERSETVOLUME,
        PLAYER_STATE
    }

    public static void libTask(TAG tag, String keys, Object... values) {
        LogSplitUtil.write(4, "L-" + tag + "-T", keys, values);
    }

    public static void libRes(TAG tag, String keys, Object... values) {
        LogSplitUtil.write(4, "L-" + tag + "-R", keys, values);
    }

    public static void libStatus(TAG tag, String keys, Object... values) {
        LogSplitUtil.write(4, "L-" + tag + "-S", keys, values);
    }

    public static void libError(TAG tag, String keys, Object... values) {
        LogSplitUtil.write(2, "L-" + tag + "-E", keys, values);
    }
}
