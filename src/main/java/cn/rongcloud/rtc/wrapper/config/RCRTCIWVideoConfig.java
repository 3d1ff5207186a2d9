/*
 * Holds the video capture settings (bitrate bounds, frame rate, resolution and mirroring) in a
 * chainable builder: create() supplies the defaults, each setter overwrites one field and returns
 * this instance, and the getters expose the current values. Each setter is independent of the
 * others, and every value is stored as given.
 */
package cn.rongcloud.rtc.wrapper.config;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoFps;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoResolution;

/** 视频配置 */
public final class RCRTCIWVideoConfig {

  private int minBitrate;
  private int maxBitrate;
  private RCRTCIWVideoFps fps;
  private RCRTCIWVideoResolution resolution;
  private boolean mirror;

  /**
   * Reached only through create(); the defaults are a bitrate range of 500 to 2200, 24 fps,
   * 720x1280 resolution and mirroring off.
   */
  private RCRTCIWVideoConfig() {
    this.minBitrate = 500;
    this.maxBitrate = 2200;
    this.fps = RCRTCIWVideoFps.FPS_24;
    this.resolution = RCRTCIWVideoResolution.RESOLUTION_720_1280;
    this.mirror = false;
  }

  /** 创建默认的视频配置 */
  public static RCRTCIWVideoConfig create() {
    return new RCRTCIWVideoConfig();
  }

  public RCRTCIWVideoFps getFps() {
    return fps;
  }

  public int getMaxBitrate() {
    return maxBitrate;
  }

  public int getMinBitrate() {
    return minBitrate;
  }

  public RCRTCIWVideoResolution getResolution() {
    return resolution;
  }

  public boolean isMirror() {
    return mirror;
  }

  /** 设置采集帧率 */
  public RCRTCIWVideoConfig setFps(RCRTCIWVideoFps fps) {
    this.fps = fps;
    return this;
  }

  /** 设置采集最大码率 */
  public RCRTCIWVideoConfig setMaxBitrate(int maxBitrate) {
    this.maxBitrate = maxBitrate;
    return this;
  }

  /** 设置采集最小码率 */
  public RCRTCIWVideoConfig setMinBitrate(int minBitrate) {
    this.minBitrate = minBitrate;
    return this;
  }

  /** 设置是否开启视频镜像 */
  public RCRTCIWVideoConfig setMirror(boolean mirror) {
    this.mirror = mirror;
    return this;
  }

  /** 设置采集分辨率 */
  public RCRTCIWVideoConfig setResolution(RCRTCIWVideoResolution resolution) {
    this.resolution = resolution;
    return this;
  }

  /**
   * Lists all five fields; for example, the defaults print minBitrate=500, maxBitrate=2200,
   * fps=FPS_24, resolution=RESOLUTION_720_1280, mirror=false.
   */
  @Override
  public String toString() {
    return "RCRTCIWVideoConfig{"
        + "minBitrate="
        + minBitrate
        + ", maxBitrate="
        + maxBitrate
        + ", fps="
        + fps
        + ", resolution="
        + resolution
        + ", mirror="
        + mirror
        + '}';
  }
}
