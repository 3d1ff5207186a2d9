/*
 * Receives the media player's prepared, info, error and video-size callbacks, reports each one
 * through ReportUtil, and forwards selected events to the RTC engine as numbered messages. Errors
 * lead to one of three outcomes: a pause, a reconnect request, or a final error message. The
 * reconnect counter is shared by onError and onInfo: onError raises it and onInfo clears it when
 * rendering starts. startState lets a caller defer playback, because setting it to 1 before
 * preparation makes onPrepared start the player once.
 */
package cn.rongcloud.rtc.media.player.api;

import android.util.Log;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.media.player.IMediaPlayer;
import cn.rongcloud.rtc.media.player.RCTimedSei;
import cn.rongcloud.rtc.utils.ReportUtil;

import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.RongCoreClient;

public class PlayerEventListener implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnTimedSeiListener {
    private static final String TAG = "PlayerEventListener";
    private RCPlayer mPlayer;
    private int startState = 0;
    private IRongCoreListener.ConnectionStatusListener.ConnectionStatus mConnectionStatus = null;
    /**
     * Counts reconnect requests since rendering last started: the first two errors while connected
     * retry (count goes 0→1→2), and the third sends the final error.
     */
    private int reConnectCount = 0;

    public PlayerEventListener(RCPlayer player) {
        mPlayer = player;
    }


    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        int errorCode;
        switch (what) {
            // Only these two player codes map to named error codes.
            case 100:
                errorCode = RTCErrorCode.CDN_ERROR_SERVER_DIED.getValue();
                break;
            case -10000:
                errorCode = RTCErrorCode.CDN_INFO_VIDEO_INTERRUPT.getValue();
                break;
            default:
                // Any other code is reported to the engine as -1 in the final error message.
                errorCode = -1;
                break;
        }
        boolean shouldFinalErrorOutput = true;
        // The connection status is read afresh on every error, so the field only holds the latest
        // value for this call and its report.
        mConnectionStatus = RongCoreClient.getInstance().getCurrentConnectionStatus();
        boolean playerAvailable = (mPlayer != null);
        // While the network is unavailable, the player is paused and no error is raised, unless
        // there is no player to pause.
        if (mConnectionStatus == IRongCoreListener.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
            if (!playerAvailable) {
                shouldFinalErrorOutput = true;
            } else {
                mPlayer.pause();
                shouldFinalErrorOutput = false;
            }
        } else if (mConnectionStatus != IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            shouldFinalErrorOutput = true;
        } else if (reConnectCount >= 2) {
            shouldFinalErrorOutput = true;
        } else {
            reConnectCount++;
            // Ask the engine to reconnect the CDN stream
            RTCEngineImpl.getInstance().sendMessage(5057);
            shouldFinalErrorOutput = false;
        }

        // This is logged before the early return, so suppressed errors are reported too, with the
        // count after any increment.
        ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "what|extra|IMCurrentConnectionStatus|playerAvailable|reConnectCount", what, extra, mConnectionStatus, playerAvailable, reConnectCount);

        if (!shouldFinalErrorOutput) {
            return true;
        }

        // Reached only when no pause or reconnect was attempted.
        RTCEngineImpl.getInstance().sendMessage(5039, errorCode);

        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case 901:
                Log.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                break;
            case 902:
                Log.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                break;
            case 3:
                // Rendering resumed, so the next failure gets two fresh retries; the audio case
                // below does the same.
                reConnectCount = 0;
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|time", "video rendering start", System.currentTimeMillis());
                RTCEngineImpl.getInstance().sendMessage(5041, what);
                break;
            case 10002:
                reConnectCount = 0;
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|time", "audio rendering start", System.currentTimeMillis());
                RTCEngineImpl.getInstance().sendMessage(5048, what);
                break;
            case 10001:
                Log.d(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "oration|desc", extra, "video rotation changed");
                break;
            case 701:
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "info buffering start");
                break;
            case 702:
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "info buffering end");
                break;
            case 703:
                Log.d(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                break;
            case 800:
                Log.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                break;
            case 801:
                Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                break;
            case 802:
                Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                break;
            case 700:
                Log.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                break;
            case 10006:
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "find stream info");
                break;
            case 10007:
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "component open");
                break;
            case 10003:
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "audio decoded start");
                break;
            case 10004:
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "video decoded start");
                break;
            default:
                break;
        }
        // Every info code, handled or not, returns false.
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "startState|desc|time", startState, "onPrepared", System.currentTimeMillis());
        // Playback starts only if a caller asked for it with state 1, and the state is cleared so
        // a later prepare won't start it again.
        if (startState == 1) {
            mp.start();
            setStartState(0);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|width|height|sar_num|sar_den", "onVideoSizeChanged", width, height, sarNum, sarDen);
        // Passes the new dimensions and sample aspect ratio on unchanged.
        RTCEngineImpl.getInstance().sendMessage(5042, width, height, sarNum, sarDen);
    }

    /**
     * A value of 1 asks the next onPrepared to start playback, and any other value leaves the
     * player idle after preparing.
     */
    public void setStartState(int state) {
        this.startState = state;
    }

    @Override
    public void onTimedSei(IMediaPlayer mp, RCTimedSei sei) {
    }
}
