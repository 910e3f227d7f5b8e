/*
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt. It answers the graph
 * request /me/friends from the account signed in on the SimpleFacebook stand-in, on the main
 * looper; other requests get an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken token;
    private final String graphPath;
    private final HttpMethod method;
    private final Callback callback;

    /**
     * Parameters are dropped here; the SDK sends them with the request.
     */
    public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method,
                        Callback callback) {
        this.token = token;
        this.graphPath = graphPath;
        this.method = method;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(execute());
            }
        });
    }

    private GraphResponse execute() {
        List<Profile> friends = SimpleFacebook.signedInFriends();
        // Any token but the current object fails here, unlike the SDK.
        if (token == null || friends == null || token != AccessToken.getCurrentAccessToken()) {
            return new GraphResponse(null, new FacebookRequestError("Invalid access token."));
        }
        if (method != HttpMethod.GET || !"/me/friends".equals(graphPath)) {
            return new GraphResponse(null, new FacebookRequestError("Unsupported request " + graphPath));
        }
        try {
            JSONArray data = new JSONArray();
            for (Profile friend : friends) {
                data.put(new JSONObject().put("id", friend.getId()).put("name", friend.getName()));
            }
            return new GraphResponse(new JSONObject().put("data", data), null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
    }
}
