/*
 * Immutable snapshot of one local audio stream's stats, as handed to IRCRTCIWStatsListener. The
 * constructor turns the codec name into an enum and narrows the bitrate to int.
 */
package cn.rongcloud.rtc.wrapper.constants;

public class RCRTCIWLocalAudioStats {

  private final RCRTCIWAudioCodecType codec;
  private final int bitrate;
  private final int volume;
  private final double packageLostRate;
  private final int rtt;

  public RCRTCIWLocalAudioStats(
      String codec, long bitrate, int volume, double packageLostRate, int rtt) {
    // Case-insensitive match, so "PCMU" and "pcmu" both give PCMU and any other name gives OPUS; a
    // null codec throws NullPointerException here.
    this.codec =
        codec.equalsIgnoreCase("pcmu")
            ? RCRTCIWAudioCodecType.PCMU
            : RCRTCIWAudioCodecType.OPUS;
    // Narrowing cast: bitrates up to Integer.MAX_VALUE pass through unchanged.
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
