/*
 * Requests a password reminder email, identified by user name or by email address. The submit
 * handler requires at least one of the two fields, prefers the user name when both are filled, and
 * checks an email's format before sending. forgotPassword starts a thread that queues a POST with
 * func "emailpassword", the identifier and six fixed extra fields. The reply is cut apart by hand
 * rather than parsed as JSON; on result "1" it shows a toast, hides submit and swaps in the login
 * fragment. The submit button is held in a static field so the static backPress can hide it
 * without an instance.
 */
package com.norrorix.frogs;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class FragmentForgotPassword extends Fragment {

    private EditText edtUserName;
    private EditText edtEmail;
    /**
     * Static, so it always refers to the button from the most recently created view of this
     * fragment.
     */
    static private Button submit;

    DatabaseOperations databaseOperations;

    private String user;
    /**
     * Fixed values posted with every request, each under the KEY_VAR key with the same number.
     */
    private String extraValue1 = "apl";
    private String extraValue2 = "apl";
    private String extraValue3 = "3";
    private String extraValue4 = "4";
    private String extraValue5 = "2ed";
    private String extraValue6 = "56d";


    private static String KEY_VAR1 = "var1";
    private static String KEY_VAR2 = "var2";
    private static String KEY_VAR3 = "var3";
    private static String KEY_VAR4 = "var4";
    private static String KEY_VAR5 = "var5";
    private static String KEY_VAR6 = "var6";

    /**
     * hides the submit button on back press
     */
    public static void backPress() {
        // Requires that onCreateView has run at least once, because submit is assigned only there.
        submit.setVisibility(View.GONE);
    }

    /**
     * Builds and queues the request on a new thread and returns at once; results arrive only
     * through the listeners.
     */
    private void forgotPassword(final String user) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/login.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.w("Fragment ForgotPassword", response);

                                try {
                                    // Keeps only the text from the first '{' up to, but not
                                    // including, the last '}'. Example: {"result":"1"} becomes
                                    // {"result":"1", splitting on ':' gives "1" as the second
                                    // part, cutting between its quotes leaves "1, and splitting on
                                    // the quote gives ["", "1"]. A reply with no braces throws,
                                    // and the catch below only prints it.
                                    String tempstring = response.substring(response.indexOf("{"), response.lastIndexOf("}"));

                                    String splitstring[] = tempstring.split(":");
                                    String split2[] = splitstring[1].substring(splitstring[1].indexOf("\""), splitstring[1].lastIndexOf("\"")).split("\"");

                                    String result = split2[1];
                                    // Only "1" is handled; any other result gives the user no
                                    // feedback.
                                    switch (result) {
                                        case "1":
                                            Toast.makeText(getContext(), R.string.txtPasswordSentOnEmail, Toast.LENGTH_LONG).show();
                                            submit.setVisibility(View.GONE);

                                            FragmentForgotPassword fragmentForgotPassword = new FragmentForgotPassword();
                                            Fragment fragment = new FragmentLogin();
                                            // Puts a new FragmentLogin into the container with id
                                            // fragmentForgotPassword and commits; addToBackStack
                                            // is not called, so the swap is not added to the back
                                            // stack.
                                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                            transaction.replace(R.id.fragmentForgotPassword, fragment);
                                            transaction.hide(fragmentForgotPassword);
                                            transaction.setBreadCrumbTitle(R.string.txtForgotPassword);
                                            transaction.commit();
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Same mapping as the save error handler: a detached fragment shows
                            // nothing, and a timeout keeps the unknown-error text.
                            if (getActivity() == null) return;
                            NetworkResponse response = error.networkResponse;
                            String errorMsg = getActivity().getString(R.string.txtUnknownerror);
                            if(response == null) {
                                if(error.getClass().equals(TimeoutError.class)) {
                                    errorMsg = getActivity().getString(R.string.txtUnknownerror);
                                } else if(error.getClass().equals(NoConnectionError.class)) {
                                    errorMsg =getActivity().getString(R.string.txtFailedtoconnectserver);
                                }
                            } else {
                                try {
                                    // Only 404, 401, 400 and 500 get their own messages; other
                                    // codes keep the unknown-error text.
                                    if(response.statusCode == 404) {
                                        errorMsg = getActivity().getString(R.string.txtResourcenotfound);
                                    } else if(response.statusCode == 401) {
                                        errorMsg = getActivity().getString(R.string.txtFailedtoLogin);
                                    } else if(response.statusCode == 400) {
                                        errorMsg = getActivity().getString(R.string.txtCheckyourinputs);
                                    } else if(response.statusCode == 500) {
                                        errorMsg = getActivity().getString(R.string.txtSomethingisgettingwrong);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Log.i("Error", errorMsg);
                            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                            error.printStackTrace();
                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() {
                            // Posting parameters to login url
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("func", "emailpassword");
                            // This sends the method argument, which is the trimmed user name or
                            // email, and not the field of the same name read from preferences.
                            params.put("user", user);
                            params.put(KEY_VAR1, extraValue1);
                            params.put(KEY_VAR2, extraValue2);
                            params.put(KEY_VAR3, extraValue3);
                            params.put(KEY_VAR4, extraValue4);
                            params.put(KEY_VAR5, extraValue5);
                            params.put(KEY_VAR6, extraValue6);

                            return params;
                        }
                    };
                    VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(stringRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        edtUserName = rootView.findViewById(R.id.edtUserName);
        edtEmail = rootView.findViewById(R.id.edtEmailForgotPassword);
        submit = rootView.findViewById(R.id.btnSubmit);
        databaseOperations = DatabaseOperations.getInstance(getContext());

        user = getActivity().getSharedPreferences("myPrefFile", Context.MODE_PRIVATE).getString("key", "No name defined");

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // At least one field must be non-empty. The user name wins when both are
                    // filled; an email that fails FragmentRegister.isValidEmail is marked on its
                    // field and nothing is sent.
                    if (!edtUserName.getText().toString().equals("") || !edtEmail.getText().toString().equals("")) {
                        if (!edtUserName.getText().toString().equals("")) {
                            forgotPassword(edtUserName.getText().toString().trim());
                        } else if (!edtEmail.getText().toString().equals("")) {
                            if (FragmentRegister.isValidEmail(edtEmail.getText().toString())) {
                                forgotPassword(edtEmail.getText().toString().trim());
                            } else {
                                edtEmail.setError(getContext().getString(R.string.txtInvalidEmail));
                            }

                        }
                    } else {
                        Toast.makeText(getContext(), R.string.txtPleaseEnterTheDetails, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

}
