package com.norrorix.frogs;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The conversation list.
 */
public class MessagesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new FragmentMessages()).commit();
        }
    }
}
