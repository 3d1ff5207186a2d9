/*
 * Moves a user profile between three forms: the native UserProfile, RCIMIWUserProfile, and a map
 * with the keys userId, name and portraitUri. The native form converts only one way, into the
 * wrapper class. The map converts both ways, so a profile written by convertUserProfileToMap and
 * read back by convertUserProfileFromMap returns with the same three strings.
 */
package cn.rongcloud.im.wrapper.userprofile;

import io.rong.imlib.model.UserProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts user profiles between the native form, the wrapper class and its map. Null gives null.
 */
public class RCIMIWUserProfileConverter {

    public static RCIMIWUserProfile convertFromNativeUserProfile(UserProfile nativeProfile) {
        if (nativeProfile == null) {
            return null;
        }
        RCIMIWUserProfile profile = new RCIMIWUserProfile();
        profile.setUserId(nativeProfile.getUserId());
        profile.setName(nativeProfile.getName());
        profile.setPortraitUri(nativeProfile.getPortraitUri());
        return profile;
    }

    public static Map<String, Object> convertUserProfileToMap(RCIMIWUserProfile profile) {
        if (profile == null) {
            return null;
        }
        // A new HashMap on each call. A null field is stored under its key as a null value, not
        // left out.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", profile.getUserId());
        map.put("name", profile.getName());
        map.put("portraitUri", profile.getPortraitUri());
        return map;
    }

    /**
     * The keys are those convertUserProfileToMap writes; a value that is not a String is skipped.
     */
    public static RCIMIWUserProfile convertUserProfileFromMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        RCIMIWUserProfile profile = new RCIMIWUserProfile();
        // instanceof is false for null, so a missing key leaves the field null, just as a
        // non-string value does.
        profile.setUserId(map.get("userId") instanceof String ? (String) map.get("userId") : null);
        profile.setName(map.get("name") instanceof String ? (String) map.get("name") : null);
        profile.setPortraitUri(map.get("portraitUri") instanceof String ? (String) map.get("portraitUri") : null);
        return profile;
    }
}
