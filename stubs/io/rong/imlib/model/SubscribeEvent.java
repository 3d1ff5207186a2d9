// Stand-in for the IM SDK's SubscribeEvent: a change of a subscription to a user's events.
package io.rong.imlib.model;

public class SubscribeEvent {
    public enum Platform {
        Platform_Other, Platform_iOS, Platform_Android, Platform_Web, Platform_PC, Platform_MiniWeb, Platform_HarmonyOS
    }

    public enum SubscribeType {
        ONLINE_STATUS, USER_PROFILE, FRIEND_ONLINE_STATUS, FRIEND_USER_PROFILE
    }

    public enum OperationType {
        SUBSCRIBE, UNSUBSCRIBE
    }

    private final String userId;
    private final SubscribeType subscribeType;
    private final OperationType operationType;
    private final long subscribeTime;
    private final int expiry;

    public SubscribeEvent(String userId, SubscribeType subscribeType, OperationType operationType, long subscribeTime, int expiry) {
        this.userId = userId;
        this.subscribeType = subscribeType;
        this.operationType = operationType;
        this.subscribeTime = subscribeTime;
        this.expiry = expiry;
    }

    public String getUserId() {
        return userId;
    }

    public SubscribeType getSubscribeType() {
        return subscribeType;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public long getSubscribeTime() {
        return subscribeTime;
    }

    public int getExpiry() {
        return expiry;
    }
}
