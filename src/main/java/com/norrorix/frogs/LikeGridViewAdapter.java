package com.norrorix.frogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid adapter for the users who like me: photo, name, age and location per cell.
 */
public class LikeGridViewAdapter extends ArrayAdapter<ILike> {

    public LikeGridViewAdapter(Context ctx, ArrayList<ILike> likes) {
        super(ctx, 0, likes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_matches_item_list, parent, false);
        }
        ILike like = getItem(position);
        ((TextView) convertView.findViewById(R.id.txtName)).setText(like.getFirstNames());
        ((TextView) convertView.findViewById(R.id.txtAge)).setText(like.getAges());
        ((TextView) convertView.findViewById(R.id.txtLocation)).setText(like.getLocations());
        Picasso.with(getContext()).load("https://images.example/pics/" + like.getChoicID() + "-1.jpg")
                .placeholder(R.drawable.main_frog).error(R.drawable.main_frog)
                .into((ImageView) convertView.findViewById(R.id.imgFrogsMatches));
        return convertView;
    }
}
