// Stand-in for the RTC SDK's RCTinyVideoOutStream: names the small copy of the camera video, whose
// stream id is the camera's id with "_" and TINY appended.
package cn.rongcloud.rtc.center.stream;

public class RCTinyVideoOutStream {
    public static final String TINY = "tiny";
}
