// Stand-in for WebRTC's RendererCommon: how a renderer scales frames into its view.
package cn.rongcloud.rtc.core;

import android.graphics.Matrix;

public class RendererCommon {
    /** A 4x4 column-major texture matrix as the 3x3 matrix of the 2D transform it holds. */
    public static Matrix convertMatrixToAndroidGraphicsMatrix(float[] matrix4x4) {
        Matrix matrix = new Matrix();
        matrix.setValues(new float[]{
                matrix4x4[0], matrix4x4[4], matrix4x4[12],
                matrix4x4[1], matrix4x4[5], matrix4x4[13],
                matrix4x4[3], matrix4x4[7], matrix4x4[15]});
        return matrix;
    }

    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_BALANCED
    }
}
