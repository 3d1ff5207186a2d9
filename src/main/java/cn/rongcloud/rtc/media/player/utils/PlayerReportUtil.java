package cn.rongcloud.rtc.media.player.utils;

import io.rong.common.fwlog.LogSplitUtil;

/**
 * Builds report tags as prefix + tag + suffix, e.g. "A-" + "join" + "-R" gives "A-join-R", and
 * passes them to LogSplitUtil with a key and values. A- marks app-side events and L- marks
 * lib-side events.
 */
public class PlayerReportUtil {

    public static final int CODE_SUCCESS = 0;
    public static final String KEY_ROOMID = "roomId";
    public static final String KEY_CODE = "code";
    /**
     * Composite key "roomId|code". Callers that use it pass two values in that order: the room id,
     * then the code.
     */
    public static final String KEY_ROOMIDCODE = KEY_ROOMID + "|" + KEY_CODE;
    public static final String PREFIX_APP = "A-";
    public static final String PREFIX_LIB = "L-";
    public static final String SUFFIX_OPERATE = "-O";
    public static final String SUFFIX_STATUS = "-S";
    public static final String SUFFIX_TASK = "-T";
    public static final String SUFFIX_RESULT = "-R";
    public static final String SUFFIX_ERROR = "-E";

    /**
     * 【预设 key：roomId|code】调用后上报格式：key:操作模块 content:业务结果返回码; app业务操作结果，目前 SUFFIX_RESULT=-R
     *
     * @param tag
     * @param content
     */
    public static void appRes(String tag, String content) {
        // Resolves to the varargs overload, so the values are {content, 0}. content fills roomId
        // and CODE_SUCCESS fills code.
        appRes(tag, KEY_ROOMIDCODE, content, CODE_SUCCESS);
    }

    /**
     * 【用法】调用后上报格式：key:操作模块 content:业务结果返回码; app业务操作结果，目前 SUFFIX_RESULT=-R
     * @param tag
     * @param key
     * @param content
     */
    public static void appRes(String tag, String key, Object... content) {
        report(PREFIX_APP, tag, SUFFIX_RESULT, key, content);
    }

    /**
     * 【预设 key：code】调用后上报格式：key:操作模块 content:业务结果返回码; lib业务操作结果，目前 SUFFIX_RESULT=-R
     *
     * @param tag
     */
    public static void libRes(String tag) {
        // Goes to the String-key report overload because the fourth argument is a String. The "-R"
        // suffix then gives level 4.
        report(PREFIX_LIB, tag, SUFFIX_RESULT, KEY_CODE, CODE_SUCCESS);
    }

    /**
     * 【预设 key：roomId|code】调用后上报格式：key:操作模块 content:业务结果返回码; lib业务操作结果，目前 SUFFIX_RESULT=-R
     *
     * @param tag
     * @param content
     */
    public static void libRes(String tag, String content) {
        libRes(tag, KEY_ROOMIDCODE, content, CODE_SUCCESS);
    }

    /**
     * 【用法】调用后上报格式：key:操作模块 content:业务结果返回码; lib业务操作结果，目前 SUFFIX_RESULT=-R
     * @param tag
     * @param key
     * @param content
     */
    public static void libRes(String tag, String key, Object... content) {
        report(PREFIX_LIB, tag, SUFFIX_RESULT, key, content);
    }

    /**
     * 调用后上报格式：key:操作模块 content:业务结果返回码; app错误，目前 SUFFIX_ERROR=-E
     *
     * @param tag
     * @param level 4-info 5-warn 2-error
     * @param content
     * @param subModule
     */
    public static void appError(String tag, int level, String content, Object... subModule) {
        // Uses the explicit-level overload, so content becomes the logged key and subModule
        // becomes the values. level is passed through without any check.
        report(PREFIX_APP, tag, SUFFIX_ERROR, level, content, subModule);
    }

    /**
     * 【用法】调用后上报格式：key:操作模块 value:业务结果返回码; app错误，目前 SUFFIX_ERROR=-E
     * @param tag
     * @param content
     * @param subModule
     */
    public static void appError(String tag, String content, Object... subModule) {
        // Level 2 is the error level, as noted in report.
        report(PREFIX_APP, tag, SUFFIX_ERROR, 2, content, subModule);
    }

