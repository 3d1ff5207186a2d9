/*
 * Holds one group member's identity, display fields, role and join time through plain setters and
 * getters. It flattens them into a seven-key map with the role as an ordinal.
 * RCIMIWGroupApplicationInfo nests this map for its applicant, inviter and operator.
 */
package cn.rongcloud.im.wrapper.group;

import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupMemberRole;

import java.util.HashMap;
import java.util.Map;

/**
 * A member of a group.
 */
public class RCIMIWGroupMemberInfo {
    private String userId;
    /**
     * name and nickname are separate fields and both are written to the map as given; neither
     * falls back to the other.
     */
    private String name;
    private String portraitUri;
    private String nickname;
    private String extra;
    private RCIMIWGroupMemberRole role;
    private long joinedTime;

    public RCIMIWGroupMemberInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public RCIMIWGroupMemberRole getRole() {
        return role;
    }

    public void setRole(RCIMIWGroupMemberRole role) {
        this.role = role;
    }

    public long getJoinedTime() {
        return joinedTime;
    }

    public void setJoinedTime(long joinedTime) {
        this.joinedTime = joinedTime;
    }

    /**
     * The role is written as its ordinal, as RCIMIWGroupConverter.convertGroupMemberInfo(Map) reads it.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("name", name);
        map.put("portraitUri", portraitUri);
        map.put("nickname", nickname);
        map.put("extra", extra);
        // An unset role gives null, not UNDEF; UNDEF itself gives 0 and OWNER gives 3.
        map.put("role", role == null ? null : role.ordinal());
        // joinedTime is a primitive, so 0 is written when it was never set.
        map.put("joinedTime", joinedTime);
        return map;
    }
}
