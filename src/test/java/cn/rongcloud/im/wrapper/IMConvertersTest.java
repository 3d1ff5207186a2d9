/*
 * Checks the IM wrapper's converters by running values through them in both directions: from plain
 * maps to wrapper models to native SDK models, and back to maps. The tests pin how integers map to
 * enum constants and which constant an unknown integer falls back to. They also pin that null
 * input gives null or a default, and that values of the wrong type are skipped or defaulted rather
 * than coerced. Where a map goes out and comes back, the tests assert it is equal to the input, so
 * a writer and its reader must agree on keys and value types.
 */
package cn.rongcloud.im.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.im.wrapper.constants.RCIMIWSpeechToTextStatus;
import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateMode;
import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateResultType;
import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateStatus;
import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateStrategy;
import cn.rongcloud.im.wrapper.friend.constants.RCIMIWFriendAllowType;
import cn.rongcloud.im.wrapper.friend.constants.RCIMIWFriendApplicationStatus;
import cn.rongcloud.im.wrapper.friend.constants.RCIMIWFriendApplicationType;
import cn.rongcloud.im.wrapper.friend.constants.RCIMIWFriendRelationType;
import cn.rongcloud.im.wrapper.friend.constants.RCIMIWFriendType;
import cn.rongcloud.im.wrapper.group.RCIMIWGroupConverter;
import cn.rongcloud.im.wrapper.group.RCIMIWGroupInfo;
import cn.rongcloud.im.wrapper.group.RCIMIWPagingQueryResult;
import cn.rongcloud.im.wrapper.group.RCIMIWQuitGroupConfig;
import cn.rongcloud.im.wrapper.settings.RCIMIWAppSettings;
import cn.rongcloud.im.wrapper.settings.RCIMIWAppSettingsConverter;
import cn.rongcloud.im.wrapper.settings.RCIMIWGroupReadReceiptVersion;
import cn.rongcloud.im.wrapper.speechtotext.RCIMIWSpeechToTextConverter;
import cn.rongcloud.im.wrapper.speechtotext.RCIMIWSpeechToTextInfo;
import cn.rongcloud.im.wrapper.subscribeevent.RCIMIWPlatform;
import cn.rongcloud.im.wrapper.subscribeevent.RCIMIWSubscribeEventConverter;
import cn.rongcloud.im.wrapper.subscribeevent.RCIMIWSubscribeInfoEvent;
import cn.rongcloud.im.wrapper.translate.RCIMIWTranslateConverter;
import cn.rongcloud.im.wrapper.translate.RCIMIWTranslateItem;

import io.rong.imlib.ReadReceiptV2Manager.GroupReadReceiptVersion;
import io.rong.imlib.model.AppSettings;
import io.rong.imlib.model.FollowInfo;
import io.rong.imlib.model.GroupApplicationInfo;
import io.rong.imlib.model.GroupInfo;
import io.rong.imlib.model.GroupMemberInfo;
import io.rong.imlib.model.PagingQueryOption;
import io.rong.imlib.model.SpeechToTextInfo;
import io.rong.imlib.model.SpeechToTextInfo.SpeechToTextStatus;
import io.rong.imlib.model.SubscribeEvent;
import io.rong.imlib.model.SubscribeEventRequest;
import io.rong.imlib.model.SubscribeInfoEvent;
import io.rong.imlib.model.TranslateInfo;
import io.rong.imlib.model.TranslateItem;
import io.rong.imlib.model.UserProfile;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The IM wrapper's model converters: group, friend, subscribe, translate, speech-to-text, settings. */
@RunWith(RobolectricTestRunner.class)
public class IMConvertersTest {

