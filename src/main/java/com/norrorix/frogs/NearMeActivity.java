/*
 * Opens the near-me list in the shared pager layout.
 */
package com.norrorix.frogs;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

/**
 * The people near me, the only page of its pager.
 */
public class NearMeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // The profile and registration screens use the same layout and differ only in this
        // adapter.
        viewPager.setAdapter(new NearMeActivityPagerAdapter(getSupportFragmentManager(), 1));
    }
}
