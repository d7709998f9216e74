/*
 * Shows a list of HottiesModel entries in a RecyclerView, one row per entry with name, address,
 * the getFavID value, and a round-cropped photo that Picasso loads from a URL built from that
 * value. Each holder sends a row tap and a photo tap to other screens with that URL, and a long
 * press opens a confirm dialog. On confirm, removeItem queues a "deleteview" POST through Volley
 * from a new thread and drops the row at once. The local database row is deleted only when the
 * server replies with result 1. The holder constructor fills the shared prefKey that the request
 * parameters read.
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

public class SpottedRecyclerAdapter extends RecyclerView.Adapter<SpottedRecyclerAdapter.RecyclerViewHolder> {
    /**
     * Backing list as passed in by the caller and changed in place by add and removeItem;
     * getItemCount treats a null list as empty.
     */
    private ArrayList<HottiesModel> model;
    Context context;
    FragmentSpotted spottedFragment;
    DatabaseOperations databaseOperations;
    /**
     * Preference "key" from "myPrefFile", or "No name defined" when it is absent; it is read again
     * whenever a holder is built.
     */
    String prefKey;

    /**
     * Caches one row's views and the photo URL of the entry last bound to it, which the listeners
     * read at click time.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView user_name;
        private TextView address;
        private ImageView imageView;
        private TextView userID;
        private String url;

        public RecyclerViewHolder(View v) {
            super(v);

            imageView = v.findViewById(R.id.user_image);
            user_name = v.findViewById(R.id.txtuser);
            address = v.findViewById(R.id.txtaddress);
            userID = v.findViewById(R.id.txtUserID);

            // Writes the adapter's field, so every new holder overwrites the same value.
            prefKey = context.getSharedPreferences("myPrefFile", Context.MODE_PRIVATE).getString("key", "No name defined"); // get our key from shared pref

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts FragmentProfile through an Intent with the current URL under "Link".
                    Intent intent = new Intent(context, FragmentProfile.class);
                    intent.putExtra("Link", url);
                    context.startActivity(intent);
                }
            });

            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is taken when the long press happens and captured for the Yes
                    // handler, which removes that index only after the user confirms.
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
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the photo opens ProfileActivity with the same URL under "Image".
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("Image", url);
                    context.startActivity(intent);
                }
            });
        }
    }

    SpottedRecyclerAdapter(Context context, ArrayList<HottiesModel> model, FragmentSpotted spottedFragment, DatabaseOperations databaseOperations) {
        this.context = context;
        this.model = model;
        this.spottedFragment = spottedFragment;
        this.databaseOperations = databaseOperations;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public SpottedRecyclerAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates hotties_item_layout without attaching it, because RecyclerView attaches rows
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hotties_item_layout, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        HottiesModel hottiesModel = model.get(position);

        // Null entries are skipped, so their rows keep what the recycled holder last showed.
        if (hottiesModel != null) {
            holder.user_name.setText(hottiesModel.getUser_name());
            holder.address.setText(hottiesModel.getAddress());
            // The shown ID and the photo URL both come from getFavID.
            holder.userID.setText(hottiesModel.getFavID());

            // get the image url
            holder.url = "https://s3-us-west-2.amazonaws.com/example-bucket/" + hottiesModel.getFavID() + "-1.jpg";

            // Resized to a square of layout_height on each side, center-cropped, and passed
            // through Round_Corners(360, 0); main_frog shows while loading and when loading fails.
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
        int count;
        // A null list reports zero rows instead of throwing.
        if (model != null) {
            count = model.size();
        } else {
            count = 0;
        }

        return count;
    }

    /**
     * Appends without a notify call, so the row appears only after the caller notifies the
     * RecyclerView.
     */
    public void add(HottiesModel hottiesModel) {
        model.add(hottiesModel);
    }

    /**
     * Queues the server delete with the entry's getFavID value, then removes the row at once
     * without waiting for the reply. A position outside the list throws from model.get before
     * anything is queued.
     */
    public void removeItem(int position) {
        deleteSpotted(model.get(position).getFavID());
        model.remove(position);
        notifyItemRemoved(position);
    }

    private void deleteSpotted(final String spottedId) {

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
                                // missing key or non-numeric text throws and is only printed.
                                switch (Integer.parseInt(result)) { // parse result
                                    case 0:
                                        Toast.makeText(context, R.string.txtFailedtoDelete, Toast.LENGTH_LONG).show(); // show the error
                                        break;
                                    case 1:
                                        Toast.makeText(context, R.string.txtDeletedSuccessfully, Toast.LENGTH_LONG).show(); // show the success
                                        // Runs only on result 1, so after any other reply or an
                                        // error the row is gone from the list but still in the
                                        // local database.
                                        databaseOperations.deleteSpotted(databaseOperations, spottedId); // now remove from DB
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
                            // Here "viewd" carries the entry's ID and both "key" and "viewer"
                            // carry prefKey; the time comes from CommonMethods.getCurrentTime when
                            // Volley asks for the parameters.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("func", "deleteview");
                            params.put("key", prefKey);
                            params.put("viewd", spottedId);
                            params.put("viewer", prefKey);
                            params.put("datetime", CommonMethods.getCurrentTime());
                            return params;
                        }
                    };

                    VolleyRequestQueue.getInstance(context).addToRequestQueue(stringRequest); // post the request
                } catch (Exception e) {
                    // An exception while building or queuing is only printed; the row has already
                    // left the list and the database keeps it.
                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }

}
