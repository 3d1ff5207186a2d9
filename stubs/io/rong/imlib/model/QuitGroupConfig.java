// Stand-in for the IM SDK's QuitGroupConfig: what is removed along with a member who leaves a group.
package io.rong.imlib.model;

public class QuitGroupConfig {
    private final boolean removeMuteStatus;
    private final boolean removeWhiteList;
    private final boolean removeFollow;

    public QuitGroupConfig(boolean removeMuteStatus, boolean removeWhiteList, boolean removeFollow) {
        this.removeMuteStatus = removeMuteStatus;
        this.removeWhiteList = removeWhiteList;
        this.removeFollow = removeFollow;
    }

    public boolean isRemoveMuteStatus() {
        return removeMuteStatus;
    }

    public boolean isRemoveWhiteList() {
        return removeWhiteList;
    }

    public boolean isRemoveFollow() {
        return removeFollow;
    }
}
