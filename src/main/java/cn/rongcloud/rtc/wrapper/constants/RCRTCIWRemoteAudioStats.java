/*
 * Immutable statistics for one received audio stream: codec, bitrate, volume, packet loss rate and
 * round-trip time.
 */
package cn.rongcloud.rtc.wrapper.constants;

public class RCRTCIWRemoteAudioStats {

  private final RCRTCIWAudioCodecType codec;
  private final int bitrate;
  private final int volume;
  private final double packageLostRate;
  private final int rtt;

  public RCRTCIWRemoteAudioStats(
      String codec, long bitrate, int volume, double packageLostRate, int rtt) {
    // Only a name equal to pcmu, ignoring case, yields PCMU; any other codec name is recorded as
    // OPUS.
    this.codec =
        codec.equalsIgnoreCase("pcmu")
            ? RCRTCIWAudioCodecType.PCMU
            : RCRTCIWAudioCodecType.OPUS;
    // The bitrate is narrowed from long to int by a cast.
    this.bitrate = (int) bitrate;
    this.volume = volume;
    this.packageLostRate = packageLostRate;
    this.rtt = rtt;
  }

  public int getBitrate() {
    return bitrate;
  }

  public RCRTCIWAudioCodecType getCodec() {
    return codec;
  }

  public double getPackageLostRate() {
    return packageLostRate;
  }

  public int getRtt() {
    return rtt;
  }

  public int getVolume() {
    return volume;
  }
}
