package com.norrorix.frogs;

import android.content.Context;

import java.util.ArrayList;

/**
 * Grid adapter for the users who like me: the cells of the matches grid (photo, name, age and location).
 */
public class LikeGridViewAdapter extends FrogsMatchesGridViewAdapter {

    public LikeGridViewAdapter(Context ctx, ArrayList<ILike> likes) {
        super(ctx, likes);
    }
}
