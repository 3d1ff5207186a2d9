// Stand-in for the IM SDK's FollowInfo: a followed group member and when the follow began.
package io.rong.imlib.model;

public class FollowInfo {
    private final String userId;
    private final long time;

    public FollowInfo(String userId, long time) {
        this.userId = userId;
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public long getTime() {
        return time;
    }
}
