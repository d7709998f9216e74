package com.norrorix.frogs;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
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
        createNotificationChannels();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentLogin, new FragmentLogin(), "Login").commit();
        }
    }

    /**
     * The channels of the app's notifications, made where the app starts (Android 8 and later):
     * "channel1" for chat messages (MyXMPP).
     */
    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel chat = new NotificationChannel("channel1", getString(R.string.txtChatChannel), NotificationManager.IMPORTANCE_HIGH);
            chat.enableVibration(true);
            chat.enableLights(true);
            getSystemService(NotificationManager.class).createNotificationChannel(chat);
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
