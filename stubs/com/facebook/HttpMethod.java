/*
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt. It answers the graph
 * request /me/friends from the account signed in on the SimpleFacebook stand-in, on the main
 * looper; other requests get an error.
 */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
