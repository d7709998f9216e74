/*
 * Hosts FragmentSearch in a plain container and turns the back key into a return to the search
 * form while that form is hidden.
 */
package com.norrorix.frogs;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The search. Back while results or the no-match message show brings the search form back.
 */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // After recreation the fragment manager restores FragmentSearch itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new FragmentSearch()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        View form = findViewById(R.id.linearLayout);
        // A missing form view gives the default back; a hidden form means results or the message
        // are up, so FragmentSearch restores it.
        if (form != null && form.getVisibility() != View.VISIBLE) {
            FragmentSearch.backpressed();
        } else {
            super.onBackPressed();
        }
    }
}
