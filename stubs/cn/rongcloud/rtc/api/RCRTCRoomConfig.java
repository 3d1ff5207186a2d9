// Stand-in for the RTC SDK's RCRTCRoomConfig: how a room is joined.
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.base.RCRTCJoinType;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCRoomType;

public class RCRTCRoomConfig {
    private final RCRTCLiveRole liveRole;
    private final RCRTCRoomType roomType;
    private final RCRTCJoinType joinType;

    private RCRTCRoomConfig(Builder builder) {
        liveRole = builder.liveRole;
        roomType = builder.roomType;
        joinType = builder.joinType;
    }

    public RCRTCLiveRole getLiveRole() {
        return liveRole;
    }

    public RCRTCRoomType getRoomType() {
        return roomType;
    }

    public RCRTCJoinType getJoinType() {
        return joinType;
    }

    public static class Builder {
        private RCRTCLiveRole liveRole = RCRTCLiveRole.BROADCASTER;
        private RCRTCRoomType roomType = RCRTCRoomType.MEETING;
        private RCRTCJoinType joinType = RCRTCJoinType.KICK;

        public static Builder create() {
            return new Builder();
        }

        public Builder setLiveRole(RCRTCLiveRole role) {
            liveRole = role;
            return this;
        }

        public Builder setRoomType(RCRTCRoomType type) {
            roomType = type;
            return this;
        }

        public Builder setJoinType(RCRTCJoinType type) {
            joinType = type;
            return this;
        }

        public RCRTCRoomConfig build() {
            return new RCRTCRoomConfig(this);
        }
    }
}
