/*
 * Static helpers for player diagnostics: a process-wide log level setting and a JSON snapshot of
 * the player registered through init. getStatusJSON reads the decoder type, frame rates and TCP
 * speed from that player. It returns an empty string until init has been given a non-null player,
 * or if building the JSON throws.
 */
package cn.rongcloud.rtc.media.player.api;

import cn.rongcloud.rtc.media.player.RCMediaPlayer;

import java.util.Locale;

import org.json.JSONObject;

public class PlayerModuleUtils {
    private static PlayerLogLevel mLogLevel = PlayerLogLevel.LOG_ERROR;
    private static RCMediaPlayer mMediaPlayer;

    /**
     * Converts bytes to thousands, so 2500 gives 2.5, while -1 and 0 pass through unchanged.
     */
    public static float formatedSpeed(long bytes) {
        if (bytes == -1) {
            return -1;
        }
        if (bytes == 0) {
            return 0;
        }
        return (float) bytes / 1000;
    }

    /**
     * Non-positive bytes or elapsed time, including -1, give "0 B/s"; otherwise 2500 bytes give
     * "2.5 KB/s", and the elapsed value is never used in the division.
     */
    private static String formatedSpeed(long bytes, long elapsed_milli) {
        if (elapsed_milli <= 0) {
            return "0 B/s";
        }
        if (bytes <= 0) {
            return "0 B/s";
        }
        return String.format(Locale.US, "%.1f KB/s", formatedSpeed(bytes));
    }


    /**
     * Each level carries the matching android.util.Log priority, and FATAL uses ASSERT.
     */
    public enum PlayerLogLevel {
        LOG_VERBOSE(android.util.Log.VERBOSE),
        LOG_DEBUG(android.util.Log.DEBUG),
        LOG_WARN(android.util.Log.WARN),
        LOG_ERROR(android.util.Log.ERROR),
        LOG_FATAL(android.util.Log.ASSERT);

        private int code;

        PlayerLogLevel(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static PlayerLogLevel getPlayerLogLevel() {
        return mLogLevel;
    }

    public static void setPlayerLogLevel(PlayerLogLevel level) {
        mLogLevel = level;
    }


    public static void init(RCMediaPlayer player) {
        mMediaPlayer = player;
    }

    public static String getStatusJSON() {
        String msg = "";
        JSONObject object = new JSONObject();
        try {
            if (mMediaPlayer != null) {
                // Decoder id 1 is named avcodec and 2 MediaCodec; any other id yields an empty
                // codec name.
                switch (mMediaPlayer.getVideoDecoder()) {
                    case 1:
                        object.putOpt("codecType", "avcodec");
                        break;
                    case 2:
                        object.putOpt("codecType", "MediaCodec");
                        break;
                    default:
                        object.putOpt("codecType", "");
                        break;
                }
                object.putOpt("fpsDecode", String.format(Locale.US, "%.2f", mMediaPlayer.getVideoDecodeFramesPerSecond()));
                object.putOpt("fpsOutput", String.format(Locale.US, "%.2f", mMediaPlayer.getVideoOutputFramesPerSecond()));
                // The fixed 1000 only needs to be positive for the bytes to be formatted.
                object.putOpt("tcpSpeed", String.format(Locale.US, "%s", formatedSpeed(mMediaPlayer.getTcpSpeed(), 1000)));
                // msg is set only after every field was added, so an exception leaves it empty.
                msg = object.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

}
