/*
 * Checks that RCRTCIWFlutterView tells its render-events listener about frame sizes only once a
 * surface exists, swaps width and height for a frame rotated 90 degrees, and reports a size again
 * only when it changes.
 */
package cn.rongcloud.rtc.wrapper.platform.flutter;

import static org.junit.Assert.assertEquals;

import android.graphics.SurfaceTexture;
import cn.rongcloud.rtc.core.JavaI420Buffer;
import cn.rongcloud.rtc.core.VideoFrame;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RCRTCIWFlutterViewTest {

    @Test
    public void rotatedSizeChangesReachTheListenerOnlyOnceASurfaceIsThere() {
        RCRTCIWFlutterView view = new RCRTCIWFlutterView("flutter");
        List<String> sizes = new ArrayList<>();
        view.setRendererEventsListener((RCRTCIWFlutterRenderEventsListener) (w, h) -> sizes.add(w + "x" + h));
        view.init(null, null);
        VideoFrame turned = new VideoFrame(JavaI420Buffer.allocate(640, 480), 90, 0);
        view.onFrame(turned);
        assertEquals(List.of(), sizes);

        view.createSurface(new SurfaceTexture(0));
        view.onFrame(turned);
        view.onFrame(turned);
        view.onFrame(new VideoFrame(JavaI420Buffer.allocate(320, 240), 180, 0));
        // A 640x480 frame turned 90 degrees reads as 480x640, and the second identical frame adds
        // nothing. The 320x240 frame at 180 degrees keeps its orientation.
        assertEquals(List.of("480x640", "320x240"), sizes);
        view.destroySurface();
    }
}
