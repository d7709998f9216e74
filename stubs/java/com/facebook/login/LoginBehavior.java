package com.facebook.login;

/**
 * Stand-in for the Facebook login SDK: how the sign-in would be shown.
 */
public enum LoginBehavior {
    /**
     * The only value here; Facebook's enum has more.
     */
    NATIVE_WITH_FALLBACK
}
