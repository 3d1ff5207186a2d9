/*
 * Static helpers that translate group data among three forms: the SDK model classes (FollowInfo,
 * GroupInfo, GroupMemberInfo, GroupApplicationInfo, PagingQueryOption, QuitGroupConfig), the
 * wrapper's RCIMIW classes, and loosely typed Map<String, Object> values. Incoming maps are read
 * key by key with casts, while wrapper objects leave as maps through their own toMap. Enum fields
 * pass through RCIMIWGroupConstantsConverter, except in Map input, where a number is used as an
 * ordinal into values(). Every public method except convertPagingQueryResult returns null for null
 * input, and nested conversions such as application info reuse the member-info overloads. The
 * class holds no state, so calls may come in any order.
 */
package cn.rongcloud.im.wrapper.group;

import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupConstantsConverter;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupInviteHandlePermission;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupJoinPermission;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupMemberInfoEditPermission;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupMemberRole;
import cn.rongcloud.im.wrapper.group.constants.RCIMIWGroupOperationPermission;

import io.rong.imlib.model.FollowInfo;
import io.rong.imlib.model.GroupApplicationInfo;
import io.rong.imlib.model.GroupInfo;
import io.rong.imlib.model.GroupMemberInfo;
import io.rong.imlib.model.PagingQueryOption;
import io.rong.imlib.model.QuitGroupConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提供 group 包中所有相关类型和底层 SDK 类型之间的转换。
 */
public class RCIMIWGroupConverter {
    /**
     * RCIMIWFollowInfo 转换为 Map
     *
     * @param followInfo RCIMIWFollowInfo
     */
    public static Map<String, Object> convertFollowInfo(RCIMIWFollowInfo followInfo) {
        // A null argument gives null rather than an empty map; otherwise the wrapper object builds
        // its own map.
        return followInfo == null ? null : followInfo.toMap();
    }

    /**
     * FollowInfo 转换为 RCIMIWFollowInfo
     *
     * @param info FollowInfo 类对象
     * @return RCIMIWFollowInfo 类对象
     */
    public static RCIMIWFollowInfo convertFollowInfo(FollowInfo info) {
        // Only the user ID and time are carried into a new wrapper object; the SDK object itself
        // is not kept.
        return info == null
                ? null
                : new RCIMIWFollowInfo(
                        info.getUserId(),
                        info.getTime()
                );
    }

    /**
     * RCIMIWGroupApplicationInfo 转换为 Map
     *
     * @param iwGroupApplicationInfo RCIMIWGroupApplicationInfo
     */
    public static Map<String, Object> convertGroupApplicationInfo(RCIMIWGroupApplicationInfo iwGroupApplicationInfo) {
        // Null in gives null out; otherwise the wrapper supplies its own map.
        return iwGroupApplicationInfo == null ? null : iwGroupApplicationInfo.toMap();
    }

    /**
     * 将 GroupApplicationInfo 转换为 RCIMIWGroupApplicationInfo
     *
     * @param groupApplicationInfo 要转换的 GroupApplicationInfo 对象
     * @return 转换得到的 RCIMIWGroupApplicationInfo 对象
     */
    public static RCIMIWGroupApplicationInfo convertGroupApplicationInfo(GroupApplicationInfo groupApplicationInfo) {
        // Null yields null; otherwise each field below is copied from the SDK object one at a
        // time.
        if (groupApplicationInfo == null) {
            return null;
        }
        RCIMIWGroupApplicationInfo iwGroupApplicationInfo = new RCIMIWGroupApplicationInfo();
        iwGroupApplicationInfo.setGroupId(groupApplicationInfo.getGroupId());
        // The three member fields reuse the GroupMemberInfo overload, which returns null for a
        // null member, so an application with no inviter or operator keeps null in that field
        // instead of failing.
        iwGroupApplicationInfo.setJoinMemberInfo(convertGroupMemberInfo(groupApplicationInfo.getJoinMemberInfo()));
        iwGroupApplicationInfo.setInviterInfo(convertGroupMemberInfo(groupApplicationInfo.getInviterInfo()));
        iwGroupApplicationInfo.setOperatorInfo(convertGroupMemberInfo(groupApplicationInfo.getOperatorInfo()));
        // Status, direction and type are translated by RCIMIWGroupConstantsConverter; the
        // operation time and reason that follow are copied as they are.
        iwGroupApplicationInfo.setStatus(RCIMIWGroupConstantsConverter.convertGroupApplicationStatus(groupApplicationInfo.getStatus()));
        iwGroupApplicationInfo.setDirection(RCIMIWGroupConstantsConverter.convertGroupApplicationDirection(groupApplicationInfo.getDirection()));
        iwGroupApplicationInfo.setType(RCIMIWGroupConstantsConverter.convertGroupApplicationType(groupApplicationInfo.getType()));
        iwGroupApplicationInfo.setOperationTime(groupApplicationInfo.getOperationTime());
        iwGroupApplicationInfo.setReason(groupApplicationInfo.getReason());
        return iwGroupApplicationInfo;
    }

