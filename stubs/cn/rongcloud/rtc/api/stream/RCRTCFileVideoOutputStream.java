// Stand-in for the RTC SDK's RCRTCFileVideoOutputStream: a custom stream sent from a file. Once
// published it opens the file (an audio file javax.sound.sampled reads, as there is no codec here),
// reports the start, sends for the file's real length and reports the end; a file it cannot open
// is reported as failed and fails the publish. Its audio goes into the engine's tick: in place of
// the microphone's in what is sent when made to replace it, and into what is played here when made
// to play back.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCOnStreamSendListener;
import cn.rongcloud.rtc.center.AudioFilePlayer;
import cn.rongcloud.rtc.center.RTCServer;

public class RCRTCFileVideoOutputStream extends RCRTCVideoOutputStream {
    private final String path;
    /** Whether the file's audio replaces the microphone's in what is sent, and whether it is also played here. */
    private final boolean replace;
    private final boolean playback;
    private volatile IRCRTCOnStreamSendListener sendListener;
    private AudioFilePlayer player;

    public RCRTCFileVideoOutputStream(String path, String tag, boolean replace, boolean playback) {
        super(tag, RCRTCType.CUSTOMIZED);
        this.path = path;
        this.replace = replace;
        this.playback = playback;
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
        byte[] pcm = AudioFilePlayer.read(path);
        if (pcm == null) {
            if (l != null) {
                RTCServer.post(l::onFailed);
            }
            return false;
        }
        player = new AudioFilePlayer(pcm, 1, 0, new AudioFilePlayer.Listener() {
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

    /** What is sent this tick: the file's audio while it is sent and made to replace the capture, or the capture. */
    public synchronized byte[] send(byte[] captured) {
        byte[] file = replace && player != null ? player.block(100) : null;
        return file != null ? file : captured;
    }

    /** The file's audio this tick while it is sent and made to play back here, or null. */
    public synchronized byte[] play() {
        return playback && player != null ? player.block(100) : null;
    }
}
