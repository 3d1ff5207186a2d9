// Stand-in for the IM SDK's CombineV2Message: forwarded messages combined into one, as plain data.
package io.rong.message;

import android.content.Context;
import android.net.Uri;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CombineV2Message extends MessageContent {
    private Conversation.ConversationType conversationType;
    private List<String> nameList;
    private List<String> summaryList;
    private int msgNum;
    private String jsonMsgKey;
    /** The combined messages, each a map of fromUserId, targetId, timestamp, objectName and content. */
    private List<Map<String, Object>> messages = new ArrayList<>();
    private Uri localPath;
    private Uri mediaUrl;
    private String name;

    private CombineV2Message() {}

    /** The messages' own contents are not kept here: their maps are set afterwards. */
    private static CombineV2Message obtainWithMessages(Context context, Conversation.ConversationType type, List nameList,
                                                       List summaryList, List messages) {
        CombineV2Message message = new CombineV2Message();
        message.conversationType = type;
        message.nameList = nameList;
        message.summaryList = summaryList;
        message.msgNum = messages.size();
        return message;
    }

    private void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    private void setJsonMsgKey(String jsonMsgKey) {
        this.jsonMsgKey = jsonMsgKey;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public List<String> getNameList() {
        return nameList;
    }

    public List<String> getSummaryList() {
        return summaryList;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public String getJsonMsgKey() {
        return jsonMsgKey;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public byte[] encode() {
        return new JSONArray(messages).toString().getBytes(StandardCharsets.UTF_8);
    }
}
