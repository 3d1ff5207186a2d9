// Stand-in for the RTC SDK's RCRTCVideoStream: a video stream that can be shown in a view.
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.RCRTCVideoStreamEventListener;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCStream;

public interface RCRTCVideoStream extends RCRTCStream {

    /** Shows the stream's frames in the view, or stops showing them when null. */
    void setVideoView(RCRTCBaseView view);

    RCRTCBaseView getVideoView();

    void setStreamEventListener(RCRTCVideoStreamEventListener listener);

    RCRTCVideoStreamEventListener getStreamEventListener();
}
