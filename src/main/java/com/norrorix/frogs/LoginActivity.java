package com.norrorix.frogs;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Locale;

/**
 * The launcher: hosts FragmentLogin in the container fragmentLogin, where FragmentLogin swaps in
 * FragmentForgotPassword.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language chosen in the home menu (key_app_language "0", "1" or "2"), applied again as MainActivity applies it.
        String language = PreferenceManager.getDefaultSharedPreferences(this).getString("key_app_language", "");
        if (!language.isEmpty()) {
            Locale locale = new Locale(new String[]{"en", "hi", "mr"}[Integer.parseInt(language)]);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config, null);
        }
        createNotificationChannels();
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

    /**
     * The channels of the app's notifications, made where the app starts (Android 8 and later):
     * "channel1" for chat messages (MyXMPP), with the message sound chosen in the settings, and
     * "channel2" for push notifications (MyFirebaseMessagingService).
     */
    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel chat = new NotificationChannel("channel1", getString(R.string.txtChatChannel), NotificationManager.IMPORTANCE_HIGH);
            chat.enableVibration(true);
            chat.enableLights(true);
            String sound = PreferenceManager.getDefaultSharedPreferences(this).getString("key_notifications_new_message_ringtone", null);
            if (sound != null) {
                chat.setSound(Uri.parse(sound), new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            }
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(chat);
            manager.createNotificationChannel(new NotificationChannel("channel2", getString(R.string.txtPushChannel), NotificationManager.IMPORTANCE_HIGH));
        }
    }
}
