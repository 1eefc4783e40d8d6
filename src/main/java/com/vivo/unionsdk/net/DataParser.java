/*
 * Turns the answer's JSON object into the DataResult handed to the listener.
 */
package com.vivo.unionsdk.net;

import org.json.JSONException;
import org.json.JSONObject;

public interface DataParser {
    /** A JSONException makes the load fail. */
    DataResult parseData(JSONObject json) throws JSONException;
}
