/*
 * Shows a list of SpottedModelClass entries in a RecyclerView, one row per entry with name,
 * address, user ID, a date and time split from the stored time, and a round-cropped photo loaded
 * by Picasso. Each view holder sends a row tap and a photo tap to other screens with the row's
 * image URL, and turns a long press into a confirm dialog. On confirm, removeItem deletes the
 * entry from the local database, queues a "deleteview" POST through Volley from a new thread, and
 * drops the row from the list. The holder constructor fills the shared prefKey field, and the
 * request parameters read it later.
 */
package com.norrorix.frogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SpottedMeRecyclerAdapter extends RecyclerView.Adapter<SpottedMeRecyclerAdapter.RecyclerViewHolder> {
    /**
     * Backing list as passed in by the caller; add, removeFromList and removeItem change it in
     * place, and getItemCount treats a null list as empty.
     */
    private ArrayList<SpottedModelClass> model;
    Context context;
    FragmentSpottedMe spottedMeFragment;
    DatabaseOperations databaseOperations;
    /**
     * Preference "key" from "myPrefFile", or "No name defined" when it is absent; it is re-read
     * whenever a holder is built and is sent with the delete request.
     */
    String prefKey;

    /**
     * Caches one row's views and the photo URL of the entry last bound to it; the click listeners
     * read that URL only when a click happens.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView user_name;
        private TextView address;
        private ImageView imageView;
        private TextView userID;
        private TextView tvSpottedDate;
        private TextView tvSpottedTime;
        /**
         * Set in onBindViewHolder, so it stays null until the holder is first bound.
         */
        private String url;

        public RecyclerViewHolder(View v) {
            super(v);

            imageView = v.findViewById(R.id.user_image);
            user_name = v.findViewById(R.id.txtuser);
            address = v.findViewById(R.id.txtaddress);
            userID = v.findViewById(R.id.txtUserID);
            tvSpottedTime = v.findViewById(R.id.tvSpottedTime);
            tvSpottedDate = v.findViewById(R.id.tvSpottedDate);

            // This writes the adapter's field, not a holder field, so every new holder overwrites
            // the same value.
            prefKey = context.getSharedPreferences("myPrefFile", Context.MODE_PRIVATE).getString("key", "No name defined"); // get our key from shared pref

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts FragmentProfile through an Intent with the URL under "Link"; because
                    // url is read at tap time, a recycled holder passes its current entry's URL.
                    Intent intent = new Intent(context, FragmentProfile.class);
                    intent.putExtra("Link", url);
                    context.startActivity(intent);
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the photo opens ProfileActivity instead, with the same URL under
                    // "Image".
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("Image", url);
                    context.startActivity(intent);
                }
            });

            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is taken when the long press happens and captured for the Yes
                    // handler, which removes that index only once the user confirms.
                    final int position = getLayoutPosition();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.txtConfirmDelete);
                    builder.setMessage(R.string.txtAreYouSureToDeleteThis);
                    builder.setIcon(R.drawable.ic_delete_black);
                    /** When positive (yes) button is clicked */
                    builder.setPositiveButton(R.string.txtYes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            removeItem(position);
                        }
                    });

                    /** When negative (No) button is clicked*/
                    builder.setNegativeButton(R.string.txtNo, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    builder.show();
                    // Returning true marks the long press as handled, so no ordinary click follows
                    // it.
                    return true;
                }
            });
        }
    }

    SpottedMeRecyclerAdapter(Context context, ArrayList<SpottedModelClass> model, FragmentSpottedMe spottedMeFragment, DatabaseOperations databaseOperations) {
        this.context = context;
        this.model = model;
        this.spottedMeFragment = spottedMeFragment;
        this.databaseOperations = databaseOperations;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public SpottedMeRecyclerAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates spotted_me_item_layout without attaching it, because RecyclerView attaches rows
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.spotted_me_item_layout, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        SpottedModelClass spottedModelClass = model.get(position);

        // Null entries are skipped, so their rows keep whatever text and image the recycled holder
        // last showed.
        if (spottedModelClass != null) {
            holder.user_name.setText(spottedModelClass.getUser_name());
            holder.address.setText(spottedModelClass.getAddress());
            holder.userID.setText(spottedModelClass.getUserID());
            // The time is split on spaces: "A B" gives "A" as the date and "B" as the time; a
            // value with no space gives one element, so index 1 throws and the catch shows "-".
            String[] date_array = spottedModelClass.getTime().split(" ");
            holder.tvSpottedDate.setText(date_array[0]);
            try {
                holder.tvSpottedTime.setText(date_array[1]);
            } catch (Exception e) {
                e.printStackTrace();
                holder.tvSpottedTime.setText("-");
            }

            // get the image url
            holder.url = "https://s3-us-west-2.amazonaws.com/example-bucket/" + spottedModelClass.getUserID() + "-1.jpg";

            // The photo is resized to a square of layout_height on each side, center-cropped, and
            // passed through Round_Corners(360, 0); main_frog shows while it loads and when
            // loading fails.
            Picasso.with(context)
                    .load(holder.url)
                    .transform(new Round_Corners(360, 0))
                    .resizeDimen(R.dimen.layout_height, R.dimen.layout_height)
                    .centerCrop()
                    .placeholder(R.drawable.main_frog)
                    .error(R.drawable.main_frog)
                    .into(holder.imageView);

        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        int count;
        if (model != null) {
            count = model.size();
        } else {
            count = 0;
        }
        return count;
    }

    /**
     * Appends without any notify call, so the RecyclerView shows the new entry only after the
     * caller notifies it.
     */
    public void add(SpottedModelClass spottedModelClass) {
        model.add(spottedModelClass);
    }

    /**
     * Removes the entry at the given position from the list only (not from the database or the
     * server) and reports the removal to the RecyclerView.
     */
    public void removeFromList(int position) {
        model.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Deletes in three steps: local database, queued server request, then the list. The ID is read
     * before model.remove because afterwards that index holds the next entry. A position outside
     * the list throws from model.get before anything is deleted.
     */
    public void removeItem(final int position) {
        // now remove from DB
        databaseOperations.deleteSpottedMe(databaseOperations, model.get(position).getUserID()); // delete user in DB
        deleteSpottedMe(model.get(position).getUserID());

        model.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Posts a "deleteview" request for this user. The given ID, the user who viewed this one, goes
     * in "viewer", and the stored key in "key" and "viewd".
     */
    private void deleteSpottedMe(final String viewerId) {

        // create a new thread
        Thread thread = new Thread(new Runnable() {
            // The thread only builds the request and hands it to VolleyRequestQueue; Volley
            // carries out the network call and the callbacks.
            @Override
            public void run() {

                try {

                    // request a StringRequest
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://frogs.example/view.php", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject jsonObject;
                            String result;

                            Log.w("Delete Spotted", response);

                            try {

                                jsonObject = new JSONObject(response);

                                // get the post result
                                result = jsonObject.getString("result");

                                // "result" must be a numeric string: 0 shows the failure message,
                                // 1 the success message, and any other number shows nothing. A
                                // missing key or non-numeric text throws and is only printed. The
                                // local row is already gone in every case.
                                switch (Integer.parseInt(result)) { // parse result
                                    case 0:
                                        Toast.makeText(context, R.string.txtFailedtoDelete, Toast.LENGTH_LONG).show(); // show the error
                                        break;
                                    case 1:
                                        Toast.makeText(context, R.string.txtDeletedSuccessfully, Toast.LENGTH_LONG).show(); // show the success
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Starts from the unknown-error text and replaces it only in the cases
                            // recognised below.
                            String errorMsg = context.getString(R.string.txtUnknownerror);
                            NetworkResponse response = error.networkResponse;
                            // With no response, a timeout keeps the unknown-error text and a
                            // NoConnectionError gets the connection-failure text.
                            if(response == null) { // if there is not network response, find out the error type
                                if(error.getClass().equals(TimeoutError.class)) errorMsg = context.getString(R.string.txtUnknownerror);
                                else if(error.getClass().equals(NoConnectionError.class)) errorMsg = context.getString(R.string.txtFailedtoconnectserver);
                            }
                            else { // check if there is a response code
                                try {
                                    // With a response, 404, 401, 400 and 500 each pick their own
                                    // message; any other status keeps the unknown-error text.
                                    if(response.statusCode == 404) errorMsg = context.getString(R.string.txtResourcenotfound);
                                    else if(response.statusCode == 401) errorMsg = context.getString(R.string.txtFailedtoLogin);
                                    else if(response.statusCode == 400) errorMsg = context.getString(R.string.txtCheckyourinputs);
                                    else if(response.statusCode == 500) errorMsg = context.getString(R.string.txtSomethingisgettingwrong);
                                }
                                catch(Exception e) {e.printStackTrace();}
                            }
                            Log.i("Error", errorMsg); // log the error
                            Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show(); // show the error
                            error.printStackTrace(); // show the error
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Here "key" and "viewd" both carry prefKey and "viewer" carries the
                            // row's user ID; the time comes from CommonMethods.getCurrentTime when
                            // Volley asks for the parameters.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("func", "deleteview");
                            params.put("key", prefKey);
                            params.put("viewd", prefKey);
                            params.put("viewer", viewerId);
                            params.put("datetime", CommonMethods.getCurrentTime());
                            return params;
                        }
                    };

                    VolleyRequestQueue.getInstance(context).addToRequestQueue(stringRequest); // post the request
                } catch (Exception e) {
                    // An exception while building or queuing is only printed; removeItem has
                    // already changed the database and the list by then.
                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }

}
