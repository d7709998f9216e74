package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook login SDK: a successful sign-in.
 */
public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
