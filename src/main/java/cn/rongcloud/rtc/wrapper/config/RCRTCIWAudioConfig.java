/*
 * Holds the audio capture settings (quality, scenario and recording volume) as a mutable builder:
 * create() returns the defaults, each setter stores its argument and returns the same instance so
 * calls can be chained, and the getters read the values back.
 */
package cn.rongcloud.rtc.wrapper.config;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioQuality;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioScenario;

/** 音频配置 */
public final class RCRTCIWAudioConfig {

  private RCRTCIWAudioQuality quality;
  private int recordingVolume;

  private RCRTCIWAudioScenario scenario;

  /**
   * Private, so create() is the only way to get an instance; the defaults are SPEECH quality,
   * DEFAULT scenario and a recording volume of 100.
   */
  private RCRTCIWAudioConfig() {
    this.quality = RCRTCIWAudioQuality.SPEECH;
    this.scenario = RCRTCIWAudioScenario.DEFAULT;
    this.recordingVolume = 100;
  }

  /** 构建默认的音频配置 */
  public static RCRTCIWAudioConfig create() {
    return new RCRTCIWAudioConfig();
  }

  public RCRTCIWAudioQuality getQuality() {
    return quality;
  }

  public int getRecordingVolume() {
    return recordingVolume;
  }

  public RCRTCIWAudioScenario getScenario() {
    return scenario;
  }

  /** 设置采集的音频质量 */
  public RCRTCIWAudioConfig setQuality(RCRTCIWAudioQuality quality) {
    this.quality = quality;
    return this;
  }

  /** 设置上行音量，默认为100 */
  public RCRTCIWAudioConfig setRecordingVolume(int recordingVolume) {
    // Stored as given, with no range check against the default of 100.
    this.recordingVolume = recordingVolume;
    return this;
  }

  /** 设置播放模式 */
  public RCRTCIWAudioConfig setScenario(RCRTCIWAudioScenario scenario) {
    this.scenario = scenario;
    return this;
  }

  @Override
  public String toString() {
    return "RCRTCIWAudioConfig{"
        + "quality="
        + quality
        + ", scenario="
        + scenario
        + ", recordingVolume="
        + recordingVolume
        + '}';
  }
}
