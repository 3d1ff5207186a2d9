/*
 * Uses Robolectric, whose ShadowLog captures android.util.Log output, to check the callback
 * validators. For each ID kind it tests the length limit at the boundary and the characters
 * allowed, plus null, empty and blank input. It also checks the user-ID list size limit, that a
 * profile needs a user ID, and that logParameterValidation writes a passing result and a failing
 * result under different tags. Every call passes "f" as the second argument.
 */
package cn.rongcloud.im.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import cn.rongcloud.im.wrapper.userprofile.RCIMIWUserProfile;
import cn.rongcloud.im.wrapper.utils.RCIMIWCallbackValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The callback validators' limits, and that a failure is logged as an error. */
@RunWith(RobolectricTestRunner.class)
public class IMCallbackValidatorTest {

    /**
     * Builds a string of count 'a' characters, used to hit a length limit exactly and one past it.
     */
    private static String repeat(int count) {
        return String.join("", Collections.nCopies(count, "a"));
    }

    @Test
    public void idsHaveTheirLengthsAndCharacters() {
        // Unique IDs accept dots, hyphens, underscores and digits up to 128 characters; 129
        // characters, a space, a blank string or null all fail.
        assertTrue(RCIMIWCallbackValidator.isUniqueIdValid("a.b-c_1", "f"));
        assertTrue(RCIMIWCallbackValidator.isUniqueIdValid(repeat(128), "f"));
        assertFalse(RCIMIWCallbackValidator.isUniqueIdValid(repeat(129), "f"));
        assertFalse(RCIMIWCallbackValidator.isUniqueIdValid("a b", "f"));
        assertFalse(RCIMIWCallbackValidator.isUniqueIdValid(" ", "f"));
        assertFalse(RCIMIWCallbackValidator.isUniqueIdValid(null, "f"));
        // User IDs are stricter: at most 64 characters, no dot, and the empty string fails.
        assertTrue(RCIMIWCallbackValidator.isUserIdValid("u_1-A", "f"));
        assertTrue(RCIMIWCallbackValidator.isUserIdValid(repeat(64), "f"));
        assertFalse(RCIMIWCallbackValidator.isUserIdValid(repeat(65), "f"));
        assertFalse(RCIMIWCallbackValidator.isUserIdValid("a.b", "f"));
        assertFalse(RCIMIWCallbackValidator.isUserIdValid("", "f"));
    }

    @Test
    public void userIdListsAndProfilesHaveTheirLimits() {
        // 100 copies of the same ID pass and a 101st fails, so the limit counts entries, not
        // distinct IDs.
        List<String> ids = new ArrayList<>(Collections.nCopies(100, "u1"));
        assertTrue(RCIMIWCallbackValidator.isUserIdsValid(ids, "f"));
        ids.add("u1");
        assertFalse(RCIMIWCallbackValidator.isUserIdsValid(ids, "f"));
        // A null entry, an empty list or a null list each fails the whole list.
        assertFalse(RCIMIWCallbackValidator.isUserIdsValid(Arrays.asList("u1", null), "f"));
        assertFalse(RCIMIWCallbackValidator.isUserIdsValid(Collections.emptyList(), "f"));
        assertFalse(RCIMIWCallbackValidator.isUserIdsValid(null, "f"));

        RCIMIWUserProfile profile = new RCIMIWUserProfile();
        assertFalse(RCIMIWCallbackValidator.isUserProfileValid(null, "f"));
        // A fresh profile fails. Once any user ID is set it passes, even one with a space and "!",
        // so the profile check does not apply the user-ID character rules.
        assertFalse(RCIMIWCallbackValidator.isUserProfileValid(profile, "f"));
        profile.setUserId("not checked!");
        assertTrue(RCIMIWCallbackValidator.isUserProfileValid(profile, "f"));
    }

    @Test
    public void validationResultsAreLogged() {
        // Clears the log captured by earlier tests so the counts below see only these two calls.
        ShadowLog.clear();
        RCIMIWCallbackValidator.logParameterValidation("cb", "userId", true);
        RCIMIWCallbackValidator.logParameterValidation("cb", "userId", false);
        assertEquals(1, ShadowLog.getLogsForTag("IW/IM-cb-L").size());
        // The passing call logs once under the -L tag, and the failing one logs at ERROR level
        // under the -E tag.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("IW/IM-cb-E").get(0).type);
    }
}
