/*
 * Robolectric tests that drive the account screen of MainActivity through real clicks and check
 * what each change leaves behind. Each test signs up an account, launches the activity, taps the
 * account icon, and then works the name, email and phone dialogs. It checks the alerts, the texts
 * on screen, the signed-in user and the values in PreferenceStore. The helpers chain together: tap
 * returns the dialog a button opened, enter fills a field, presses OK and hands back whatever
 * dialog is newest, and assertAlert checks that dialog's title and message. launch sets controller
 * and main, and every view helper reads them, so a test must call launch first.
 */
package com.melnoto.kuramobileapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.melnoto.kuramobileapp.MainActivity;
import com.melnoto.kuramobileapp.R;
import com.melnoto.kuramobileapp.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.auth.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsFragmentTest {

    /**
     * Kept so a test can recreate the activity; after each recreate, main has to be read from it
     * again.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The current activity instance; every view lookup in the helpers goes through it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before each test so accounts and stored preferences from earlier tests cannot leak
        // into this one.
        TestSupport.reset();
    }

    @Test
    public void showsStoredNameEmailAndPhone() {
        TestSupport.signUp("show@example.com", "secret-pass");
        // The stored display name has spaces around it, so the assertion below checks that the
        // screen shows it trimmed to "Ann Lee".
        FirebaseAuth.getInstance().getCurrentUser().updateProfile(
                new UserProfileChangeRequest.Builder().setDisplayName(" Ann Lee ").build());
        launch();
        // The phone is saved after launch but before the account screen opens, so the screen must
        // read it when it is shown.
        PreferenceStore.saveString(main, "kuramobile_user_client_login_phone", "+16502530000");
        openAccount();
        assertEquals("Ann Lee", text(R.id.account_full_name_txt));
        assertEquals("show@example.com", text(R.id.account_email_txt));
        assertEquals("+16502530000", text(R.id.account_phone_txt));
    }

    @Test
    public void nameDialogUpdatesDisplayAndStoredName() {
        signedInAccount("name@example.com");
        AlertDialog dialog = tap(R.id.account_name_update_btn);
        ((EditText) dialog.findViewById(R.id.fname_txt)).setText("Ann");
        // Only the last name is entered through enter, because enter is what presses OK. The first
        // name was typed just above without submitting.
        assertAlert(enter(dialog, R.id.lname_txt, "Lee"), R.string.account_update_name_success_title,
                main.getString(R.string.account_update_name_success_msg));
        // A name change has to reach three places: the text on screen, the Firebase user and the
        // name stored under the account's email.
        assertEquals("Ann Lee", text(R.id.account_full_name_txt));
        assertEquals("Ann Lee", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        assertEquals("Ann Lee", PreferenceStore.getUserName(main, "name@example.com", ""));
    }

    @Test
    public void emailDialogUpdatesAccountAndStoredEmailAndKeepsTheName() {
        TestSupport.signUp("old@example.com", "secret-pass");
        FirebaseAuth.getInstance().getCurrentUser().updateProfile(
                new UserProfileChangeRequest.Builder().setDisplayName("Ann Lee").build());
        launch();
        openAccount();
        assertAlert(enter(tap(R.id.account_email_update_btn), R.id.input, "new@example.com"),
                R.string.account_update_email_success_title, main.getString(R.string.account_update_email_success_msg));
        assertEquals("new@example.com", text(R.id.account_email_txt));
        assertEquals("new@example.com", PreferenceStore.getLoginEmail(main, ""));
        assertEquals("new@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());

        // Leaving for home and reopening the account screen rebuilds it. The name must survive the
        // email change.
        main.findViewById(R.id.navigation_home).performClick();
        TestSupport.idle();
        openAccount();
        assertEquals("Ann Lee", text(R.id.account_full_name_txt));
    }

    @Test
    public void phoneIsUpdatedWithTheTextedCode() {
        signedInAccount("phone@example.com");
        // The number is typed in display format and must be saved in international form, so (415)
        // 555-0132 becomes +14155550132.
        AlertDialog code = enter(tap(R.id.account_phone_update_btn), R.id.input, "(415) 555-0132");
        assertEquals("Phone# Verification", shadowOf(code).getTitle().toString());
        assertPhoneUpdated(code, "+14155550132");
    }

    @Test
    public void pendingVerificationSurvivesRecreationUntilCancelled() {
        signedInAccount("recreate@example.com");
        AlertDialog before = enter(tap(R.id.account_phone_update_btn), R.id.input, "(212) 555-0199");
        // Recreating the activity while a code dialog is open must bring up a new code dialog,
        // which is checked below with assertNotSame.
        controller.recreate();
        main = controller.get();
        TestSupport.idle();
        AlertDialog code = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, code);
        assertEquals("Phone# Verification", shadowOf(code).getTitle().toString());
        assertPhoneUpdated(code, "+12125550199");

        AlertDialog cancelled = enter(tap(R.id.account_phone_update_btn), R.id.input, "(212) 555-0198");
        // Cancelling drops the pending verification. After the next recreate, no new dialog
        // appears, so the latest dialog is still the cancelled one.
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        controller.recreate();
        main = controller.get();
        TestSupport.idle();
        assertSame(cancelled, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void logoutGoesHomeSignedOut() {
        signedInAccount("logout@example.com");
        main.findViewById(R.id.account_logout_btn).performClick();
        TestSupport.idle();
        assertEquals(R.id.navigation_home, Navigation.findNavController(main, R.id.nav_host_fragment)
                .getCurrentDestination().getId());
        // After logout, the account label falls back to the login/register title.
        assertEquals(main.getString(R.string.title_login_register), main.accountLabelView.getText().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("", PreferenceStore.getLoginEmail(main, ""));
    }

    @Test
    public void invalidInputsGetTheirAlertsAndKeepTheDialogOpen() {
        signedInAccount("invalid@example.com");
        AlertDialog name = tap(R.id.account_name_update_btn);
        // Only the last name is filled, with a hyphen and a digit. The error message therefore
        // lists two problems, one per line, each ending in a newline.
        assertAlert(enter(name, R.id.lname_txt, "R2-D2"), R.string.account_update_name_error_title,
                main.getString(R.string.account_update_name_error_msg,
                        "First name is required.\nLast name is too long or contains invalid characters.\n"));
        AlertDialog email = tap(R.id.account_email_update_btn);
        assertAlert(enter(email, R.id.input, "not-an-email"), R.string.account_update_email_error_invalid_title,
                main.getString(R.string.account_update_email_error_invalid_msg));
        // An invalid entry shows an alert on top of the dialog but leaves the dialog open so the
        // user can retry. The negative button closes it before the phone check.
        assertTrue(email.isShowing());
        email.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog phone = tap(R.id.account_phone_update_btn);
        assertAlert(enter(phone, R.id.input, "12345"), R.string.account_update_phone_error_invalid_title,
                main.getString(R.string.account_update_phone_error_invalid_msg));
        assertTrue(phone.isShowing());
        assertEquals("invalid@example.com", text(R.id.account_email_txt));
    }

    @Test
    public void emailOfAnotherAccountShowsTheFailure() {
        TestSupport.signUp("taken@example.com", "secret-pass");
        signedInAccount("taker@example.com");
        assertAlert(enter(tap(R.id.account_email_update_btn), R.id.input, "taken@example.com"),
                R.string.account_update_email_failed_title, "Already associated with other account.");
        assertEquals("taker@example.com", PreferenceStore.getLoginEmail(main, ""));
    }

    @Test
    public void missingOrWrongCodeLeavesPhoneUnchanged() {
        signedInAccount("wrongcode@example.com");
        AlertDialog code = enter(tap(R.id.account_phone_update_btn), R.id.input, "(415) 555-0133");
        // An empty code is refused with the invalid-code message, and the flow has to start over
        // from the phone button.
        assertAlert(enter(code, R.id.input, ""), R.string.account_update_phone_failed_title,
                main.getString(R.string.account_update_phone_failed_invalid_code_msg));
        code = enter(tap(R.id.account_phone_update_btn), R.id.input, "(415) 555-0133");
        // The wrong code differs from the real one in its first digit. If the texted code starts
        // with 1, 200000 is sent; otherwise 100000 is sent.
        String wrong = PhoneAuthProvider.lastCode("+14155550133").startsWith("1") ? "200000" : "100000";
        assertAlert(enter(code, R.id.input, wrong), R.string.account_update_phone_failed_title,
                "Operation failed. Please retry.");
        // After both failures, neither the screen nor the Firebase user has any phone number.
        assertEquals("", text(R.id.account_phone_txt));
        assertNull(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
    }

    private void signedInAccount(String email) {
        // Sign-up has to come before launch so the activity starts with a signed-in user.
        TestSupport.signUp(email, "secret-pass");
        launch();
        openAccount();
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
        // Gives the freshly set-up activity time to settle before the test clicks anything.
        TestSupport.idle(300);
    }

    private void openAccount() {
        // The account screen is reached by tapping the account icon overlay, as a user would.
        main.findViewById(R.id.account_icon_overlay).performClick();
        TestSupport.idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private AlertDialog tap(int buttonId) {
        main.findViewById(buttonId).performClick();
        TestSupport.idle();
        // Returns the dialog the button just opened, which is the newest alert dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types the value into the dialog's field, presses OK, and returns the newest dialog. */
    private AlertDialog enter(AlertDialog dialog, int fieldId, String value) {
        ((EditText) dialog.findViewById(fieldId)).setText(value);
        // The dialog returned may not be the one passed in. It can be a success or error alert, or
        // the next dialog in the flow, such as the code dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void assertPhoneUpdated(AlertDialog code, String phone) {
        // Sends the code last texted to this number, then expects the success alert, the number on
        // screen and the number stored as the login phone.
        assertAlert(enter(code, R.id.input, PhoneAuthProvider.lastCode(phone)),
                R.string.account_update_phone_success_title, main.getString(R.string.account_update_phone_success_msg));
        assertEquals(phone, text(R.id.account_phone_txt));
        assertEquals(phone, PreferenceStore.getLoginPhone(main, ""));
    }

    private void assertAlert(AlertDialog alert, int titleRes, String message) {
        // Titles and messages are compared as plain strings, so a message that takes arguments
        // must be formatted with them before it is passed in.
        assertEquals(main.getString(titleRes), shadowOf(alert).getTitle().toString());
        assertEquals(message, shadowOf(alert).getMessage().toString());
    }
}
