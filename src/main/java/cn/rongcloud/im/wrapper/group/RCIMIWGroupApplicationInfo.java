/*
 * Collects a group application's fields through setters and flattens them into one map. Nested
 * member infos become their own maps and the three enums become ordinals, so the map holds only
 * strings, numbers, maps and nulls. Instances start empty from the no-arg constructor. Fields left
 * unset appear in the map as null, or as 0 for operationTime.
 */
package cn.rongcloud.im.wrapper.group;

import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupApplicationDirection;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupApplicationStatus;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupApplicationType;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to join a group, or an invitation to it.
 */
public class RCIMIWGroupApplicationInfo {
    private String groupId;
    /**
     * joinMemberInfo, inviterInfo and operatorInfo may each be left null; toMap then writes null
     * under that key rather than leaving the key out.
     */
    private RCIMIWGroupMemberInfo joinMemberInfo;
    private RCIMIWGroupMemberInfo inviterInfo;
    private RCIMIWGroupMemberInfo operatorInfo;
    private RCIMIWGroupApplicationStatus status;
    private RCIMIWGroupApplicationDirection direction;
    private RCIMIWGroupApplicationType type;
    private long operationTime;
    private String reason;

    public RCIMIWGroupApplicationInfo() {
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setJoinMemberInfo(RCIMIWGroupMemberInfo joinMemberInfo) {
        this.joinMemberInfo = joinMemberInfo;
    }

    public void setInviterInfo(RCIMIWGroupMemberInfo inviterInfo) {
        this.inviterInfo = inviterInfo;
    }

    public void setOperatorInfo(RCIMIWGroupMemberInfo operatorInfo) {
        this.operatorInfo = operatorInfo;
    }

    public void setStatus(RCIMIWGroupApplicationStatus status) {
        this.status = status;
    }

    public void setDirection(RCIMIWGroupApplicationDirection direction) {
        this.direction = direction;
    }

    public void setType(RCIMIWGroupApplicationType type) {
        this.type = type;
    }

    public void setOperationTime(long operationTime) {
        this.operationTime = operationTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Member infos are nested as maps and enums written as ordinals.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("joinMemberInfo", joinMemberInfo == null ? null : joinMemberInfo.toMap());
        map.put("inviterInfo", inviterInfo == null ? null : inviterInfo.toMap());
        map.put("operatorInfo", operatorInfo == null ? null : operatorInfo.toMap());
        // Ordinals follow declaration order: status REFUSED gives 2 and direction RECEIVED gives
        // 1, so reordering those enums changes what the map carries.
        map.put("status", status == null ? null : status.ordinal());
        map.put("direction", direction == null ? null : direction.ordinal());
        map.put("type", type == null ? null : type.ordinal());
        // operationTime is a primitive, so it is written as 0, never null, when setOperationTime
        // was not called.
        map.put("operationTime", operationTime);
        map.put("reason", reason);
        return map;
    }
}
