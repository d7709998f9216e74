/*
 * RecyclerView adapter over a list of HottiesModel favourites. Binding fills the name, address and
 * id fields and loads a rounded, cropped picture whose URL is built from the favourite id and also
 * stored in the holder. A row tap opens FragmentProfile with that URL as "Link", and a picture tap
 * opens ProfileActivity with it as "Image". A confirmed long press calls removeItem, which deletes
 * the favourite from the local database, asks FragmentHotties to delete it on the server, then
 * drops it from the list.
 */
package com.norrorix.frogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HottiesRecyclerAdapter extends RecyclerView.Adapter<HottiesRecyclerAdapter.RecyclerViewHolder>
{
    /**
     * Held by reference from the caller, so add and removeItem change the caller's list too.
     */
    ArrayList<HottiesModel> items;
    Context context;
    FragmentHotties fragment;
    DatabaseOperations database;

    HottiesRecyclerAdapter(Context context, ArrayList<HottiesModel> items, FragmentHotties fragment, DatabaseOperations database)
    {
        this.context=context;
        this.items=items;
        this.fragment=fragment;
        this.database=database;
    }

    /**
     * Appends without notifying the RecyclerView; the caller has to notify it before the new row
     * appears.
     */
    public void add(HottiesModel hotties)
    {
        items.add(hotties);
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty, matching the null check in onBindViewHolder.
        return (items!=null ? items.size():0);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder recyclerViewHolder, int position)
    {
        if(items!=null)
        {
            recyclerViewHolder.user_name.setText(items.get(position).getUser_name());
            recyclerViewHolder.address.setText(items.get(position).getAddress());
            recyclerViewHolder.userID.setText(items.get(position).getFavID());

            String imageUrl="https://images.example/pics/"+items.get(position).getFavID()+"-1.jpg";
            // Stored on the holder, so the click listeners, set once in its constructor, use the
            // URL of the item most recently bound to this holder.
            recyclerViewHolder.url=imageUrl;

            // resizeDimen comes before centerCrop because Picasso needs a target size to crop to;
            // the frog drawable shows while loading and on failure.
            Picasso.with(context)
                    .load(recyclerViewHolder.url)
                    .transform(new Round_Corners(360,0))
                    .resizeDimen(R.dimen.layout_height,R.dimen.layout_height)
                    .centerCrop()
                    .placeholder(R.drawable.main_frog)
                    .error(R.drawable.main_frog)
                    .into(recyclerViewHolder.imageView);
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.hotties_item_layout,parent,false);
        return new RecyclerViewHolder(v);
    }

    /**
     * An inner class, not static, so its listeners can reach the adapter's context and removeItem.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView imageView;
        private TextView user_name,address, userID;
        private String url;

        public RecyclerViewHolder(View itemView)
        {
            super(itemView);

            imageView=itemView.findViewById(R.id.user_image);
            user_name=itemView.findViewById(R.id.txtuser);
            address=itemView.findViewById(R.id.txtaddress);
            userID=itemView.findViewById(R.id.txtUserID);

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(context, FragmentProfile.class);
                    intent.putExtra("Link",url);
                    context.startActivity(intent);
                }
            });

            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("Image",url);
                    context.startActivity(intent);
                }
            });

            /**
             * delete item from favorate through long press
             */
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The position is taken when the long press happens, before the dialog opens,
                    // and the positive button removes that index.
                    final int itemPosition=getLayoutPosition();
                    AlertDialog.Builder builder=new AlertDialog.Builder(context);
                    builder.setTitle(R.string.txtConfirmDelete);
                    builder.setMessage(R.string.txtAreYouSureToDeleteThis);
                    builder.setIcon(R.drawable.ic_delete_black);
                    builder.setPositiveButton(R.string.txtYes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            removeItem(itemPosition);
                        }
                    });
                    builder.setNegativeButton(R.string.txtNo, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                    // Returning true consumes the long press, so no click fires for it as well.
                    return true;
                }
            });
        }
    }

    /**
     * Reads the favourite id before items.remove, since removal shifts the later entries down;
     * notifyItemRemoved then animates the row out and renumbers the rows after it. The position
     * must be a valid index in items.
     */
    public void removeItem(int position)
    {
        //for delete from database operations
        database.deleteFavorate(database, items.get(position).getFavID());
        fragment.deleteFavorateFromServer(items.get(position).getFavID());
        items.remove(position);
        notifyItemRemoved(position);
    }
}
