// Stand-in for the RTC SDK's player plugin interface INetPlayer: a player of a media url, with its listener, media info and play options.
package cn.rongcloud.rtc.plugin.player;

import android.view.Surface;

public interface INetPlayer {

    void setListener(INetPlayerListener listener);

    long getCurrentPosition();

    long getDuration();

    void pause();

    void resume();

    void seek(long millis);

    void setVolume(int volume);

    void stop();

    void stopSync();

    void releaseSync();

    interface INetPlayerListener {
        void onPcm(byte[] data, int offset, int length, int sampleRate, int channels, int bits, int pts);

        void onPrepared(MediaInfo info);

        void onPlayReady(long duration);

        void onError(int what);

        /** The plays still to come; -1 when it loops for ever. */
        void onCompletion(int loopCount);

        void onSeekComplete();
    }

    class MediaInfo {
        public int mWidth;
        public int mHeight;
        public int mSampleRate;
        public int mChannelCount;
    }

    /** What to play: a url, how many times (-1 for ever), a surface for its video and a volume of 0 to 1. */
    class Builder {
        private String url;
        private int playCount = 1;
        private Surface surface;
        private float volume = 1f;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public Builder setPlayCount(int playCount) {
            this.playCount = playCount;
            return this;
        }

        public int getPlayCount() {
            return playCount;
        }

        public Builder setSurface(Surface surface) {
            this.surface = surface;
            return this;
        }

        public Surface getSurface() {
            return surface;
        }

        public Builder setVolume(float volume) {
            this.volume = volume;
            return this;
        }

        public float getVolume() {
            return volume;
        }
    }
}
