// Stand-in for the IM SDK's SubscribeInfoEvent: the current state of a subscribed user's events.
package io.rong.imlib.model;

import java.util.List;

public class SubscribeInfoEvent {
    public static class SubscribeEventDetail {
        private final int eventValue;
        private final long changeTime;
        private final SubscribeEvent.Platform platform;

        public SubscribeEventDetail(int eventValue, long changeTime, SubscribeEvent.Platform platform) {
            this.eventValue = eventValue;
            this.changeTime = changeTime;
            this.platform = platform;
        }

        public int getEventValue() {
            return eventValue;
        }

        public long getChangeTime() {
            return changeTime;
        }

        public SubscribeEvent.Platform getPlatform() {
            return platform;
        }
    }

    private final String userId;
    private final SubscribeEvent.SubscribeType subscribeType;
    private final long subscribeTime;
    private final int expiry;
    private final List<SubscribeEventDetail> details;
    private final UserProfile userProfile;

    public SubscribeInfoEvent(String userId, SubscribeEvent.SubscribeType subscribeType, long subscribeTime, int expiry,
                              List<SubscribeEventDetail> details, UserProfile userProfile) {
        this.userId = userId;
        this.subscribeType = subscribeType;
        this.subscribeTime = subscribeTime;
        this.expiry = expiry;
        this.details = details;
        this.userProfile = userProfile;
    }

    public String getUserId() {
        return userId;
    }

    public SubscribeEvent.SubscribeType getSubscribeType() {
        return subscribeType;
    }

    public long getSubscribeTime() {
        return subscribeTime;
    }

    public int getExpiry() {
        return expiry;
    }

    public List<SubscribeEventDetail> getDetails() {
        return details;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }
}
