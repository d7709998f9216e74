package com.norrorix.frogs;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

/**
 * The favourites ("Hotties") screen, the only page of its pager.
 */
public class HottiesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new HottiesActivityPagerAdapter(getSupportFragmentManager(), 1));
    }
}
