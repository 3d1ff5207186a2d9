/*
 * Checks the IM wrapper's message conversions under Robolectric, moving each kind of message
 * between its map form, its wrapper object and its native content and comparing maps or native
 * fields after the trip. Input is built either as a map, with the varargs map helper from
 * IMConvertersTest, or as a native content put into a bare Message. Custom message types are
 * registered through static calls on RCIMIWNativeCustomMessageUtils and read back from
 * RongCoreClientImpl.getCustomMessages. So a test that converts a custom item registers its own
 * object name first. notificationMap is the expected map form of one group notification and is
 * reused as nested content in combine items, stream references and reference info.
 */
package cn.rongcloud.im.wrapper;

import static cn.rongcloud.im.wrapper.IMConvertersTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import cn.rongcloud.im.wrapper.constants.RCIMIWMessageAuditType;
import cn.rongcloud.im.wrapper.constants.RCIMIWMessageType;
import cn.rongcloud.im.wrapper.constants.RCIMIWNativeCustomMessagePersistentFlag;
import cn.rongcloud.im.wrapper.messages.RCIMIWCombineMsgInfo;
import cn.rongcloud.im.wrapper.messages.RCIMIWCombineV2Converter;
import cn.rongcloud.im.wrapper.messages.RCIMIWCombineV2Message;
import cn.rongcloud.im.wrapper.messages.RCIMIWMessageAuditInfo;
import cn.rongcloud.im.wrapper.messages.RCIMIWMessageConverter;
import cn.rongcloud.im.wrapper.messages.RCIMIWNativeCustomMessage;
import cn.rongcloud.im.wrapper.messages.RCIMIWReceivedStatusInfo;
import cn.rongcloud.im.wrapper.messages.RCIMIWReferenceInfo;
import cn.rongcloud.im.wrapper.messages.RCIMIWStreamMessage;
import cn.rongcloud.im.wrapper.params.RCIMIWStreamMessageRequestParams;
import cn.rongcloud.im.wrapper.utils.RCIMIWNativeCustomMessageUtils;

import io.rong.imlib.RongCoreClientImpl;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.CustomMessageInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CombineV2Message;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.StreamMessage;
import io.rong.message.custommessage.CustomMediaMessageContent;
import io.rong.message.custommessage.CustomMessageContent;
import io.rong.message.custommessage.CustomMessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The IM wrapper's messages: combine-V2, stream, group notification, native custom, side info. */
@RunWith(RobolectricTestRunner.class)
public class IMMessagesTest {

    /**
     * Only the content is set, which is all the converters and RCIMIWStreamMessage read in these
     * tests.
     */
    private static Message message(MessageContent content) {
        Message message = new Message();
        message.setContent(content);
        return message;
    }

    /**
     * The map the converter produces for GroupNotificationMessage("Kick", "u1", "{}", "bye"), as
     * groupNotificationConvertsBothWays asserts; messageType holds the enum's ordinal, not its
     * name.
     */
    private static Map<String, Object> notificationMap() {
        return map("operation", "Kick", "operatorUserId", "u1", "data", "{}", "message", "bye",
                "messageType", RCIMIWMessageType.GROUP_NOTIFICATION.ordinal());
    }

