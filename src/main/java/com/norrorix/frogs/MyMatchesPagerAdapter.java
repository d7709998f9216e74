package com.norrorix.frogs;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Map;

/**
 * Position 0 is FragmentLikeU and position 1 FragmentFrogsMatches. Any count above 2 makes getItem return null for the extra pages.
 */
public class MyMatchesPagerAdapter extends FragmentPagerAdapter {
    private Map<Integer, String> mFragmentTags;
    private FragmentManager mFragmentManager;
    private Context context;
    int count;

    public MyMatchesPagerAdapter(FragmentManager fm, int count, Context context) {
        super(fm);
        this.count = count;
        mFragmentManager = fm;
        this.context = context;
    }
    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions 0 and 1 always get a fresh fragment; every other position returns null.
        switch (position) {
            case 0: {
                return new FragmentLikeU();
            }
            case 1:
                return new FragmentFrogsMatches();
            default:
                return null;
        }
    }
}
