package cn.rongcloud.im.wrapper.subscribeevent;

/**
 * One event of a subscribed user: its value, when it changed and on which platform. The number
 * setters take boxed values, as the map converter passes them; null gives 0.
 */
public class RCIMIWSubscribeEventDetail {
    private int eventValue;
    private long changeTime;
    private RCIMIWPlatform platform;

    public int getEventValue() {
        return eventValue;
    }

    public void setEventValue(Integer eventValue) {
        this.eventValue = eventValue == null ? 0 : eventValue;
    }

    public long getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(Long changeTime) {
        this.changeTime = changeTime == null ? 0 : changeTime;
    }

    public RCIMIWPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(RCIMIWPlatform platform) {
        this.platform = platform;
    }
}