    @Test
    public void combineV2GoesToNativeAndBack() {
        Map<String, Object> first = map("fromUserId", "u1", "targetId", "g1", "timestamp", 10L, "objectName", "app:note",
                "content", map("text", "hi"));
        // The third item has no objectName, and the converted message keeps only the first two.
        // The second item's timestamp is an Integer 11, and it comes back as the Long 11L.
        List<Map<String, Object>> items = List.of(first,
                map("fromUserId", "u2", "timestamp", 11, "objectName", "app:note", "content", map("text", "yo")),
                map("fromUserId", "u3", "content", map("text", "no object name")));
        RCIMIWCombineV2Message wrapper = new RCIMIWCombineV2Message(map("combineConversationType", 2, "nameList", List.of("u1"),
                "summaryList", List.of("u1: hi"), "msgList", items, "local", "file:///c.json", "remote", "https://h/c.json"));
        // Wrapper to map, map to a new wrapper and back to a map gives the same map, so the
        // wrapper's map form is stable.
        assertEquals(wrapper.toMap(), new RCIMIWCombineV2Message(wrapper.toMap()).toMap());

        // The first argument is passed as null. combineConversationType 2 becomes
        // ConversationType.GROUP.
        CombineV2Message nativeMessage = RCIMIWCombineV2Converter.convertToNative(null, wrapper);
        assertEquals(Conversation.ConversationType.GROUP, nativeMessage.getConversationType());
        // msgNum counts only the two items that carry an objectName, not the three given.
        assertEquals(2, nativeMessage.getMsgNum());
        assertEquals(Uri.parse("file:///c.json"), nativeMessage.getLocalPath());
        Map<String, Object> out = RCIMIWCombineV2Converter.convertFromNative(nativeMessage).toMap();
        assertEquals(RCIMIWMessageType.COMBINE_V2.ordinal(), out.get("messageType"));
        assertEquals(2, out.get("combineConversationType"));
        assertEquals(List.of("u1: hi"), out.get("summaryList"));
        assertEquals("https://h/c.json", out.get("remote"));
        List<?> msgList = (List<?>) out.get("msgList");
        assertEquals(2, msgList.size());
        // The first item comes back equal to its input map, targetId and Long timestamp included.
        assertEquals(first, msgList.get(0));
        assertEquals(11L, ((Map<?, ?>) msgList.get(1)).get("timestamp"));
    }

    @Test
    public void combineV2NeedsMessagesOrAKey() {
        // Given only a jsonMsgKey, the native message takes the key as both its jsonMsgKey and its
        // name, and msgNum comes straight from the map, here 7.
        CombineV2Message keyed = RCIMIWCombineV2Converter.convertToNative(null,
                new RCIMIWCombineV2Message(map("combineConversationType", 1, "jsonMsgKey", "k1", "msgNum", 7)));
        assertEquals("k1", keyed.getJsonMsgKey());
        assertEquals("k1", keyed.getName());
        assertEquals(7, keyed.getMsgNum());
        // With no items, the map converted back still has a msgList key, holding an empty list.
        assertEquals(List.of(), RCIMIWCombineV2Converter.convertFromNative(keyed).toMap().get("msgList"));

        // A key together with a message list yields null, and so does an empty map at the next
        // line.
        assertNull(RCIMIWCombineV2Converter.convertToNative(null,
                new RCIMIWCombineV2Message(map("jsonMsgKey", "k1", "msgList", List.of(map("content", map("a", 1)))))));
        assertNull(RCIMIWCombineV2Converter.convertToNative(null, new RCIMIWCombineV2Message(map())));
        // A wrapper built from an empty map leaves msgList out of its own map, unlike the native
        // round trip above.
        assertFalse(new RCIMIWCombineV2Message(map()).toMap().containsKey("msgList"));
    }

    @Test
    public void combineItemsBuildNativeMessages() {
        // The item's objectName is "app:x", yet the content's messageType of GROUP_NOTIFICATION is
        // enough to build a GroupNotificationMessage.
        Message built = RCIMIWCombineV2Converter.buildMessageFromCombineInfoWithFullMap(
                new RCIMIWCombineMsgInfo(map("objectName", "app:x", "content", notificationMap())));
        assertEquals("Kick", ((GroupNotificationMessage) built.getContent()).getOperation());
        // The object name is registered before building, and the item then becomes a
        // CustomMessageContent holding the fields map.
        RCIMIWNativeCustomMessageUtils.registerCustomMessageType("test:combine", RCIMIWNativeCustomMessagePersistentFlag.NONE);
        built = RCIMIWCombineV2Converter.buildMessageFromCombineInfoWithFullMap(
                new RCIMIWCombineMsgInfo(map("objectName", "test:combine", "content", map("fields", map("a", 1)))));
        assertEquals("test:combine", ((CustomMessageContent) built.getContent()).getObjectName());
        assertEquals(map("a", 1), ((CustomMessageContent) built.getContent()).getFields());
        // An item without objectName gives null. So does an unregistered object name whose content
        // has no messageType.
        assertNull(RCIMIWCombineV2Converter.buildMessageFromCombineInfoWithFullMap(new RCIMIWCombineMsgInfo(map("content", map()))));
        assertNull(RCIMIWCombineV2Converter.buildMessageFromCombineInfoWithFullMap(
                new RCIMIWCombineMsgInfo(map("objectName", "app:unknown", "content", map("a", 1)))));
    }