    /**
     * 调用后上报格式：key:操作模块 content:业务结果返回码; lib错误，目前 SUFFIX_ERROR=-E
     *
     * @param tag
     * @param level 4-info 5-warn 2-error
     * @param content
     * @param subModule
     */
    public static void libError(String tag, int level, String content, Object... subModule) {
        report(PREFIX_LIB, tag, SUFFIX_ERROR, level, content, subModule);
    }

    /**
     * 【用法】调用后上报格式：key:操作模块 content:业务结果返回码; lib错误，目前 SUFFIX_ERROR=-E
     * @param tag
     * @param content
     * @param subModule
     */
    public static void libError(String tag, String content, Object... subModule) {
        // No level is passed, so report derives it from SUFFIX_ERROR, which always gives 2.
        report(PREFIX_LIB, tag, SUFFIX_ERROR, content, subModule);
    }

    /**
     * 是否为 error 日志
     * @param tag
     * @param isError
     * @param content
     * @param subModule
     */
    public static void libError(String tag, boolean isError, String content,
                                Object... subModule) {
        if (!isError) {
            libError(tag, 4, content, subModule);
            return;
        }
        report(PREFIX_LIB, tag, SUFFIX_ERROR, 2, content, subModule);
    }

    /**
     * 调用后上报格式：key:操作模块 content:业务结果返回码 app内部操作，目前 SUFFIX_OPERATE = -O
     *
     * @param tag
     * @param key
     * @param content
     */
    public static void appOperate(String tag, String key, Object... content) {
        report(PREFIX_APP, tag, SUFFIX_OPERATE, key, content);
    }

    /**
     * 调用后上报格式：key:操作模块 content:业务结果返回码 lib内部操作，目前 SUFFIX_STATUS = -S
     *
     * @param tag
     * @param key
     * @param content
     */
    public static void libStatus(String tag, String key, Object... content) {
        report(PREFIX_LIB, tag, SUFFIX_STATUS, key, content);
    }

    /**
     * 调用后上报格式：key:操作模块 content:业务结果返回码； app内部发生的一个操作，目前 SUFFIX_STATUS = -S
     *
     * @param tag
     * @param key
     * @param content
     */
    public static void appStatus(String tag, String key, Object... content) {
        report(PREFIX_APP, tag, SUFFIX_STATUS, key, content);
    }


    /**
     * 调用后上报格式：key:操作模块 content:业务结果返回码； lib内部发生的一个任务，目前 SUFFIX_TASK = -T
     *
     * @param tag
     */
    public static void libTask(String tag) {
        // Reports key "code" with value 0.
        libTask(tag, KEY_CODE, CODE_SUCCESS);
    }


    /**
     * 调用后上报格式：key:操作模块 content:业务结果返回码； lib内部发生的一个任务，目前 SUFFIX_TASK = -T
     *
     * @param tag
     * @param key
     * @param content
     */
    public static void libTask(String tag, String key, Object... content) {
        report(PREFIX_LIB, tag, SUFFIX_TASK, key, content);
    }


    /**
     * 调用后上报格式：key:操作模块 content:业务结果返回码； app内部发生的一个任务，目前 SUFFIX_TASK = -T
     *
     * @param tag
     * @param key
     * @param content
     */
    public static void appTask(String tag, String key, Object... content) {
        report(PREFIX_APP, tag, SUFFIX_TASK, key, content);
    }


    /**
     * The level comes only from the suffix. "-E" gives 2, and every other suffix, including null,
     * gives 4.
     */
    public static void report(String prefix, String tag, String suffix, String key,
                               Object... content) {
        // 2 为 error 级别，4 为 info 级别
        int level;
        if (SUFFIX_ERROR.equals(suffix)) {
            level = 2;
        } else {
            level = 4;
        }
        write(level,
                prefix + tag + suffix,
                key,
                content);
    }


    /**
     * The caller's level bypasses the suffix rule, so an "-E" tag can carry level 4 or 5.
     */
    public static void report(String prefix, String tag, String suffix, int level,
                                String key, Object... content) {
        write(level,
                prefix + tag + suffix,
                key,
                content);
    }

    /**
     * A null values array is replaced by a single empty-string argument, so LogSplitUtil never
     * receives a null array from here.
     */
    private static void write(int priority, String tag, String msg, Object... argus) {
        if (argus == null) {
            LogSplitUtil.write(priority, tag, msg, "");
        } else {
            LogSplitUtil.write(priority, tag, msg, argus);
        }
    }
}
