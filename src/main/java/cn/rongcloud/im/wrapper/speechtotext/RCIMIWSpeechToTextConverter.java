/*
 * Translates speech-to-text results between the native IMLib SpeechToTextInfo, the wrapper
 * RCIMIWSpeechToTextInfo and a plain key/value Map, in both directions. Object conversions copy
 * status, text and visibility field by field. Status goes through the two
 * convertSpeechToTextStatus overloads, which are mirror-image switches that send null or any
 * unlisted constant to NOT_CONVERTED. The Map forms use the keys status, text and visible, with
 * status held as the enum's integer form. The methods are static and keep no state, so they can be
 * called in any order.
 */
package cn.rongcloud.im.wrapper.speechtotext;

import cn.rongcloud.im.wrapper.constants.RCIMIWSpeechToTextStatus;

import io.rong.imlib.model.SpeechToTextInfo;
import io.rong.imlib.model.SpeechToTextInfo.SpeechToTextStatus;

import java.util.HashMap;
import java.util.Map;

public class RCIMIWSpeechToTextConverter {

    /** 将Native SpeechToTextInfo对象转换为RCIMIWSpeechToTextInfo对象 */
    public static RCIMIWSpeechToTextInfo convertSpeechToTextInfo(SpeechToTextInfo nativeInfo) {
        // Null input gives null output. Otherwise the result's status is never null, because a
        // null native status becomes NOT_CONVERTED. Three convertSpeechToTextInfo overloads take
        // reference types, so a bare null literal argument does not compile without a cast.
        if (nativeInfo == null) {
            return null;
        }

        RCIMIWSpeechToTextInfo wrapperInfo = new RCIMIWSpeechToTextInfo();
        wrapperInfo.setStatus(convertSpeechToTextStatus(nativeInfo.getStatus()));
        wrapperInfo.setText(nativeInfo.getText());
        wrapperInfo.setVisible(nativeInfo.isVisible());

        return wrapperInfo;
    }

    /** 将Native SpeechToTextStatus枚举转换为RCIMIWSpeechToTextStatus枚举 */
    public static RCIMIWSpeechToTextStatus convertSpeechToTextStatus(
            SpeechToTextStatus nativeStatus) {
        if (nativeStatus == null) {
            return RCIMIWSpeechToTextStatus.NOT_CONVERTED;
        }

        // Each of the four native states maps to the wrapper constant of the same name, and the
        // default branch sends any other native constant to NOT_CONVERTED as well.
        switch (nativeStatus) {
            case NOT_CONVERTED:
                return RCIMIWSpeechToTextStatus.NOT_CONVERTED;
            case CONVERTING:
                return RCIMIWSpeechToTextStatus.CONVERTING;
            case SUCCESS:
                return RCIMIWSpeechToTextStatus.SUCCESS;
            case FAILED:
                return RCIMIWSpeechToTextStatus.FAILED;
            default:
                return RCIMIWSpeechToTextStatus.NOT_CONVERTED;
        }
    }

    /** 将Map数据转换为RCIMIWSpeechToTextInfo对象 */
    public static RCIMIWSpeechToTextInfo convertSpeechToTextInfo(Map<String, Object> map) {
        if (map == null) {
            return null;
        }

        // Keys that are missing or hold the wrong type leave the values of the no-argument
        // constructor: status null, text null, visible false.
        RCIMIWSpeechToTextInfo wrapperInfo = new RCIMIWSpeechToTextInfo();

        // 转换状态
        Object statusObj = map.get("status");
        // Any Number is accepted and narrowed with intValue, so a Long 2L or a Double 2.0 both
        // give 2 before fromValue is applied.
        if (statusObj instanceof Number) {
            wrapperInfo.setStatus(RCIMIWSpeechToTextStatus.fromValue(((Number) statusObj).intValue()));
        }

        // 转换文本内容
        Object textObj = map.get("text");
        if (textObj instanceof String) {
            wrapperInfo.setText((String) textObj);
        }

        // 转换可见性
        Object visibleObj = map.get("visible");
        // Only a Boolean counts here, so a string such as "true" is ignored and visible stays
        // false.
        if (visibleObj instanceof Boolean) {
            wrapperInfo.setVisible((Boolean) visibleObj);
        }

        return wrapperInfo;
    }

    /** 将RCIMIWSpeechToTextStatus枚举转换为Native SpeechToTextStatus枚举 */
    public static SpeechToTextStatus convertSpeechToTextStatus(RCIMIWSpeechToTextStatus wrapperStatus) {
        if (wrapperStatus == null) {
            return SpeechToTextStatus.NOT_CONVERTED;
        }

        // This is the inverse of the native-to-wrapper switch, so each of the four named states
        // survives a round trip unchanged.
        switch (wrapperStatus) {
            case NOT_CONVERTED:
                return SpeechToTextStatus.NOT_CONVERTED;
            case CONVERTING:
                return SpeechToTextStatus.CONVERTING;
            case SUCCESS:
                return SpeechToTextStatus.SUCCESS;
            case FAILED:
                return SpeechToTextStatus.FAILED;
            default:
                return SpeechToTextStatus.NOT_CONVERTED;
        }
    }

    /** 将RCIMIWSpeechToTextInfo对象转换为Native SpeechToTextInfo对象 */
    public static SpeechToTextInfo convertSpeechToTextInfo(RCIMIWSpeechToTextInfo wrapperInfo) {
        if (wrapperInfo == null) {
            return null;
        }

        // A null wrapper status reaches the native constructor as NOT_CONVERTED, since
        // convertSpeechToTextStatus never returns null.
        SpeechToTextStatus nativeStatus = convertSpeechToTextStatus(wrapperInfo.getStatus());
        return new SpeechToTextInfo(nativeStatus, wrapperInfo.getText(), wrapperInfo.isVisible());
    }

    /** 将RCIMIWSpeechToTextInfo转换为Map数据 */
    public static Map<String, Object> convertSpeechToTextInfoToMap(RCIMIWSpeechToTextInfo wrapperInfo) {
        if (wrapperInfo == null) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        // Produces the same three keys and values as RCIMIWSpeechToTextInfo.toMap. The visible
        // value is boxed to a Boolean, which is the type the Map overload of
        // convertSpeechToTextInfo reads back.
        map.put("status", wrapperInfo.getStatus() != null ? wrapperInfo.getStatus().getType() : null);
        map.put("text", wrapperInfo.getText());
        map.put("visible", wrapperInfo.isVisible());

        return map;
    }
}
