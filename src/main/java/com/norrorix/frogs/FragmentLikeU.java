/*
 * Shows, in a grid, the users stored through ContentProviderLikeU, and fetches new ones from the
 * server. onCreateView reads the saved key, sets up an empty grid, starts the cursor loader and
 * calls getLikeU. getLikeU posts a getchoices request, and for each returned match1 not yet stored
 * locally, getProfileFromServer posts a getpro request whose successful reply insertIntoProfile
 * writes into the provider. The loader hands the provider's rows to onLoadFinished, which rebuilds
 * the likes list and the adapter, and onResume restarts the loader so the grid is re-read from the
 * provider.
 */
package com.norrorix.frogs;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the loader callbacks itself, so the loader with id 0 delivers its cursor straight to
 * onLoadFinished.
 */
public class FragmentLikeU  extends Fragment	implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Static, so it holds the key read by the most recent onCreateView of any instance; getLikeU
	 * sends it, while getProfileFromServer sends its own argument, which shadows this field.
	 */
	private static String key;
	/**
	 * Backs both the adapter and the click handler: a click at position p opens the profile of
	 * likes.get(p), so the list must match what the grid shows.
	 */
	ArrayList<ILike> likes;
	private LikeGridViewAdapter adapter;
	private GridView gv;
	TextView emptyView ;
	/**
	 * Set in onCreateView; used to skip users already stored and to compute ages.
	 */
	DatabaseOperations database;

	/**
	 * Builds the request on a new thread but only queues it there; the reply arrives later through
	 * the listeners below.
	 */
	private void getLikeU(){
		Thread thread = new Thread(new Runnable() {
			public void run() {

				// Where the POST request is downloaded
				StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/mymatch.php",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.w("Fragment LikeU", response);
								try {
									JSONObject obj = new JSONObject(response);
									// result arrives as a string, so it is parsed; only 1 leads on
									// to reading the entries.
									int result = Integer.parseInt(obj.getString("result"));
									if (result == 1) {
										// Entries sit under the numeric string keys "0", "1" and
										// so on beside result; each match1 not yet in the local
										// store is fetched.
										for (int i = 0; i < obj.length(); i++) {
											JSONObject o = obj.getJSONObject(String.valueOf(i));
											if(!database.isExistLikeU(database,o.getString("match1"))) {
												getProfileFromServer(o.getString("match1"));
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// The message check singles out a reply with no entry "0",
									// that is, no matches, and then shows the empty view instead
									// of the grid; any other parse failure only prints the trace.
									if (e.getMessage().equals("No value for 0")){
										gv.setVisibility(View.GONE);
										emptyView.setVisibility(View.VISIBLE);
									}
								}
							}
						},
						new Response.ErrorListener() {
							// Where error handle happens
							@Override
							public void onErrorResponse(VolleyError error) {
								// Returns when the fragment is detached, since every message below
								// is read through the activity.
								if (getActivity() == null) return;
								NetworkResponse networkResponse = error.networkResponse;
								// Starts from the generic message: a timeout keeps the same text,
								// a lost connection and the four handled status codes replace it,
								// and any other code keeps it.
								String errorMessage = getActivity().getString(R.string.txtUnknownerror);
								if (networkResponse == null) {
									if (error.getClass().equals(TimeoutError.class)) {
										errorMessage = getActivity().getString(R.string.txtUnknownerror);
									} else if (error.getClass().equals(NoConnectionError.class)) {
										errorMessage = getActivity().getString(R.string.txtFailedtoconnectserver);
									}
								} else {
									try {
										if (networkResponse.statusCode == 404) {
											errorMessage = getActivity().getString(R.string.txtResourcenotfound);
										} else if (networkResponse.statusCode == 401) {
											errorMessage = getActivity().getString(R.string.txtFailedtoLogin);
										} else if (networkResponse.statusCode == 400) {
											errorMessage = getActivity().getString(R.string.txtCheckyourinputs);
										} else if (networkResponse.statusCode == 500) {
											errorMessage = getActivity().getString(R.string.txtSomethingisgettingwrong);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								Log.i("Error", errorMessage);
								Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
								error.printStackTrace();
							}
						}) {
					// Volley form-encodes this map as the POST body.
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<>();
						params.put("func", "getchoices");
						params.put("key", key);
						return params;
					}
				};
				VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(request);
			}
		});
		thread.start();
	}

	/**
	 * Fetches one profile by the id passed in; because this parameter shadows the static key,
	 * getParams sends this id rather than the stored key.
	 */
	public void getProfileFromServer(final String key) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Where the POST request is downloaded
				StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/profileuser.php",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.w("Like U", response);
								try {
									JSONObject obj = new JSONObject(response);
									int result = Integer.parseInt(obj.getString("result"));
									if (result == 1) {
										// The whole reply, not just one entry, is handed on, so
										// insertIntoProfile parses it again.
										insertIntoProfile(response);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						},
						// Where error handle happens
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if (getActivity() == null) return;
								NetworkResponse networkResponse = error.networkResponse;
								String errorMessage = getActivity().getString(R.string.txtUnknownerror);
								if (networkResponse == null) {
									if (error.getClass().equals(TimeoutError.class)) {
										errorMessage = getActivity().getString(R.string.txtUnknownerror);
									} else if (error.getClass().equals(NoConnectionError.class)) {
										errorMessage = getActivity().getString(R.string.txtFailedtoconnectserver);
									}
								} else {
									try {
										if (networkResponse.statusCode == 404) {
											errorMessage = getActivity().getString(R.string.txtResourcenotfound);
										} else if (networkResponse.statusCode == 401) {
											errorMessage = getActivity().getString(R.string.txtFailedtoLogin);
										} else if (networkResponse.statusCode == 400) {
											errorMessage = getActivity().getString(R.string.txtCheckyourinputs);
										} else if (networkResponse.statusCode == 500) {
											errorMessage = getActivity().getString(R.string.txtSomethingisgettingwrong);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								Log.i("Error", errorMessage);
								Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
								error.printStackTrace();
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<>();
						params.put("func", "getpro");
						params.put("key", key);
						return params;
					}

				};
				VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(request);
			}
		});
		thread.start();
	}

	/**
	 * Inserts one provider row per numbered entry, mapping user_name to first_name; a parse or
	 * insert failure stops the loop at that entry and is only printed, leaving earlier rows in
	 * place.
	 */
	public void insertIntoProfile(String profile){
		try {
			JSONObject obj = new JSONObject(profile);
			for (int j = 0; j <= obj.length(); j++) {
				JSONObject c = obj.getJSONObject(String.valueOf(j));
				ContentValues values = new ContentValues();
					values.put("first_name", c.getString("user_name")); // Name
					values.put("dob", c.getString("dob")); //  DOB
					values.put("country", c.getString("country")); // Country
					values.put("user_id", c.getString("user_id")); // Id who liked you
				getActivity().getContentResolver().insert(ContentProviderLikeU.CONTENT_URI, values);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
		Uri uri = ContentProviderLikeU.CONTENT_URI;
		String[] projection = {"user_id", "first_name",
							   "dob", "country"};
		return new CursorLoader(getContext(), uri, projection, null, null, null);
	}

	@Override
	public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor c) {
		try {
			// Cleared first so a reload after onResume does not append the same rows twice.
			likes.clear();
			// Shown by default, so a non-empty load undoes the empty view set earlier by getLikeU
			// or a previous empty load.
			gv.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			if (c != null && c.moveToFirst()) {
				do {
					ILike like = new ILike();
					if (!c.getString(c.getColumnIndex("user_id")).toLowerCase().equals("null")) {
						like.setChoicID(c.getString(c.getColumnIndex("user_id")));
					} else { like.setChoicID("-"); }
					if (!c.getString(c.getColumnIndex("first_name")).toLowerCase().equals("null")) {
						like.setFirstNames(c.getString(c.getColumnIndex("first_name")));
					} else { like.setFirstNames("-"); }
					String enteredDateTxt = c.getString(c.getColumnIndex("dob"));
					if (enteredDateTxt.toLowerCase().equals("null") || enteredDateTxt.equals("-")) {
						like.setAges("-");
					} else {
						// The date of birth must be year-month-day, for example "1990-04-17"
						// giving 1990, 3 (April, as getAge counts months from 0) and 17; any other
						// form throws, and the catch leaves the grid showing the rows added before it.
						String[] dob = enteredDateTxt.split("-");
						int year = Integer.parseInt(dob[0]);
						int month = Integer.parseInt(dob[1]) - 1;
						int day = Integer.parseInt(dob[2]);
						like.setAges(database.getAge(database, year, month, day));
					}
					if (!c.getString(c.getColumnIndex("country")).toLowerCase().equals("null")) {
						like.setLocations(c.getString(c.getColumnIndex("country")));
					} else { like.setLocations("-"); }
					likes.add(like);
				} while (c.moveToNext());
				// A fresh adapter over the same list is set once the loop ends, so the grid
				// reflects the refilled list.
				adapter = new LikeGridViewAdapter(getContext(), likes);
				gv.setAdapter(adapter);
			} else {
				// A null or empty cursor shows the empty view instead of the grid.
				gv.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}	catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onLoaderReset(@NonNull Loader<Cursor> loader) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_likes_u, container, false);
		database = DatabaseOperations.getInstance(getContext());

		SharedPreferences settings = getContext().getSharedPreferences("myPrefFile", Context.MODE_PRIVATE);
		// Without a saved key, the fallback text is what gets sent as the key.
		key = settings.getString("key", "No name defined");

		gv = rootView.findViewById(R.id.grid_view_likeU);
		emptyView = rootView.findViewById(R.id.tvNoUserFound);
		emptyView.setVisibility(View.GONE);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {
				// position indexes likes directly, which holds because the adapter is built over
				// this same list.
				String id_from_grid = likes.get(position).getChoicID();

				Intent i = new Intent(v.getContext(), FragmentProfile.class);
				i.putExtra("id", id_from_grid);
				startActivity(i);
			}
		});
		likes = new ArrayList<>();
		likes.clear();
		adapter = new LikeGridViewAdapter(getContext(), likes);
		gv.setAdapter(adapter);

		// initLoader reuses an existing loader with id 0, while onResume's restartLoader discards
		// it and queries again.
		getActivity().getSupportLoaderManager().initLoader(0, null, this);
		getLikeU();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		getActivity().getSupportLoaderManager().restartLoader(0, null, this);
	}
}
