package com.facebook;

/**
 * Stand-in for the Facebook login SDK: the token a sign-in hands over.
 */
public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
