/*
 * Maps camera capture orientations to rotation angles in degrees.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWCameraCaptureOrientation {
  PORTRAIT(270),
  PORTRAIT_UPSIDE_DOWN(90),
  LANDSCAPE_RIGHT(0),
  LANDSCAPE_LEFT(180),
  ;
  private final int orientation;

  public int getOrientation() {
    return orientation;
  }

  /**
   * When positive is false the angle is turned by 180 modulo 360, so PORTRAIT 270 gives 90 and
   * LANDSCAPE_LEFT 180 gives 0.
   */
  public int getOrientation(boolean positive) {
    if (positive) {
      return orientation;
    }
    return (orientation + 180) % 360;
  }

  RCRTCIWCameraCaptureOrientation(int orientation) {
    this.orientation = orientation;
  }
}
