/*
 * Splits a list of emoticon strings into ViewPager pages of 40, each an emoticons_grid layout
 * backed by its own EmoticonsGridAdapter. Key presses on every page go to the ChatActivity passed
 * to the constructor, which serves as the grid's click listener.
 */
package com.norrorix.frogs;

import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class EmoticonsPagerAdapter extends PagerAdapter {
    FragmentActivity activity;
    ArrayList<String> emoticons;
    EmoticonsGridAdapter.KeyClickListener keyClickListener;

    private static final int NO_OF_EMOTICONS_PER_PAGE = 40;
    public  EmoticonsPagerAdapter(FragmentActivity activity , ArrayList<String> emoticons, ChatActivity chatActivity)
    {
        this.emoticons = emoticons;
        this.activity = activity;
        this.keyClickListener = chatActivity;
    }

    /**
     * Removes the page view that instantiateItem added; the object is that same view.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);
    }

    @Override
    public int getCount() {
        // Adding 0d forces floating division so a partial last page counts: 85 emoticons give
        // ceil(2.125) = 3 pages, an empty list 0.
        return (int) Math.ceil((emoticons.size() + 0d) / NO_OF_EMOTICONS_PER_PAGE);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = activity.getLayoutInflater().inflate(R.layout.emoticons_grid, null);

        int startIndex = position * NO_OF_EMOTICONS_PER_PAGE;
        ArrayList<String> list = new ArrayList<String>();
        // The second bound stops at the list end, so with 85 emoticons page 2 holds indices 80 to
        // 84.
        for (int i = startIndex; i < startIndex + NO_OF_EMOTICONS_PER_PAGE && i < emoticons.size();i++){
            list.add(emoticons.get(i));
        }
        GridView grid = view.findViewById(R.id.emoticons_grid);
        grid.setAdapter(new EmoticonsGridAdapter(activity.getApplicationContext(), list, position ,keyClickListener));
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity suffices.
        return view == object;
    }

}
