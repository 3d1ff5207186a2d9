/*
 * Carries one string status for the "RCRTC:AsrStatus" message over three routes: JSON bytes (the
 * byte[] constructor and encode), an Android Parcel (writeToParcel, the Parcel constructor and
 * CREATOR), or direct construction.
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
 * 描述：更新 ASR 字幕开关命令消息
 */
@MessageTag(value = "RCRTC:AsrStatus", flag = 16)
public class ASRStatusMessage extends MessageContent {

    /**
     * The Parcel constructor reads back the single string that writeToParcel writes, so both must
     * keep the same fields in the same order.
     */
    public static final Parcelable.Creator<ASRStatusMessage> CREATOR = new Parcelable.Creator<ASRStatusMessage>() {
        @Override
        public ASRStatusMessage createFromParcel(Parcel source) {
            return new ASRStatusMessage(source);
        }

        @Override
        public ASRStatusMessage[] newArray(int size) {
            return new ASRStatusMessage[size];
        }
    };

    /**
     * 动态ASR字幕开关状态
     * 0：关闭 1：开启
     */
    public final String asr_status;

    public ASRStatusMessage(Parcel in) {
        asr_status = in.readString();
    }

    public ASRStatusMessage(String asr_status) {
        this.asr_status = asr_status;
    }

    public ASRStatusMessage(byte[] data) {
        super(data);
        String status;
        // Bad JSON or an unsupported charset sets the status to "0". A valid object that lacks the
        // key gets optString's default instead, not "0".
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            status = json.optString("asr_status");
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            status = "0";
        }
        asr_status = status;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        // If put fails, the exception is only printed and the empty object is still encoded. With
        // org.json, a null status removes the key rather than writing it.
        try {
            json.put("asr_status", asr_status);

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
        dest.writeString(asr_status);
    }
}
