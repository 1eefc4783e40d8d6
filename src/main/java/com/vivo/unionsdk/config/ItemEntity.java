/*
 * Holds one display item built by ConfigParser.parseItem: a numeric type, title and subtitle, an
 * array of message strings and several jump strings. It is a plain holder with public fields plus
 * getters and setters that do no checks, so any string or the array may be null.
 */
package com.vivo.unionsdk.config;

public class ItemEntity {
    /**
     * Java starts this at 0, but ConfigParser.parseItem sets -1 when the JSON has no "type", so 0
     * is never a parsed default.
     */
    public int type;
    public String title;
    public String subtitle;
    public String clickJump;
    public String eventJump;
    /**
     * The array is stored and returned by reference, so a caller that edits the returned array
     * changes this item's messages.
     */
    public String[] messages;
    public String linkJump;
    public String textJump;
    public String urlJump;
    public String pageJump;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getClickJump() {
        return clickJump;
    }

    public String getEventJump() {
        return eventJump;
    }

    public String[] getMessages() {
        return messages;
    }

    public String getLinkJump() {
        return linkJump;
    }

    public String getTextJump() {
        return textJump;
    }

    public void setTextJump(String textJump) {
        this.textJump = textJump;
    }

    public void setUrlJump(String urlJump) {
        this.urlJump = urlJump;
    }

    public void setPageJump(String pageJump) {
        this.pageJump = pageJump;
    }

    public void setLinkJump(String linkJump) {
        this.linkJump = linkJump;
    }

    public void setEventJump(String eventJump) {
        this.eventJump = eventJump;
    }

    public void setClickJump(String clickJump) {
        this.clickJump = clickJump;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageJump() {
        return pageJump;
    }

    public String getUrlJump() {
        return urlJump;
    }

    /**
     * No copy is made; the array passed in becomes the stored one.
     */
    public void setMessages(String[] messages) {
        this.messages = messages;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSysOh(boolean sysOh) {
    }
}
