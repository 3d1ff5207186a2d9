/*
 * Holds a user profile as three mutable strings. RCIMIWUserProfileConverter fills them from the
 * native profile or from a map, and writes them back to a map.
 */
package cn.rongcloud.im.wrapper.userprofile;

/**
 * A user's id, name and portrait.
 */
public class RCIMIWUserProfile {
    private String userId;
    private String name;
    /**
     * Kept as a plain string; it is not parsed as a URI.
     */
    private String portraitUri;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }
}
