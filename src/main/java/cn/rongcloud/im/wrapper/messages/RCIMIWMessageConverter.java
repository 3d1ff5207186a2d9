/*
 * Routes messages between three forms: the native SDK Message, the wrapper RCIMIWMessage
 * subclasses, and their maps. From a map, the class is chosen by the "messageType" ordinal or a
 * registered custom objectName. From a native message, it is chosen by the content's class, and
 * back to native by the wrapper's class through convertContent. Stream messages carry a referenced
 * message, so the reference-info methods recurse into these same conversions for its content.
 * RCIMIWNativeCustomMessageUtils supplies both the registered custom type names and the native
 * custom content instances.
 */
package cn.rongcloud.im.wrapper.messages;

import android.net.Uri;

import cn.rongcloud.im.wrapper.constants.RCIMIWMessageType;
import cn.rongcloud.im.wrapper.constants.RCIMIWNativeCustomMessagePersistentFlag;
import cn.rongcloud.im.wrapper.utils.RCIMIWNativeCustomMessageUtils;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CombineV2Message;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.StreamMessage;
import io.rong.message.custommessage.CustomMediaMessageContent;
import io.rong.message.custommessage.CustomMessageContent;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts messages between the native form, the wrapper classes and their maps. Null gives null.
 */
public class RCIMIWMessageConverter {

    /**
     * Picks the wrapper class by "messageType", the ordinal that toMap writes. Without one, an
     * "objectName" registered as a native custom type picks that type, and names the message.
     * Anything else gives null.
     */
    public static RCIMIWMessage convertMessage(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        RCIMIWMessageType type = null;
        Object typeValue = map.get("messageType");
        Object objectName = map.get("objectName");
        // A numeric messageType wins over objectName. For example, 3 selects NATIVE_CUSTOM_MEDIA,
        // while -1 or 5 is out of range, leaves type null and returns null without consulting
        // objectName.
        if (typeValue instanceof Number) {
            int ordinal = ((Number) typeValue).intValue();
            if (ordinal >= 0 && ordinal < RCIMIWMessageType.values().length) {
                type = RCIMIWMessageType.values()[ordinal];
            }
        } else if (objectName instanceof String) {
            // The media registry is checked first, so an objectName registered in both maps is
            // treated as a media message.
            if (RCIMIWNativeCustomMessageUtils.getCustomMediaMsg().containsKey(objectName)) {
                type = RCIMIWMessageType.NATIVE_CUSTOM_MEDIA;
            } else if (RCIMIWNativeCustomMessageUtils.getCustomMsg().containsKey(objectName)) {
                type = RCIMIWMessageType.NATIVE_CUSTOM;
            }
            // Copies the map before adding messageIdentifier so the caller's map is not changed,
            // and putIfAbsent keeps an identifier the caller already supplied. The copy is made
            // even for an unregistered name, though type then stays null and nothing is built.
            map = new HashMap<>(map);
            map.putIfAbsent("messageIdentifier", objectName);
        }
        if (type == null) {
            return null;
        }
        switch (type) {
            case COMBINE_V2:
                return new RCIMIWCombineV2Message(map);
            case GROUP_NOTIFICATION:
                return new RCIMIWGroupNotificationMessage(map);
            case NATIVE_CUSTOM:
                return new RCIMIWNativeCustomMessage(map);
            case NATIVE_CUSTOM_MEDIA:
                return new RCIMIWNativeCustomMediaMessage(map);
            case STREAM:
            default:
                return new RCIMIWStreamMessage(map);
        }
    }

    /**
     * Picks the wrapper class by the class of the native content; an unknown content gives null.
     */
    public static RCIMIWMessage convertMessage(Message message) {
        MessageContent content = message == null ? null : message.getContent();
        if (content instanceof CombineV2Message) {
            return new RCIMIWCombineV2Message(message);
        } else if (content instanceof GroupNotificationMessage) {
            return new RCIMIWGroupNotificationMessage(message);
        } else if (content instanceof StreamMessage) {
            return new RCIMIWStreamMessage(message);
        } else if (content instanceof CustomMediaMessageContent) {
            return new RCIMIWNativeCustomMediaMessage(message);
        } else if (content instanceof CustomMessageContent) {
            return new RCIMIWNativeCustomMessage(message);
        }
        return null;
    }

    /**
     * A native message with the content built from the wrapper message, or null when none can be
     * built.
     */
    public static Message convertMessage(RCIMIWMessage iwMessage) {
        // The native Message gets only its content; every other field stays at the default of new
        // Message().
        MessageContent content = convertContent(iwMessage);
        if (content == null) {
            return null;
        }
        Message message = new Message();
        message.setContent(content);
        return message;
    }

    public static Map<String, Object> convertIWMessage(RCIMIWMessage iwMessage) {
        return iwMessage == null ? null : iwMessage.toMap();
    }

