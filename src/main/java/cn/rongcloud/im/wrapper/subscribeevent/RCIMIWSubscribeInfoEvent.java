/*
 * Holds a subscribed user's current subscription state: its kind, time and expiry, one detail per
 * event, and optionally the user's profile. Each value is set through its own setter and read back
 * unchanged.
 */
package cn.rongcloud.im.wrapper.subscribeevent;

import cn.rongcloud.im.wrapper.userprofile.RCIMIWUserProfile;

import java.util.List;

/**
 * The current state of a subscribed user's events. The number setters take boxed values, as the
 * map converter passes them; null gives 0.
 */
public class RCIMIWSubscribeInfoEvent {
    private String userId;
    private RCIMIWSubscribeType subscribeType;
    private long subscribeTime;
    private int expiry;
    /**
     * The caller's list itself is kept, not a copy; it may be null, and its entries are not
     * checked.
     */
    private List<RCIMIWSubscribeEventDetail> details;
    /**
     * Stays null when no profile was set.
     */
    private RCIMIWUserProfile userProfile;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public RCIMIWSubscribeType getSubscribeType() {
        return subscribeType;
    }

    public void setSubscribeType(RCIMIWSubscribeType subscribeType) {
        this.subscribeType = subscribeType;
    }

    public long getSubscribeTime() {
        return subscribeTime;
    }

    /**
     * Because null is stored as 0, getSubscribeTime cannot tell a missing time from a time of 0;
     * the same holds for getExpiry.
     */
    public void setSubscribeTime(Long subscribeTime) {
        this.subscribeTime = subscribeTime == null ? 0 : subscribeTime;
    }

    public int getExpiry() {
        return expiry;
    }

    public void setExpiry(Integer expiry) {
        this.expiry = expiry == null ? 0 : expiry;
    }

    public List<RCIMIWSubscribeEventDetail> getDetails() {
        return details;
    }

    public void setDetails(List<RCIMIWSubscribeEventDetail> details) {
        this.details = details;
    }

    public RCIMIWUserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(RCIMIWUserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
