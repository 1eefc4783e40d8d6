/*
 * Extends BaseUserInfo with a visitor flag and a login time, and wraps the base map conversion.
 * fromMap builds a new instance from a map, and toMap writes one back. The effective open id
 * prefers the parent account's id. toString prints every field only when LOG.DEBUG is set.
 */
package com.vivo.sdkplugin.user;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

public class UserInfo extends BaseUserInfo {
    /**
     * Stored in maps as "1" or "0".
     */
    public boolean mVisitor = false;
    public String mLoginTime;

    public static UserInfo fromMap(Map<String, String> map) {
        // Callers get null for a null or empty map and must check for it.
        if(map == null || map.size() <= 0) {
            LOG.e("UserInfo", "newUserInfoFromJson error, map is null!");
            return null;
        }
        UserInfo info = new UserInfo();
        String visitor = map.get("visitor");
        if(!TextUtils.isEmpty(visitor)) {
            // Any value other than "1" means false; a missing key leaves the default false.
            info.setVisitor("1".equals(visitor));
        }
        String loginTime = map.get("loginTime");
        if(!TextUtils.isEmpty(loginTime)) {
            info.setLoginTime(loginTime);
        }
        // Base fields are read after the subclass keys; the key sets do not overlap, so the order
        // does not change the result.
        BaseUserInfo.readFields(map, info);
        return info;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        // The visitor key is always written, even when false, so the map is never empty and
        // fromMap(toMap()) never returns null.
        map.put("visitor", String.valueOf(mVisitor ? 1 : 0));
        if(!TextUtils.isEmpty(mLoginTime)) {
            map.put("loginTime", mLoginTime);
        }
        putFields(map);
        return map;
    }

    public void setVisitor(boolean visitor) {
        mVisitor = visitor;
    }

    public String getEffectiveOpenId() {
        // An empty parent id falls through to this account's own openId.
        if(!TextUtils.isEmpty(getParentOpenId())) {
            return getParentOpenId();
        } else {
            return getOpenId();
        }
    }

    public boolean hasParentOpenId() {
        String parentOpenId = getParentOpenId();
        return !TextUtils.isEmpty(parentOpenId);
    }

    public void setLoginTime(String loginTime) {
        mLoginTime = loginTime;
    }

    @Override
    public String toString() {
        // The token, secret key and password appear in this text only in the debug form; otherwise
        // Object.toString is used.
        if(LOG.DEBUG) {
            final StringBuilder sb = new StringBuilder();
            sb.append("UserInfo{");
            sb.append("mVisitor=");
            sb.append(mVisitor);
            sb.append(", mLoginTime=");
            sb.append('\'');
            sb.append(mLoginTime);
            sb.append('\'');
            sb.append(", mOpenId=");
            sb.append('\'');
            sb.append(getOpenId());
            sb.append('\'');
            sb.append(", mParentOpenId=");
            sb.append('\'');
            sb.append(getParentOpenId());
            sb.append('\'');
            sb.append(", mUuid=");
            sb.append('\'');
            sb.append(uuid);
            sb.append('\'');
            sb.append(", mUserID=");
            sb.append('\'');
            sb.append(userId);
            sb.append('\'');
            sb.append(", mAuthToken=");
            sb.append('\'');
            sb.append(getAuthToken());
            sb.append('\'');
            sb.append(", mSK=");
            sb.append('\'');
            sb.append(getSecretKey());
            sb.append('\'');
            sb.append(", mUserName=");
            sb.append('\'');
            sb.append(userName);
            sb.append('\'');
            sb.append(", mPwd=");
            sb.append('\'');
            sb.append(pwd);
            sb.append('\'');
            sb.append(", mNickName=");
            sb.append('\'');
            sb.append(nickName);
            sb.append('\'');
            sb.append(", mPhoneNum=");
            sb.append('\'');
            sb.append(phoneNum);
            sb.append('\'');
            sb.append(", mEmail=");
            sb.append('\'');
            sb.append(email);
            sb.append('\'');
            sb.append(", mQuestions=");
            // Printed with ArrayList.toString and without quotes, or as null when no questions are
            // set.
            sb.append(questions);
            sb.append(", mOpenToken=");
            sb.append('\'');
            sb.append(getOpenToken());
            sb.append('\'');
            sb.append('}');
            return sb.toString();
        } else {
            return super.toString();
        }
    }
}
