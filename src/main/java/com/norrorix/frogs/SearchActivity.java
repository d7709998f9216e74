package com.norrorix.frogs;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The search. Back while results show brings the search form back.
 */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new FragmentSearch()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        View results = findViewById(R.id.gvSearchResults);
        if (results != null && results.getVisibility() == View.VISIBLE) {
            FragmentSearch.backpressed();
        } else {
            super.onBackPressed();
        }
    }
}
