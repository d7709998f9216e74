/*
 * Supplies a view pager with a constructor-given page count, where position 0 is a new
 * FragmentProfileSelf and any other position is null. Pages that move out of range are saved and
 * destroyed, as in any FragmentStatePagerAdapter.
 */
package com.norrorix.frogs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ProfileActivityPagerAdapter extends FragmentStatePagerAdapter {

    int count;

    public ProfileActivityPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0: {
                return new FragmentProfileSelf();
            }
        }

        return null;
    }
}