    /**
     * 将支持 Map 转换为 RCIMIWGroupInfo
     *
     * @param map 包含 RCIMIWGroupInfo 必要信息的 Map
     * @return 转换得到的 RCIMIWGroupInfo 对象
     */
    public static RCIMIWGroupInfo convertGroupInfo(Map<String, Object> map) {
        // Builds a wrapper group from map input; a key that is absent or maps to null leaves that
        // field at whatever the no-arg constructor set.
        if (map == null) {
            return null;
        }
        RCIMIWGroupInfo groupInfo = new RCIMIWGroupInfo();
        // String fields are cast directly, so a present value that is not a String throws
        // ClassCastException; only a missing key or a null value is skipped.
        if (map.get("groupId") != null) {
            groupInfo.setGroupId((String) map.get("groupId"));
        }
        if (map.get("groupName") != null) {
            groupInfo.setGroupName((String) map.get("groupName"));
        }
        if (map.get("portraitUri") != null) {
            groupInfo.setPortraitUri((String) map.get("portraitUri"));
        }
        if (map.get("introduction") != null) {
            groupInfo.setIntroduction((String) map.get("introduction"));
        }
        if (map.get("notice") != null) {
            groupInfo.setNotice((String) map.get("notice"));
        }
        // At run time the cast checks only that the value is a HashMap; another Map type throws
        // ClassCastException, and the key and value types are not checked here.
        if (map.get("extProfile") != null) {
            groupInfo.setExtProfile((HashMap<String, String>) map.get("extProfile"));
        }
        // Permission keys are tested through getIntValueFromMap, so a JSON null or a non-number
        // skips the field. The number is then an ordinal into values(): 2 or 2.0 selects the third
        // constant, 2.9 also truncates to 2, and a value below 0 or past the last constant throws
        // ArrayIndexOutOfBoundsException.
        if (getIntValueFromMap(map, "joinPermission") != null) {
            groupInfo.setJoinPermission(RCIMIWGroupJoinPermission.values()[((Number) map.get("joinPermission")).intValue()]);
        }
        if (getIntValueFromMap(map, "removeMemberPermission") != null) {
            groupInfo.setRemoveMemberPermission(RCIMIWGroupOperationPermission.values()[((Number) map.get("removeMemberPermission")).intValue()]);
        }
        if (getIntValueFromMap(map, "invitePermission") != null) {
            groupInfo.setInvitePermission(RCIMIWGroupOperationPermission.values()[((Number) map.get("invitePermission")).intValue()]);
        }
        // Invite handling and member-info editing each index their own enum, while remove, invite
        // and group-info editing all index RCIMIWGroupOperationPermission.
        if (getIntValueFromMap(map, "inviteHandlePermission") != null) {
            groupInfo.setInviteHandlePermission(RCIMIWGroupInviteHandlePermission.values()[((Number) map.get("inviteHandlePermission")).intValue()]);
        }
        if (getIntValueFromMap(map, "groupInfoEditPermission") != null) {
            groupInfo.setGroupInfoEditPermission(RCIMIWGroupOperationPermission.values()[((Number) map.get("groupInfoEditPermission")).intValue()]);
        }
        if (getIntValueFromMap(map, "memberInfoEditPermission") != null) {
            groupInfo.setMemberInfoEditPermission(RCIMIWGroupMemberInfoEditPermission.values()[((Number) map.get("memberInfoEditPermission")).intValue()]);
        }
        return groupInfo;
    }

    /**
     * RCIMIWGroupInfo 转换为 Map
     *
     * @param groupInfo RCIMIWGroupInfo 类对象
     */
    public static Map<String, Object> convertGroupInfoToMap(RCIMIWGroupInfo groupInfo) {
        // Returns null for null; otherwise defers to the wrapper's toMap, so the map's keys are
        // whatever that method writes.
        if (groupInfo == null) {
            return null;
        }
        return groupInfo.toMap();
    }

