// Stand-in for the IM SDK's GroupInfo: a group's profile, permissions and the reader's membership, as plain data.
package io.rong.imlib.model;

import java.util.Map;

public class GroupInfo {
    public enum JoinPermission {
        OWNER_VERIFY, FREE, OWNER_OR_MANAGER_VERIFY, NO_ONE_ALLOWED
    }

    public enum OperationPermission {
        OWNER, OWNER_OR_MANAGER, EVERYONE
    }

    public enum InviteHandlePermission {
        FREE, INVITEE_VERIFY
    }

    public enum MemberInfoEditPermission {
        OWNER_OR_MANAGER_OR_SELF, OWNER_OR_SELF, SELF
    }

    public enum Status {
        NORMAL, DISMISSED
    }

    private String groupId;
    private String groupName;
    private String portraitUri;
    private String introduction;
    private String notice;
    private Map<String, String> extProfile;
    private JoinPermission joinPermission;
    private OperationPermission removeMemberPermission;
    private OperationPermission invitePermission;
    private InviteHandlePermission inviteHandlePermission;
    private OperationPermission groupInfoEditPermission;
    private MemberInfoEditPermission memberInfoEditPermission;
    private String creatorId;
    private String ownerId;
    private String remark;
    private long createTime;
    private int membersCount;
    private long joinedTime;
    private GroupMemberInfo.Role role;
    private Status groupStatus;
    private long groupStatusUpdateTime;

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

    public Map<String, String> getExtProfile() {
        return extProfile;
    }

    public void setExtProfile(Map<String, String> extProfile) {
        this.extProfile = extProfile;
    }

    public JoinPermission getJoinPermission() {
        return joinPermission;
    }

    public void setJoinPermission(JoinPermission joinPermission) {
        this.joinPermission = joinPermission;
    }

    public OperationPermission getRemoveMemberPermission() {
        return removeMemberPermission;
    }

    public void setRemoveMemberPermission(OperationPermission removeMemberPermission) {
        this.removeMemberPermission = removeMemberPermission;
    }

    public OperationPermission getInvitePermission() {
        return invitePermission;
    }

    public void setInvitePermission(OperationPermission invitePermission) {
        this.invitePermission = invitePermission;
    }

    public InviteHandlePermission getInviteHandlePermission() {
        return inviteHandlePermission;
    }

    public void setInviteHandlePermission(InviteHandlePermission inviteHandlePermission) {
        this.inviteHandlePermission = inviteHandlePermission;
    }

    public OperationPermission getGroupInfoEditPermission() {
        return groupInfoEditPermission;
    }

    public void setGroupInfoEditPermission(OperationPermission groupInfoEditPermission) {
        this.groupInfoEditPermission = groupInfoEditPermission;
    }

    public MemberInfoEditPermission getMemberInfoEditPermission() {
        return memberInfoEditPermission;
    }

    public void setMemberInfoEditPermission(MemberInfoEditPermission memberInfoEditPermission) {
        this.memberInfoEditPermission = memberInfoEditPermission;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getMembersCount() {
        return membersCount;
    }

    public void setMembersCount(int membersCount) {
        this.membersCount = membersCount;
    }

    public long getJoinedTime() {
        return joinedTime;
    }

    public void setJoinedTime(long joinedTime) {
        this.joinedTime = joinedTime;
    }

    public GroupMemberInfo.Role getRole() {
        return role;
    }

    public void setRole(GroupMemberInfo.Role role) {
        this.role = role;
    }

    public Status getGroupStatus() {
        return groupStatus;
    }

    public long getGroupStatusUpdateTime() {
        return groupStatusUpdateTime;
    }
}
