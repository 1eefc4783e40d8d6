/*
 * Holds the settings ConfigParser.parseConfig reads: three boolean switches, a count, a length
 * limit, a picture URL, several string lists and the item list. The field initializers equal the
 * parser's fallback values, so a new instance and a parsed config without those keys agree. Fields
 * are public, so they can change without going through the setters.
 */
package com.vivo.unionsdk.config;

import java.util.List;

public class SdkConfig {

    /**
     * These defaults mirror the optBoolean, optInt and optLong fallbacks in parseConfig: only
     * bSwitch starts true, bCount is 1 and maxLength is 1024.
     */
    public boolean rSwitch = false;
    public boolean pSwitch = false;
    public boolean bSwitch = true;
    public int bCount = 1;
    public long maxLength = 1024;
    /**
     * List fields stay null, not empty, when their JSON key is absent, because parseStringList
     * returns null for a missing array; check before iterating.
     */
    public List<String> keys;
    public String picUrl;
    public List<String> pushUsers;
    public List<String> whiteUsers;
    public List<String> ctList;
    /**
     * After parseConfig this is never null, since a missing item array throws, but it can be
     * empty.
     */
    public List<ItemEntity> itemEntities;

    public boolean getBSwitch() {
        return bSwitch;
    }

    public void setBSwitch(boolean bSwitch) {
        this.bSwitch = bSwitch;
    }

    public void setPSwitch(boolean pSwitch) {
        this.pSwitch = pSwitch;
    }

    public void setRSwitch(boolean rSwitch) {
        this.rSwitch = rSwitch;
    }

    public List<String> getKeys() {
        return keys;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setWhiteUsers(List<String> whiteUsers) {
        this.whiteUsers = whiteUsers;
    }

    public List<String> getPushUsers() {
        return pushUsers;
    }

    public List<String> getWhiteUsers() {
        return whiteUsers;
    }

    public boolean getPSwitch() {
        return pSwitch;
    }

    public boolean getRSwitch() {
        return rSwitch;
    }

    public int getBCount() {
        return bCount;
    }

    public List<String> getCtList() {
        return ctList;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public void setPushUsers(List<String> pushUsers) {
        this.pushUsers = pushUsers;
    }

    public long getMaxLength() {
        return maxLength;
    }

    public void setBCount(int bCount) {
        this.bCount = bCount;
    }

    public void setItemEntities(List<ItemEntity> itemEntities) {
        this.itemEntities = itemEntities;
    }

    public List<ItemEntity> getItemEntities() {
        return itemEntities;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setCtList(List<String> ctList) {
        this.ctList = ctList;
    }

    public void setMaxLength(long maxLength) {
        this.maxLength = maxLength;
    }
}
