/*
 * Carries one string of SEI AI parameters for the "RCRTC:PublishSeiAi" message, either as JSON
 * bytes (the byte[] constructor and encode) or through an Android Parcel (writeToParcel, the
 * Parcel constructor and CREATOR).
 */
package cn.rongcloud.rtc.proxy.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：更新 SEI AI 能力命令消息
 */
@MessageTag(value = "RCRTC:PublishSeiAi", flag = 16)
public class PublishSeiAIMessage extends MessageContent {

    /**
     * createFromParcel relies on writeToParcel writing only the sei_ai_uris string, since the
     * Parcel constructor reads exactly one string.
     */
    public static final Parcelable.Creator<PublishSeiAIMessage> CREATOR = new Parcelable.Creator<PublishSeiAIMessage>() {
        @Override
        public PublishSeiAIMessage createFromParcel(Parcel source) {
            return new PublishSeiAIMessage(source);
        }

        @Override
        public PublishSeiAIMessage[] newArray(int size) {
            return new PublishSeiAIMessage[size];
        }
    };
    /**
     * sei AI 能力参数
     */
    public final String sei_ai_uris;

    public PublishSeiAIMessage(Parcel in) {
        sei_ai_uris = in.readString();
    }

    public PublishSeiAIMessage(byte[] data) {
        super(data);
        String uris;
        // Unlike ASRStatusMessage, a parse failure leaves the field null rather than a default
        // value. A present object that lacks the key gets optString's default.
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            uris = json.optString("sei_ai_uris");
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            uris = null;
        }
        sei_ai_uris = uris;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        // A null sei_ai_uris makes org.json drop the key, so encode then emits an empty object.
        try {
            json.put("sei_ai_uris", sei_ai_uris);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sei_ai_uris);
    }
}
