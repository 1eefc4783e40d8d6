/*
 * Holds one account's fields as public strings and converts them to and from a flat String map.
 * putFields writes only non-empty values, and readFields copies only non-empty entries, so absent
 * keys leave existing values untouched. Both methods must keep the same keys, including "sk" and
 * "PhoneNum". The questions list travels as one string with each item followed by "%;". The
 * resolve methods look up the parent account in UserInfoStore when parentOpenId is set, and fall
 * back to this object's own values.
 */
package com.vivo.sdkplugin.user;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

public class BaseUserInfo {
    public String openId;
    public String parentOpenId;
    public String uuid;
    public String userId;
    public String authToken;
    public String userName;
    public String nickName;
    public String phoneNum;
    public String email;
    public String secretKey;
    public String pwd;
    /**
     * Items containing "%;" would be split apart by splitQuestions after a map round trip.
     */
    public ArrayList<String> questions;
    public String openToken;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenToken() {
        return openToken;
    }

    public void setOpenToken(String token) {
        openToken = token;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setParentOpenId(String parentOpenId) {
        this.parentOpenId = parentOpenId;
    }

    public String getParentOpenId() {
        return parentOpenId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setSecretKey(String key) {
        // Null or empty keys are ignored, so this setter cannot clear a stored secret key.
        if (TextUtils.isEmpty(key)) return;
        this.secretKey = key;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * When no phone number is stored, the resolved user name (possibly the parent's) is returned
     * instead.
     */
    public String resolvePhoneNum() {
        String str = this.phoneNum;
        if (!TextUtils.isEmpty(str)) return str;
        return resolveUserName();
    }

    public String resolveUserName() {
        // Prefer the parent account's user name when one is stored
        if (!TextUtils.isEmpty(parentOpenId)) {
            UserInfoStore store = UserInfoStore.getInstance();
            BaseUserInfo parentInfo = store.getUserInfo(parentOpenId);
            if (parentInfo != null) {
                // The parent resolves its own name the same way, so a chain of parent ids is
                // followed until an account has no stored parent.
                return parentInfo.resolveUserName();
            }
        }
        // Reached when there is no parent id or the parent is not in the store.
        return userName;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setQuestions(ArrayList<String> list) {
        this.questions = list;
    }

    /**
     * Adds entries to the caller's map and never removes any, so stale keys already in the map
     * stay.
     */
    public void putFields(Map<String, String> map) {
        if (!TextUtils.isEmpty(openId)) {
            map.put("openId", openId);
        }
        if (!TextUtils.isEmpty(parentOpenId)) {
            map.put("parentOpenId", parentOpenId);
        }
        if (!TextUtils.isEmpty(uuid)) {
            map.put("uuid", uuid);
        }
        if (!TextUtils.isEmpty(userId)) {
            map.put("userId", userId);
        }
        if (!TextUtils.isEmpty(authToken)) {
            map.put("authToken", authToken);
        }
        if (!TextUtils.isEmpty(secretKey)) {
            map.put("sk", secretKey);
        }
        if (!TextUtils.isEmpty(userName)) {
            map.put("userName", userName);
        }
        if (!TextUtils.isEmpty(pwd)) {
            map.put("pwd", pwd);
        }
        if (!TextUtils.isEmpty(nickName)) {
            map.put("nickName", nickName);
        }
        if (!TextUtils.isEmpty(phoneNum)) {
            map.put("PhoneNum", phoneNum);
        }
        if (!TextUtils.isEmpty(email)) {
            map.put("email", email);
        }
        // joinQuestions returns null for a null or empty list, and "" when every item is empty;
        // both are skipped here.
        String questionStr = joinQuestions(questions);
        if (!TextUtils.isEmpty(questionStr)) {
            map.put("questions", questionStr);
        }
        if (openToken != null && !TextUtils.isEmpty(openToken)) {
            map.put("opentoken", openToken);
        }
    }

    /**
     * Unlike resolveUserName, this looks only one level up, and uses the parent's token only when
     * it is non-empty.
     */
    public String resolveAuthToken() {
        if (!TextUtils.isEmpty(parentOpenId)) {
            UserInfoStore store = UserInfoStore.getInstance();
            BaseUserInfo parentInfo = store.getUserInfo(parentOpenId);
            if (parentInfo != null) {
                String authToken = parentInfo.getAuthToken();
                if (!TextUtils.isEmpty(authToken)) {
                    return authToken;
                }
            }
        }
        return authToken;
    }

    /**
     * Does nothing for a null or empty map; otherwise info must be non-null.
     */
    public static void readFields(Map<String, String> map, BaseUserInfo info) {
        if (map != null && map.size() > 0) {
            String openId = map.get("openId");
            if (!TextUtils.isEmpty(openId)) {
                info.setOpenId(openId);
            }
            String parentOpenId = map.get("parentOpenId");
            if (!TextUtils.isEmpty(parentOpenId)) {
                info.setParentOpenId(parentOpenId);
            }
            String uuid = map.get("uuid");
            if (!TextUtils.isEmpty(uuid)) {
                info.setUuid(uuid);
            }
            String userId = map.get("userId");
            if (!TextUtils.isEmpty(userId)) {
                info.setUserId(userId);
            }
            String authToken = map.get("authToken");
            if (!TextUtils.isEmpty(authToken)) {
                info.setAuthToken(authToken);
            }
            String secretKey = map.get("sk");
            if (!TextUtils.isEmpty(secretKey)) {
                info.setSecretKey(secretKey);
            }
            String userName = map.get("userName");
            if (!TextUtils.isEmpty(userName)) {
                info.setUserName(userName);
            }
            String pwd = map.get("pwd");
            if (!TextUtils.isEmpty(pwd)) {
                info.setPwd(pwd);
            }
            String nickName = map.get("nickName");
            if (!TextUtils.isEmpty(nickName)) {
                info.setNickName(nickName);
            }
            String phoneNum = map.get("PhoneNum");
            if (!TextUtils.isEmpty(phoneNum)) {
                info.setPhoneNum(phoneNum);
            }
            String email = map.get("email");
            if (!TextUtils.isEmpty(email)) {
                info.setEmail(email);
            }
            String questionStr = map.get("questions");
            if (!TextUtils.isEmpty(questionStr)) {
                ArrayList<String> questions = splitQuestions(questionStr);
                // A value such as "%;%;" splits into an empty list, so the existing questions are
                // kept.
                if (questions != null && questions.size() > 0) {
                    info.setQuestions(questions);
                }
            }
            String openToken = map.get("opentoken");
            if (!TextUtils.isEmpty(openToken)) {
                info.setOpenToken(openToken);
            }
        }
    }

    /**
     * For ["a", "", "b"], empty items are skipped and the result is "a%;b%;", with a trailing
     * separator.
     */
    public static String joinQuestions(ArrayList<String> questions) {
        if (questions != null && questions.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String question : questions) {
                if (TextUtils.isEmpty(question)) continue;
                sb.append(question);
                sb.append("%;");
            }
            return sb.toString();
        }
        return null;
    }

    public static ArrayList<String> splitQuestions(String str) {
        if (TextUtils.isEmpty(str)) return null;

        ArrayList<String> questions = new ArrayList<String>();
        // Neither % nor ; is special in a regex, so this splits on the literal pair; String.split
        // also drops the trailing empty piece, so "a%;b%;" yields ["a", "b"].
        String[] split = str.split("%;");
        if (split != null && split.length > 0) {
            for (String s : split) {
                if (!TextUtils.isEmpty(s)) {
                    questions.add(s);
                }
            }
        }
        return questions;
    }
}
