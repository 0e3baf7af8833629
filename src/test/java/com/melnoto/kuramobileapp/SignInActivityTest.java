/*
 * Robolectric tests of SignInActivity and its modes: SIGN_IN, SIGN_UP and CREATE_PASSWORD,
 * switched by the activity's text links and back arrow. The tests drive email/password sign-in and
 * sign-up, password-reset mails, email-link sign-in (arriving through the splash screen or as a
 * DEEP_LINK extra), input validation tinting and the error alerts. The FirebaseAuth instance used
 * here records every mail it sends, in mails and lastMail, so links and mail counts can be read
 * back. The helpers keep a fixed order: launch and click idle the main looper after acting, so
 * async auth callbacks have run before assertAlert reads the newest alert or assertStartedMain
 * takes the next started activity.
 */
package com.melnoto.kuramobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import app.auth.PreferenceStore;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    /**
     * Extra keys shared with the app: the tab id to reopen in MainActivity, and a sign-in link
     * passed on to SignInActivity.
     */
    private static final String CALLER = "com.melnoto.kuramobileapp.CALLER_NAVIGATION_ID";
    private static final String DEEP_LINK = "com.melnoto.kuramobileapp.DEEP_LINK";
    /**
     * Held in a static field, so every test shares one auth instance; setUp's reset signs it out
     * between tests.
     */
    private static final FirebaseAuth auth = FirebaseAuth.getInstance();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void signInStoresProfileAndOpensMainOnCallerTab() {
        TestSupport.signUp("in@example.com", "secret-pass");
        // Sets a display name on the account and then signs out, so the sign-in must come from the
        // form. The name is expected to reach preferences, keyed by email.
        auth.getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName("Ann Lee").build());
        auth.signOut();
        // The caller's tab id must come back unchanged on the MainActivity intent.
        SignInActivity a = launch(new Intent().putExtra(CALLER, R.id.navigation_rewards_acct));
        fill(a, "in@example.com", "secret-pass");
        click(a.loginButton);
        Intent main = assertStartedMain(a);
        assertEquals(R.id.navigation_rewards_acct, main.getIntExtra(CALLER, -1));
        assertEquals("in@example.com", PreferenceStore.getLoginEmail(a, ""));
        assertEquals("Ann Lee", PreferenceStore.getUserName(a, "in@example.com", ""));
    }

    @Test
    public void signUpCreatesNamedAccountSendsVerificationAndSignsIn() {
        SignInActivity a = launch(new Intent());
        // This link switches the form into sign-up mode, which shows the first and last name
        // fields.
        click(a.signInNewAccountText);
        a.firstNameEditText.setText("Bo");
        a.lastNameEditText.setText("Ng");
        fill(a, "up@example.com", "secret-pass");
        click(a.loginButton);
        assertStartedMain(a);
        // The display name is built from the first and last name fields joined by a space.
        assertEquals("Bo Ng", auth.getCurrentUser().getDisplayName());
        // After sign-up, the last mail recorded for the address must be a verification mail.
        assertEquals("VERIFY_EMAIL", auth.lastMail("up@example.com").type);
        assertEquals(a.getString(R.string.signup_verification_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("Bo Ng", PreferenceStore.getUserName(a, "up@example.com", ""));
    }

    @Test
    public void passwordResetFromLinkAndCreatePasswordMode() {
        TestSupport.signUp("reset@example.com", "secret-pass");
        auth.signOut();
        SignInActivity a = launch(new Intent());
        // A malformed address is rejected with its own message; no reset mail is sent for it.
        a.emailEditText.setText("not-an-email");
        click(a.resetPasswordText);
        assertAlert(a, R.string.pw_reset_title_failure, a.getString(R.string.pw_reset_msg_invalid_email));
        a.emailEditText.setText("nobody@example.com");
        click(a.resetPasswordText);
        // For an unknown address, the auth error text is formatted into the failure message.
        assertAlert(a, R.string.pw_reset_title_failure, a.getString(R.string.pw_reset_msg_failure,
                "There is no user record corresponding to this identifier. The user may have been deleted."));
        a.emailEditText.setText("reset@example.com");
        click(a.resetPasswordText);
        assertAlert(a, R.string.pw_reset_title_success, a.getString(R.string.pw_reset_msg_success));
        // A successful reset records exactly one PASSWORD_RESET mail.
        assertEquals(1, countMails("reset@example.com", "PASSWORD_RESET"));

        // In CREATE_PASSWORD mode the main button sends another reset mail for the address in the
        // form, which raises the count to 2.
        click(a.loginNoteText);
        assertEquals(SignInActivity.CREATE_PASSWORD, a.mode);
        click(a.loginButton);
        assertAlert(a, R.string.pw_reset_title_success, a.getString(R.string.pw_reset_msg_success));
        assertEquals(2, countMails("reset@example.com", "PASSWORD_RESET"));
    }

    @Test
    public void emailLinkFromSplashAsksForEmailSignsInAndNamesNewUser() {
        // Asks auth for a sign-in link mail and takes the link from the recorded mail, as if the
        // user opened it.
        auth.sendSignInLinkToEmail("link@example.com");
        String link = auth.lastMail("link@example.com").link;
        // A name saved under the email before the link sign-in becomes the new user's display
        // name.
        PreferenceStore.saveUserName(RuntimeEnvironment.getApplication(), "link@example.com", "Cy Do");
        // Opening the link as an ACTION_VIEW on the splash screen must pass it on as the DEEP_LINK
        // extra to SignInActivity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        Intent next = TestSupport.nextStarted(splash, 3000);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra(DEEP_LINK));

        SignInActivity a = launch(next);
        // With no stored login email, the activity asks for one in a dialog with an R.id.input
        // field before it uses the link.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.signup_email_confirmation_title), shadowOf(ask).getTitle().toString());
        ((EditText) ask.findViewById(R.id.input)).setText("link@example.com");
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent main = assertStartedMain(a);
        assertEquals("Cy Do", auth.getCurrentUser().getDisplayName());
        assertEquals("link@example.com", PreferenceStore.getLoginEmail(a, ""));

        // Launching MainActivity with the returned intent must show the signed-in account label.
        MainActivity home = TestSupport.launchMain(main);
        assertEquals(home.getString(R.string.title_account), home.accountLabelView.getText().toString());
    }

    @Test
    public void emailLinkWithStoredEmailKeepsExistingNameAndUsedOrInvalidLinkFails() {
        TestSupport.signUp("old@example.com", "secret-pass");
        auth.getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName("Di Fo").build());
        auth.signOut();
        auth.sendSignInLinkToEmail("old@example.com");
        String link = auth.lastMail("old@example.com").link;
        Intent intent = new Intent().putExtra(DEEP_LINK, link);
        // Storing the login email under this preference key lets the link sign-in go ahead without
        // the email dialog.
        PreferenceStore.saveString(RuntimeEnvironment.getApplication(), "kuramobile_user_client_login_email", "old@example.com");
        SignInActivity a = launch(intent);
        assertStartedMain(a);
        // The account's existing display name ends up in preferences for that email.
        assertEquals("Di Fo", PreferenceStore.getUserName(a, "old@example.com", ""));

        // A link that has already been used must fail with the email-login error and start
        // nothing.
        SignInActivity again = launch(new Intent().putExtra(DEEP_LINK, link));
        assertAlert(again, R.string.email_login_error_title, again.getString(R.string.email_login_error_msg));
        assertNull(shadowOf(again).getNextStartedActivity());

        // A URL that is not a sign-in link gets the same error, and no progress dialog may be left
        // showing.
        SignInActivity invalid = launch(new Intent().putExtra(DEEP_LINK, "https://www.example.com/menu"));
        assertAlert(invalid, R.string.email_login_error_title, invalid.getString(R.string.email_login_error_msg));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void invalidInputTintsEachBadFieldAndShowsTheModesError() {
        SignInActivity a = launch(new Intent());
        // Both values are expected to fail sign-in validation, so both fields get tinted in one
        // pass.
        fill(a, "bad@", "abc12");
        click(a.loginButton);
        assertTinted(a, a.emailEditText, a.passwordEditText);
        assertAlert(a, R.string.signin_error_title, a.getString(R.string.signin_error_input_msg));

        click(a.signInNewAccountText);
        a.firstNameEditText.setText("Dee");
        // "N0 Name" holds a digit zero. In sign-up mode the last name and "Password" are expected
        // to fail, while the valid email keeps its exact original Drawable.
        a.lastNameEditText.setText("N0 Name");
        fill(a, "ok@example.com", "Password");
        click(a.loginButton);
        assertTinted(a, a.lastNameEditText, a.passwordEditText);
        assertSame(a.defaultBackground, a.emailEditText.getBackground());
        assertAlert(a, R.string.signin_error_title, a.getString(R.string.signup_error_input_msg));

        // Toggling the link twice returns to SIGN_IN, and the note link then enters
        // CREATE_PASSWORD, where only the email field is checked.
        click(a.signInNewAccountText);
        click(a.loginNoteText);
        a.emailEditText.setText("nope");
        click(a.loginButton);
        assertTinted(a, a.emailEditText);
        assertAlert(a, R.string.signin_error_title, a.getString(R.string.createpw_error_input_msg));
        // None of the rejected submissions may sign in or navigate.
        assertNull(auth.getCurrentUser());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void failedSignInAndSignUpShowTheirAlerts() {
        TestSupport.signUp("taken@example.com", "secret-pass");
        auth.signOut();
        SignInActivity a = launch(new Intent());
        // Wrong password and unknown user each have their own title and message.
        fill(a, "taken@example.com", "wrong-pass");
        click(a.loginButton);
        assertAlert(a, R.string.signin_error_title_invalid_pw, a.getString(R.string.signin_error_msg_invalid_pw));
        fill(a, "ghost@example.com", "secret-pass");
        click(a.loginButton);
        assertAlert(a, R.string.signin_error_title_invalid_user, a.getString(R.string.signin_error_msg_invalid_user));

        click(a.signInNewAccountText);
        a.firstNameEditText.setText("Eve");
        a.lastNameEditText.setText("Ray");
        fill(a, "taken@example.com", "other-pass");
        click(a.loginButton);
        // Signing up with an existing email shows an alert; its positive button moves the form
        // back to SIGN_IN and keeps the email filled in.
        click(assertAlert(a, R.string.signup_error_already_exist_title, a.getString(R.string.signup_error_already_exist_msg))
                .getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(SignInActivity.SIGN_IN, a.mode);
        assertEquals("taken@example.com", a.emailEditText.getText().toString());
        assertNull(auth.getCurrentUser());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void linksSwitchModesAndBackToHomeOpensMain() {
        SignInActivity a = launch(new Intent());
        // The activity holds a four-page pager with a matching four-tab layout.
        assertEquals(4, a.pagerAdapter.getItemCount());
        assertEquals(4, ((TabLayout) a.findViewById(R.id.tab_layout)).getTabCount());
        // The last three arguments are the visibilities of the name fields, the password layout
        // and the back-to-home overlay.
        assertMode(a, SignInActivity.SIGN_IN, R.string.login_btn_txt, View.GONE, View.VISIBLE, View.VISIBLE);
        click(a.signInNewAccountText);
        assertMode(a, SignInActivity.SIGN_UP, R.string.signup_btn_txt, View.VISIBLE, View.VISIBLE, View.GONE);
        click(a.signInNewAccountText);
        click(a.loginNoteText);
        // CREATE_PASSWORD hides all three and shows the setup label plus a back arrow, which
        // returns to SIGN_IN.
        assertMode(a, SignInActivity.CREATE_PASSWORD, R.string.create_password_btn_txt, View.GONE, View.GONE, View.GONE);
        assertEquals(View.VISIBLE, a.passwordSetupLabel.getVisibility());
        assertEquals(View.VISIBLE, a.backArrowImage.getVisibility());
        click(a.backArrowImage);
        assertMode(a, SignInActivity.SIGN_IN, R.string.login_btn_txt, View.GONE, View.VISIBLE, View.VISIBLE);

        // From SIGN_IN the overlay returns to MainActivity with the same CLEAR_TOP intent that a
        // sign-in uses.
        click(a.backToHomeOverlay);
        assertStartedMain(a);
    }

    private static SignInActivity launch(Intent intent) {
        // setClass replaces whatever component the intent held, so an intent built by the splash
        // screen can be reused; the idle afterwards lets link handling at startup finish.
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), SignInActivity.class)).setup().get();
        TestSupport.idle();
        return a;
    }

    private static Intent assertStartedMain(SignInActivity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, so any added flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        return next;
    }

    private static void fill(SignInActivity a, String email, String password) {
        a.emailEditText.setText(email);
        a.passwordEditText.setText(password);
    }

    private static void click(View view) {
        // performClick returns true only when a click listener is attached, so a view left unwired
        // fails here and not later.
        assertTrue(view.performClick());
        TestSupport.idle();
    }

    private static AlertDialog assertAlert(SignInActivity a, int titleRes, String message) {
        // Only the newest alert is checked, and it must still be showing; earlier alerts from the
        // same test are ignored.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(titleRes), shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void assertTinted(SignInActivity a, View... fields) {
        for (View field : fields) {
            // The error tint is expected to be a plain ColorDrawable background; a field with its
            // default background fails the cast.
            assertEquals(ContextCompat.getColor(a, R.color.input_error_color), ((ColorDrawable) field.getBackground()).getColor());
        }
    }

    private static void assertMode(SignInActivity a, int mode, int buttonRes, int names, int password, int home) {
        assertEquals(mode, a.mode);
        assertEquals(a.getString(buttonRes), a.loginButton.getText().toString());
        assertEquals(names, a.firstNameEditText.getVisibility());
        assertEquals(names, a.firstNameLabel.getVisibility());
        assertEquals(password, a.passwordInputLayout.getVisibility());
        assertEquals(home, a.backToHomeOverlay.getVisibility());
    }

    /**
     * Counts every recorded mail for an address and type, which lastMail alone cannot give.
     */
    private static int countMails(String email, String type) {
        int n = 0;
        for (FirebaseAuth.Mail mail : auth.mails) {
            if (mail.email.equals(email) && mail.type.equals(type)) {
                n++;
            }
        }
        return n;
    }
}