    public static RCIMIWReferenceInfo convertReferenceInfo(Map<String, Object> map) {
        return map == null ? null : new RCIMIWReferenceInfo(map);
    }

    public static RCIMIWReferenceInfo convertReferenceInfo(StreamMessage.ReferMsg referMsg) {
        if (referMsg == null) {
            return null;
        }
        RCIMIWReferenceInfo referenceInfo = new RCIMIWReferenceInfo();
        referenceInfo.setSenderId(referMsg.getSenderId());
        referenceInfo.setMessageUId(referMsg.getMessageUId());
        referenceInfo.setObjectName(referMsg.getObjectName());
        // The referenced content is wrapped in a temporary Message only so convertMessage(Message)
        // can pick the wrapper class. A content of an unknown class leaves the reference content
        // null, as does no content at all.
        if (referMsg.getContent() != null) {
            Message message = new Message();
            message.setContent(referMsg.getContent());
            referenceInfo.setContent(convertMessage(message));
        }
        return referenceInfo;
    }

    /**
     * The native storage flag: bit 1 stored, bit 2 counted as unread (counted ones are stored),
     * bit 4 a status message that is not stored.
     */
    public static int covertNativeCustomMessagePersistent(RCIMIWNativeCustomMessagePersistentFlag flag) {
        // The wrapper enum's own numbers are not the native flags: PERSISTED 1 gives 1, COUNTED 2
        // gives 3 (stored 1 plus counted 2), STATUS 3 gives 4, and NONE gives 0.
        switch (flag) {
            case PERSISTED:
                return 1;
            case COUNTED:
                return 3;
            case STATUS:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Each branch builds the native content from the wrapper's getters. An unrecognised class or
     * null gives null, which convertMessage(RCIMIWMessage) passes on.
     */
    private static MessageContent convertContent(RCIMIWMessage iwMessage) {
        if (iwMessage instanceof RCIMIWCombineV2Message) {
            // The stand-in of the native factory needs no Context.
            return RCIMIWCombineV2Converter.convertToNative(null, (RCIMIWCombineV2Message) iwMessage);
        } else if (iwMessage instanceof RCIMIWGroupNotificationMessage) {
            RCIMIWGroupNotificationMessage notification = (RCIMIWGroupNotificationMessage) iwMessage;
            return new GroupNotificationMessage(notification.getOperation(), notification.getOperatorUserId(),
                    notification.getData(), notification.getMessage());
        } else if (iwMessage instanceof RCIMIWStreamMessage) {
            RCIMIWStreamMessage stream = (RCIMIWStreamMessage) iwMessage;
            RCIMIWReferenceInfo refer = stream.getReferMsg();
            // The referenced message goes through a recursive call, so a reference whose content
            // has no native form still builds a ReferMsg, only with null content.
            StreamMessage.ReferMsg referMsg = refer == null ? null : new StreamMessage.ReferMsg(refer.getSenderId(),
                    refer.getMessageUId(), refer.getObjectName(), convertContent(refer.getContent()));
            return new StreamMessage(stream.getContent(), stream.getType(), stream.isComplete(), stream.isSync(),
                    stream.getCompleteReason(), stream.getStopReason(), referMsg);
        } else if (iwMessage instanceof RCIMIWNativeCustomMediaMessage) {
            RCIMIWNativeCustomMediaMessage custom = (RCIMIWNativeCustomMediaMessage) iwMessage;
            // The identifier becomes the native objectName. The fields are copied into a new
            // HashMap so later edits to the wrapper's fields do not reach the native content.
            CustomMediaMessageContent content = RCIMIWNativeCustomMessageUtils.createCustomMediaMessageContentInstance();
            content.setObjectName(custom.getMessageIdentifier());
            content.setFields(new HashMap<>(custom.getFields()));
            content.setSearchableWord(custom.getSearchableWords());
            // The local path and remote URL are strings on the wrapper side and become Uri objects
            // here; null stays null rather than being parsed.
            content.setLocalPath(custom.getLocal() == null ? null : Uri.parse(custom.getLocal()));
            content.setMediaUrl(custom.getRemote() == null ? null : Uri.parse(custom.getRemote()));
            return content;
        } else if (iwMessage instanceof RCIMIWNativeCustomMessage) {
            RCIMIWNativeCustomMessage custom = (RCIMIWNativeCustomMessage) iwMessage;
            CustomMessageContent content = RCIMIWNativeCustomMessageUtils.createCustomMessageContentInstance();
            // When the first factory returns null, the second one is tried; the media branch above
            // has no such fallback.
            if (content == null) {
                content = RCIMIWNativeCustomMessageUtils.createCustomMessageContentInstance2();
            }
            content.setObjectName(custom.getMessageIdentifier());
            content.setFields(new HashMap<>(custom.getFields()));
            content.setSearchableWord(custom.getSearchableWords());
            return content;
        }
        return null;
    }
}
