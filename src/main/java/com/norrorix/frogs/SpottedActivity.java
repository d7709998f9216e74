/*
 * Pairs a two-page pager with a tab strip, building each page's fragment and title from its
 * position.
 */
package com.norrorix.frogs;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Two tabs: the profiles I viewed (FragmentSpotted, which also fetches both lists) and the people
 * who viewed mine (FragmentSpottedMe).
 */
public class SpottedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // FragmentPagerAdapter asks getItem only for a page not already held by the fragment
        // manager, so each call makes a fresh fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                // getCount fixes the positions to 0 and 1, so anything but 0 is the spotted-me
                // page.
                return position == 0 ? new FragmentSpotted() : new FragmentSpottedMe();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.txtSpotted : R.string.txtSpottedMe);
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tabs take their labels from getPageTitle, and tapping a tab pages the pager.
        tabLayout.setupWithViewPager(viewPager);
    }
}