    /**
     * GroupInfo 转换为 RCIMIWGroupInfo
     *
     * @param groupInfo GroupInfo 类对象
     * @return RCIMIWGroupInfo 类对象
     */
    public static RCIMIWGroupInfo convertGroupInfo(GroupInfo groupInfo) {
        // Full copy from the SDK model through the wrapper's positional constructor; the argument
        // order must match that constructor exactly, since neighbouring String or number arguments
        // would be swapped without any error. Each enum-valued field, including role and group
        // status, is translated by RCIMIWGroupConstantsConverter.
        return groupInfo == null
                ? null
                : new RCIMIWGroupInfo(
                        groupInfo.getGroupId(),
                        groupInfo.getGroupName(),
                        groupInfo.getPortraitUri(),
                        groupInfo.getIntroduction(),
                        groupInfo.getNotice(),
                        groupInfo.getExtProfile(),
                        RCIMIWGroupConstantsConverter.convertJoinPermission(groupInfo.getJoinPermission()),
                        RCIMIWGroupConstantsConverter.convertOperationPermission(groupInfo.getRemoveMemberPermission()),
                        RCIMIWGroupConstantsConverter.convertOperationPermission(groupInfo.getInvitePermission()),
                        RCIMIWGroupConstantsConverter.convertInviteHandlePermission(groupInfo.getInviteHandlePermission()),
                        RCIMIWGroupConstantsConverter.convertOperationPermission(groupInfo.getGroupInfoEditPermission()),
                        RCIMIWGroupConstantsConverter.convertMemberInfoEditPermission(groupInfo.getMemberInfoEditPermission()),
                        groupInfo.getCreatorId(),
                        groupInfo.getOwnerId(),
                        groupInfo.getRemark(),
                        groupInfo.getCreateTime(),
                        groupInfo.getMembersCount(),
                        groupInfo.getJoinedTime(),
                        RCIMIWGroupConstantsConverter.convertMemberRole(groupInfo.getRole()),
                        RCIMIWGroupConstantsConverter.convertGroupStatus(groupInfo.getGroupStatus()),
                        groupInfo.getGroupStatusUpdateTime()
                );
    }

    /**
     * RCIMIWGroupInfo 转换为 GroupInfo，只复制非空字段
     *
     * @param iwGroupInfo 要转换的 RCIMIWGroupInfo 对象
     * @return 转换得到的 GroupInfo 对象
     */
    public static GroupInfo convertGroupInfo(RCIMIWGroupInfo iwGroupInfo) {
        // Copies only fields that are set, so a partly filled wrapper, such as one holding just a
        // group ID and a new name, yields a GroupInfo whose other fields stay as new GroupInfo()
        // left them.
        if (iwGroupInfo == null) {
            return null;
        }
        GroupInfo groupInfo = new GroupInfo();
        if (iwGroupInfo.getGroupId() != null) {
            groupInfo.setGroupId(iwGroupInfo.getGroupId());
        }
        if (iwGroupInfo.getGroupName() != null) {
            groupInfo.setGroupName(iwGroupInfo.getGroupName());
        }
        if (iwGroupInfo.getPortraitUri() != null) {
            groupInfo.setPortraitUri(iwGroupInfo.getPortraitUri());
        }
        if (iwGroupInfo.getIntroduction() != null) {
            groupInfo.setIntroduction(iwGroupInfo.getIntroduction());
        }
        if (iwGroupInfo.getNotice() != null) {
            groupInfo.setNotice(iwGroupInfo.getNotice());
        }
        // Each enum field is converted only when non-null, so RCIMIWGroupConstantsConverter is
        // never handed null on this path.
        if (iwGroupInfo.getJoinPermission() != null) {
            groupInfo.setJoinPermission(RCIMIWGroupConstantsConverter.convertJoinPermission(iwGroupInfo.getJoinPermission()));
        }
        if (iwGroupInfo.getRemoveMemberPermission() != null) {
            groupInfo.setRemoveMemberPermission(RCIMIWGroupConstantsConverter.convertOperationPermission(iwGroupInfo.getRemoveMemberPermission()));
        }
        if (iwGroupInfo.getInvitePermission() != null) {
            groupInfo.setInvitePermission(RCIMIWGroupConstantsConverter.convertOperationPermission(iwGroupInfo.getInvitePermission()));
        }
        if (iwGroupInfo.getInviteHandlePermission() != null) {
            groupInfo.setInviteHandlePermission(RCIMIWGroupConstantsConverter.convertInviteHandlePermission(iwGroupInfo.getInviteHandlePermission()));
        }
        if (iwGroupInfo.getGroupInfoEditPermission() != null) {
            groupInfo.setGroupInfoEditPermission(RCIMIWGroupConstantsConverter.convertOperationPermission(iwGroupInfo.getGroupInfoEditPermission()));
        }
        if (iwGroupInfo.getMemberInfoEditPermission() != null) {
            groupInfo.setMemberInfoEditPermission(RCIMIWGroupConstantsConverter.convertMemberInfoEditPermission(iwGroupInfo.getMemberInfoEditPermission()));
        }
        if (iwGroupInfo.getExtProfile() != null) {
            groupInfo.setExtProfile(iwGroupInfo.getExtProfile());
        }
        if (iwGroupInfo.getCreatorId() != null) {
            groupInfo.setCreatorId(iwGroupInfo.getCreatorId());
        }
        if (iwGroupInfo.getOwnerId() != null) {
            groupInfo.setOwnerId(iwGroupInfo.getOwnerId());
        }
        // Creation time, member count and joined time are copied without a check, so whatever the
        // wrapper holds always overwrites the new GroupInfo's values.
        groupInfo.setCreateTime(iwGroupInfo.getCreateTime());
        groupInfo.setMembersCount(iwGroupInfo.getMembersCount());
        if (iwGroupInfo.getRemark() != null) {
            groupInfo.setRemark(iwGroupInfo.getRemark());
        }
        groupInfo.setJoinedTime(iwGroupInfo.getJoinedTime());
        if (iwGroupInfo.getRole() != null) {
            groupInfo.setRole(RCIMIWGroupConstantsConverter.convertMemberRole(iwGroupInfo.getRole()));
        }
        return groupInfo;
    }

