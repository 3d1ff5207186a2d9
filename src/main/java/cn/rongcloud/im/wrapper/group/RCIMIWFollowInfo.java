/*
 * Holds one followed member's user id and follow time, fixed once constructed, and flattens them
 * into a two-key map under "userId" and "time".
 */
package cn.rongcloud.im.wrapper.group;

import java.util.HashMap;
import java.util.Map;

/**
 * A followed group member and when the follow began.
 */
public class RCIMIWFollowInfo {
    private final String userId;
    private final long time;

    public RCIMIWFollowInfo(String userId, long time) {
        this.userId = userId;
        this.time = time;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("time", time);
        return map;
    }
}
