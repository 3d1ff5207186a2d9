/*
 * Maps each group enum of the native SDK to the wrapper enum of the same name and back, by
 * constant name rather than ordinal, so the two sides may order their constants differently. Every
 * public method delegates to the single generic convert helper, the only place the matching
 * happens. Permissions and member role convert both ways. Group status and the three application
 * enums convert only from native to wrapper.
 */
package cn.rongcloud.im.wrapper.group.constants;

import io.rong.imlib.model.GroupApplicationInfo;
import io.rong.imlib.model.GroupInfo;
import io.rong.imlib.model.GroupMemberInfo;

/**
 * Converts the group enums between the native and the wrapper form. The constants of each pair
 * have the same names; null gives null.
 */
public class RCIMIWGroupConstantsConverter {

    public static RCIMIWGroupJoinPermission convertJoinPermission(GroupInfo.JoinPermission permission) {
        return convert(permission, RCIMIWGroupJoinPermission.class);
    }

    public static GroupInfo.JoinPermission convertJoinPermission(RCIMIWGroupJoinPermission permission) {
        return convert(permission, GroupInfo.JoinPermission.class);
    }

    /**
     * One operation-permission type serves the remove, invite and group-info-edit permissions
     * alike.
     */
    public static RCIMIWGroupOperationPermission convertOperationPermission(GroupInfo.OperationPermission permission) {
        return convert(permission, RCIMIWGroupOperationPermission.class);
    }

    public static GroupInfo.OperationPermission convertOperationPermission(RCIMIWGroupOperationPermission permission) {
        return convert(permission, GroupInfo.OperationPermission.class);
    }

    public static RCIMIWGroupInviteHandlePermission convertInviteHandlePermission(GroupInfo.InviteHandlePermission permission) {
        return convert(permission, RCIMIWGroupInviteHandlePermission.class);
    }

    public static GroupInfo.InviteHandlePermission convertInviteHandlePermission(RCIMIWGroupInviteHandlePermission permission) {
        return convert(permission, GroupInfo.InviteHandlePermission.class);
    }

    public static RCIMIWGroupMemberInfoEditPermission convertMemberInfoEditPermission(GroupInfo.MemberInfoEditPermission permission) {
        return convert(permission, RCIMIWGroupMemberInfoEditPermission.class);
    }

    public static GroupInfo.MemberInfoEditPermission convertMemberInfoEditPermission(RCIMIWGroupMemberInfoEditPermission permission) {
        return convert(permission, GroupInfo.MemberInfoEditPermission.class);
    }

    public static RCIMIWGroupMemberRole convertMemberRole(GroupMemberInfo.Role role) {
        return convert(role, RCIMIWGroupMemberRole.class);
    }

    public static GroupMemberInfo.Role convertMemberRole(RCIMIWGroupMemberRole role) {
        return convert(role, GroupMemberInfo.Role.class);
    }

    public static RCIMIWGroupStatus convertGroupStatus(GroupInfo.Status status) {
        return convert(status, RCIMIWGroupStatus.class);
    }

    public static RCIMIWGroupApplicationStatus convertGroupApplicationStatus(GroupApplicationInfo.Status status) {
        return convert(status, RCIMIWGroupApplicationStatus.class);
    }

    public static RCIMIWGroupApplicationDirection convertGroupApplicationDirection(GroupApplicationInfo.Direction direction) {
        return convert(direction, RCIMIWGroupApplicationDirection.class);
    }

    public static RCIMIWGroupApplicationType convertGroupApplicationType(GroupApplicationInfo.Type type) {
        return convert(type, RCIMIWGroupApplicationType.class);
    }

    /**
     * Looks up value.name() in the target enum with Enum.valueOf, so a native FREE becomes
     * RCIMIWGroupJoinPermission.FREE wherever FREE sits in each list. A name missing from the
     * target makes Enum.valueOf throw IllegalArgumentException, so a constant added on one side
     * needs its twin on the other. Null short-circuits to null before the lookup.
     */
    private static <T extends Enum<T>> T convert(Enum<?> value, Class<T> type) {
        return value == null ? null : Enum.valueOf(type, value.name());
    }
}
