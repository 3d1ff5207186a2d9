// Stand-in for the IM SDK's FwLog (its log file writer): it writes to android.util.Log.
package io.rong.common.fwlog;

import android.util.Log;
import java.util.Arrays;

public class FwLog {
    public static void write(int level, int type, String tag, String keys, Object... values) {
        Log.println(level == 2 ? Log.ERROR : Log.INFO, tag, keys + " " + Arrays.toString(values));
    }
}
