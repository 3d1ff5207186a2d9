// Stand-in for the IM SDK's SubscribeEventRequest: the type, expiry and users of a subscription.
package io.rong.imlib.model;

import java.util.List;

public class SubscribeEventRequest {
    private final SubscribeEvent.SubscribeType subscribeType;
    private final int expiry;
    private final List<String> userIds;

    public SubscribeEventRequest(SubscribeEvent.SubscribeType subscribeType) {
        this(subscribeType, 0, null);
    }

    public SubscribeEventRequest(SubscribeEvent.SubscribeType subscribeType, List<String> userIds) {
        this(subscribeType, 0, userIds);
    }

    public SubscribeEventRequest(SubscribeEvent.SubscribeType subscribeType, int expiry, List<String> userIds) {
        this.subscribeType = subscribeType;
        this.expiry = expiry;
        this.userIds = userIds;
    }

    public SubscribeEvent.SubscribeType getSubscribeType() {
        return subscribeType;
    }

    public int getExpiry() {
        return expiry;
    }

    public List<String> getUserIds() {
        return userIds;
    }
}