    @Test
    public void streamMessageConvertsWithItsReference() {
        StreamMessage.ReferMsg refer = new StreamMessage.ReferMsg("u9", "uid9", "app:note",
                new GroupNotificationMessage("Kick", "u1", "{}", "bye"));
        // The StreamMessage arguments land, in order, as content, type, isComplete, isSync,
        // completeReason and stopReason. The reference's content becomes the notificationMap form.
        Map<String, Object> out = new RCIMIWStreamMessage(message(new StreamMessage("part", "text", true, false, 1, 2, refer))).toMap();
        assertEquals(map("content", "part", "type", "text", "isComplete", true, "isSync", false, "completeReason", 1,
                "stopReason", 2, "messageType", RCIMIWMessageType.STREAM.ordinal(), "referMsg",
                map("senderId", "u9", "messageUId", "uid9", "objectName", "app:note", "content", notificationMap())), out);
        assertEquals(out, new RCIMIWStreamMessage(out).toMap());
        // The inner convertMessage turns the map into a wrapper, and the outer one turns the
        // wrapper into a native Message. The reference and its nested notification survive both
        // steps.
        StreamMessage back = (StreamMessage) RCIMIWMessageConverter.convertMessage(RCIMIWMessageConverter.convertMessage(out)).getContent();
        assertEquals(2, back.getStopReason());
        assertEquals("uid9", back.getReferMsg().getMessageUId());
        assertEquals("bye", ((GroupNotificationMessage) back.getReferMsg().getContent()).getMessage());

        // A Message with no content still yields the STREAM messageType, with no referMsg key at
        // all.
        Map<String, Object> bare = new RCIMIWStreamMessage(new Message()).toMap();
        assertEquals(RCIMIWMessageType.STREAM.ordinal(), bare.get("messageType"));
        assertFalse(bare.containsKey("referMsg"));
        // A null map is accepted and still yields the messageType.
        assertEquals(RCIMIWMessageType.STREAM.ordinal(), new RCIMIWStreamMessage((Map<String, Object>) null).toMap().get("messageType"));
        // The request params survive builder, then map, then constructor.
        assertEquals("uid", new RCIMIWStreamMessageRequestParams(
                RCIMIWStreamMessageRequestParams.builder().setMessageUId("uid").build().toMap()).getMessageUId());
    }

    @Test
    public void groupNotificationConvertsBothWays() {
        // Native to wrapper, then convertIWMessage to a map, gives exactly notificationMap.
        Map<String, Object> out = RCIMIWMessageConverter.convertIWMessage(RCIMIWMessageConverter.convertMessage(
                message(new GroupNotificationMessage("Kick", "u1", "{}", "bye"))));
        assertEquals(notificationMap(), out);
        GroupNotificationMessage back = (GroupNotificationMessage) RCIMIWMessageConverter.convertMessage(
                RCIMIWMessageConverter.convertMessage(out)).getContent();
        assertEquals("u1", back.getOperatorUserId());
        assertEquals("{}", back.getData());
    }

    @Test
    public void customMessageTypesAreRegistered() {
        RCIMIWNativeCustomMessageUtils.registerCustomMessageType("test:card", RCIMIWNativeCustomMessagePersistentFlag.PERSISTED);
        RCIMIWNativeCustomMessageUtils.registerCustomMediaMessageType("test:file", RCIMIWNativeCustomMessagePersistentFlag.COUNTED);
        // A CustomMessageInfo is registered with the raw persistent flag 4, bypassing the flag
        // enum.
        RCIMIWNativeCustomMessageUtils.registerCustomMessageTypeList(List.of(new CustomMessageInfo("test:list", 4, CustomMessageType.NORMAL)));
        List<String> registered = new ArrayList<>();
        for (CustomMessageInfo info : RongCoreClientImpl.getCustomMessages()) {
            registered.add(info.getObjectName() + " " + info.getPersistentFlag() + " " + info.getType());
        }
        // Each entry reads "objectName flag type". PERSISTED shows as flag 1 and COUNTED as 3, and
        // the media registration gives type MEDIA.
        assertTrue(registered.containsAll(List.of("test:card 1 NORMAL", "test:file 3 MEDIA", "test:list 4 NORMAL")));
        assertEquals(RCIMIWNativeCustomMessagePersistentFlag.PERSISTED.getType(), (int) RCIMIWNativeCustomMessageUtils.getCustomMsg().get("test:card"));
        assertEquals(RCIMIWNativeCustomMessagePersistentFlag.COUNTED.getType(), (int) RCIMIWNativeCustomMessageUtils.getCustomMediaMsg().get("test:file"));
        // A type registered through the list call is not recorded in getCustomMsg, though it
        // appears in getCustomMessages.
        assertFalse(RCIMIWNativeCustomMessageUtils.getCustomMsg().containsKey("test:list"));
        // STATUS converts to the native flag 4.
        assertEquals(4, RCIMIWMessageConverter.covertNativeCustomMessagePersistent(RCIMIWNativeCustomMessagePersistentFlag.STATUS));
    }

