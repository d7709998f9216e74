/*
 * Builds and runs an account sign-up form. onCreateView looks up the form's views, reads a
 * location fix and stored device values, and attaches validators to each field. When a field loses
 * focus its check runs, and for the user name and e-mail a POST asks the server whether the value
 * is free; the checks mark fields with setError and copy values into fields of this class. The
 * Continue button clears focus so the last check runs, then accepts the form only when no field
 * carries an error, and registerUser posts everything and stores the returned user key.
 * DatePickerFragment fills the date-of-birth text and rejects ages of 18 or less.
 */
package com.norrorix.frogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment state is split: views are bound in onCreateView, text fields are copied into the string
 * fields by focus handlers and registerUser, and server replies arrive later through Volley
 * callbacks that touch the same views.
 */
public class FragmentRegister extends Fragment {
    private EditText edtUserName, edtPassword, edtConfirmPassword, edtEmail, edtConfirmEmail;
    private RadioGroup rgGender;
    private TextView tvDOB;
    private Spinner spinnerCountry;
    private CheckBox cbRegister;
    private Button btnContinue;
    private TextView txtSuccessfullRegister, textViewTermsConditions;
    private ImageButton btnCalender;
    /**
     * username, email and password are written only by the focus-loss handlers; dob and country
     * are read again in registerUser just before sending.
     */
    private String username, email, password, dob, age, country;
    private String confirmPassword, gen;
    private ProgressBar progressBar;
    private RelativeLayout relativeLayout;
    private ScrollView scrollView;
    /**
     * Static so the nested static DatePickerFragment, which has no reference to this fragment, can
     * use it; it is assigned in onCreateView, so dates must not be picked before that has run.
     */
    static DatabaseOperations databaseOperations;
    SharedPreferences sharedPreferences;
    /**
     * These are read once in onCreateView and then sent unchanged with every registration request.
     */
    private String android_id, ip, gps, lat, lon;
    // Fixed values sent as "var1".."var6" with every registration request
    private String registrationExtra1 = "apl";
    private String registrationExtra2 = "apl";
    private String registrationExtra3 = "3";
    private String registrationExtra4 = "4";
    private String registrationExtra5 = "2ed";
    private String registrationExtra6 = "56d";

    /**
     * Accepts any non-null string longer than six characters, so "abcdefg" (7) passes and "abcdef"
     * (6) fails; content is not checked.
     */
    private boolean isValidPassword(String pass) {
        if (pass != null && pass.length() > 6) {
            return true;
        }
        return false;
    }


    public static boolean isValidEmail(String email) {
        String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_REGEX);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static Context context;

