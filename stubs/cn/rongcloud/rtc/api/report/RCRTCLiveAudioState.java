// Stand-in for the RTC SDK's RCRTCLiveAudioState: the audio level of one member of a live mix.
package cn.rongcloud.rtc.api.report;

public class RCRTCLiveAudioState {
    public final String userId;
    public final String streamId;
    public final int audioLevel;

    private RCRTCLiveAudioState(Builder builder) {
        userId = builder.userId;
        streamId = builder.streamId;
        audioLevel = builder.audioLevel;
    }

    public static class Builder {
        private String userId;
        private String streamId;
        private int audioLevel;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setStreamId(String streamId) {
            this.streamId = streamId;
            return this;
        }

        public Builder setAudioLevel(int audioLevel) {
            this.audioLevel = audioLevel;
            return this;
        }

        public RCRTCLiveAudioState build() {
            return new RCRTCLiveAudioState(this);
        }
    }
}
