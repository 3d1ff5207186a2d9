/*
 * Converts translation data in both directions between three forms: the SDK's TranslateInfo and
 * TranslateItem objects, the wrapper's RCIMIW classes, and loosely typed String-keyed maps. Each
 * map field uses the same key in both directions, such as "sourceLanguage", "messageUId",
 * "translatedText" and "errorCode", so a map built by one overload can be read by its counterpart.
 * The plural-param and list converters call the single-item converters for each element and drop
 * any element that converts to null. Apart from the strategy conversions, every converter returns
 * null for a null input, and a missing map key leaves that field null or at its default.
 */
package cn.rongcloud.im.wrapper.translate;

import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateMode;
import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateResultType;
import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateStatus;
import cn.rongcloud.im.wrapper.constants.RCIMIWTranslateStrategy;
import cn.rongcloud.im.wrapper.utils.RCWrapperLog;

import io.rong.imlib.model.TranslateInfo;
import io.rong.imlib.model.TranslateItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RCIMIWTranslateConverter {
    /**
     * A null strategy becomes 0; otherwise the strategy's own type code is passed through
     * unchanged.
     */
    public static int convertConversationTranslateStrategy(RCIMIWTranslateStrategy strategy) {
        return strategy != null ? strategy.getType() : 0;
    }

    /**
     * Language and text are copied as they are. The status is translated through its integer
     * value, and a null SDK status leaves the wrapper status null.
     */
    public static RCIMIWTranslateInfo convertTranslateInfo(TranslateInfo info) {
        if (info == null) {
            return null;
        }
        RCIMIWTranslateInfo wInfo = new RCIMIWTranslateInfo();
        wInfo.setTargetLanguage(info.getTargetLanguage());
        wInfo.setTranslatedText(info.getTranslatedText());
        if (info.getStatus() != null) {
            wInfo.setStatus(RCIMIWTranslateStatus.fromValue(info.getStatus().getValue()));
        }
        return wInfo;
    }

    public static RCIMIWTranslateItem convertTranslateItem(TranslateItem item) {
        if (item == null) {
            return null;
        }
        RCIMIWTranslateItem wItem = new RCIMIWTranslateItem();
        wItem.setIdentifier(item.getIdentifier());
        RCWrapperLog.logT("onTranslationDidFinished", "item errorcode", item.getCode().getValue());
        // The SDK code and the getFrom value are both reduced to integers: the code is stored as
        // the raw error code, and the getFrom value picks the wrapper result type.
        wItem.setErrorCode(item.getCode().getValue());
        wItem.setResultType(RCIMIWTranslateResultType.fromValue(item.getFrom().getValue()));
        // The nested info is rebuilt inline with the same steps as
        // convertTranslateInfo(TranslateInfo). When the SDK item has no info, the wrapper item's
        // translateInfo stays null.
        TranslateInfo translateInfo = item.getTranslateInfo();
        if (translateInfo != null) {
            RCIMIWTranslateInfo wTranslateInfo = new RCIMIWTranslateInfo();
            wTranslateInfo.setTargetLanguage(translateInfo.getTargetLanguage());
            wTranslateInfo.setTranslatedText(translateInfo.getTranslatedText());
            TranslateInfo.TranslateStatus status = translateInfo.getStatus();
            if (status != null) {
                wTranslateInfo.setStatus(RCIMIWTranslateStatus.fromValue(status.getValue()));
            }
            wItem.setTranslateInfo(wTranslateInfo);
        }
        return wItem;
    }

    /**
     * Reads the three string keys directly, and an absent key yields null for that field, so a map
     * holding only "messageUId" gives a param with null languages.
     */
    public static RCIMIWTranslateMessageParam convertTranslateMessageParam(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        RCIMIWTranslateMessageParam param = new RCIMIWTranslateMessageParam();
        param.setSourceLanguage((String) map.get("sourceLanguage"));
        param.setTargetLanguage((String) map.get("targetLanguage"));
        param.setMessageUId((String) map.get("messageUId"));
        return param;
    }

    public static RCIMIWTranslateMessagesParams convertTranslateMessagesParams(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        RCIMIWTranslateMessagesParams params = new RCIMIWTranslateMessagesParams();
        // force is copied only when the key is present. Otherwise params keeps false from its
        // no-arg constructor, and an explicit null is also turned into false by setForce.
        if (map.containsKey("force")) {
            params.setForce((Boolean) map.get("force"));
        }
        // The mode falls back to MECHANICAL both when the key is missing and when it maps to null,
        // so {"mode": null} and {} give the same result.
        RCIMIWTranslateMode mode;
        if (map.containsKey("mode")) {
            Integer modeValue = (Integer) map.get("mode");
            mode = modeValue != null ? RCIMIWTranslateMode.fromValue(modeValue) : RCIMIWTranslateMode.MECHANICAL;
        } else {
            mode = RCIMIWTranslateMode.MECHANICAL;
        }
        params.setMode(mode);
        // With no "list" key, or a null list, params keeps the empty list its constructor created.
        // Null entries are skipped, so [m1, null, m2] yields two params.
        if (map.containsKey("list")) {
            List<Map<String, Object>> listMap = (List<Map<String, Object>>) map.get("list");
            if (listMap != null) {
                List<RCIMIWTranslateMessageParam> paramList = new ArrayList<>();
                for (Map<String, Object> m : listMap) {
                    RCIMIWTranslateMessageParam p = convertTranslateMessageParam(m);
                    if (p != null) {
                        paramList.add(p);
                    }
                }
                params.setList(paramList);
            }
        }
        return params;
    }

    /**
     * Mirror of convertTranslateMessageParam(Map) for plain text: the three string keys are read
     * directly, and absent keys give null fields.
     */
    public static RCIMIWTranslateTextParam convertTranslateTextParam(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        RCIMIWTranslateTextParam param = new RCIMIWTranslateTextParam();
        param.setSourceLanguage((String) map.get("sourceLanguage"));
        param.setTargetLanguage((String) map.get("targetLanguage"));
        param.setText((String) map.get("text"));
        return param;
    }

    /**
     * Uses the same MECHANICAL default for mode and the same skipping of null list entries as
     * convertTranslateMessagesParams, without the force flag.
     */
    public static RCIMIWTranslateTextParams convertTranslateTextParams(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        RCIMIWTranslateTextParams params = new RCIMIWTranslateTextParams();
        RCIMIWTranslateMode mode;
        if (map.containsKey("mode")) {
            Integer modeValue = (Integer) map.get("mode");
            mode = modeValue != null ? RCIMIWTranslateMode.fromValue(modeValue) : RCIMIWTranslateMode.MECHANICAL;
        } else {
            mode = RCIMIWTranslateMode.MECHANICAL;
        }
        params.setMode(mode);
        if (map.containsKey("list")) {
            List<Map<String, Object>> listMap = (List<Map<String, Object>>) map.get("list");
            if (listMap != null) {
                List<RCIMIWTranslateTextParam> paramList = new ArrayList<>();
                for (Map<String, Object> m : listMap) {
                    RCIMIWTranslateTextParam p = convertTranslateTextParam(m);
                    if (p != null) {
                        paramList.add(p);
                    }
                }
                params.setList(paramList);
            }
        }
        return params;
    }

    /**
     * Reverse of the overload above: turns an integer code into the strategy enum through
     * fromValue.
     */
    public static RCIMIWTranslateStrategy convertConversationTranslateStrategy(int strategy) {
        return RCIMIWTranslateStrategy.fromValue(strategy);
    }

    public static RCIMIWTranslateInfo convertTranslateInfo(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        RCIMIWTranslateInfo info = new RCIMIWTranslateInfo();
        info.setTargetLanguage((String) map.get("targetLanguage"));
        info.setTranslatedText((String) map.get("translatedText"));
        // Status is set only when the key is present with a non-null integer; otherwise it stays
        // null, as in the SDK-object overload.
        if (map.containsKey("status")) {
            Integer statusValue = (Integer) map.get("status");
            if (statusValue != null) {
                info.setStatus(RCIMIWTranslateStatus.fromValue(statusValue));
            }
        }
        return info;
    }

    public static RCIMIWTranslateItem convertTranslateItem(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        RCIMIWTranslateItem item = new RCIMIWTranslateItem();
        item.setIdentifier((String) map.get("identifier"));
        // resultType, translateInfo and errorCode are each applied only when their key exists, so
        // a missing errorCode leaves the item's int field at 0.
        if (map.containsKey("resultType")) {
            Integer resultValue = (Integer) map.get("resultType");
            if (resultValue != null) {
                item.setResultType(RCIMIWTranslateResultType.fromValue(resultValue));
            }
        }
        if (map.containsKey("translateInfo")) {
            // The nested map is converted with convertTranslateInfo(Map), so a "translateInfo" key
            // holding null produces a null translateInfo.
            Map<String, Object> infoMap = (Map<String, Object>) map.get("translateInfo");
            item.setTranslateInfo(convertTranslateInfo(infoMap));
        }
        if (map.containsKey("errorCode")) {
            item.setErrorCode((Integer) map.get("errorCode"));
        }
        return item;
    }

    /**
     * Reverse of convertTranslateMessageParam(Map). All three keys are written even when their
     * values are null, so they are always present in the result.
     */
    public static Map<String, Object> convertTranslateMessageParam(RCIMIWTranslateMessageParam param) {
        if (param == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("sourceLanguage", param.getSourceLanguage());
        map.put("targetLanguage", param.getTargetLanguage());
        map.put("messageUId", param.getMessageUId());
        return map;
    }

    public static Map<String, Object> convertTranslateMessagesParams(RCIMIWTranslateMessagesParams params) {
        if (params == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        // force and mode are always written. mode is written as its type code, or as null when
        // unset, which convertTranslateMessagesParams(Map) reads back as MECHANICAL.
        map.put("force", params.getForce());
        map.put("mode", params.getMode() != null ? params.getMode().getType() : null);
        // The "list" key is written only for a non-null list, and null entries are dropped during
        // conversion.
        if (params.getList() != null) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (RCIMIWTranslateMessageParam param : params.getList()) {
                Map<String, Object> m = convertTranslateMessageParam(param);
                if (m != null) {
                    list.add(m);
                }
            }
            map.put("list", list);
        }
        return map;
    }

    public static Map<String, Object> convertTranslateTextParam(RCIMIWTranslateTextParam param) {
        if (param == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("sourceLanguage", param.getSourceLanguage());
        map.put("targetLanguage", param.getTargetLanguage());
        map.put("text", param.getText());
        return map;
    }

    /**
     * Text counterpart of convertTranslateMessagesParams(RCIMIWTranslateMessagesParams): it writes
     * mode and the converted list the same way, but has no force key.
     */
    public static Map<String, Object> convertTranslateTextParams(RCIMIWTranslateTextParams params) {
        if (params == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("mode", params.getMode() != null ? params.getMode().getType() : null);
        if (params.getList() != null) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (RCIMIWTranslateTextParam param : params.getList()) {
                Map<String, Object> m = convertTranslateTextParam(param);
                if (m != null) {
                    list.add(m);
                }
            }
            map.put("list", list);
        }
        return map;
    }

    /**
     * Status is written as its type code, or null when unset, under the keys that
     * convertTranslateInfo(Map) reads.
     */
    public static Map<String, Object> convertTranslateInfo(RCIMIWTranslateInfo info) {
        if (info == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("targetLanguage", info.getTargetLanguage());
        map.put("translatedText", info.getTranslatedText());
        map.put("status", info.getStatus() != null ? info.getStatus().getType() : null);
        return map;
    }

    public static Map<String, Object> convertTranslateItem(RCIMIWTranslateItem item) {
        if (item == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("identifier", item.getIdentifier());
        map.put("resultType", item.getResultType() != null ? item.getResultType().getType() : null);
        // errorCode is an int, so it is always written, as 0 for an item that never had one set.
        // translateInfo is nested as its own map, or null.
        map.put("errorCode", item.getErrorCode());
        map.put("translateInfo", convertTranslateInfo(item.getTranslateInfo()));
        return map;
    }

    /**
     * Converts each item with convertTranslateItem(RCIMIWTranslateItem) and skips null items. An
     * empty input yields an empty list, not null.
     */
    public static List<Map<String, Object>> convertTranslateItemList(List<RCIMIWTranslateItem> list) {
        if (list == null) {
            return null;
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (RCIMIWTranslateItem item : list) {
            Map<String, Object> map = convertTranslateItem(item);
            if (map != null) {
                result.add(map);
            }
        }
        return result;
    }

    /**
     * 将 Map 列表转换为 wrapper 的 TranslateItem 列表
     *
     * @param list Map 列表
     * @return wrapper 的 TranslateItem 列表
     */
    public static List<RCIMIWTranslateItem> convertTranslateItemListFromMaps(List<Map<String, Object>> list) {
        // Counterpart of convertTranslateItemList that reads each map with
        // convertTranslateItem(Map) and skips null maps.
        if (list == null) {
            return null;
        }
        List<RCIMIWTranslateItem> result = new ArrayList<>();
        for (Map<String, Object> map : list) {
            RCIMIWTranslateItem item = convertTranslateItem(map);
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 将SDK的 TranslateItem 列表转换为 wrapper 的 TranslateItem 列表
     *
     * @param sdkItems SDK的 TranslateItem 列表
     * @return wrapper 的 TranslateItem 列表
     */
    public static List<RCIMIWTranslateItem> convertTranslateItemListFromSDK(List<TranslateItem> sdkItems) {
        // Null SDK items are skipped, so the result can be shorter than the input: three items
        // with one null give two wrapper items.
        if (sdkItems == null) {
            return null;
        }
        List<RCIMIWTranslateItem> result = new ArrayList<>();
        for (TranslateItem sdkItem : sdkItems) {
            RCIMIWTranslateItem wrapperItem = convertTranslateItem(sdkItem);
            if (wrapperItem != null) {
                result.add(wrapperItem);
            }
        }
        return result;
    }
}
