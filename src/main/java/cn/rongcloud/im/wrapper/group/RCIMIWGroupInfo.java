/*
 * Holds a group's profile, its six permission settings and its membership fields, and flattens
 * them into a map. Values arrive either through the all-arguments constructor, which sets every
 * field, or through the no-arg constructor plus setters. Only the profile and permission fields
 * have setters, so creatorId, ownerId, remark, the three times, membersCount, role and groupStatus
 * can be set only by the constructor. toMap is the single output path: enums leave as ordinals and
 * the extension profile leaves as a copy.
 */
package cn.rongcloud.im.wrapper.group;

import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupInviteHandlePermission;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupJoinPermission;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupMemberInfoEditPermission;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupMemberRole;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupOperationPermission;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * A group's profile, permissions and the reader's membership.
 */
public class RCIMIWGroupInfo {
    private String groupId;
    private String groupName;
    private String portraitUri;
    private String introduction;
    private String notice;
    /**
     * Free-form key/value extension of the profile, held by reference: the setter and getter share
     * the caller's map, and only toMap copies it.
     */
    private Map<String, String> extProfile;
    private RCIMIWGroupJoinPermission joinPermission;
    /**
     * Three permissions share RCIMIWGroupOperationPermission: removing members, inviting, and
     * editing group info (groupInfoEditPermission below). Each is stored and read separately,
     * though all range over OWNER, OWNER_OR_MANAGER and EVERYONE.
     */
    private RCIMIWGroupOperationPermission removeMemberPermission;
    private RCIMIWGroupOperationPermission invitePermission;
    /**
     * Uses its own enum, FREE or INVITEE_VERIFY, unlike invitePermission just above, which uses
     * the operation-permission enum.
     */
    private RCIMIWGroupInviteHandlePermission inviteHandlePermission;
    private RCIMIWGroupOperationPermission groupInfoEditPermission;
    private RCIMIWGroupMemberInfoEditPermission memberInfoEditPermission;
    private String creatorId;
    private String ownerId;
    private String remark;
    private long createTime;
    /**
     * A plain int kept as given; nothing here checks it against a member list, and it is 0 after
     * the no-arg constructor.
     */
    private int membersCount;
    private long joinedTime;
    private RCIMIWGroupMemberRole role;
    /**
     * groupStatus and groupStatusUpdateTime have neither getter nor setter, so they reach callers
     * only through toMap.
     */
    private RCIMIWGroupStatus groupStatus;
    private long groupStatusUpdateTime;

    public RCIMIWGroupInfo() {
    }

    /**
     * Sets every field straight from its parameter without checks. Several adjacent parameters
     * share a type (creatorId, ownerId and remark; createTime and joinedTime), so arguments must
     * be passed in exactly this order.
     */
    public RCIMIWGroupInfo(
            String groupId,
            String groupName,
            String portraitUri,
            String introduction,
            String notice,
            Map<String, String> extProfile,
            RCIMIWGroupJoinPermission joinPermission,
            RCIMIWGroupOperationPermission removeMemberPermission,
            RCIMIWGroupOperationPermission invitePermission,
            RCIMIWGroupInviteHandlePermission inviteHandlePermission,
            RCIMIWGroupOperationPermission groupInfoEditPermission,
            RCIMIWGroupMemberInfoEditPermission memberInfoEditPermission,
            String creatorId,
            String ownerId,
            String remark,
            long createTime,
            int membersCount,
            long joinedTime,
            RCIMIWGroupMemberRole role,
            RCIMIWGroupStatus groupStatus,
            long groupStatusUpdateTime) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.portraitUri = portraitUri;
        this.introduction = introduction;
        this.notice = notice;
        // Stored as passed, not copied, so later changes to the caller's map show through
        // getExtProfile and toMap.
        this.extProfile = extProfile;
        this.joinPermission = joinPermission;
        this.removeMemberPermission = removeMemberPermission;
        this.invitePermission = invitePermission;
        this.inviteHandlePermission = inviteHandlePermission;
        this.groupInfoEditPermission = groupInfoEditPermission;
        this.memberInfoEditPermission = memberInfoEditPermission;
        this.creatorId = creatorId;
        this.ownerId = ownerId;
        this.remark = remark;
        this.createTime = createTime;
        this.membersCount = membersCount;
        this.joinedTime = joinedTime;
        this.role = role;
        this.groupStatus = groupStatus;
        this.groupStatusUpdateTime = groupStatusUpdateTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * Returns the stored map itself, so a caller that edits it changes this object's profile.
     */
    public Map<String, String> getExtProfile() {
        return extProfile;
    }