    /**
     * Each listener registered here closes over views and local values bound in this method, so
     * the order matters: views are found first, then preferences and location, then handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_register, container,
                false);
        // The same instance is shared through the static field with the date picker and with
        // registerUser's response handler.
        databaseOperations = DatabaseOperations.getInstance(getActivity());
        edtUserName = rootView.findViewById(R.id.userName);
        edtPassword = rootView.findViewById(R.id.password);
        edtConfirmPassword = rootView.findViewById(R.id.confirm_password);
        edtEmail = rootView.findViewById(R.id.email);
        edtConfirmEmail = rootView.findViewById(R.id.confirm_email);
        rgGender = rootView.findViewById(R.id.radioGender);
        tvDOB = rootView.findViewById(R.id.textViewDOB);
        spinnerCountry = rootView.findViewById(R.id.spinner_country);
        cbRegister = rootView.findViewById(R.id.register_checkBox);
        cbRegister.setTextColor(getResources().getColor(R.color.black));
        btnCalender = rootView.findViewById(R.id.btnCalender);

        textViewTermsConditions = rootView.findViewById(R.id.textView_terms);
        // OR-ing in the underline flag keeps the paint flags the view already had.
        textViewTermsConditions.setPaintFlags(textViewTermsConditions.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        btnContinue = rootView.findViewById(R.id.btnContinue);
        txtSuccessfullRegister = rootView.findViewById(R.id.txtRegistrationSuccessfull);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The spinner stays hidden until registerUser shows it, and each response callback hides
        // it again.
        progressBar.setVisibility(View.INVISIBLE);
        relativeLayout = rootView.findViewById(R.id.relativeLayout);
        scrollView = rootView.findViewById(R.id.scrollView);
        // The same private file is also read through sp and in registerUser.
        sharedPreferences = getActivity().getSharedPreferences("myPrefFile", Context.MODE_PRIVATE);
        TrackGPSService trackGPSService = new TrackGPSService(getActivity());
        double longitude = 0, latitude = 0;

        // On API 19 and above the GPS service decides whether a location is available; on older
        // versions FragmentLogin.checkNow does. Without one, a settings prompt is shown and both
        // coordinates stay 0.
        if (Build.VERSION.SDK_INT >= 19 ? trackGPSService.canGetLocation() : FragmentLogin.checkNow(getActivity())) {
            longitude = trackGPSService.getLongitude();
            latitude = trackGPSService.getLatitude();
        } else {
            trackGPSService.showSettingsAlert();
        }

        lat = String.valueOf(latitude);
        lon = String.valueOf(longitude);
        // Missing preference entries fall back to the key names themselves, and those literal
        // strings are then sent.
        android_id = sharedPreferences.getString("android_id", "android_id");
        ip = sharedPreferences.getString("ip", "ip");
        // Joined with a hyphen, so latitude 12.5 and longitude -3.25 give "12.5--3.25", and no fix
        // gives "0.0-0.0".
        gps = lat + "-" + lon;

        final SharedPreferences sp = getActivity().
                getSharedPreferences("myPrefFile", Context.MODE_PRIVATE);
        // One editor is shared by the confirm-email and gender handlers; each calls apply after
        // its put.
        final SharedPreferences.Editor editor = sp.edit();

        // Runs on focus loss only. An empty name gets a local error and is still sent to the
        // server, which may answer with code 3.
        edtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {

                        if (edtUserName.getText().length() == 0) {
                            edtUserName.setError(getActivity().getString(R.string.txtEnterUserName));
                        }
                        // The username field is only filled here, when the field loses focus
                        // (Continue clears the focus first). registerUser sends this field.
                        username = edtUserName.getText().toString().trim();
                        final String s = edtUserName.getText().toString().trim();
                        // Ask the server whether the user name is still available
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                StringRequest request = new StringRequest(Request.Method.POST, "https://app.example/registration.php",
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                Log.w("Registration", response);
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    int result = Integer.parseInt(jsonObject.getString("result"));

                                                    // Code 0 marks the name as taken and 3 asks for a
                                                    // name; any other code leaves the field as it is, so
                                                    // an earlier local error stays.
                                                    switch (result) {
                                                        case 0:
                                                            edtUserName.setError(getActivity().getString(R.string.txtNOTAVAILABLETOUSE));
                                                            break;
                                                        case 3:
                                                            edtUserName.setError(getActivity().getString(R.string.txtPleaseEnterUserName));
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }catch (NullPointerException n){
                                                    n.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        error.printStackTrace();
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("username", s);
                                        params.put("func", "userauth");
                                        // The request carries the name, the function selector
                                        // "userauth", and one more fixed key whose value is its
                                        // own name.
                                        params.put("anynameyouneedtocheck", "anynameyouneedtocheck");
                                        return params;
                                    }
                                };
                                VolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(request);
                            }
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The text is stored even when it fails the check; Continue later refuses the form because
        // the field's error is still set.
        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Under seven characters gives the length error, so six characters fail and
                    // seven pass to isValidPassword.
                    if (edtPassword.getText().length() < 7) {
                        edtPassword.setError(getActivity().getString(R.string.txtPleaseMakeSurePasswordIsMoreThanSixCharacters));
                    } else {
                        if (!isValidPassword(edtPassword.getText().toString())) {
                            edtPassword.setError(getActivity().getString(R.string.txtInvalidPassword));
                        }

                    }
                    // The password is captured on focus loss; Continue clears the focus first,
                    // so the request gets the text as last typed.
                    password = edtPassword.getText().toString().trim();
                }
            }
        });
        // Checks the confirmation's length, then compares it with the password text exactly as
        // typed, with no trimming, so a trailing space gives a mismatch.
        edtConfirmPassword
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {

                            if (edtConfirmPassword.getText().length() < 7) {
                                edtConfirmPassword.setError(getActivity().getString(R.string.txtPleaseConfirmYourPassword));
                            }
                            edtConfirmPassword.getText()
                                    .toString().trim();
                            if (edtConfirmPassword.getText().length() != 0) {
                                if (edtPassword
                                        .getText()
                                        .toString()
                                        .equals(edtConfirmPassword.getText()
                                                .toString())) {

                                } else {
                                    edtConfirmPassword.setError(getActivity().getString(R.string.txtPassworddoesnMatch));
                                }
                            }
                        }
                    }
                });
        // Mirrors the user-name check: a local format check first, then a server lookup with func
        // "emailauth" whose code 0 or 3 marks the field.
        edtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (edtEmail.getText().length() == 0) {
                        edtEmail.setError(getActivity().getString(R.string.txtPleaseEnterYouremail));
                    } else {
                        if (!isValidEmail(edtEmail.getText().toString())) {
                            edtEmail.setError(getActivity().getString(R.string.txtInvalidEmail));
                        }
                    }

                    // Stored even if empty or invalid; the field error set above is what stops
                    // Continue.
                    email = edtEmail.getText().toString().trim();
                    {
                        final String s = edtEmail.getText().toString().trim();
                        // Ask the server whether the e-mail address is still available
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                StringRequest request = new StringRequest(Request.Method.POST, "https://app.example/registration.php",
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                Log.w("Registration", response);
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    int result = Integer.parseInt(jsonObject.getString("result"));

                                                    switch (result) {
                                                        case 0:
                                                            edtEmail.setError(getActivity().getString(R.string.txtNOTAVAILABLETOUSE));
                                                            break;
                                                        case 3:
                                                            edtEmail.setError(getActivity().getString(R.string.txtEnterMailID));
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }catch (NullPointerException n){
                                                    n.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // The fragment may be gone by the time the error arrives,
                                        // and the lookups below would then fail.
                                        if (getActivity() == null) return;
                                        NetworkResponse networkResponse = error.networkResponse;
                                        String errorMsg = getActivity().getString(R.string.txtUnknownerror);
                                        // No network response means the request never got an HTTP
                                        // reply. A timeout keeps the generic message and also
                                        // marks the e-mail field, which Continue then treats as
                                        // invalid.
                                        if (networkResponse == null) {
                                            if (error.getClass().equals(TimeoutError.class)) {
                                                errorMsg = getActivity().getString(R.string.txtUnknownerror);
                                                edtEmail.setError(getActivity().getString(R.string.txtUnknownerror));
                                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                                errorMsg = getActivity().getString(R.string.txtFailedtoconnectserver);
                                            }
                                        } else {
                                            try {
                                                // Only 404, 401, 400 and 500 get their own texts;
                                                // any other status keeps the generic message.
                                                if (networkResponse.statusCode == 404) {
                                                    errorMsg = getActivity().getString(R.string.txtResourcenotfound);
                                                } else if (networkResponse.statusCode == 401) {
                                                    errorMsg = getActivity().getString(R.string.txtFailedtoLogin);
                                                } else if (networkResponse.statusCode == 400) {
                                                    errorMsg = getActivity().getString(R.string.txtCheckyourinputs);
                                                } else if (networkResponse.statusCode == 500) {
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
                                        Map<String, String> params = new HashMap<>();
                                        params.put("email", s);
                                        params.put("func", "emailauth");
                                        params.put("anyemailyouneedtocheck", "anyemailyouneedtocheck");
                                        return params;
                                    }
                                };
                                VolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(request);
                            }
                        }).start();
                    }
                }
            }
        });
        edtConfirmEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (edtConfirmEmail.getText().length() == 0) {
                        edtConfirmEmail.setError(getActivity().getString(R.string.txtPleaseConfirmYouremail));
                    }
                    if (edtConfirmEmail.getText().length() != 0) {
                        if (edtEmail
                                .getText()
                                .toString()
                                .equals(edtConfirmEmail.getText().toString())) {
                            editor.putString("email", edtEmail.getText().toString().trim());
                            editor.apply();
                        } else {
                            edtConfirmEmail.setError(getActivity().getString(R.string.txtEmaildoesntMatch));
                        }
                    }
                }
            }
        });
        // Either choice sets gen, saves it, and hides the keyboard. With neither chosen, gen stays
        // null until a button is pressed.
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {

                    case R.id.genderMale:
                        // Clearing focus here fires the confirm-email focus handler, so its match
                        // check and save run before the keyboard is hidden.
                        edtConfirmEmail.clearFocus();
                        gen = "Male";
                        editor.putString("gender", gen);
                        editor.apply();
                        Toast.makeText(getActivity(),
                                R.string.txtMaleisSelected, Toast.LENGTH_SHORT)
                                .show();
                        // getCurrentFocus can be null when nothing holds focus, so the keyboard is
                        // hidden only when a focused view exists.
                        View view1 = getActivity().getCurrentFocus();
                        if (view1 != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                        }
                        break;
                    case R.id.genderFemale:
                        edtConfirmEmail.clearFocus();
                        gen = "Female";
                        editor.putString("gender", gen);
                        editor.apply();
                        Toast.makeText(getActivity(),
                                R.string.txtFemaleisSelected, Toast.LENGTH_SHORT)
                                .show();
                        View view2 = getActivity().getCurrentFocus();
                        if (view2 != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                        }
                        break;
                }
            }
        });


        btnCalender.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment();
                // The dialog tag is the numeric resource id turned into text, not the string
                // resource's value.
                newFragment.show(getFragmentManager(), String.valueOf(R.string.select_Date));
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

            }
        });

        textViewTermsConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is kept hidden before the terms page opens in whatever app
                // handles a view intent for the address.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                Uri uri = Uri.parse("https://app.example/");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });

        tvDOB.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Validation happens in three layers: every field must be non-empty, no field may carry an
        // error, and the terms box must be ticked; only then is registerUser called.
        btnContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The field still being edited loses focus first, so its blur check runs and
                    // captures the text that registerUser sends.
                    View focused = rootView.findFocus();
                    // Clearing focus runs that field's focus-loss handler synchronously, so
                    // username, email or password hold the latest text before the checks below.
                    if (focused != null) focused.clearFocus();
                    dob = tvDOB.getText().toString();
                    // The date text is compared with the literal placeholder; any other text
                    // counts as a chosen date. When no gender was picked, gen is null, isEmpty
                    // throws, and the catch below shows the details message.
                    if (!dob.equals("Date of Birth") && !gen.isEmpty() && !edtUserName.getText().toString().equals("") && !edtEmail.getText().toString().equals("") && !edtPassword.getText().toString().equals("") && !edtConfirmPassword.getText().toString().equals("") && !edtConfirmEmail.getText().toString().equals("")) {
                        // Errors set by the server lookups count only if their replies have
                        // already arrived; a lookup still in flight leaves its field without an
                        // error.
                        if (edtUserName.getError() == null && edtPassword.getError() == null && edtConfirmPassword.getError() == null && edtEmail.getError() == null && edtConfirmEmail.getError() == null && tvDOB.getError() == null && !gen.isEmpty()) {
                            if (cbRegister.isChecked()) {

                                registerUser();

                            } else {
                                Toast.makeText(
                                        getActivity(),
                                        R.string.txtPleaseagreetermsandconditions,
                                        Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(getActivity(), R.string.Pleaseenteryourdetails,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(
                                getActivity(),
                                R.string.txtPleaseFillAllTheFields,
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                    Toast.makeText(getActivity(), R.string.Pleaseenteryourdetails,
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        return rootView;
    }


    /**
     * Shows a date dialog limited to today or earlier and writes an accepted date straight into
     * the registration form's date view.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Opens on the current date, with Calendar's zero-based month as DatePickerDialog
            // expects.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The date view is found through the host activity, because this static dialog holds
            // no reference to the form fragment.
            TextView textView = getActivity().findViewById(R.id.textViewDOB);
            Calendar calender = Calendar.getInstance();
            // Zeroing the time first clears the milliseconds that set() leaves alone, so the Date
            // is exactly midnight of the chosen day.
            calender.setTimeInMillis(0);
            calender.set(year, month, day, 0, 0, 0);
            Date chosenDate = calender.getTime();
            // The zero-based month is formatted as a calendar month, so year 2000, month 0, day 5
            // becomes "2000-01-05".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String s = simpleDateFormat.format(chosenDate);
            String age = databaseOperations.getAge(databaseOperations,year,month,day);
            // getAge returns text, and parseInt throws if it is not a whole number.
            int age1 = Integer.parseInt(age);
            String ageError = null;

            // Only accept the date when the user is older than 18
            if (age1 > 18) {
                textView.setText(s);
            } else {
                ageError = "age";
            }
            // A null error clears any earlier one; the non-null value blocks Continue through its
            // getError check.
            textView.setError(ageError);
        }
    }

    /**
     * Must run on the main thread, since it reads the spinner and date view and shows the overlay
     * before the request thread starts.
     */
    private void registerUser() {
        // Throws if the spinner has no selection; Continue's catch then shows the details toast.
        country = spinnerCountry.getSelectedItem().toString();
        dob = tvDOB.getText().toString();
        // The overlay and spinner stay up until a response or error hides the spinner; the overlay
        // stays visible.
        relativeLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {

                StringRequest request = new StringRequest(Request.Method.POST, "https://app.example/registration.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stops here when the fragment is detached, since everything below needs
                        // the activity.
                        if (getActivity() == null) return;
                        Log.w("Register", response);
                        progressBar.setVisibility(View.GONE);

                        try {
                            final SharedPreferences.Editor editor = getActivity()
                                    .getSharedPreferences("myPrefFile", Context.MODE_PRIVATE)
                                    .edit();
                            JSONObject jsonObject = new JSONObject(response);
                            // key stays 0 and userId stays null when a field is missing or not a
                            // number, and the branches below rely on those defaults.
                            int key = 0;
                            String userId = null;
                            try {
                                key = Integer.parseInt(jsonObject.getString("result"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                userId = jsonObject.getString("user_id");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A "user_id" in the reply wins: it is saved as the key and stored
                            // with the trimmed name and e-mail, and the form stays on screen.
                            if (userId != null) {
                                editor.putString("key", userId);
                                // commit writes synchronously, so the key is on disk before
                                // putUserID runs.
                                editor.commit();
                                databaseOperations.putUserID(databaseOperations, userId, edtUserName.getText().toString().trim(), edtEmail.getText().toString().trim());
                            } else {
                                // A "result" longer than four characters is stored as the user key
                                if (jsonObject.getString("result").length() > 4) {
                                    SharedPreferences.Editor editor1 = getActivity()
                                            .getSharedPreferences("myPrefFile", Context.MODE_PRIVATE)
                                            .edit();
                                    editor1.putString("key", jsonObject.getString("result"));
                                    editor1.commit();
                                    // key holds "result" parsed as a number, or 0 if parsing
                                    // failed above, so "12345" stores 12345 while a non-numeric
                                    // key stores 0.
                                    databaseOperations.putUserID(databaseOperations, String.valueOf(key), edtUserName.getText().toString().trim(), edtEmail.getText().toString().trim());
                                    relativeLayout.setVisibility(View.VISIBLE);
                                    scrollView.setVisibility(View.GONE);
                                    // The form is hidden and, after a five-second delay on a
                                    // one-thread scheduler, the login screen is started; that
                                    // executor is never shut down here.
                                    ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
                                    executorService.schedule(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                                            startActivity(intentLogin);
                                        }
                                    }, 5, TimeUnit.SECONDS);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        progressBar.setVisibility(View.GONE);
                        NetworkResponse networkResponse = error.networkResponse;
                        String errorMsg = getActivity().getString(R.string.txtUnknownerror);
                        // Without an HTTP reply, a timeout keeps the generic text and a lost
                        // connection gets its own message; other error types keep the generic one.
                        if (networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMsg = getActivity().getString(R.string.txtUnknownerror);
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMsg = getActivity().getString(R.string.txtFailedtoconnectserver);
                            }
                        } else {
                            try {

                                if (networkResponse.statusCode == 404) {
                                    errorMsg = getActivity().getString(R.string.txtResourcenotfound);
                                } else if (networkResponse.statusCode == 401) {
                                    errorMsg = getActivity().getString(R.string.txtFailedtoLogin);
                                } else if (networkResponse.statusCode == 400) {
                                    errorMsg = getActivity().getString(R.string.txtCheckyourinputs);
                                } else if (networkResponse.statusCode == 500) {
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
                        Map<String, String> params = new HashMap<>();
                        params.put("func", "register");
                        // email, username and password come from the blur handlers, which
                        // Continue runs for the field still in focus.
                        params.put("email", email);
                        params.put("username", username);
                        // The six fixed values are sent with keys var1 through var6 in that order.
                        params.put("var1", registrationExtra1);
                        params.put("var2", registrationExtra2);
                        params.put("var3", registrationExtra3);
                        params.put("var4", registrationExtra4);
                        params.put("var5", registrationExtra5);
                        params.put("var6", registrationExtra6);

                        params.put("password", password);
                        // gen and the other fields are put as read; HashMap accepts null values,
                        // so an unset field goes in as null.
                        params.put("gender", gen);
                        params.put("country", country);
                        params.put("dob", dob);
                        params.put("gps", gps);
                        params.put("ip", ip);
                        params.put("android_id", android_id);
                        return params;
                    }
                };
                VolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(request);

            }
        }).start();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cancels requests in VolleySingleton's queue whose tag equals this fragment's context, as
        // Volley's cancelAll(Object) matches by tag. The requests above are added through
        // VolleyRequestQueue instead.
        VolleySingleton.getInstance(getActivity()).getRequestQueue().cancelAll(getContext());
    }
}
