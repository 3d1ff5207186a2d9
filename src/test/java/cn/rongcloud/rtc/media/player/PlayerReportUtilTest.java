/*
 * Writes one line through each PlayerReportUtil call and checks its tag and message in the
 * captured Robolectric log. Tags join a side letter, the action and a kind letter, and messages a
 * key string followed by the values in brackets.
 */
package cn.rongcloud.rtc.media.player;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import cn.rongcloud.rtc.media.player.utils.PlayerReportUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayerReportUtilTest {

    /**
     * Reads the newest entry for the tag and prefixes error or info by its level.
     */
    private static String line(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        ShadowLog.LogItem item = logs.get(logs.size() - 1);
        return (item.type == Log.ERROR ? "error " : "info ") + item.msg;
    }

    @Test
    public void reportsTagsWithTheirSideAndKindAndErrorsAtErrorLevel() {
        PlayerReportUtil.appRes("Open", "room1");
        PlayerReportUtil.libTask("Play");
        PlayerReportUtil.appError("Seek", "id|desc", "p1", "bad");
        PlayerReportUtil.libError("Stop", 4, "id", "p1");
        PlayerReportUtil.libStatus("State", "state", (Object[]) null);
        assertEquals("info roomId|code [room1, 0]", line("A-Open-R"));
        assertEquals("info code [0]", line("L-Play-T"));
        assertEquals("error id|desc [p1, bad]", line("A-Seek-E"));
        // libError logs at info level, unlike appError, and the 4 passed to it does not appear in
        // the message.
        assertEquals("info id [p1]", line("L-Stop-E"));
        assertEquals("info state []", line("L-State-S"));
    }
}
