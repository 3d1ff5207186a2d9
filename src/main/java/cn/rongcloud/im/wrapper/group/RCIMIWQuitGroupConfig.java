/*
 * Carries three independent flags that a caller sets before a member leaves a group. All three
 * start false with the no-arg constructor and stay false unless their setter is called with true.
 * There is no map form; callers read the flags through the is- getters.
 */
package cn.rongcloud.im.wrapper.group;

/**
 * What is removed along with a member who leaves a group.
 */
public class RCIMIWQuitGroupConfig {
    private boolean removeMuteStatus;
    private boolean removeWhiteList;
    private boolean removeFollow;

    public RCIMIWQuitGroupConfig() {
    }

    public boolean isRemoveMuteStatus() {
        return removeMuteStatus;
    }

    public void setRemoveMuteStatus(boolean removeMuteStatus) {
        this.removeMuteStatus = removeMuteStatus;
    }

    public boolean isRemoveWhiteList() {
        return removeWhiteList;
    }

    public void setRemoveWhiteList(boolean removeWhiteList) {
        this.removeWhiteList = removeWhiteList;
    }

    public boolean isRemoveFollow() {
        return removeFollow;
    }

    public void setRemoveFollow(boolean removeFollow) {
        this.removeFollow = removeFollow;
    }
}
