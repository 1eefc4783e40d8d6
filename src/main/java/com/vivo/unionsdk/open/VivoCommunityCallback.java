/*
 * Receives whether the community was shown, with a type and its data.
 */
package com.vivo.unionsdk.open;

public interface VivoCommunityCallback {
    void onCommunityResult(boolean isShown, String type, String typeData);
}
