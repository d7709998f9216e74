/*
 * Feeds a view pager whose page count is set by the constructor: position 0 gets a new
 * FragmentNearMe and every other position gets null. As a FragmentStatePagerAdapter, it saves and
 * destroys pages that move out of range.
 */
package com.norrorix.frogs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class NearMeActivityPagerAdapter extends FragmentStatePagerAdapter {

    int count;

    public NearMeActivityPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {

        switch(position) {
            case 0: {
                return new FragmentNearMe();
            }
        }

        return null;
    }
}
