/*
 * Immutable snapshot of one remote video stream's stats, given to onRemoteVideoStats,
 * onRemoteCustomVideoStats and onLiveMixVideoStats. The fields match RCRTCIWLocalVideoStats
 * without the tiny flag.
 */
package cn.rongcloud.rtc.wrapper.constants;

public class RCRTCIWRemoteVideoStats {

  private final String codec;
  private final int bitrate;
  private final int fps;
  private final int width;
  private final int height;
  private final double packageLostRate;
  private final int rtt;

  public RCRTCIWRemoteVideoStats(
      String codec, long bitrate, int fps, int width, int height,
      double packageLostRate, int rtt) {
    this.codec = codec;
    // Same long-to-int narrowing as the local stats, exact up to Integer.MAX_VALUE.
    this.bitrate = (int) bitrate;
    this.fps = fps;
    this.width = width;
    this.height = height;
    this.packageLostRate = packageLostRate;
    this.rtt = rtt;
  }

  public String getCodec() {
    return codec;
  }

  public int getBitrate() {
    return bitrate;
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

  public double getPackageLostRate() {
    return packageLostRate;
  }

  public int getRtt() {
    return rtt;
  }
}
