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
 * Grid adapter for search results: photo, name, date of birth, country and id per cell.
 */
public class SearchGridviewAdapter extends ArrayAdapter<NearMe> {

    public SearchGridviewAdapter(Context ctx, ArrayList<NearMe> results) {
        super(ctx, 0, results);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.near_me_item_list, parent, false);
        }
        NearMe result = getItem(position);
        ((TextView) convertView.findViewById(R.id.txtName)).setText(result.getFirstName());
        ((TextView) convertView.findViewById(R.id.txtAge)).setText(result.getDob());
        ((TextView) convertView.findViewById(R.id.txtLocation)).setText(result.getCountry());
        ((TextView) convertView.findViewById(R.id.txtUserID)).setText(result.getUser_id());
        Picasso.with(getContext()).load("https://images.example/pics/" + result.getUser_id() + "-1.jpg")
                .fit().centerCrop().placeholder(R.drawable.main_frog).error(R.drawable.main_frog)
                .into((ImageView) convertView.findViewById(R.id.imgNearMe));
        return convertView;
    }
}
