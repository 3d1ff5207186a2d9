/*
 * Holds one subscription change as plain mutable fields: the user, the subscription kind, the
 * operation, the time and the expiry. Every field keeps Java's default, null or 0, until its
 * setter runs. The number setters take primitives, so a caller holding a boxed value must unbox it
 * before calling them.
 */
package cn.rongcloud.im.wrapper.subscribeevent;

/**
 * A change of a subscription to a user's events.
 */
public class RCIMIWSubscribeEvent {
    private String userId;
    private RCIMIWSubscribeType subscribeType;
    private RCIMIWSubscribeOperationType operationType;
    /**
     * Stored exactly as given; nothing here checks its range or converts it.
     */
    private long subscribeTime;
    private int expiry;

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

    public RCIMIWSubscribeOperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(RCIMIWSubscribeOperationType operationType) {
        this.operationType = operationType;
    }

    public long getSubscribeTime() {
        return subscribeTime;
    }

    public void setSubscribeTime(long subscribeTime) {
        this.subscribeTime = subscribeTime;
    }

    public int getExpiry() {
        return expiry;
    }

    public void setExpiry(int expiry) {
        this.expiry = expiry;
    }
}
