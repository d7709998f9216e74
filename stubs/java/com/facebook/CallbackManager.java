package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook login SDK. No sign-in activity is ever started here, so there is no
 * activity result of its own to take.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
