// Stand-in for the RTC SDK's RCRTCAudioMixingStateChangeListener: the audio mixer's state and progress.
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.RCRTCAudioMixer;

public interface RCRTCAudioMixingStateChangeListener {
    /** Progress from 0 to 1 through the current loop. */
    void onReportPlayingProgress(float progress);

    void onStateChanged(RCRTCAudioMixer.MixingState state, RCRTCAudioMixer.MixingStateReason reason);
}
