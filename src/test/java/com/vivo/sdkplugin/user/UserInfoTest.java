/*
 * Checks that UserInfo keeps its stored map form through fromMap and toMap, including the question
 * list encoding and the visitor flag, and that the resolve methods walk parent accounts saved in
 * UserInfoStore. The user helper builds the map from alternating key and value arguments. The
 * look-up test calls init on the store before saving anything, then saves the game account with
 * its parent and the top account under its own key, so the child can be followed up two levels.
 */
package com.vivo.sdkplugin.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** The stored user format and the parent look-ups through the store. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /**
     * Reads the arguments as key, value pairs; an odd count would fail with
     * ArrayIndexOutOfBoundsException on the missing value.
     */
    private static UserInfo user(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return UserInfo.fromMap(map);
    }

    @Test
    public void mapFormatRoundTrips() {
        // The questions text "a%;%;b%;" splits on the %; separator with the empty piece dropped,
        // giving [a, b]; the empty email is later left out of toMap.
        UserInfo info = user("openId", "o", "sk", "secret", "PhoneNum", "138", "opentoken", "ot", "visitor", "1",
                "loginTime", "9", "questions", "a%;%;b%;", "email", "");
        assertEquals(Arrays.asList("a", "b"), info.questions);
        assertTrue(info.mVisitor);
        Map<String, String> map = info.toMap();
        assertEquals("secret", map.get("sk"));
        assertEquals("138", map.get("PhoneNum"));
        assertEquals("ot", map.get("opentoken"));
        assertEquals("1", map.get("visitor"));
        assertEquals("9", map.get("loginTime"));
        // Joining writes each question followed by the separator, so [a, b] becomes a%;b%;.
        assertEquals("a%;b%;", map.get("questions"));
        assertFalse(map.containsKey("email"));
        // Only the text 1 sets the visitor flag, so true reads as false; a user without the key is
        // written back as 0.
        assertFalse(user("openId", "o", "visitor", "true").mVisitor);
        assertEquals("0", user("openId", "o").toMap().get("visitor"));
        // An empty map gives null rather than a user, an empty question list joins to null, and a
        // text of separators only splits to an empty list.
        assertNull(UserInfo.fromMap(new HashMap<>()));
        assertNull(BaseUserInfo.joinQuestions(new ArrayList<>()));
        assertTrue(BaseUserInfo.splitQuestions("%;%;").isEmpty());
    }

    @Test
    public void parentLookUps() {
        UserInfoStore store = UserInfoStore.getInstance();
        store.init(RuntimeEnvironment.getApplication());
        UserInfo top = user("openId", "top", "userName", "topName", "authToken", "topToken");
        UserInfo parent = user("openId", "parent", "parentOpenId", "top", "userName", "parentName");
        UserInfo child = user("openId", "child", "parentOpenId", "parent", "userName", "childName",
                "authToken", "childToken");
        // The child is saved with its parent, and the top account is saved alone, so both upper
        // levels can be found in the store.
        store.saveUserInfo("game", child, parent);
        store.saveUserInfo("top", top, null);
        assertEquals("child", store.getUserInfo("game").getOpenId());
        assertEquals("topName", child.resolveUserName()); // every level
        assertEquals("childToken", child.resolveAuthToken()); // one level: the parent has none
        assertEquals("topToken", parent.resolveAuthToken());
        // No level holds a phone number, yet resolvePhoneNum returns the top user name here.
        assertEquals("topName", child.resolvePhoneNum());
        // A parent id that was never saved ends the walk at the user's own name.
        assertEquals("orphanName", user("openId", "x", "parentOpenId", "missing", "userName", "orphanName")
                .resolveUserName());
    }
}
