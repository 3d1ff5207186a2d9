/*
 * Wraps a native combined (merged-forward) message for the wrapper layer: the original
 * conversation type, name and summary lists, message count, jsonMsgKey and the inner items as
 * RCIMIWCombineMsgInfo. It is built either from a native Message with CombineV2Message content or
 * from a map in the shape toMap produces. toMap serializes it back with messageType COMBINE_V2
 * plus the base media fields. RCIMIWCombineV2Converter reads its getters to rebuild the native
 * object.
 */
package cn.rongcloud.im.wrapper.messages;

import cn.rongcloud.im.wrapper.constants.RCIMIWMessageType;

import io.rong.imlib.model.Message;
import io.rong.message.CombineV2Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包装类 来包装 CombineV2Message 的消息
 */
public class RCIMIWCombineV2Message extends RCIMIWMediaMessage {

    private int combineConversationType;
    private List<String> summaryList;
    private List<String> nameList;
    private int msgNum;
    private String jsonMsgKey;
    /**
     * Null and empty mean different things here. The Message constructor sets an empty list when a
     * jsonMsgKey exists, and leaves null when there is no key and extraction finds nothing. toMap
     * writes msgList only when it is non-null.
     */
    private List<RCIMIWCombineMsgInfo> msgList;

    /**
     * 通过核心库的 Message 对象创建包装类
     *
     * @param nativeMessage 核心库的消息对象
     */
    public RCIMIWCombineV2Message(Message nativeMessage) {
        super(nativeMessage);
        this.messageType = RCIMIWMessageType.COMBINE_V2;
        // The content must be a CombineV2Message; any other type throws ClassCastException.
        CombineV2Message content = (CombineV2Message) nativeMessage.getContent();
        this.combineConversationType = content.getConversationType().getValue();
        this.summaryList = content.getSummaryList();
        this.nameList = content.getNameList();
        this.msgNum = content.getMsgNum();
        this.jsonMsgKey = content.getJsonMsgKey();
        if (content.getLocalPath() != null) {
            this.local = content.getLocalPath().toString();
        }
        if (content.getMediaUrl() != null) {
            this.remote = content.getMediaUrl().toString();
        }

        // 当jsonMsgKey存在时，推迟拉取消息列表，设置一个空容器
        if (jsonMsgKey == null || jsonMsgKey.isEmpty()) {
            List<RCIMIWCombineMsgInfo> messages = RCIMIWCombineV2Converter.extractMsgListFromNative(content);
            if (messages != null && !messages.isEmpty()) {
                this.msgList = new ArrayList<>(messages);
            }
        } else {
            // 当jsonMsgKey存在时，设置一个空的msgList，用于后续使用
            this.msgList = new ArrayList<>();
        }
    }

    /**
     * 通过包装类所需的 Map 对象创建包装类
     *
     * @param map 包装类序列化后的 map
     */
    public RCIMIWCombineV2Message(Map<String, Object> map) {
        super(map);
        this.messageType = RCIMIWMessageType.COMBINE_V2;
        // Numeric fields are read through Number, so both Integer and Long inputs work; a missing
        // key leaves 0.
        if (map.get("combineConversationType") != null) {
            this.combineConversationType =
                    ((Number) map.get("combineConversationType")).intValue();
        }
        this.summaryList = (List<String>) map.get("summaryList");
        this.nameList = (List<String>) map.get("nameList");
        if (map.get("msgNum") != null) {
            this.msgNum = ((Number) map.get("msgNum")).intValue();
        }
        this.jsonMsgKey = (String) map.get("jsonMsgKey");

        // Each entry goes through RCIMIWCombineMsgInfo(Map), which casts strictly, so a wrong type
        // inside any entry throws. A missing msgList stays null.
        List<Map<String, Object>> msgListMap = (List<Map<String, Object>>) map.get("msgList");
        if (msgListMap != null) {
            this.msgList = new ArrayList<>();
            for (Map<String, Object> msgInfoMap : msgListMap) {
                this.msgList.add(new RCIMIWCombineMsgInfo(msgInfoMap));
            }
        }
    }

    public RCIMIWCombineV2Message() {}

    /**
     * 获取合并消息类型（原会话类型）
     *
     * @return 合并时所在的原会话类型
     */
    public int getCombineConversationType() {
        return combineConversationType;
    }

    /**
     * 合并消息的 key，用于拉取合并消息
     *
     * @return 合并消息的 key
     */
    public String getJsonMsgKey() {
        return jsonMsgKey;
    }

    /**
     * 获取被包装的合并消息列表
     *
     * @return 消息列表，以 RCIMIWCombineMsgInfo 表示
     */
    public List<RCIMIWCombineMsgInfo> getMsgList() {
        return msgList;
    }

    /**
     * 获取被合并消息数量
     *
     * @return 合并消息的数量
     */
    public int getMsgNum() {
        return msgNum;
    }

    /**
     * 合并消息内用户标题的列表 需与 SummaryList 配合使用
     *
     * @return 用户标题的列表
     */
    public List<String> getNameList() {
        return nameList;
    }

    /**
     * 获取合并消息摘要内容列表
     *
     * @return 合并消息摘要内容列表
     */
    public List<String> getSummaryList() {
        return summaryList;
    }

    /**
     * 设置合并消息类型（原会话类型）
     *
     * @param combineConversationType 合并消息类型
     */
    public void setCombineConversationType(int combineConversationType) {
        this.combineConversationType = combineConversationType;
    }

    /**
     * 设置合并消息 key，用于拉取合并消息
     *
     * @param jsonMsgKey 合并消息的 key
     */
    public void setJsonMsgKey(String jsonMsgKey) {
        this.jsonMsgKey = jsonMsgKey;
    }

    /**
     * 设置合并消息列表
     *
     * @param msgList 合并消息列表
     */
    public void setMsgList(List<RCIMIWCombineMsgInfo> msgList) {
        this.msgList = msgList;
    }

    /**
     * 设置合并消息数量
     *
     * @param msgNum 合并消息数量
     */
    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    /**
     * 设置合并消息内用户标题的列表 需与 SummaryList 配合使用
     *
     * @param nameList 用户标题的列表
     */
    public void setNameList(List<String> nameList) {
        this.nameList = nameList;
    }

    /**
     * 设置合并消息摘要内容列表
     *
     * @param summaryList 合并消息摘要内容列表
     */
    public void setSummaryList(List<String> summaryList) {
        this.summaryList = summaryList;
    }

    /**
     * 将包装类转为 map 对象
     *
     * @return 包装类序列化后的 map
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("combineConversationType", this.combineConversationType);
        map.put("summaryList", this.summaryList);
        map.put("nameList", this.nameList);
        map.put("msgNum", this.msgNum);
        map.put("jsonMsgKey", this.jsonMsgKey);

        if (this.msgList != null) {
            List<Map<String, Object>> msgListMap = new ArrayList<>();
            for (RCIMIWCombineMsgInfo msgInfo : this.msgList) {
                msgListMap.add(msgInfo.toMap());
            }
            map.put("msgList", msgListMap);
        }

        map.put("messageType", RCIMIWMessageType.COMBINE_V2.ordinal());
        // putAll runs last, so any key the base map also holds replaces the value set above,
        // including messageType if the base map has it.
        map.putAll(super.toMap());
        return map;
    }
}
