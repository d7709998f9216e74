/*
 * Binds a list of ILike entries to grid cells. Each cell shows name, age and location text and a
 * picture fetched with Picasso from a URL built from the entry's choice id. Cells reuse the
 * recycled view when the grid passes one in. If the first picture load fails, the same URL is
 * requested once more with the frog drawable as placeholder and error image.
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

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FrogsMatchesGridViewAdapter extends BaseAdapter
{
    private Context ctx;
    private TextView txtName,txtAge,txtLocation;
    private ImageView imageView;
    /**
     * Held by reference, so the count and the items always follow the caller's list.
     */
    ArrayList<ILike> likes;
    private String[] mThumbIds;
    ArrayList<ILike> sortedLikes;
    ArrayList<ILike> pendingLikes;



    public FrogsMatchesGridViewAdapter(Context ctx, ArrayList<ILike> likes)
    {
        this.ctx = ctx;
        this.likes =  likes;
    }

    public int getCount()
    {
        return likes.size();
    }

    public Object getItem(int position)
    {
        return likes.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the position rather than the entry.
        return position;
    }

    // create a row view for each match referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;

        // Inflated only when the grid has no recycled view to reuse.
        if (view == null)
        {
            // get layout from my_matches_item_list.xml
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view =  inflater.inflate(R.layout.my_matches_item_list, null);
        }

        // set value into textview
        final ILike like = likes.get(position);

        // The views are looked up again on every call. The text fields refer to the most recently
        // bound cell; the picture is kept per call, so a late retry loads into this cell.
        final ImageView imageView=view.findViewById(R.id.imgFrogsMatches);
        txtName =  view.findViewById(R.id.txtName);
        txtAge = view.findViewById(R.id.txtAge);
        txtLocation = view.findViewById(R.id.txtLocation);

        // change textview text here
        txtName.setText(like.getFirstNames());
        txtAge.setText(like.getAges());
        txtLocation.setText(like.getLocations());

        // Only the first picture of each entry is used: an entry with choice id 17 loads the file
        // named 17-1.jpg.
        final String url="https://images.example/pics/"+like.getChoicID()+"-1.jpg";

        Picasso.with(ctx).load(url).into(imageView, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

                // The retry sets a placeholder and an error image, so after a second failure the
                // cell still shows the frog drawable and the failure is only logged.
                Picasso.with(ctx).load(url)
                        .placeholder(R.drawable.main_frog)
                        .error(R.drawable.main_frog)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Log.v("Picasso","Could not fetch image");
                            }
                        });
            }
        });
        return view;
    }
}
