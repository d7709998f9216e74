package com.norrorix.frogs;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The launcher: hosts FragmentLogin in the container fragmentLogin, where FragmentLogin swaps in
 * FragmentForgotPassword.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentLogin, new FragmentLogin(), "Login").commit();
        }
    }

    /**
     * The Facebook login button reports to the activity, so its result is handed on to FragmentLogin.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment login = getSupportFragmentManager().findFragmentByTag("Login");
        if (login != null) {
            login.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentByTag("ForgotPassword") != null) {
            FragmentForgotPassword.backPress();
        }
        super.onBackPressed();
    }
}
