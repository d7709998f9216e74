package com.norrorix.frogs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Another user's profile, started as an activity with the extra "id" (the user id) or "Link" (the
 * user's photo URL ".../pics/<id>-1.jpg"). The profile is loaded with getpro.
 */
public class FragmentProfile extends AppCompatActivity {

    private TextView tvName, tvDetails;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_profile);
        tvName = findViewById(R.id.tvName);
        tvDetails = findViewById(R.id.tvDetails);
        progressBar = findViewById(R.id.progressBar);
        String id = getIntent().getStringExtra("id");
        String link = getIntent().getStringExtra("Link");
        if (id == null && link != null) {
            id = link.split("/")[4].split("-")[0];
        }
        Picasso.with(this).load("https://images.example/pics/" + id + "-1.jpg").placeholder(R.drawable.main_frog)
                .error(R.drawable.main_frog).into((ImageView) findViewById(R.id.imgProfile));
        getProfile(id);
    }

    private void getProfile(final String id) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/profileuser.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject profile = new JSONObject(response).getJSONObject("0");
                            tvName.setText(profile.getString("user_name"));
                            tvDetails.setText(getString(R.string.txtDateOfBirth) + " : " + profile.getString("dob") + "\n"
                                    + getString(R.string.txtCountry) + " : " + profile.getString("country") + "\n"
                                    + getString(R.string.txtHeadline) + " : " + profile.getString("headline") + "\n"
                                    + getString(R.string.txtDescription) + " : " + profile.getString("discription"));
                        } catch (Exception e) {
                            tvDetails.setText(R.string.txtNoUsersAreAvailable);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        tvDetails.setText(error instanceof NoConnectionError ? R.string.txtFailedtoconnectserver : R.string.txtUnknownerror);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("func", "getpro");
                params.put("key", id);
                return params;
            }
        };
        VolleyRequestQueue.getInstance(this).addToRequestQueue(request);
    }
}
