package com.norrorix.frogs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager adapter whose only page is FragmentHotties at position 0.
 */
public class HottiesActivityPagerAdapter extends FragmentStatePagerAdapter
{

    int count;

    // Constructor taking the fragment manager and the page count
    public HottiesActivityPagerAdapter(FragmentManager manager, int count)
    {
        super(manager);
        this.count=count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int i) {

        // To show fragment pointed by the Position
        switch (i) {
            case 0:
                return new FragmentHotties();

            default:
                // Any position other than 0 returns null, so a count above 1 gives the pager a
                // null fragment.
                return null;
        }
    }
}
