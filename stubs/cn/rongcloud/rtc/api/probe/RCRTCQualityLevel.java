// Stand-in for the RTC SDK's probe quality level, best first, graded from round trip time and loss.
package cn.rongcloud.rtc.api.probe;

public enum RCRTCQualityLevel {
    EXCELLENT,
    GOOD,
    POOR,
    BAD,
    VERY_BAD,
    DOWN;

    public static RCRTCQualityLevel of(int rtt, long lossPercent) {
        if (lossPercent >= 100) {
            return DOWN;
        }
        int[] maxRtt = {100, 200, 400, 800};
        long[] maxLoss = {1, 3, 8, 15};
        for (int i = 0; i < maxRtt.length; i++) {
            if (rtt < maxRtt[i] && lossPercent < maxLoss[i]) {
                return values()[i];
            }
        }
        return VERY_BAD;
    }
}
