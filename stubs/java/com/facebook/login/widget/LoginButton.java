package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;

/**
 * Stand-in for the Facebook login button. It shows its caption; there is no sign-in service here,
 * so a press ends in the registered callback's onCancel. A sign-in result reaches the callback
 * through the CallbackManager it was registered with.
 */
public class LoginButton extends Button {

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Factory.Impl) callbackManager).registerCallback(callback);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press cancels at once; Facebook's button starts a sign-in.
                callback.onCancel();
            }
        });
    }
}
