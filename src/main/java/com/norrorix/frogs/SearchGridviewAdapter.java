package com.norrorix.frogs;

import android.content.Context;

import java.util.ArrayList;

/**
 * Grid adapter for search results: the cells of the near-me grid (photo, name, age, country and id).
 */
public class SearchGridviewAdapter extends NearMeGridViewAdapter {

    public SearchGridviewAdapter(Context ctx, ArrayList<NearMe> results) {
        super(ctx, results);
    }
}
