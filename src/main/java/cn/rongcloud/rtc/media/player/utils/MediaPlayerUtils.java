package cn.rongcloud.rtc.media.player.utils;

import android.os.Handler;

import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerState;
import cn.rongcloud.rtc.media.player.impl.RCMediaPlayerImpl;

public class MediaPlayerUtils {

    /**
     * Sends the state to the player's state thread. The handler is null once the event listener
     * is unregistered; the state is then dropped.
     */
    public static void stateChanged(Handler handler, RCRTCMediaPlayerState state) {
        if (handler == null) {
            PlayerReportUtil.appError("MediaPlayerStateChanged", "state|desc",
                    new Object[]{state.name(), "state handler is empty"});
            return;
        }
        handler.obtainMessage(RCMediaPlayerImpl.PLAYER_STATE_CHANGED_NOTIFY, state.getValue(), 0).sendToTarget();
    }
}
