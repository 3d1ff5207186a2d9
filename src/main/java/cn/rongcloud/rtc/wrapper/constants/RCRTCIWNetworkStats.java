/*
 * Immutable snapshot of connection statistics: network type, IP address, send and receive bitrate,
 * and round-trip time.
 */
package cn.rongcloud.rtc.wrapper.constants;

public class RCRTCIWNetworkStats {

  private final RCRTCIWNetworkType type;
  private final String ip;
  private final int sendBitrate;
  private final int receiveBitrate;
  private final int rtt;

  /**
   * The long bitrates are cast to int, which keeps only their low 32 bits.
   */
  public RCRTCIWNetworkStats(
      RCRTCIWNetworkType type, String ip, long sendBitrate, long receiveBitrate, int rtt) {
    this.type = type;
    this.ip = ip;
    this.sendBitrate = (int) sendBitrate;
    this.receiveBitrate = (int) receiveBitrate;
    this.rtt = rtt;
  }

  /**
   * Returns an empty string in place of null.
   */
  public String getIp() {
    return ip == null ? "" : ip;
  }

  public int getReceiveBitrate() {
    return receiveBitrate;
  }

  public int getRtt() {
    return rtt;
  }

  public int getSendBitrate() {
    return sendBitrate;
  }

  public RCRTCIWNetworkType getType() {
    return type;
  }
}
