package com.norrorix.frogs;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Matches: like or pass, who likes me and the matches.
 */
public class MyMatchesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new FragmentMyMatches()).commit();
        }
    }
}
