package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

/**
 * Stand-in for the Facebook login SDK. The sign-in's outcome comes back as an activity result with
 * the request code LOGIN_REQUEST_CODE: RESULT_OK with the extra "access_token" hands the callback
 * that token, anything else is a cancel. No sign-in activity is started here, so only a test's own
 * call delivers such a result.
 */
public interface CallbackManager {

    int LOGIN_REQUEST_CODE = 64206;

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Factory.Impl();
        }

        /** The manager that a LoginButton registers its callback with. */
        public static class Impl implements CallbackManager {
            private FacebookCallback<LoginResult> callback;

            public void registerCallback(FacebookCallback<LoginResult> callback) {
                this.callback = callback;
            }

            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode != LOGIN_REQUEST_CODE || callback == null) {
                    return false;
                }
                // Reads a plain extra; Facebook's own manager parses its login activity's result
                // instead.
                String token = data == null ? null : data.getStringExtra("access_token");
                if (resultCode == Activity.RESULT_OK && token != null) {
                    callback.onSuccess(new LoginResult(new AccessToken(token)));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        }
    }
}
