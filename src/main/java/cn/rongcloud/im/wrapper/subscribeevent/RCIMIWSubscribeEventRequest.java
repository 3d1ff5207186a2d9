/*
 * Holds the parameters of an event subscription request: a subscription type, an expiry and the
 * target user ids. The three constructors differ only in which fields they fill. A field a
 * constructor leaves out keeps its Java default, so expiry is 0 and userIds is null unless they
 * are given.
 */
package cn.rongcloud.im.wrapper.subscribeevent;

import java.util.List;

public class RCIMIWSubscribeEventRequest {

    /**
     * 订阅事件的类型。
     */
    private RCIMIWSubscribeType subscribeType;

    /**
     * 订阅事件的过期时间。
     */
    private int expiry;

    /**
     * 订阅的用户id列表。
     */
    private List<String> userIds;

    /**
     * Only the type is set here, so expiry stays 0 and userIds stays null until the setters are
     * called.
     */
    public RCIMIWSubscribeEventRequest(RCIMIWSubscribeType subscribeType) {
        this.subscribeType = subscribeType;
    }

    public RCIMIWSubscribeEventRequest(RCIMIWSubscribeType subscribeType, int expiry, List<String> userIds) {
        this.subscribeType = subscribeType;
        this.expiry = expiry;
        // The list is kept by reference, so later changes the caller makes to it show through
        // getUserIds.
        this.userIds = userIds;
    }

    public RCIMIWSubscribeEventRequest(RCIMIWSubscribeType subscribeType, List<String> userIds) {
        this.subscribeType = subscribeType;
        this.userIds = userIds;
    }

    public int getExpiry() {
        return expiry;
    }

    public RCIMIWSubscribeType getSubscribeType() {
        return subscribeType;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setExpiry(int expiry) {
        this.expiry = expiry;
    }

    public void setSubscribeType(RCIMIWSubscribeType subscribeType) {
        this.subscribeType = subscribeType;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    @Override
    public String toString() {
        return "RCIMIWSubscribeEventRequest{" +
                "subscribeType=" + subscribeType +
                ", expiry=" + expiry +
                ", userIds=" + userIds +
                '}';
    }
}
