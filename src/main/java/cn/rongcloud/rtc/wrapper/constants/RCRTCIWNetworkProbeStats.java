/*
 * Immutable result of one network probe sample: quality level, round-trip time and packet loss
 * rate.
 */
package cn.rongcloud.rtc.wrapper.constants;

public class RCRTCIWNetworkProbeStats {

  private final RCRTCIWNetworkQualityLevel qualityLevel;
  private final int rtt;
  private final double packetLostRate;

  /**
   * packetLostRate arrives as a long and is widened to the double field.
   */
  public RCRTCIWNetworkProbeStats(
      RCRTCIWNetworkQualityLevel qualityLevel, int rtt, long packetLostRate) {
    this.qualityLevel = qualityLevel;
    this.rtt = rtt;
    this.packetLostRate = packetLostRate;
  }

  public double getPacketLostRate() {
    return packetLostRate;
  }

  public RCRTCIWNetworkQualityLevel getQualityLevel() {
    return qualityLevel;
  }

  public int getRtt() {
    return rtt;
  }
}
