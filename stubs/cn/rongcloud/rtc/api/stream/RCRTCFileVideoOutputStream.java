// Stand-in for the RTC SDK's RCRTCFileVideoOutputStream: a custom stream sent from a file. Once
// published it opens the file (an audio file javax.sound.sampled reads, as there is no codec here),
// reports the start, sends for the file's real length and reports the end; a file it cannot open
// is reported as failed and fails the publish.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCOnStreamSendListener;
import cn.rongcloud.rtc.center.AudioFilePlayer;
import cn.rongcloud.rtc.center.RTCServer;

public class RCRTCFileVideoOutputStream extends RCRTCVideoOutputStream {
    private final String path;
    private volatile IRCRTCOnStreamSendListener sendListener;
    private AudioFilePlayer player;

    public RCRTCFileVideoOutputStream(String path, String tag) {
        super(tag, RCRTCType.CUSTOMIZED);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setOnSendListener(IRCRTCOnStreamSendListener listener) {
        sendListener = listener;
    }

    @Override
    public synchronized boolean onPublished(boolean published) {
        if (player != null) {
            player.stop();
            player = null;
        }
        if (!published) {
            return true;
        }
        IRCRTCOnStreamSendListener l = sendListener;
        long length = AudioFilePlayer.lengthMs(path);
        if (length < 0) {
            if (l != null) {
                RTCServer.post(l::onFailed);
            }
            return false;
        }
        player = new AudioFilePlayer(length, 1, 0, new AudioFilePlayer.Listener() {
            @Override
            public void onProgress(float position) {
            }

            @Override
            public void onEnd() {
                IRCRTCOnStreamSendListener end = sendListener;
                if (end != null) {
                    end.onComplete(RCRTCFileVideoOutputStream.this);
                }
            }
        });
        player.start();
        if (l != null) {
            RTCServer.post(() -> l.onStart(this));
        }
        return true;
    }

    @Override
    public synchronized boolean isProducing() {
        return player != null && player.isPlaying() && !isMute();
    }
}
