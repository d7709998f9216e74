/*
 * Binds a list of NearMe entries to a grid, one cell each, showing first name, dob, country and
 * user id as text plus a photo that Picasso loads from an address built from the user id. A
 * recycled cell view is reused, and only a missing one is inflated.
 */
package com.norrorix.frogs;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NearMeGridViewAdapter extends BaseAdapter {

    private Context ctx;

    /**
     * These are rebound on every getView call, so after binding they point at the most recent
     * cell.
     */
    private ImageView imageView;
    private TextView txtName;
    private TextView txtAge;
    private TextView txtUserID;
    private TextView txtLocation;

    ArrayList<NearMe> nearMes;

    public NearMeGridViewAdapter(Context ctx, ArrayList<NearMe> nearMes) {
        this.ctx = ctx;
        this.nearMes = nearMes;
    }

    @Override
    public int getCount() {
        Log.w("Get count", String.valueOf(nearMes.size()));
        return nearMes.size();
    }

    @Override
    public Object getItem(int position) {
        // An empty list gives null, but an out-of-range position in a non-empty list still throws
        // IndexOutOfBoundsException.
        if (nearMes.size() == 0) {
            return null;
        } else {
            return nearMes.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null root means layout parameters on the item layout's root are ignored.
            convertView = inflater.inflate(R.layout.near_me_item_list, null, false);
        }

        NearMe nearMe = nearMes.get(position);

        imageView = convertView.findViewById(R.id.imgNearMe);
        txtName = convertView.findViewById(R.id.txtName);
        txtAge = convertView.findViewById(R.id.txtAge);
        txtLocation = convertView.findViewById(R.id.txtLocation);
        txtUserID = convertView.findViewById(R.id.txtUserID);

        txtName.setText(nearMe.getFirstName());
        txtAge.setText(nearMe.getDob());
        txtLocation.setText(nearMe.getCountry());
        txtUserID.setText(nearMe.getUser_id());

        // For user id 17, the photo is 17-1.jpg under the fixed prefix.
        String url = "https://photos.example/pics/" + nearMe.getUser_id() + "-1.jpg";
        // Picasso cancels any earlier load into the same recycled ImageView, so a reused cell does
        // not get the previous user's photo. main_frog shows while loading and on failure.
        Picasso.with(ctx)
            .load(url)
            .fit()
            .centerCrop()
            .placeholder(R.drawable.main_frog)
            .error(R.drawable.main_frog)
            .into(imageView);

        return convertView;
    }
}
