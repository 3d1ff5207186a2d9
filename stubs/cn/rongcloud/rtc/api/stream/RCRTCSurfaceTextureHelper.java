// Stand-in for the RTC SDK's RCRTCSurfaceTextureHelper: a SurfaceTexture that a player draws into, on its own thread. There is no GL here: each frame the player renders into the texture is handed to its listener at the texture's size, once the texture has one.
package cn.rongcloud.rtc.api.stream;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;

import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.YuvConverter;

import java.util.concurrent.atomic.AtomicInteger;

public class RCRTCSurfaceTextureHelper {
    private static final AtomicInteger textures = new AtomicInteger();
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    public interface Sink {
        void onTexture(int width, int height, int oesTextureId, float[] transformMatrix, int rotation, long timestampNs);
    }

    private final Handler handler;
    private final int oesTextureId = textures.incrementAndGet();
    private final SurfaceTexture surfaceTexture = new SurfaceTexture(oesTextureId);
    private final YuvConverter yuvConverter = new YuvConverter();
    private Sink sink;
    private int width;
    private int height;

    private RCRTCSurfaceTextureHelper(Handler handler) {
        this.handler = handler;
        surfaceTexture.setOnFrameAvailableListener(texture -> deliverFrame(), handler);
    }

    /** The shared context is not used: there is no GL here. */
    public static RCRTCSurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        return new RCRTCSurfaceTextureHelper(new Handler(thread.getLooper()));
    }

    public void startListening(final Sink listener) {
        handler.post(() -> sink = listener);
    }

    public void stopListening() {
        handler.post(() -> sink = null);
    }

    public void setTextureSize(final int textureWidth, final int textureHeight) {
        handler.post(() -> {
            width = textureWidth;
            height = textureHeight;
        });
    }

    public void dispose() {
        stopListening();
        handler.post(() -> {
            surfaceTexture.release();
            handler.getLooper().quitSafely();
        });
    }

    public Handler getHandler() {
        return handler;
    }

    public YuvConverter getYuvConverter() {
        return yuvConverter;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    private void deliverFrame() {
        if (sink != null && width > 0 && height > 0) {
            sink.onTexture(width, height, oesTextureId, IDENTITY.clone(), 0, System.nanoTime());
        }
    }
}
