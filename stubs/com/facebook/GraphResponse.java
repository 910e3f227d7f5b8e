/*
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt. It answers the graph
 * request /me/friends from the account signed in on the SimpleFacebook stand-in, on the main
 * looper; other requests get an error.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;
    private final FacebookRequestError error;

    GraphResponse(JSONObject json, FacebookRequestError error) {
        this.json = json;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return json;
    }
}