    @Test
    public void customMessagesConvertBothWays() {
        CustomMessageContent content = RCIMIWNativeCustomMessageUtils.createCustomMessageContentInstance();
        content.setObjectName("test:card");
        // The fields go in as a mutable HashMap copy of the map helper's result.
        content.setFields(new HashMap<>(map("title", "T")));
        content.setSearchableWord(List.of("t"));
        // The object name comes out as messageIdentifier, and the searchable words as
        // searchableWords.
        Map<String, Object> out = RCIMIWMessageConverter.convertMessage(message(content)).toMap();
        assertEquals(map("messageIdentifier", "test:card", "fields", map("title", "T"), "searchableWords", List.of("t"),
                "messageType", RCIMIWMessageType.NATIVE_CUSTOM.ordinal()), out);
        CustomMessageContent back = (CustomMessageContent) RCIMIWMessageConverter.convertMessage(
                RCIMIWMessageConverter.convertMessage(out)).getContent();
        // A plain custom message converts back as plain, not as the media subclass.
        assertFalse(back instanceof CustomMediaMessageContent);
        assertEquals("test:card", back.getObjectName());
        assertEquals(map("title", "T"), back.getFields());
        RCIMIWNativeCustomMessage merged = new RCIMIWNativeCustomMessage(out);
        // setFields(null) leaves the fields as they were. The next call merges into them rather
        // than replacing them, so {title=T} plus {b=2} gives both keys.
        merged.setFields(null);
        merged.setFields(map("b", 2));
        assertEquals(map("title", "T", "b", 2), merged.getFields());

        CustomMediaMessageContent media = RCIMIWNativeCustomMessageUtils.createCustomMediaMessageContentInstance();
        media.setObjectName("test:file");
        media.setLocalPath(Uri.parse("file:///a.png"));
        out = RCIMIWMessageConverter.convertMessage(message(media)).toMap();
        assertEquals(RCIMIWMessageType.NATIVE_CUSTOM_MEDIA.ordinal(), out.get("messageType"));
        // The local Uri comes out as its string form. remote is null because no media URL was set.
        assertEquals("file:///a.png", out.get("local"));
        assertNull(out.get("remote"));
        CustomMediaMessageContent mediaBack = (CustomMediaMessageContent) RCIMIWMessageConverter.convertMessage(
                RCIMIWMessageConverter.convertMessage(out)).getContent();
        assertEquals("test:file", mediaBack.getObjectName());
        assertEquals(Uri.parse("file:///a.png"), mediaBack.getLocalPath());
        // Back on the native side, the local path is a Uri again and the media URL stays null.
        assertNull(mediaBack.getMediaUrl());
    }

    @Test
    public void sideInfoMapsReadBack() {
        assertEquals(map("auditType", RCIMIWMessageAuditType.AUDIT.ordinal(), "project", "p", "strategy", "s"),
                RCIMIWMessageAuditInfo.Builder.create().setAuditType(RCIMIWMessageAuditType.AUDIT).setProject("p").setStrategy("s").build().toMap());
        // Only read and downloaded are set, yet all four keys appear, and the unset ones are
        // false.
        assertEquals(map("read", true, "listened", false, "downloaded", true, "retrieved", false),
                RCIMIWReceivedStatusInfo.Builder.create().setRead(true).setDownloaded(true).build().toMap());
        Map<String, Object> reference = map("senderId", "u", "messageUId", "m", "objectName", "o", "content", notificationMap());
        assertEquals(reference, new RCIMIWReferenceInfo(reference).toMap());
        // A null map gives three keys with null values and no content key.
        assertEquals(map("senderId", null, "messageUId", null, "objectName", null), new RCIMIWReferenceInfo((Map<String, Object>) null).toMap());
    }
}
