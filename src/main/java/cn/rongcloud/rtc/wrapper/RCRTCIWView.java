/*
 * Video render view that turns the wrapper's three fit types into the base view's scaling types
 * and passes mirroring straight through to the base class.
 */
package cn.rongcloud.rtc.wrapper;

import android.content.Context;
import android.util.AttributeSet;

import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWViewFitType;

public class RCRTCIWView extends RCRTCVideoView {
    public RCRTCIWView(Context context) {
        super(context);
    }

    public RCRTCIWView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFitType(RCRTCIWViewFitType fitType) {
        RendererCommon.ScalingType scalingType;
        // CENTER maps to aspect-fit, COVER to aspect-fill and FILL to aspect-balanced. Any other
        // value returns without changing the scaling, and a null fitType throws
        // NullPointerException from the switch.
        switch (fitType) {
            case CENTER:
                scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
                break;
            case COVER:
                scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
                break;
            case FILL:
                scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
                break;
            default:
                return;
        }
        setScalingType(scalingType);
    }

    @Override
    public void setMirror(boolean mirror) {
        super.setMirror(mirror);
    }
}
