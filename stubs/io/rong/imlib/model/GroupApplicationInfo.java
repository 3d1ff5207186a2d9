// Stand-in for the IM SDK's GroupApplicationInfo: a request to join a group or an invitation, as plain data.
package io.rong.imlib.model;

public class GroupApplicationInfo {
    public enum Status {
        UNHANDLED, ACCEPTED, REFUSED, EXPIRED
    }

    public enum Direction {
        SENT, RECEIVED
    }

    public enum Type {
        JOIN, INVITE
    }

    private final String groupId;
    private final GroupMemberInfo joinMemberInfo;
    private final GroupMemberInfo inviterInfo;
    private final GroupMemberInfo operatorInfo;
    private final Status status;
    private final Direction direction;
    private final Type type;
    private final long operationTime;
    private final String reason;

    public GroupApplicationInfo(String groupId, GroupMemberInfo joinMemberInfo, GroupMemberInfo inviterInfo,
                                GroupMemberInfo operatorInfo, Status status, Direction direction, Type type,
                                long operationTime, String reason) {
        this.groupId = groupId;
        this.joinMemberInfo = joinMemberInfo;
        this.inviterInfo = inviterInfo;
        this.operatorInfo = operatorInfo;
        this.status = status;
        this.direction = direction;
        this.type = type;
        this.operationTime = operationTime;
        this.reason = reason;
    }

    public String getGroupId() {
        return groupId;
    }

    public GroupMemberInfo getJoinMemberInfo() {
        return joinMemberInfo;
    }

    public GroupMemberInfo getInviterInfo() {
        return inviterInfo;
    }

    public GroupMemberInfo getOperatorInfo() {
        return operatorInfo;
    }

    public Status getStatus() {
        return status;
    }

    public Direction getDirection() {
        return direction;
    }

    public Type getType() {
        return type;
    }

    public long getOperationTime() {
        return operationTime;
    }

    public String getReason() {
        return reason;
    }
}