    /**
     * GroupMemberInfo 转换为 RCIMIWGroupMemberInfo
     *
     * @param groupMemberInfo GroupMemberInfo 类对象
     * @return RCIMIWGroupMemberInfo 类对象
     */
    public static RCIMIWGroupMemberInfo convertGroupMemberInfo(GroupMemberInfo groupMemberInfo) {
        // Null yields null, which lets convertGroupApplicationInfo pass absent member fields
        // straight through.
        if (groupMemberInfo == null) {
            return null;
        }
        RCIMIWGroupMemberInfo iwGroupMemberInfo = new RCIMIWGroupMemberInfo();
        // 设置用户 ID
        iwGroupMemberInfo.setUserId(groupMemberInfo.getUserId());

        // 设置用户名
        iwGroupMemberInfo.setName(groupMemberInfo.getName());

        // 设置头像链接
        iwGroupMemberInfo.setPortraitUri(groupMemberInfo.getPortraitUri());

        // 设置群备注名称
        iwGroupMemberInfo.setNickname(groupMemberInfo.getNickname());

        // 设置扩展信息
        iwGroupMemberInfo.setExtra(groupMemberInfo.getExtra());

        // Role is the one member field translated by RCIMIWGroupConstantsConverter; every other
        // field is copied as it is.
        iwGroupMemberInfo.setRole(RCIMIWGroupConstantsConverter.convertMemberRole(groupMemberInfo.getRole()));

        iwGroupMemberInfo.setJoinedTime(groupMemberInfo.getJoinedTime());
        return iwGroupMemberInfo;
    }

    /**
     * 将 Map 转换为 RCIMIWGroupMemberInfo
     *
     * @param map 包含 RCIMIWGroupMemberInfo 必要信息的 Map
     * @return 转换得到的 RCIMIWGroupMemberInfo 对象
     */
    public static RCIMIWGroupMemberInfo convertGroupMemberInfo(Map<String, Object> map) {
        // Builds a wrapper member from map input; a key that is absent or maps to null leaves that
        // field at the constructor's value.
        if (map == null) {
            return null;
        }
        RCIMIWGroupMemberInfo iwGroupMemberInfo = new RCIMIWGroupMemberInfo();
        // Strings are cast directly, so a present value of another type throws ClassCastException.
        if (map.get("userId") != null) {
            iwGroupMemberInfo.setUserId((String) map.get("userId"));
        }
        if (map.get("name") != null) {
            iwGroupMemberInfo.setName((String) map.get("name"));
        }
        if (map.get("portraitUri") != null) {
            iwGroupMemberInfo.setPortraitUri((String) map.get("portraitUri"));
        }
        if (map.get("nickname") != null) {
            iwGroupMemberInfo.setNickname((String) map.get("nickname"));
        }
        if (map.get("extra") != null) {
            iwGroupMemberInfo.setExtra((String) map.get("extra"));
        }
        // Role is guarded only against null, so any present value must be a Number; it is an
        // ordinal into RCIMIWGroupMemberRole.values(), so 0 picks the first declared role, and an
        // index out of range throws ArrayIndexOutOfBoundsException.
        if (map.get("role") != null) {
            iwGroupMemberInfo.setRole(RCIMIWGroupMemberRole.values()[((Number) map.get("role")).intValue()]);
        }
        // Any Number is accepted for the joined time; a Double such as 1.5E12 becomes a long by
        // truncation.
        if (map.get("joinedTime") != null) {
            iwGroupMemberInfo.setJoinedTime(((Number) map.get("joinedTime")).longValue());
        }
        return iwGroupMemberInfo;
    }

