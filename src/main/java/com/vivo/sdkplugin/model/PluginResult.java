/*
 * Result model that extends DataResult with a status code, error type, retry count, message and
 * package name, each held in a public field and also reachable through plain getters and setters.
 */
package com.vivo.sdkplugin.model;

import com.vivo.unionsdk.net.DataResult;

public class PluginResult extends DataResult {
    /**
     * Starts at 0 until set; errorType and retryCount also start at 0 by Java default, and message
     * and packageName at null.
     */
    public int statusCode = 0;
    public int errorType;
    public int retryCount;
    public String message;
    public String packageName;


    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
    public int getStatusCode() {
        return statusCode;
    }
    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }
    public int getRetryCount() {
        return retryCount;
    }
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public int getErrorType() {
        return errorType;
    }
    public String getPackageName() {
        return packageName;
    }
    // 忽略该值
    public void setExtraInfo(String extraInfo) {
    }
    // 忽略该值
    public void setExtraCode(int extraCode) {
    }
}
