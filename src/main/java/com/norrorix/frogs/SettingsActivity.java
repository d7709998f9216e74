package com.norrorix.frogs;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings, kept in the default preferences: the sound of a new chat message
 * (key_notifications_new_message_ringtone, read by MyXMPP).
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
