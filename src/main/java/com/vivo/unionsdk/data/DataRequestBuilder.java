/*
 * build appends id as a query parameter to Strings.dataUrl through UrlHelpers.appendParams, giving
 * one request address per shortcut id.
 */
package com.vivo.unionsdk.data;

import com.vivo.unionsdk.Strings;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.Collections;

/**
 * The request that loads one shortcut's data: the shortcut data address with its id.
 */
public class DataRequestBuilder {

    public String build(String id) {
        return UrlHelpers.appendParams(Strings.dataUrl, Collections.singletonMap("id", id));
    }
}