    /**
     * RCIMIWGroupMemberInfo 转换为 Map
     *
     * @param groupMemberInfo 要转换的 RCIMIWGroupMemberInfo 对象
     */
    public static Map<String, Object> convertGroupMemberInfoToMap(RCIMIWGroupMemberInfo groupMemberInfo) {
        // Null yields null; any other member is turned into a map by its own toMap.
        if (groupMemberInfo == null) {
            return null;
        }
        return groupMemberInfo.toMap();
    }

    /**
     * 将 RCIMIWGroupMemberInfo 转换为 GroupMemberInfo
     *
     * @param iwGroupMemberInfo 要转换的 RCIMIWGroupMemberInfo 对象
     * @return 转换得到的 GroupMemberInfo 对象
     */
    public static GroupMemberInfo convertGroupMemberInfo(RCIMIWGroupMemberInfo iwGroupMemberInfo) {
        // Copies every field without a null check, unlike the group conversion, so null values in
        // the wrapper are passed on to the SDK setters; role still goes through
        // RCIMIWGroupConstantsConverter.
        if (iwGroupMemberInfo == null) {
            return null;
        }
        GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
        groupMemberInfo.setUserId(iwGroupMemberInfo.getUserId());
        groupMemberInfo.setName(iwGroupMemberInfo.getName());
        groupMemberInfo.setPortraitUri(iwGroupMemberInfo.getPortraitUri());
        groupMemberInfo.setNickname(iwGroupMemberInfo.getNickname());
        groupMemberInfo.setExtra(iwGroupMemberInfo.getExtra());
        groupMemberInfo.setRole(RCIMIWGroupConstantsConverter.convertMemberRole(iwGroupMemberInfo.getRole()));
        groupMemberInfo.setJoinedTime(iwGroupMemberInfo.getJoinedTime());
        return groupMemberInfo;
    }

    /**
     * 将 Map 转换为 RCIMIWPagingQueryOption
     *
     * @param map 包含 RCIMIWPagingQueryOption 必要信息的 Map
     * @return 转换得到的 RCIMIWPagingQueryOption 对象
     */
    public static RCIMIWPagingQueryOption convertPagingQueryOption(Map<String, Object> map) {
        // Builds paging options from map input; an absent or null key keeps the value set by the
        // no-arg constructor.
        if (map == null) {
            return null;
        }
        RCIMIWPagingQueryOption iwPagingQueryOption = new RCIMIWPagingQueryOption();
        // The page token is cast to String, so a present non-String throws ClassCastException.
        if (map.get("pageToken") != null) {
            iwPagingQueryOption.setPageToken((String) map.get("pageToken"));
        }
        // The count accepts any Number and is truncated, so 20.0 from a JSON decoder gives 20 and
        // 20.9 also gives 20.
        if (map.get("count") != null) {
            iwPagingQueryOption.setCount(((Number) map.get("count")).intValue());
        }
        // Casting Object to boolean unboxes a Boolean, so a value such as 1 or the string "true"
        // throws ClassCastException instead of being read as true.
        if (map.get("order") != null) {
            iwPagingQueryOption.setOrder((boolean) map.get("order"));
        }
        return iwPagingQueryOption;
    }

    /**
     * RCIMIWPagingQueryResult 转换为 Map
     *
     * @param iwPagingQueryResult RCIMIWPagingQueryResult 类对象
     */
    public static Map<String, Object> convertPagingQueryResult(RCIMIWPagingQueryResult iwPagingQueryResult) {
        // The argument must be non-null: it is used without a check, so null throws
        // NullPointerException.
        return iwPagingQueryResult.toMap();
    }

