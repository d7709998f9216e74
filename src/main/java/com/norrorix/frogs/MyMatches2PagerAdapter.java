package com.norrorix.frogs;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Map;

/**
 * Only position 0 has a fragment. Any count above 1 makes getItem return null for the extra pages.
 */
public class MyMatches2PagerAdapter extends FragmentPagerAdapter {
    private Map<Integer, String> mFragmentTags;
    private FragmentManager mFragmentManager;
    private Context context;
    int count;

    public MyMatches2PagerAdapter(FragmentManager fm, int count, Context context) {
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

        // Position 0 always gets a fresh FragmentLikeU; every other position returns null.
        switch (position) {
            case 0: {
                return new FragmentLikeU();
            }
            default:
                return null;
        }
    }
}
