// Stand-in for the RTC SDK's RCRTCMixConfig: a change to the live mix, with only the parts set that change.
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.base.RCRTCStream;
import java.util.ArrayList;
import java.util.List;

public class RCRTCMixConfig {

    public enum MixLayoutMode {
        SUSPENSION,
        CUSTOM,
        ADAPTIVE
    }

    public enum VideoRenderMode {
        WHOLE,
        CROP
    }

    private MixLayoutMode layoutMode;
    private MediaConfig mediaConfig;
    private boolean customMode;
    private List<CustomLayoutList.CustomMixAudio> customMixAudio = new ArrayList<>();
    private List<CustomLayoutList.CustomLayout> customLayouts = new ArrayList<>();

    public void setLayoutMode(MixLayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setMediaConfig(MediaConfig mediaConfig) {
        this.mediaConfig = mediaConfig;
    }

    public MediaConfig getMediaConfig() {
        return mediaConfig;
    }

    public void setCustomMode(boolean customMode) {
        this.customMode = customMode;
    }

    public void setCustomMixAudio(List<CustomLayoutList.CustomMixAudio> customMixAudio) {
        this.customMixAudio = customMixAudio;
    }

    public void setCustomLayouts(List<CustomLayoutList.CustomLayout> customLayouts) {
        this.customLayouts = customLayouts;
    }

    public List<CustomLayoutList.CustomMixAudio> getCustomMixAudio() {
        return customMixAudio;
    }

    public List<CustomLayoutList.CustomLayout> getCustomLayouts() {
        return customLayouts;
    }

    public static class MediaConfig {
        private VideoConfig videoConfig;
        private AudioConfig audioConfig;

        public void setVideoConfig(VideoConfig videoConfig) {
            this.videoConfig = videoConfig;
        }

        public VideoConfig getVideoConfig() {
            return videoConfig;
        }

        public void setAudioConfig(AudioConfig audioConfig) {
            this.audioConfig = audioConfig;
        }

        public static class AudioConfig {
            private final int bitrate;

            public AudioConfig(int bitrate) {
                this.bitrate = bitrate;
            }
        }

        public static class VideoConfig {
            private int backgroundColor;
            private VideoExtend extend;
            private VideoLayout videoLayout;
            private VideoLayout tinyVideoLayout;

            public void setBackgroundColor(int color) {
                backgroundColor = color;
            }

            public void setBackgroundColor(int red, int green, int blue) {
                backgroundColor = 0xFF000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
            }

            public void setExtend(VideoExtend extend) {
                this.extend = extend;
            }

            public void setVideoLayout(VideoLayout videoLayout) {
                this.videoLayout = videoLayout;
            }

            public VideoLayout getVideoLayout() {
                return videoLayout;
            }

            public void setTinyVideoLayout(VideoLayout tinyVideoLayout) {
                this.tinyVideoLayout = tinyVideoLayout;
            }

            public static class VideoExtend {
                private final VideoRenderMode renderMode;

                public VideoExtend(VideoRenderMode renderMode) {
                    this.renderMode = renderMode;
                }
            }

            /** A layout of the mix's video; 0 leaves a value as it is. */
            public static class VideoLayout {
                private int bitrate;
                private int fps;
                private int width;
                private int height;

                public void setBitrate(int bitrate) {
                    this.bitrate = bitrate;
                }

                public void setFps(int fps) {
                    this.fps = fps;
                }

                public void setWidth(int width) {
                    this.width = width;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                public int getFps() {
                    return fps;
                }

                public int getWidth() {
                    return width;
                }

                public int getHeight() {
                    return height;
                }
            }
        }
    }

    public static class CustomLayoutList {

        public static class CustomLayout {
            private RCRTCStream videoStream;
            private int x;
            private int y;
            private int width;
            private int height;

            public void setVideoStream(RCRTCStream videoStream) {
                this.videoStream = videoStream;
            }

            public RCRTCStream getVideoStream() {
                return videoStream;
            }

            public void setX(int x) {
                this.x = x;
            }

            public void setY(int y) {
                this.y = y;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }

        public static class CustomMixAudio {
            private RCRTCStream audioStream;

            public void setAudioStream(RCRTCStream audioStream) {
                this.audioStream = audioStream;
            }

            public RCRTCStream getAudioStream() {
                return audioStream;
            }
        }
    }
}
