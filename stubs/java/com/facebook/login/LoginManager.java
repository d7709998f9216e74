package com.facebook.login;

/**
 * Stand-in for the Facebook login SDK. There is no sign-in service here, so nobody is ever
 * signed in and logging out has nothing to end.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empty here; Facebook's clears the current token.
     */
    public void logOut() {
    }
}
