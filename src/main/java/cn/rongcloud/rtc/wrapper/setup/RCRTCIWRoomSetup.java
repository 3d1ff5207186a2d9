/*
 * Carries an immutable room-join configuration of role, media type and join type, built through
 * the nested Builder. create() starts from defaults, with* calls replace single values, and
 * build() copies them into a new instance that is read through getters.
 */
package cn.rongcloud.rtc.wrapper.setup;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWJoinType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRole;

/**
 * IW 房间配置信息
 */
public final class RCRTCIWRoomSetup {

    private final RCRTCIWRole role;
    private final RCRTCIWMediaType mediaType;
    private final RCRTCIWJoinType joinType;

    /**
     * Reachable only through Builder.build(); the three values are stored without null checks.
     */
    private RCRTCIWRoomSetup(RCRTCIWRole role,
                             RCRTCIWMediaType mediaType,
                             RCRTCIWJoinType joinType) {
        this.role = role;
        this.mediaType = mediaType;
        this.joinType = joinType;
    }

    /**
     * 获取加入房间类型
     *
     * @return 加入房间类型
     */
    public RCRTCIWJoinType getJoinType() {
        return joinType;
    }

    /**
     * 获取加入房间媒体类型
     *
     * @return 加入房间媒体类型
     */
    public RCRTCIWMediaType getMediaType() {
        return mediaType;
    }

    /**
     * 获取加入房间角色类型
     *
     * @return 加入房间默认角色类型
     */
    public RCRTCIWRole getRole() {
        return role;
    }

    /**
     * Prints all three fields, which lets logs show the defaults that were kept.
     */
    @Override
    public String toString() {
        return "RCRTCIWRoomSetup{"
                + "role=" + role
                + ", mediaType=" + mediaType
                + ", joinType=" + joinType
                + '}';
    }

    /**
     * Each with* setter returns this for chaining; a setter called twice keeps the last value, and
     * passing null is not rejected.
     */
    public static final class Builder {

        private RCRTCIWRole role;
        private RCRTCIWMediaType mediaType;
        private RCRTCIWJoinType joinType;

        /**
         * These defaults (MEETING_MEMBER, AUDIO_VIDEO, KICK) are what build() uses for any option
         * never set, matching the defaults named in the setter javadocs.
         */
        private Builder() {
            role = RCRTCIWRole.MEETING_MEMBER;
            mediaType = RCRTCIWMediaType.AUDIO_VIDEO;
            joinType = RCRTCIWJoinType.KICK;
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Builds a fresh object on each call, so the same Builder can be reused and changed
         * without affecting earlier results.
         */
        public RCRTCIWRoomSetup build() {
            return new RCRTCIWRoomSetup(role, mediaType, joinType);
        }

        /**
         * 设置加入房间类型<br/>默认：{@link RCRTCIWJoinType#KICK}
         *
         * @param joinType 加入房间类型
         * @return 构造对象
         */
        public Builder withJoinType(RCRTCIWJoinType joinType) {
            this.joinType = joinType;
            return this;
        }

        /**
         * 设置加入房间媒体类型<br/>默认：{@link RCRTCIWMediaType#AUDIO_VIDEO}
         *
         * @param mediaType 加入房间媒体类型
         * @return 构造对象
         */
        public Builder withMediaType(RCRTCIWMediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        /**
         * 设置加入房间角色<br/>默认：{@link RCRTCIWRole#MEETING_MEMBER}
         *
         * @param role 加入房间默认角色
         * @return 构造对象
         */
        public Builder withRole(RCRTCIWRole role) {
            this.role = role;
            return this;
        }
    }
}
