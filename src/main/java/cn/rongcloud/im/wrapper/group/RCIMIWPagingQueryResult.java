package cn.rongcloud.im.wrapper.group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of a query's results: the token of the next page, the total count, and the items as
 * maps.
 */
public class RCIMIWPagingQueryResult {
    private final String pageToken;
    private final int totalCount;
    private final List<Map<String, Object>> data;

    public RCIMIWPagingQueryResult(String pageToken, int totalCount, List<Map<String, Object>> data) {
        this.pageToken = pageToken;
        this.totalCount = totalCount;
        this.data = data;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageToken", pageToken);
        map.put("totalCount", totalCount);
        map.put("data", data);
        return map;
    }
}
