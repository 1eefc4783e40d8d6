/*
 * Delegates to WebActivity.isTrustedDomain, so both checks change together.
 */
package com.vivo.unionsdk.web;

/**
 * A link a page opens is trusted by the same rule as the pages WebActivity loads.
 */
public class WebUrlChecker {

    public static boolean isTrustedUrl(String url) {
        return WebActivity.isTrustedDomain(url);
    }
}
