/*
 * Static checks that reject malformed identifiers and user profiles before callback data is used,
 * plus two helpers that log callback calls and validation outcomes. Each check returns false after
 * logging the reason through RCWrapperLog.logParamsError under the caller's callField tag. Null
 * input is handled by an explicit check in every validator rather than by catching an exception.
 */
package cn.rongcloud.im.wrapper.utils;

import cn.rongcloud.im.wrapper.userprofile.RCIMIWUserProfile;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 回调参数校验工具类 统一处理回调中的参数校验逻辑，确保数据的合法性
 */
public class RCIMIWCallbackValidator {

    private static final String TAG = "RCIMIWCallbackValidator";

    // 校验模式定义
    private static final Pattern USER_ID_PATTERN = Pattern.compile("^[a-zA-Z0-9_-]{1,64}$");
    /**
     * Same idea as the user id pattern but also allows a dot and up to 128 characters, so "msg.01"
     * passes here.
     */
    private static final Pattern UNIQUE_ID_PATTERN = Pattern.compile("^[a-zA-Z0-9_.-]{1,128}$");

    /**
     * 校验uniqueId格式
     *
     * @param uniqueId  唯一标识
     * @param callField 日志标签
     * @return 是否合法
     */
    public static boolean isUniqueIdValid(String uniqueId, String callField) {
        // The trim test catches whitespace-only strings and gives them their own message; the
        // pattern below would reject them as well, because whitespace is not in its class.
        if (uniqueId == null || uniqueId.trim().isEmpty()) {
            RCWrapperLog.logParamsError(callField, "uniqueId cannot be null or empty");
            return false;
        }

        // matches() must cover the whole string, so " abc" fails even though "abc" would pass.
        if (!UNIQUE_ID_PATTERN.matcher(uniqueId).matches()) {
            RCWrapperLog.logParamsError(callField, "uniqueId format is invalid: " + uniqueId);
            return false;
        }

        return true;
    }

    /**
     * 校验userId格式
     *
     * @param userId    用户ID
     * @param callField 日志标签
     * @return 是否合法
     */
    public static boolean isUserIdValid(String userId, String callField) {
        if (userId == null || userId.trim().isEmpty()) {
            RCWrapperLog.logParamsError(callField, "userId cannot be null or empty");
            return false;
        }

        if (!USER_ID_PATTERN.matcher(userId).matches()) {
            RCWrapperLog.logParamsError(callField, "userId format is invalid: " + userId);
            return false;
        }

        return true;
    }

    /**
     * 校验userIds列表
     *
     * @param userIds   用户ID列表
     * @param callField 日志标签
     * @return 是否合法
     */
    public static boolean isUserIdsValid(List<String> userIds, String callField) {
        if (userIds == null || userIds.isEmpty()) {
            RCWrapperLog.logParamsError(callField, "userIds cannot be null or empty");
            return false;
        }

        // The size cap is checked before any element, so a list of 101 ids is rejected without
        // scanning its entries.
        if (userIds.size() > 100) {
            RCWrapperLog.logParamsError(callField, "userIds count cannot exceed 100, current: " + userIds.size());
            return false;
        }

        // Stops at the first bad entry, so only that id is logged; a null element is rejected by
        // isUserIdValid's null check.
        for (String userId : userIds) {
            if (!isUserIdValid(userId, callField)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 校验用户资料对象
     *
     * @param userProfile 用户资料
     * @param callField   日志标签
     * @return 是否合法
     */
    public static boolean isUserProfileValid(RCIMIWUserProfile userProfile, String callField) {
        if (userProfile == null) {
            RCWrapperLog.logParamsError(callField, "userProfile cannot be null");
            return false;
        }

        // Only checks that userId is present; its format is not matched against USER_ID_PATTERN
        // here.
        if (userProfile.getUserId() == null || userProfile.getUserId().trim().isEmpty()) {
            RCWrapperLog.logParamsError(callField, "userProfile.userId cannot be null or empty");
            return false;
        }

        return true;
    }

    /**
     * 记录回调调用日志
     *
     * @param tag        日志标签
     * @param methodName 方法名
     * @param fieldName  字段名
     */
    public static void logCallbackInvocation(String tag, String methodName, String fieldName) {
        RCWrapperLog.logL(tag, "callback", methodName + " " + fieldName);
    }

    /**
     * 记录参数校验结果
     *
     * @param tag        日志标签
     * @param fieldName  字段名
     * @param validation 校验是否通过
     */
    public static void logParameterValidation(String tag, String fieldName, boolean validation) {
        // A pass is logged at the "param" level through logL, while a failure goes through
        // logParamsError like the validators' own failures.
        if (validation) {
            RCWrapperLog.logL(tag, "param", fieldName + " validation passed");
        } else {
            RCWrapperLog.logParamsError(tag, "parameter " + fieldName + " validation failed");
        }
    }
}
