/*
 * Stand-in for the maker's network framework (com.hyena.framework), which no registry serves:
 * a server response, parsed from its JSON object by each subclass.
 */
package com.hyena.framework.network;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseObject {

    private boolean available;

    /** Whether a response arrived and parsed. */
    public boolean isAvailable() {
        return available;
    }

    public boolean parseBody(String body) {
        try {
            parse(new JSONObject(body));
            available = true;
        } catch (JSONException | RuntimeException e) {
            available = false;
        }
        return available;
    }

    public void parse(JSONObject json) throws JSONException {
    }
}
