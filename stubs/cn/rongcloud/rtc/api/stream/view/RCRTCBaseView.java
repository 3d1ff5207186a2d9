// Stand-in for the RTC SDK's RCRTCBaseView: whatever shows a video stream's frames.
package cn.rongcloud.rtc.api.stream.view;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.core.VideoSink;

public interface RCRTCBaseView extends VideoSink {

    /** Called when the view is given a stream to show; the context is null, as there is no GL here. */
    void init(EglBase.Context context, RCRTCVideoStream stream);

    @Override
    void onFrame(VideoFrame frame);

    void release();

    void setMirror(boolean mirror);

    void setRendererEventsListener(RCRTCRendererEventsListener listener);

    void setScalingType(RendererCommon.ScalingType scalingType);
}