    /**
     * Pairs alternating keys and values into a HashMap, which allows the null values some tests
     * need. Keys must be Strings and the argument count must be even, or the cast or the index i +
     * 1 fails.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void groupInfoGoesFromMapToNativeAndBack() {
        // Permissions go in as integers; the nested extProfile map must come back equal by value.
        Map<String, Object> in = map("groupId", "g1", "groupName", "Team", "portraitUri", "p", "introduction", "i",
                "notice", "n", "extProfile", new HashMap<>(Map.of("k", "v")), "joinPermission", 1,
                "removeMemberPermission", 2, "invitePermission", 0, "inviteHandlePermission", 1,
                "groupInfoEditPermission", 1, "memberInfoEditPermission", 2);
        // Runs map to wrapper, then wrapper to native, so both readers are covered.
        GroupInfo nativeInfo = RCIMIWGroupConverter.convertGroupInfo(RCIMIWGroupConverter.convertGroupInfo(in));
        // Traced from the input: joinPermission 1 gives FREE, removeMemberPermission 2 gives
        // EVERYONE, invitePermission 0 gives OWNER, and memberInfoEditPermission 2 gives SELF.
        assertEquals(GroupInfo.JoinPermission.FREE, nativeInfo.getJoinPermission());
        assertEquals(GroupInfo.OperationPermission.EVERYONE, nativeInfo.getRemoveMemberPermission());
        assertEquals(GroupInfo.OperationPermission.OWNER, nativeInfo.getInvitePermission());
        assertEquals(GroupInfo.MemberInfoEditPermission.SELF, nativeInfo.getMemberInfoEditPermission());
        // These two fields are not in the input map; setting them on the native object checks that
        // they survive native to wrapper to map.
        nativeInfo.setMembersCount(3);
        nativeInfo.setRole(GroupMemberInfo.Role.MANAGER);
        Map<String, Object> out = RCIMIWGroupConverter.convertGroupInfoToMap(RCIMIWGroupConverter.convertGroupInfo(nativeInfo));
        assertEquals(3, out.get("membersCount"));
        // Role is written to the map as the native Role's ordinal.
        assertEquals(GroupMemberInfo.Role.MANAGER.ordinal(), out.get("role"));
        // what toMap writes, the map reader reads back
        Map<String, Object> again = RCIMIWGroupConverter.convertGroupInfoToMap(RCIMIWGroupConverter.convertGroupInfo(out));
        // Every input key must come out unchanged after one trip and again after reading the
        // output map back, so the map writer emits the same types the reader accepts.
        for (String key : in.keySet()) {
            assertEquals(key, in.get(key), out.get(key));
            assertEquals(key, in.get(key), again.get(key));
        }
    }

    @Test
    public void groupMapSkipsNullsAndNonNumbers() {
        // A null value, JSONObject.NULL and the numeric string "2" are all left as null rather
        // than parsed or failing.
        RCIMIWGroupInfo info = RCIMIWGroupConverter.convertGroupInfo(
                map("groupId", null, "joinPermission", JSONObject.NULL, "invitePermission", "2"));
        assertNull(info.getGroupId());
        assertNull(info.getJoinPermission());
        assertNull(info.getInvitePermission());
        // A null wrapper permission stays null on the native side instead of taking a default.
        GroupInfo nativeInfo = RCIMIWGroupConverter.convertGroupInfo(info);
        assertNull(nativeInfo.getJoinPermission());
        // Each converter returns null for null input; the casts pick the overload.
        assertNull(RCIMIWGroupConverter.convertGroupInfo((Map<String, Object>) null));
        assertNull(RCIMIWGroupConverter.convertGroupInfo((GroupInfo) null));
        assertNull(RCIMIWGroupConverter.convertGroupMemberInfo((GroupMemberInfo) null));
        assertNull(RCIMIWGroupConverter.convertQuitGroupConfig((Map<String, Object>) null));
    }

    @Test
    public void groupMembersApplicationsAndOptionsConvert() {
        // Role 3 is expected to give OWNER, and joinedTime goes in as an int.
        Map<String, Object> memberMap = map("userId", "u1", "name", "Ann", "nickname", "A", "extra", "x",
                "portraitUri", "p", "role", 3, "joinedTime", 1700);
        GroupMemberInfo member = RCIMIWGroupConverter.convertGroupMemberInfo(RCIMIWGroupConverter.convertGroupMemberInfo(memberMap));
        assertEquals(GroupMemberInfo.Role.OWNER, member.getRole());
        // The int 1700 is read into a long.
        assertEquals(1700L, member.getJoinedTime());
        Map<String, Object> memberOut = RCIMIWGroupConverter.convertGroupMemberInfoToMap(RCIMIWGroupConverter.convertGroupMemberInfo(member));
        // The output map holds joinedTime as a Long, so the expected map is changed to match
        // before the whole maps are compared.
        memberMap.put("joinedTime", 1700L);
        assertEquals(memberMap, memberOut);
        member.setRole(null);
        // A null role stays null through native to wrapper to native.
        assertNull(RCIMIWGroupConverter.convertGroupMemberInfo(RCIMIWGroupConverter.convertGroupMemberInfo(member)).getRole());

        // The application has a joining member and a null inviter.
        GroupApplicationInfo application = new GroupApplicationInfo("g1", member, null, null,
                GroupApplicationInfo.Status.REFUSED, GroupApplicationInfo.Direction.RECEIVED, GroupApplicationInfo.Type.INVITE, 9L, "no");
        Map<String, Object> applicationMap = RCIMIWGroupConverter.convertGroupApplicationInfo(RCIMIWGroupConverter.convertGroupApplicationInfo(application));
        // The member is nested as its own map, and the null inviter is written as null.
        assertEquals("u1", ((Map<?, ?>) applicationMap.get("joinMemberInfo")).get("userId"));
        assertNull(applicationMap.get("inviterInfo"));
        // Only these keys are picked out and compared. REFUSED gives 2, RECEIVED gives 1, INVITE
        // gives 1, and the time stays a Long.
        assertEquals(map("groupId", "g1", "status", 2, "direction", 1, "type", 1, "operationTime", 9L, "reason", "no"),
                map("groupId", applicationMap.get("groupId"), "status", applicationMap.get("status"),
                        "direction", applicationMap.get("direction"), "type", applicationMap.get("type"),
                        "operationTime", applicationMap.get("operationTime"), "reason", applicationMap.get("reason")));

        // FollowInfo round-trips to a two-key map with the time kept as a Long.
        assertEquals(map("userId", "u2", "time", 5L), RCIMIWGroupConverter.convertFollowInfo(
                RCIMIWGroupConverter.convertFollowInfo(new FollowInfo("u2", 5L))));
        // A count of 20.7 reads as 20, so a non-integral number is accepted and its fraction
        // dropped.
        PagingQueryOption option = RCIMIWGroupConverter.convertPagingQueryOption(RCIMIWGroupConverter.convertPagingQueryOption(
                map("pageToken", "t", "count", 20.7, "order", true)));
        assertEquals("t", option.getPageToken());
        assertEquals(20, option.getCount());
        assertTrue(option.isOrder());
        // The paging result map carries the token, the total and the data list.
        assertEquals(map("pageToken", "n", "totalCount", 2, "data", List.of()),
                RCIMIWGroupConverter.convertPagingQueryResult(new RCIMIWPagingQueryResult("n", 2, List.of())));
        // The config goes through three conversions (map, wrapper, native, then wrapper again),
        // and each flag keeps its own value.
        RCIMIWQuitGroupConfig quit = RCIMIWGroupConverter.convertQuitGroupConfig(RCIMIWGroupConverter.convertQuitGroupConfig(
                RCIMIWGroupConverter.convertQuitGroupConfig(map("removeMuteStatus", true, "removeWhiteList", false, "removeFollow", true))));
        assertTrue(quit.isRemoveMuteStatus());
        assertFalse(quit.isRemoveWhiteList());
        assertTrue(quit.isRemoveFollow());
    }

    @Test
    public void friendConstantsRoundTripAndFallBack() {
        // Each friend constant must come back as the same instance from its own value, so no two
        // constants share a value.
        for (RCIMIWFriendAllowType type : RCIMIWFriendAllowType.values()) {
            assertSame(type, RCIMIWFriendAllowType.valueOf(type.getValue()));
        }
        for (RCIMIWFriendApplicationStatus status : RCIMIWFriendApplicationStatus.values()) {
            assertSame(status, RCIMIWFriendApplicationStatus.valueOf(status.getValue()));
        }
        for (RCIMIWFriendApplicationType type : RCIMIWFriendApplicationType.values()) {
            assertSame(type, RCIMIWFriendApplicationType.valueOf(type.getValue()));
        }
        for (RCIMIWFriendRelationType type : RCIMIWFriendRelationType.values()) {
            assertSame(type, RCIMIWFriendRelationType.valueOf(type.getValue()));
        }
        // Out-of-range values fall back to a fixed constant: 9 gives NOT_SET, -1 gives UNHANDLED
        // and 7 gives NONE.
        assertSame(RCIMIWFriendAllowType.NOT_SET, RCIMIWFriendAllowType.valueOf(9));
        assertSame(RCIMIWFriendApplicationStatus.UNHANDLED, RCIMIWFriendApplicationStatus.valueOf(-1));
        assertSame(RCIMIWFriendApplicationType.SENT, RCIMIWFriendApplicationType.valueOf(0));
        assertSame(RCIMIWFriendRelationType.NONE, RCIMIWFriendRelationType.valueOf(7));
        // For RCRTCIWFriendType, 2 is expected to give BOTH.
        assertSame(RCIMIWFriendType.BOTH, RCIMIWFriendType.valueOf(2));
    }

    @Test
    public void subscribeEventsConvertBothWays() {
        // The list holds a full event, a null, and an event whose fields are all null or zero.
        List<SubscribeEvent> nativeEvents = Arrays.asList(
                new SubscribeEvent("u1", SubscribeEvent.SubscribeType.FRIEND_USER_PROFILE, SubscribeEvent.OperationType.UNSUBSCRIBE, 1700L, 60),
                null,
                new SubscribeEvent(null, null, null, 0L, 0));
        List<Map<String, Object>> maps = RCIMIWSubscribeEventConverter.convertSubscribeEventListToMaps(
                RCIMIWSubscribeEventConverter.convertFromNativeSubscribeEvents(nativeEvents));
        // The null element is dropped, so three native entries give two maps.
        assertEquals(2, maps.size());
        // FRIEND_USER_PROFILE is written as 4 and UNSUBSCRIBE as 1.
        assertEquals(map("userId", "u1", "subscribeType", 4, "operationType", 1, "subscribeTime", 1700L, "expiry", 60), maps.get(0));
        // Null fields become an empty userId and zero types rather than null entries.
        assertEquals(map("userId", "", "subscribeType", 0, "operationType", 0, "subscribeTime", 0L, "expiry", 0), maps.get(1));
        // Reading the maps back and writing them again must give equal maps.
        assertEquals(maps, RCIMIWSubscribeEventConverter.convertSubscribeEventListToMaps(
                RCIMIWSubscribeEventConverter.convertSubscribeEventListFromMaps(maps)));

        // Unknown operation types fall back to SUBSCRIBE, and unknown subscribe types such as 99
        // to ONLINE_STATUS.
        assertSame(SubscribeEvent.OperationType.UNSUBSCRIBE, RCIMIWSubscribeEventConverter.convertIntToNativeOperationType(1));
        assertSame(SubscribeEvent.OperationType.SUBSCRIBE, RCIMIWSubscribeEventConverter.convertIntToNativeOperationType(0));
        assertSame(SubscribeEvent.OperationType.SUBSCRIBE, RCIMIWSubscribeEventConverter.convertIntToNativeOperationType(9));
        assertSame(SubscribeEvent.SubscribeType.USER_PROFILE, RCIMIWSubscribeEventConverter.convertIntToNativeSubscribeType(2));
        assertSame(SubscribeEvent.SubscribeType.ONLINE_STATUS, RCIMIWSubscribeEventConverter.convertIntToNativeSubscribeType(99));
        // Every wrapper platform survives a trip to native and back, and a null native platform
        // gives OTHER.
        for (RCIMIWPlatform platform : RCIMIWPlatform.values()) {
            assertSame(platform, RCIMIWSubscribeEventConverter.convertFromNativePlatform(
                    RCIMIWSubscribeEventConverter.convertToNativePlatform(platform)));
        }
        assertSame(RCIMIWPlatform.OTHER, RCIMIWSubscribeEventConverter.convertFromNativePlatform(null));
    }

    @Test
    public void subscribeRequestsAndInfoEventsConvert() {
        List<String> ids = List.of("a", "b");
        // subscribeType 3 gives FRIEND_ONLINE_STATUS, and the expiry and user IDs carry over.
        SubscribeEventRequest request = RCIMIWSubscribeEventConverter.convertToNativeSubscribeEventRequest(
                RCIMIWSubscribeEventConverter.convertSubscribeEventRequestFromMap(map("subscribeType", 3, "expiry", 30, "userIds", ids)));
        assertEquals(SubscribeEvent.SubscribeType.FRIEND_ONLINE_STATUS, request.getSubscribeType());
        assertEquals(30, request.getExpiry());
        assertEquals(ids, request.getUserIds());
        // Without a subscribeType the request takes ONLINE_STATUS. The given expiry of 30 is
        // expected to come out as 0, with no user IDs.
        request = RCIMIWSubscribeEventConverter.convertToNativeSubscribeEventRequest(
                RCIMIWSubscribeEventConverter.convertSubscribeEventRequestFromMap(map("expiry", 30)));
        assertEquals(SubscribeEvent.SubscribeType.ONLINE_STATUS, request.getSubscribeType());
        assertEquals(0, request.getExpiry());
        assertNull(request.getUserIds());

        // One detail is null and is expected to be dropped; Platform_Web is written as 3.
        SubscribeInfoEvent nativeEvent = new SubscribeInfoEvent("u1", SubscribeEvent.SubscribeType.USER_PROFILE, 5L, 7,
                Arrays.asList(new SubscribeInfoEvent.SubscribeEventDetail(1, 2L, SubscribeEvent.Platform.Platform_Web), null),
                new UserProfile("u1", "Ann", "p"));
        Map<String, Object> out = RCIMIWSubscribeEventConverter.convertSubscribeInfoEventToMap(
                RCIMIWSubscribeEventConverter.convertFromNativeSubscribeInfoEvent(nativeEvent));
        assertEquals(List.of(map("eventValue", 1, "changeTime", 2L, "platform", 3)), out.get("details"));
        assertEquals(map("userId", "u1", "name", "Ann", "portraitUri", "p"), out.get("userProfile"));
        // An info event map read back and written again must be unchanged, including the nested
        // details and profile.
        assertEquals(out, RCIMIWSubscribeEventConverter.convertSubscribeInfoEventToMap(
                RCIMIWSubscribeEventConverter.convertSubscribeInfoEventFromMap(out)));
        // An empty map gives a time of 0 and no profile instead of failing.
        RCIMIWSubscribeInfoEvent empty = RCIMIWSubscribeEventConverter.convertSubscribeInfoEventFromMap(map());
        assertEquals(0L, empty.getSubscribeTime());
        assertNull(empty.getUserProfile());
    }

    @Test
    public void translateItemsAndParamsConvert() {
        TranslateItem sdkItem = new TranslateItem("m1", new TranslateItem.Code(26), TranslateItem.From.CACHE,
                new TranslateInfo("en", "hello", TranslateInfo.TranslateStatus.SUCCESS));
        // The null list element is passed in only to exercise the list converter; the first item's
        // Code 26 becomes errorCode 26 and CACHE becomes the CACHE result type.
        RCIMIWTranslateItem item = RCIMIWTranslateConverter.convertTranslateItemListFromSDK(Arrays.asList(sdkItem, null)).get(0);
        assertEquals(26, item.getErrorCode());
        assertSame(RCIMIWTranslateResultType.CACHE, item.getResultType());
        assertSame(RCIMIWTranslateStatus.SUCCESS, item.getTranslateInfo().getStatus());
        List<Map<String, Object>> maps = RCIMIWTranslateConverter.convertTranslateItemList(List.of(item));
        // The list converter's output for an item equals that item's own toMap.
        assertEquals(item.toMap(), maps.get(0));
        assertEquals(maps, RCIMIWTranslateConverter.convertTranslateItemList(RCIMIWTranslateConverter.convertTranslateItemListFromMaps(maps)));
        TranslateItem noStatus = new TranslateItem("m2", new TranslateItem.Code(0), TranslateItem.From.SERVER,
                new TranslateInfo("en", "", null));
        // A null translate status stays null through both the item converter and the info
        // converter.
        assertNull(RCIMIWTranslateConverter.convertTranslateItem(noStatus).getTranslateInfo().getStatus());
        assertNull(RCIMIWTranslateConverter.convertTranslateInfo(noStatus.getTranslateInfo()).getStatus());

        Map<String, Object> messages = map("force", true, "mode", 1,
                "list", List.of(map("sourceLanguage", "zh", "targetLanguage", "en", "messageUId", "u")));
        // Message and text translate params must round-trip from map to params and back to an
        // equal map.
        assertEquals(messages, RCIMIWTranslateConverter.convertTranslateMessagesParams(RCIMIWTranslateConverter.convertTranslateMessagesParams(messages)));
        Map<String, Object> texts = map("mode", 0, "list", List.of(map("sourceLanguage", "zh", "targetLanguage", "en", "text", "t")));
        assertEquals(texts, RCIMIWTranslateConverter.convertTranslateTextParams(RCIMIWTranslateConverter.convertTranslateTextParams(texts)));
        // A null mode falls back to MECHANICAL, and a missing force flag reads as false.
        assertSame(RCIMIWTranslateMode.MECHANICAL, RCIMIWTranslateConverter.convertTranslateTextParams(map("mode", null)).getMode());
        assertFalse(RCIMIWTranslateConverter.convertTranslateMessagesParams(map()).getForce());

        // A null strategy converts to 0. Each strategy round-trips, and 9 falls back to DEFAULT.
        assertEquals(0, RCIMIWTranslateConverter.convertConversationTranslateStrategy(null));
        for (RCIMIWTranslateStrategy strategy : RCIMIWTranslateStrategy.values()) {
            assertSame(strategy, RCIMIWTranslateConverter.convertConversationTranslateStrategy(
                    RCIMIWTranslateConverter.convertConversationTranslateStrategy(strategy)));
        }
        assertSame(RCIMIWTranslateStrategy.DEFAULT, RCIMIWTranslateConverter.convertConversationTranslateStrategy(9));
        // Unknown mode and status values fall back to MECHANICAL and FAILED.
        assertSame(RCIMIWTranslateMode.MECHANICAL, RCIMIWTranslateMode.fromValue(9));
        assertSame(RCIMIWTranslateStatus.FAILED, RCIMIWTranslateStatus.fromValue(9));
    }

    @Test
    public void speechToTextConvertsEveryStatus() {
        // Each native status goes native to wrapper to map to wrapper and keeps its name;
        // converting back to native gives the same instance along with the text and visibility.
        for (SpeechToTextStatus status : SpeechToTextStatus.values()) {
            SpeechToTextInfo in = new SpeechToTextInfo(status, "text", true);
            RCIMIWSpeechToTextInfo wrapper = RCIMIWSpeechToTextConverter.convertSpeechToTextInfo(
                    RCIMIWSpeechToTextConverter.convertSpeechToTextInfoToMap(RCIMIWSpeechToTextConverter.convertSpeechToTextInfo(in)));
            assertEquals(status.name(), wrapper.getStatus().name());
            SpeechToTextInfo out = RCIMIWSpeechToTextConverter.convertSpeechToTextInfo(wrapper);
            assertSame(status, out.getStatus());
            assertEquals("text", out.getText());
            assertTrue(out.isVisible());
        }
        // A null native status becomes NOT_CONVERTED, and a default wrapper converts to native
        // NOT_CONVERTED.
        assertSame(RCIMIWSpeechToTextStatus.NOT_CONVERTED,
                RCIMIWSpeechToTextConverter.convertSpeechToTextInfo(new SpeechToTextInfo(null, null, false)).getStatus());
        assertSame(SpeechToTextStatus.NOT_CONVERTED,
                RCIMIWSpeechToTextConverter.convertSpeechToTextInfo(new RCIMIWSpeechToTextInfo()).getStatus());
        // Loosely typed input: 2.9 is read as SUCCESS, a non-string text gives null, and the
        // string "yes" for visible gives false.
        RCIMIWSpeechToTextInfo loose = RCIMIWSpeechToTextConverter.convertSpeechToTextInfo(map("status", 2.9, "text", 5, "visible", "yes"));
        assertSame(RCIMIWSpeechToTextStatus.SUCCESS, loose.getStatus());
        assertNull(loose.getText());
        assertFalse(loose.isVisible());
        // A negative status value falls back to NOT_CONVERTED.
        assertSame(RCIMIWSpeechToTextStatus.NOT_CONVERTED, RCIMIWSpeechToTextStatus.fromValue(-1));
    }

    @Test
    public void appSettingsCarryTheReadReceiptVersion() {
        AppSettings in = new AppSettings(true, 5, GroupReadReceiptVersion.GROUP_READ_RECEIPT_V4);
        // GROUP_READ_RECEIPT_V4 is written as 4 alongside the other two settings.
        Map<String, Object> out = RCIMIWAppSettingsConverter.convertAppSettingsToMap(RCIMIWAppSettingsConverter.convertAppSettings(in));
        assertEquals(map("speechToTextEnable", true, "messageModifiableMinutes", 5, "readReceiptVersion", 4), out);
        // The map reads back to the same native values, with the version as the same instance.
        AppSettings back = RCIMIWAppSettingsConverter.convertAppSettings(RCIMIWAppSettingsConverter.convertAppSettings(out));
        assertTrue(back.isSpeechToTextEnable());
        assertEquals(5, back.getMessageModifiableMinutes());
        assertSame(GroupReadReceiptVersion.GROUP_READ_RECEIPT_V4, back.getReadReceiptVersion());

        // A missing version and a null settings object both give UNKNOWN; the null input still
        // yields a wrapper object.
        assertSame(RCIMIWGroupReadReceiptVersion.UNKNOWN, RCIMIWAppSettingsConverter.convertAppSettings(
                new AppSettings(false, 0, null)).getReadReceiptVersion());
        assertSame(RCIMIWGroupReadReceiptVersion.UNKNOWN, RCIMIWAppSettingsConverter.convertAppSettings((AppSettings) null).getReadReceiptVersion());
        // Wrong types are not coerced: an int for the flag gives false, a Long for the minutes
        // gives 0, and version 3 gives UNKNOWN.
        RCIMIWAppSettings loose = RCIMIWAppSettingsConverter.convertAppSettings(
                map("speechToTextEnable", 1, "messageModifiableMinutes", 5L, "readReceiptVersion", 3));
        assertFalse(loose.isSpeechToTextEnable());
        assertEquals(0, loose.getMessageModifiableMinutes());
        assertSame(RCIMIWGroupReadReceiptVersion.UNKNOWN, loose.getReadReceiptVersion());
        // A null wrapper converts to an empty map, not null.
        assertTrue(RCIMIWAppSettingsConverter.convertAppSettingsToMap(null).isEmpty());
    }
}
