/*
 * Network kinds with numeric codes, plus a parser from the network type strings that the SDK
 * reports.
 */
package cn.rongcloud.rtc.wrapper.constants;

import android.text.TextUtils;

public enum RCRTCIWNetworkType {
  /** 未知 */
  UNKNOWN(0),
  /** wifi */
  WIFI(1),
  /** 移动网络 */
  MOBILE(2);
  private final int type;

  public int getType() {
    return type;
  }

  RCRTCIWNetworkType(int type) {
    this.type = type;
  }

  /**
   * The match is case-sensitive: only "wlan" and "wwan" map to WIFI and MOBILE, and null, empty or
   * any other text gives UNKNOWN.
   */
  public static RCRTCIWNetworkType toNetworkType(String type) {
    if (TextUtils.isEmpty(type)) {
      return UNKNOWN;
    }
    switch (type) {
      case "wlan":
        return WIFI;
      case "wwan":
        return MOBILE;
    }
    return UNKNOWN;
  }
}
