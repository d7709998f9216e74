/*
 * Robolectric tests that drive the account screens through their views and check what the screens
 * show and what StandIn recorded for each backend call. Most tests take a call count with
 * StandIn.calls before acting and read the next call after it with StandIn.nextCall, so calls from
 * earlier tests are skipped. The helpers type with focus changes, pick a date through the dialog
 * and wait for the next started activity, because results arrive after focus loss or later.
 */
package com.norrorix.frogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.CallbackManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/**
 * Sign-up, log-in, remember me, forgotten password and the Facebook button, through the real
 * screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return app.getSharedPreferences("myPrefFile", Context.MODE_PRIVATE);
    }

    /** Types the text into the field, then leaves it, as the user does. */
    private static TextView type(Activity screen, int field, String text) {
        // Focus, text, then focus loss, as the user does; callers read the field's error right
        // after this returns, relying on the screen checking a field as it loses focus.
        TextView view = screen.findViewById(field);
        view.requestFocus();
        view.setText(text);
        view.clearFocus();
        return view;
    }

    private static void pickBirthDate(Activity register, int year, int month, int day) {
        // The date dialog may appear after the tap, so the latest dialog is awaited before the
        // cast.
        register.findViewById(R.id.btnCalender).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in DatePickerDialog, so (1995, 5, 15) is 15 June, which the
        // register request carries as 1995-06-15.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent startedFrom(Activity screen) {
        // Waits for a start request, then consumes it, so a later call sees only starts made after
        // this one.
        StandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theRegistrationFormChecksEachField() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView name = type(register, R.id.userName, "anna");
        // The name's result comes later, so any error is awaited before the test expects the
        // not-available message.
        StandIn.waitFor(() -> name.getError() != null);
        assertEquals(app.getString(R.string.txtNOTAVAILABLETOUSE), name.getError().toString());
        // "short" is under six characters; "shorter" is seven, so the confirm field's error can
        // only come from the mismatch.
        assertEquals(app.getString(R.string.txtPleaseMakeSurePasswordIsMoreThanSixCharacters),
                type(register, R.id.password, "short").getError().toString());
        assertEquals(app.getString(R.string.txtPassworddoesnMatch), type(register, R.id.confirm_password, "shorter").getError().toString());
        assertEquals(app.getString(R.string.txtInvalidEmail), type(register, R.id.email, "anna.mail.example").getError().toString());
        TextView email = type(register, R.id.email, "bella@mail.example");
        // A well-formed address is checked further after a delay, so the test waits until its
        // error is the not-available message.
        StandIn.waitFor(() -> email.getError() != null && email.getError().toString().equals(app.getString(R.string.txtNOTAVAILABLETOUSE)));
        assertEquals(app.getString(R.string.txtEmaildoesntMatch), type(register, R.id.confirm_email, "anna@mail.example").getError().toString());
        // A birth date ten years back is too young: the label keeps its placeholder text and
        // carries the error "age" instead of showing the date.
        pickBirthDate(register, Calendar.getInstance().get(Calendar.YEAR) - 10, 0, 1);
        TextView birthDate = register.findViewById(R.id.textViewDOB);
        assertEquals(app.getString(R.string.txtDateOfBirth), birthDate.getText().toString());
        assertEquals("age", birthDate.getError().toString());

        // With invalid fields left, Continue only shows the fill-all-fields toast.
        register.findViewById(R.id.btnContinue).performClick();
        assertEquals(app.getString(R.string.txtPleaseFillAllTheFields), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRegisteredAccountLogsInAndSeesTheHomeGallery() throws Exception {
        // Nanosecond time modulo 10^9 gives each run a fresh name, so the registration is not
        // refused as taken.
        String name = "frog" + System.nanoTime() % 1_000_000_000L;
        Location pune = new Location(LocationManager.NETWORK_PROVIDER);
        pune.setLatitude(18.5204);
        pune.setLongitude(73.8567);
        // Enabling the network provider with a last known location gives the form coordinates,
        // which the request must carry as latitude and longitude joined by "-".
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, pune);
        Activity login = StandIn.loginScreen();
        login.findViewById(R.id.btnRegisterScreen).performClick();
        Activity register = Robolectric.buildActivity(RegisterActivity.class, startedFrom(login)).setup().get();
        int before = StandIn.calls("register").size();
        // The name is first left with an extra "x", so the final one is typed later without a
        // focus change.
        type(register, R.id.userName, name + "x");
        type(register, R.id.password, "lily-pad-7");
        type(register, R.id.confirm_password, "lily-pad-7");
        type(register, R.id.email, name + "@mail.example");
        type(register, R.id.confirm_email, name + "@mail.example");
        register.findViewById(R.id.genderMale).performClick();
        pickBirthDate(register, 1995, 5, 15);
        register.findViewById(R.id.btnContinue).performClick();
        assertEquals(app.getString(R.string.txtPleaseagreetermsandconditions), ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.register_checkBox)).setChecked(true);
        // The real name is typed while the field keeps focus, so the request must use the field's
        // current text, as the username check proves.
        TextView typing = register.findViewById(R.id.userName);
        typing.requestFocus();
        typing.setText(name); // still in the field when Continue is pressed
        register.findViewById(R.id.btnContinue).performClick();

        JSONObject call = StandIn.nextCall("register", before);
        assertEquals(name, call.getString("username"));
        assertEquals("Male", call.getString("gender"));
        assertEquals("1995-06-15", call.getString("dob"));
        assertEquals("18.5204-73.8567", call.getString("gps"));
        // On success the form is hidden, the success text is shown, and the login screen is
        // started again.
        StandIn.waitFor(() -> register.findViewById(R.id.scrollView).getVisibility() == View.GONE);
        assertTrue(register.findViewById(R.id.txtRegistrationSuccessfull).isShown());
        assertEquals(LoginActivity.class.getName(), startedFrom(register).getComponent().getClassName());

        // The new account then logs in without remember-me, reaches home, and its gallery must get
        // at least one child.
        Activity again = StandIn.logIn(name, "lily-pad-7", false);
        Intent home = startedFrom(again);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        StandIn.waitFor(() -> ((android.view.ViewGroup) main.findViewById(R.id.imageGallery)).getChildCount() > 0);
    }

    @Test
    public void logInWithNameAndPasswordFillsTheProfileAndOpensHome() throws Exception {
        int before = StandIn.calls("loginauth").size();
        Activity login = StandIn.logIn("david", StandIn.PASSWORD, false);
        assertEquals(MainActivity.class.getName(), startedFrom(login).getComponent().getClassName());
        JSONObject call = StandIn.nextCall("loginauth", before);
        assertEquals("david", call.getString("user"));
        assertEquals(StandIn.PASSWORD, call.getString("password"));
        // Login stores the account's key and gender in preferences and writes its profile row to
        // the local database under that key.
        assertEquals("10004", prefs().getString("key", null));
        assertEquals("Male", prefs().getString("gender", null));
        DatabaseOperations db = DatabaseOperations.getInstance(app);
        try (Cursor profile = db.getALLInformationProfile(db, "10004")) {
            assertTrue(profile.moveToFirst());
            assertEquals("David", profile.getString(profile.getColumnIndex("first_name")));
            assertEquals("Yes", profile.getString(profile.getColumnIndex("do_u_drive")));
            assertEquals("Socially", profile.getString(profile.getColumnIndex("do_u_drink")));
        }
    }

    @Test
    public void logInShowsTheMessagesOfEmptyFieldsWrongPasswordAndServerErrors() throws Exception {
        // An empty password is rejected on the device with an immediate toast, so no wait is
        // needed.
        StandIn.logIn("david", "", false);
        assertEquals(app.getString(R.string.txtPleaseEnterTheCredentials), ShadowToast.getTextOfLatestToast());

        // A wrong password ends in the no-users toast and starts no screen.
        Activity wrong = StandIn.logIn("david", "not-the-password", false);
        StandIn.waitFor(() -> app.getString(R.string.txtNoUsersAreAvailable).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrong).peekNextStartedActivity());

        // failNext makes the next loginauth reply a 500, which the screen shows as the generic
        // error toast.
        StandIn.failNext("loginauth", 500);
        StandIn.logIn("david", StandIn.PASSWORD, false);
        StandIn.waitFor(() -> app.getString(R.string.txtSomethingisgettingwrong).equals(ShadowToast.getTextOfLatestToast()));

        int before = StandIn.calls("loginauth").size();
        // With no active network the screen refuses before calling: the progress bar stays
        // invisible and the loginauth count does not grow.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity offline = StandIn.logIn("david", StandIn.PASSWORD, false);
        assertEquals(View.INVISIBLE, offline.findViewById(R.id.progressBar).getVisibility());
        assertEquals(before, StandIn.calls("loginauth").size());
    }

    @Test
    public void rememberMeBringsTheLoginBackOnTheNextLoginScreen() {
        startedFrom(StandIn.logIn("bella", StandIn.PASSWORD, true));
        Activity next = StandIn.loginScreen();
        assertEquals("bella", ((TextView) next.findViewById(R.id.userName)).getText().toString());
        assertEquals(StandIn.PASSWORD, ((TextView) next.findViewById(R.id.password)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.login_checkBox)).isChecked());
        assertFalse(prefs().contains("key"));
    }

    @Test
    public void forgottenPasswordMailsTheTypedAccountAndGoesBackToLogin() throws Exception {
        Activity login = StandIn.loginScreen();
        login.findViewById(R.id.btnForgotPassword).performClick();
        // The forgot-password form replaces the login form in the same activity, so its submit
        // button is awaited.
        StandIn.waitFor(() -> login.findViewById(R.id.btnSubmit) != null);
        int before = StandIn.calls("emailpassword").size();
        ((TextView) login.findViewById(R.id.edtEmailForgotPassword)).setText("clara@mail.example");
        login.findViewById(R.id.btnSubmit).performClick();

        assertEquals("clara@mail.example", StandIn.nextCall("emailpassword", before).getString("user"));
        StandIn.waitFor(() -> app.getString(R.string.txtPasswordSentOnEmail).equals(ShadowToast.getTextOfLatestToast()));
        // The mail lands as a file in target/server/outbox, picked by the account's suffix; it
        // must be addressed to the typed account and contain the password.
        File[] mails = new File("target/server/outbox").listFiles((dir, file) -> file.endsWith("-10003.txt"));
        String mail = new String(Files.readAllBytes(mails[0].toPath()));
        assertTrue(mail, mail.startsWith("To: clara@mail.example") && mail.contains(StandIn.PASSWORD));

        // Back closes the forgot-password form rather than the activity, bringing the login button
        // back.
        login.onBackPressed();
        StandIn.waitFor(() -> login.findViewById(R.id.edtEmailForgotPassword) == null);
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
    }

    @Test
    public void theFacebookButtonCancelsAndASignInTokenLogsInItsLinkedUserOnly() throws Exception {
        int before = StandIn.calls("fbauth").size();
        Activity login = StandIn.loginScreen();
        login.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).peekNextStartedActivity());

        // The result arrives as from the Facebook login; a token linked to no account ends in the
        // failed-to-login toast.
        shadowOf(login).callOnActivityResult(CallbackManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fb-token-somebody-else"));
        StandIn.waitFor(() -> app.getString(R.string.txtFailedtoLogin).equals(ShadowToast.getTextOfLatestToast()));
        // A linked token logs in: home starts and the account's key is stored.
        shadowOf(login).callOnActivityResult(CallbackManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fb-token-david"));
        assertEquals(MainActivity.class.getName(), startedFrom(login).getComponent().getClassName());
        // nextCall from before + 1 skips the first token's call, and the final count of before + 2
        // shows one fbauth call per token.
        assertEquals("fb-token-david", StandIn.nextCall("fbauth", before + 1).getString("accesstok"));
        assertEquals("10004", prefs().getString("key", null));
        assertEquals(before + 2, StandIn.calls("fbauth").size());
    }
}
