/*
 * Shows one of the user's images full size, loaded by Picasso from the url argument, with two
 * buttons that each post to the profile endpoint: one asks for the image to become the main one
 * (func=mainimg), the other asks for its deletion (func=deleteimg). Both buttons take the image
 * name from the url's fifth slash-separated segment and send it with the key saved in preferences.
 * When the server answers with result 1 the fragment pops the back stack; on failure it shows a
 * toast chosen from the error type or status code. The two request methods differ only in func,
 * the name parameter and the log tag.
 */
package com.norrorix.frogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMainImage extends Fragment {
	private String TAG = "Fragment Main Image";
	/**
	 * Set from the "url" argument in onCreateView; both buttons take the image name from it.
	 */
	private String url;
	/**
	 * Holds the key from preferences, not a user id; both requests send it as key.
	 */
	private String user_id;
	private ImageView mainImage;
	private Button btnMainImage;
	private Button btnDeleteImage;

	/**
	 * Queued straight from the click handler, without a separate thread; result 1 closes this
	 * screen.
	 */
	private void deleteImage(final String key, final String imgname){
		StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/profileuser.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Skips a reply that arrives after the fragment has been detached from its
						// activity.
						if (getActivity() == null) return;
						Log.w("Fragment Delete Image", response);
						try {
							JSONObject obj = new JSONObject(response);
							int result = Integer.parseInt(obj.getString("result"));
							if (result == 1) {
								// Any result other than 1 leaves the screen open and shows no
								// message.
								FragmentMainImage.this.getFragmentManager().popBackStack();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					// Where error handling is done
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() == null) return;
						NetworkResponse networkResponse = error.networkResponse;
						// Generic message by default: timeouts keep it, while a lost connection
						// and statuses 404, 401, 400 and 500 each swap in their own string.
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
			// Volley form-encodes these three fields as the POST body.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("func", "deleteimg");
				params.put("key", key);
				params.put("imgname", imgname);
				return params;
			}
		};
		VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(request);
	}

	/**
	 * Same flow as deleteImage, but sends func=mainimg with the image name under img2main.
	 */
	private void setAsMainImage(final String key, final String img2main){
		StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/profileuser.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (getActivity() == null) return;
						Log.w(TAG, response);
						try {
							JSONObject obj = new JSONObject(response);
							int result = Integer.parseInt(obj.getString("result"));
							if (result == 1) {
								FragmentMainImage.this.getFragmentManager().popBackStack();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					// Where error handling is done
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
				params.put("func", "mainimg");
				params.put("key", key);
				params.put("img2main", img2main);
				return params;
			}
		};
		VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(request);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_main_image, container, false);
		mainImage = rootView.findViewById(R.id.mainImage);

		btnMainImage = rootView.findViewById(R.id.btnMainImage);
		btnDeleteImage = rootView.findViewById(R.id.btnDeleteImage);

		SharedPreferences settings = getActivity().getSharedPreferences("myPrefFile", Context.MODE_PRIVATE);
		// Without a saved key, the fallback text is what both requests send as key.
		user_id = settings.getString("key", "No name defined");

		// The arguments must carry a "url" string, since the log call and both button splits read
		// it.
		url = getArguments().getString("url");
		Log.w(TAG, url);
		// using the Picasso library, load the image
		Picasso.with(getContext()).load(url).into(mainImage);

		btnMainImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] imageSplit = url.split("/");
				String img2main = imageSplit[4];
				Log.w("Main Image", img2main);
				setAsMainImage(user_id, img2main);
			}
		});

		btnDeleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same split as the main-image button, so the name sent for deletion is the same
				// segment.
				String[] imageSplit = url.split("/");
				String imgname = imageSplit[4];
				Log.w("Delete Image", imgname);
				deleteImage(user_id, imgname);
			}
		});

		return rootView;
	}
}