    public void setExtProfile(Map<String, String> extProfile) {
        this.extProfile = extProfile;
    }

    public RCIMIWGroupJoinPermission getJoinPermission() {
        return joinPermission;
    }

    public void setJoinPermission(RCIMIWGroupJoinPermission joinPermission) {
        this.joinPermission = joinPermission;
    }

    public RCIMIWGroupOperationPermission getRemoveMemberPermission() {
        return removeMemberPermission;
    }

    public void setRemoveMemberPermission(RCIMIWGroupOperationPermission removeMemberPermission) {
        this.removeMemberPermission = removeMemberPermission;
    }

    public RCIMIWGroupOperationPermission getInvitePermission() {
        return invitePermission;
    }

    public void setInvitePermission(RCIMIWGroupOperationPermission invitePermission) {
        this.invitePermission = invitePermission;
    }

    public RCIMIWGroupInviteHandlePermission getInviteHandlePermission() {
        return inviteHandlePermission;
    }

    public void setInviteHandlePermission(RCIMIWGroupInviteHandlePermission inviteHandlePermission) {
        this.inviteHandlePermission = inviteHandlePermission;
    }

    public RCIMIWGroupOperationPermission getGroupInfoEditPermission() {
        return groupInfoEditPermission;
    }

    public void setGroupInfoEditPermission(RCIMIWGroupOperationPermission groupInfoEditPermission) {
        this.groupInfoEditPermission = groupInfoEditPermission;
    }

    public RCIMIWGroupMemberInfoEditPermission getMemberInfoEditPermission() {
        return memberInfoEditPermission;
    }

    public void setMemberInfoEditPermission(RCIMIWGroupMemberInfoEditPermission memberInfoEditPermission) {
        this.memberInfoEditPermission = memberInfoEditPermission;
    }

    /**
     * From here on only getters exist. These fields are fixed once the all-arguments constructor
     * has run, and stay null or 0 after the no-arg constructor.
     */
    public String getCreatorId() {
        return creatorId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getRemark() {
        return remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getMembersCount() {
        return membersCount;
    }

    public long getJoinedTime() {
        return joinedTime;
    }

    public RCIMIWGroupMemberRole getRole() {
        return role;
    }

    /**
     * Enums are written as ordinals and extProfile as a HashMap, as
     * RCIMIWGroupConverter.convertGroupInfo(Map) reads them.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("groupName", groupName);
        map.put("portraitUri", portraitUri);
        map.put("introduction", introduction);
        map.put("notice", notice);
        // A fresh HashMap copy, so the returned map does not change if the stored extProfile is
        // edited later; null stays null.
        map.put("extProfile", extProfile == null ? null : new HashMap<>(extProfile));
        // Each enum is written as its ordinal, or as null when unset. For example, joinPermission
        // FREE gives 1 and NO_ONE_ALLOWED gives 3, so the enum declaration order must stay fixed.
        map.put("joinPermission", joinPermission == null ? null : joinPermission.ordinal());
        map.put("removeMemberPermission", removeMemberPermission == null ? null : removeMemberPermission.ordinal());
        map.put("invitePermission", invitePermission == null ? null : invitePermission.ordinal());
        map.put("inviteHandlePermission", inviteHandlePermission == null ? null : inviteHandlePermission.ordinal());
        map.put("groupInfoEditPermission", groupInfoEditPermission == null ? null : groupInfoEditPermission.ordinal());
        map.put("memberInfoEditPermission", memberInfoEditPermission == null ? null : memberInfoEditPermission.ordinal());
        map.put("creatorId", creatorId);
        map.put("ownerId", ownerId);
        map.put("remark", remark);
        // The long and int fields are primitives, so they are always present, as 0 when never set.
        map.put("createTime", createTime);
        map.put("membersCount", membersCount);
        map.put("joinedTime", joinedTime);
        // role MANAGER gives 2 and groupStatus DISMISSED gives 1.
        map.put("role", role == null ? null : role.ordinal());
        map.put("groupStatus", groupStatus == null ? null : groupStatus.ordinal());
        map.put("groupStatusUpdateTime", groupStatusUpdateTime);
        return map;
    }
}