    /**
     * 将 RCIMIWPagingQueryOption 转换为 PagingQueryOption
     *
     * @param iwPagingQueryOption 要转换的 RCIMIWPagingQueryOption 对象
     * @return 转换得到的 PagingQueryOption 对象
     */
    public static PagingQueryOption convertPagingQueryOption(RCIMIWPagingQueryOption iwPagingQueryOption) {
        // Null yields null; otherwise the token, count and order are copied into a new SDK option.
        if (iwPagingQueryOption == null) {
            return null;
        }
        PagingQueryOption queryOption = new PagingQueryOption();
        queryOption.setPageToken(iwPagingQueryOption.getPageToken());
        queryOption.setCount(iwPagingQueryOption.getCount());
        queryOption.setOrder(iwPagingQueryOption.isOrder());
        return queryOption;
    }

    /**
     * 将支持 Map 转换为 RCIMIWQuitGroupConfig
     *
     * @param map 包含 RCIMIWQuitGroupConfig 必要信息的 Map
     * @return 转换得到的 RCIMIWQuitGroupConfig 对象
     */
    public static RCIMIWQuitGroupConfig convertQuitGroupConfig(Map<String, Object> map) {
        // Each flag is read only when its key is present and non-null, otherwise it keeps the
        // no-arg constructor's value; a non-Boolean value such as 0 or "false" throws
        // ClassCastException on the boolean cast.
        if (map == null) {
            return null;
        }
        RCIMIWQuitGroupConfig iwQuitGroupConfig = new RCIMIWQuitGroupConfig();
        if (map.get("removeMuteStatus") != null) {
            iwQuitGroupConfig.setRemoveMuteStatus((boolean) map.get("removeMuteStatus"));
        }
        if (map.get("removeWhiteList") != null) {
            iwQuitGroupConfig.setRemoveWhiteList((boolean) map.get("removeWhiteList"));
        }
        if (map.get("removeFollow") != null) {
            iwQuitGroupConfig.setRemoveFollow((boolean) map.get("removeFollow"));
        }
        return iwQuitGroupConfig;
    }

    /**
     * QuitGroupConfig 转换为 RCIMIWQuitGroupConfig
     *
     * @param quitGroupConfig 要转换的 QuitGroupConfig
     * @return 转换得到的 RCIMIWQuitGroupConfig 对象
     */
    public static RCIMIWQuitGroupConfig convertQuitGroupConfig(QuitGroupConfig quitGroupConfig) {
        // Null yields null; otherwise the three flags are copied into a new wrapper config.
        if (quitGroupConfig == null) {
            return null;
        }
        RCIMIWQuitGroupConfig iwQuitGroupConfig = new RCIMIWQuitGroupConfig();
        iwQuitGroupConfig.setRemoveMuteStatus(quitGroupConfig.isRemoveMuteStatus());
        iwQuitGroupConfig.setRemoveWhiteList(quitGroupConfig.isRemoveWhiteList());
        iwQuitGroupConfig.setRemoveFollow(quitGroupConfig.isRemoveFollow());
        return iwQuitGroupConfig;
    }

    /**
     * RCIMIWQuitGroupConfig 转换为 QuitGroupConfig
     *
     * @param iwQuitGroupConfig 要转换的 RCIMIWQuitGroupConfig 对象
     * @return 转换得到的 QuitGroupConfig 对象
     */
    public static QuitGroupConfig convertQuitGroupConfig(RCIMIWQuitGroupConfig iwQuitGroupConfig) {
        // The SDK config is built through its three-argument constructor, so the order mute
        // status, whitelist, follow must match its parameters, or flags would silently trade
        // places.
        if (iwQuitGroupConfig == null) {
            return null;
        }
        return new QuitGroupConfig(
                iwQuitGroupConfig.isRemoveMuteStatus(),
                iwQuitGroupConfig.isRemoveWhiteList(),
                iwQuitGroupConfig.isRemoveFollow()
        );
    }

    /**
     * Presence test for the permission fields of the Map converter; the map must be non-null,
     * which that caller checks first.
     */
    private static Integer getIntValueFromMap(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // A missing key, JSONObject.NULL (org.json's marker for a JSON null), or any non-Number
        // such as the string "2" gives null.
        if (value == JSONObject.NULL || !(value instanceof Number)) {
            return null;
        }

        // Fractions truncate, so 3.7 gives 3. Callers use only whether the result is null and then
        // read and cast the map entry a second time.
        return ((Number) value).intValue();
    }
}
