/*
 * Runs one form that switches among sign-in, sign-up and create-password screens, and also
 * finishes sign-in from an email link. onCreate looks up every view before wiring the click
 * handlers, so setMode can only run after onCreate. onResume calls setMode with SIGN_IN each time
 * the screen returns, which resets the form. The public view fields and mode are shared state:
 * SignInClickListener and the sign-up listeners read them and call setMode and signInWithEmail.
 * Email-link sign-in starts in onResume from an intent extra and runs in completeEmailLinkSignIn,
 * which closes its progress dialog on each result path.
 */
package com.melnoto.kuramobileapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.auth.DialogHelper;
import app.auth.InputValidator;
import app.auth.PreferenceStore;
import app.callbacks.ScrollDownRunnable;
import app.callbacks.SignInCompleteListener;
import app.screens.AppFunctionsFragment;

import c.p.b0.a_2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

public class SignInActivity extends AppCompatActivity {
    /**
     * Log tag shared by the listener classes in this package.
     */
    public static final String TAG = SignInActivity.class.getSimpleName();
    // Screen modes handled by setMode
    public static final int SIGN_IN = 1;
    public static final int CREATE_PASSWORD = 2;
    public static final int SIGN_UP = 3;
    /**
     * Backs the pager with exactly four pages; createFragment builds a new AppFunctionsFragment
     * from the position, 0 to 3.
     */
    public class SignInPagerAdapter extends FragmentStateAdapter { public SignInPagerAdapter(FragmentActivity fragmentActivity) { super(fragmentActivity); } @Override public Fragment createFragment(int position) { return new AppFunctionsFragment(position); } @Override public int getItemCount() { return 4; } }
    public ViewPager2 viewPager;
    public FragmentStateAdapter pagerAdapter;
    public ScrollView scrollView;
    public EditText firstNameEditText, lastNameEditText;
    public TextView firstNameLabel, lastNameLabel, resetPasswordText, loginNoteText, passwordLabel, passwordSetupLabel, signInNewAccountText, backToHomeText, backToHomeOverlay;
    public EditText emailEditText, passwordEditText;
    public Button loginButton;
    public ImageView passwordDescImage, backArrowImage, backArrowHomeImage;
    public TextInputLayout passwordInputLayout;
    /**
     * Taken from the email field in onCreate, before any error coloring. Later code reuses it to
     * restore every input's normal look after validation or a mode change.
     */
    public Drawable defaultBackground;
    /**
     * Current screen mode, starting as SIGN_IN. setMode writes it after updating the views. The
     * click handlers and SignInClickListener read it to decide what to toggle or submit.
     */
    public int mode = SIGN_IN;

    /**
     * Starts a password sign-in for the given activity and hands the result to a new
     * SignInCompleteListener. It returns at once, before the sign-in finishes.
     * SignInClickListener, ProfileUpdateListener and SignUpCompleteListener all sign in through
     * here.
     */
    public static void signInWithEmail(SignInActivity owner, String email, String password) {
        SignInCompleteListener listener = new SignInCompleteListener(owner);
        FirebaseAuth auth = Application.auth;
        Task<AuthResult> signInCall = auth.signInWithEmailAndPassword(email, password);
        signInCall.addOnCompleteListener(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new SignInPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // Links the tab strip to the pager. The configure callback leaves each tab as created, so
        // no text or icon is set here.
        new TabLayoutMediator(findViewById(R.id.tab_layout), viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
            }
        }).attach();
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        scrollView = findViewById(R.id.signin_scroll_view);
        firstNameEditText = findViewById(R.id.firstNameEditText);
        lastNameEditText = findViewById(R.id.lastNameEditText);
        firstNameLabel = findViewById(R.id.firstNameEntryLabelTxt);
        lastNameLabel = findViewById(R.id.lastNameEntryLabelTxt);
        emailEditText = findViewById(R.id.editTextTextEmailAddress);
        passwordEditText = findViewById(R.id.editTextTextPassword);
        signInNewAccountText = findViewById(R.id.signIn_textView_CreateNewAccount);
        loginButton = findViewById(R.id.signIn_imageButton_login);
        resetPasswordText = findViewById(R.id.reset_password_txt);
        loginNoteText = findViewById(R.id.login_note_txt);
        passwordDescImage = findViewById(R.id.password_desc_txt);
        passwordLabel = findViewById(R.id.passwordEntryLabelTxt);
        passwordSetupLabel = findViewById(R.id.password_setup_lbl);
        passwordInputLayout = findViewById(R.id.editTextTextPasswordLayout);
        backArrowImage = findViewById(R.id.back_arrow_img);
        backToHomeOverlay = findViewById(R.id.back_to_home_overlay);
        backArrowHomeImage = findViewById(R.id.back_arrow_home_img);
        backToHomeText = findViewById(R.id.back_to_home_txt);
        // Must be read before any validation recolors the field, since later code restores inputs
        // to this drawable.
        defaultBackground = emailEditText.getBackground();
        TooltipCompat.setTooltipText(passwordDescImage, getResources().getString(R.string.sign_up_password_desc));
        // The back arrow and the login note share this toggle: from CREATE_PASSWORD they go to
        // SIGN_IN, and from any other mode to CREATE_PASSWORD, including from SIGN_UP.
        backArrowImage.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { if (mode == CREATE_PASSWORD) setMode(SIGN_IN); else setMode(CREATE_PASSWORD); } });
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity in the task
        // instead of stacking another copy on top.
        backToHomeOverlay.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { startActivity(new Intent(SignInActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)); } });
        loginNoteText.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { if (mode == CREATE_PASSWORD) setMode(SIGN_IN); else setMode(CREATE_PASSWORD); } });
        // Submit is handled by SignInClickListener, which reads mode and the field texts at click
        // time rather than when it is created.
        loginButton.setOnClickListener(new SignInClickListener(this));
        // From SIGN_UP this goes back to SIGN_IN; from any other mode it opens SIGN_UP.
        signInNewAccountText.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { if (mode == SIGN_UP) setMode(SIGN_IN); else setMode(SIGN_UP); } });
        resetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset uses whatever is in the email field. An invalid address shows an alert
                // and sends no request.
                final String email = emailEditText.getText().toString();
                if (InputValidator.isValidEmail(email)) {
                    Task<Void> resetTask = Application.auth.sendPasswordResetEmail(email);
                    // Gives the same outcome as PasswordResetListener: a success alert, or a
                    // failure alert formatted with a value from the task's exception.
                    OnCompleteListener<Void> resetListener = new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "Email sent.");
                                DialogHelper.showAlert(SignInActivity.this,R.string.pw_reset_title_success, R.string.pw_reset_msg_success);
                            }
                            else {
                                DialogHelper.showFormattedAlert(SignInActivity.this,R.string.pw_reset_title_failure, R.string.pw_reset_msg_failure, a_2.s(task.getException()));
                            }
                        }
                    };
                    resetTask.addOnCompleteListener(resetListener);
                }
                else {
                    DialogHelper.showAlert(SignInActivity.this,R.string.pw_reset_title_failure, R.string.pw_reset_msg_invalid_email);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the form to sign-in on every resume, which also clears the password field.
        setMode(SIGN_IN);
        final Intent intent = getIntent();
        // Set when the screen is opened from an email sign-in link. completeEmailLinkSignIn
        // removes it, so a later resume skips this branch.
        final String dynamicLink = intent.getStringExtra("com.melnoto.kuramobileapp.DEEP_LINK");
        if (dynamicLink != null) {
            // The empty string given as default marks that no address is stored, so the user is
            // asked for one.
            String email = PreferenceStore.getLoginEmail(this, "");
            if (email.equals("")) {
                // If the user cancels, the extra stays on the intent, so the next resume asks
                // again.
                DialogHelper.showInputDialog(this, R.string.signup_email_confirmation_title, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                        R.string.sign_up_email_hint, new DialogHelper.InputCallback() {
                    @Override public boolean validate(String text) {
                        // Only a valid address is saved and used; returning false leaves sign-in
                        // unattempted for that entry.
                        if (InputValidator.isValidEmail(text)) {
                            PreferenceStore.saveString(SignInActivity.this, "kuramobile_user_client_login_email", text);
                            completeEmailLinkSignIn(text, dynamicLink);
                            return true;
                        }
                        return false;
                    }
                            @Override public void onCancel() {}
                        }, null);
            } else {
                completeEmailLinkSignIn(email, dynamicLink);
            }
        }
    }

    /**
     * Signs in with the emailed link for the given address. A progress dialog is shown before the
     * request and closed on each result path. A new account gets its display name from the name
     * stored in preferences under the user's email, or an empty string if none is stored, which
     * SignInClickListener saves at sign-up. For an existing account, its name and phone are copied
     * into preferences and a login event is logged. Both success paths open MainActivity and
     * return; all other paths end in the error alert.
     */
    public final void completeEmailLinkSignIn(final String email, String link) {
        // The link is for one use, so a later resume does not submit it again.
        getIntent().removeExtra("com.melnoto.kuramobileapp.DEEP_LINK");
        final DialogHelper.DialogHandle progressDialog = DialogHelper.showProgress(SignInActivity.this, R.string.login_progress_title);
        progressDialog.show();
        OnCompleteListener<AuthResult> signInListener = new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "Successfully signed in with email link!");
                    AuthResult result = task.getResult();
                    FirebaseUser user = result.getUser();
                    if (user != null) {
                        if (result.getAdditionalUserInfo().isNewUser()) {
                            String oldName = PreferenceStore.getUserName(SignInActivity.this, user.getEmail(), "");
                            final UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder().setDisplayName(oldName).build();
                            Task<Void> updateProfileTask = user.updateProfile(profileUpdates);
                            OnCompleteListener<Void> updateListener = new OnCompleteListener<Void>() {
                                @Override public void onComplete(Task<Void> task) {
                                    if (task.isSuccessful()) Log.d(TAG, "User profile updated.");
                                }
                            };
                            // MainActivity is started below without waiting for this update to
                            // finish.
                            updateProfileTask.addOnCompleteListener(updateListener);
                            Application.logSignUp("email");
                        }
                        else {
                            PreferenceStore.saveUserName(SignInActivity.this, user.getEmail(), user.getDisplayName());
                            // The phone is stored exactly as the user record returns it.
                            PreferenceStore.saveString(SignInActivity.this, "kuramobile_user_client_login_phone", user.getPhoneNumber());
                            Bundle bundle = new Bundle();
                            bundle.putString("method", "email");
                            Application.analytics.logEvent("login", bundle);
                            Application.fbLogger.logEvent("login", null);
                        }
                        // The dialog is closed before leaving, so it is not left showing over this
                        // activity.
                        progressDialog.dismiss();
                        startActivity(new Intent(SignInActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        return;
                    }
                    // A successful task that returns no user falls through to the same error log
                    // and alert as a failed task.
                    progressDialog.dismiss();
                }
                else { progressDialog.dismiss(); }
                Log.e(TAG, "Error signing in with email link", task.getException());
                DialogHelper.showAlert(SignInActivity.this,R.string.email_login_error_title, R.string.email_login_error_msg);
            }
        };
        FirebaseAuth auth = Application.auth;
        // If the link is not a sign-in link, no request is sent: the progress dialog is closed and
        // the error alert shown.
        if (auth.isSignInWithEmailLink(link)) {
            if (!auth.isSignInWithEmailLink(link)) {
                throw new IllegalArgumentException("Given link is not a valid email link. Please use FirebaseAuth#isSignInWithEmailLink(String) to determine this before calling this function");
            }
            Task<AuthResult> signInCall = auth.signInWithEmailLink(email, link);
            signInCall.addOnCompleteListener(signInListener);
        } else {
            progressDialog.dismiss();
            DialogHelper.showAlert(SignInActivity.this,R.string.email_login_error_title, R.string.email_login_error_msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reconfigures the shared form for the given mode and logs a screen view. The switch sets
     * visibility, texts and hints for each mode, then stores the mode and queues a
     * ScrollDownRunnable on the scroll view. An unknown value changes no view and logs nothing,
     * but is still stored. onCreate must have assigned every view field first.
     */
    public final void setMode(int mode) {
        String screenName;
        switch(mode) {
            case SIGN_IN: screenName = "Login";
                firstNameEditText.setVisibility(View.GONE);
                lastNameEditText.setVisibility(View.GONE);
                firstNameLabel.setVisibility(View.GONE);
                lastNameLabel.setVisibility(View.GONE);
                loginButton.setText(R.string.login_btn_txt);
                signInNewAccountText.setText(R.string.sign_in_new_account);
                signInNewAccountText.setVisibility(View.VISIBLE);
                resetPasswordText.setVisibility(View.VISIBLE);
                loginNoteText.setVisibility(View.VISIBLE);
                passwordInputLayout.setVisibility(View.VISIBLE);
                // INVISIBLE hides the hint image but keeps its layout space, unlike GONE.
                passwordDescImage.setVisibility(View.INVISIBLE);
                passwordLabel.setVisibility(View.VISIBLE);
                passwordSetupLabel.setVisibility(View.GONE);
                loginNoteText.setText(R.string.login_note_lbl_txt);
                emailEditText.setHint(R.string.sign_up_email_hint);
                emailEditText.setBackground(defaultBackground);
                passwordEditText.setBackground(defaultBackground);
                // Clearing the password means each return to sign-in, including after the
                // already-registered dialog, needs the password typed again.
                passwordEditText.setText("");
                backArrowImage.setVisibility(View.GONE);
                backToHomeOverlay.setVisibility(View.VISIBLE);
                backArrowHomeImage.setVisibility(View.VISIBLE);
                backToHomeText.setVisibility(View.VISIBLE);
                Application.logScreenView(screenName);
                break;
            case SIGN_UP: screenName = "Sign Up";
                // Both name fields go back to the default background, dropping any error color
                // left from an earlier submit.
                firstNameEditText.setBackground(defaultBackground);
                firstNameEditText.setVisibility(View.VISIBLE);
                lastNameEditText.setBackground(defaultBackground);
                lastNameEditText.setVisibility(View.VISIBLE);
                firstNameLabel.setVisibility(View.VISIBLE);
                lastNameLabel.setVisibility(View.VISIBLE);
                loginButton.setText(R.string.signup_btn_txt);
                signInNewAccountText.setText(R.string.sign_in);
                signInNewAccountText.setVisibility(View.VISIBLE);
                resetPasswordText.setVisibility(View.INVISIBLE);
                loginNoteText.setVisibility(View.INVISIBLE);
                passwordDescImage.setVisibility(View.VISIBLE);
                passwordInputLayout.setVisibility(View.VISIBLE);
                passwordLabel.setVisibility(View.VISIBLE);
                passwordSetupLabel.setVisibility(View.GONE);
                emailEditText.setHint(R.string.sign_up_email_hint);
                emailEditText.setBackground(defaultBackground);
                passwordEditText.setBackground(defaultBackground);
                passwordEditText.setText("");
                backArrowImage.setVisibility(View.GONE);
                backToHomeOverlay.setVisibility(View.GONE);
                backArrowHomeImage.setVisibility(View.GONE);
                backToHomeText.setVisibility(View.GONE);
                Application.logScreenView(screenName);
                break;
            case CREATE_PASSWORD:
                screenName = "Create Password";
                firstNameEditText.setVisibility(View.GONE);
                // The last-name row stays INVISIBLE and keeps its space, while the first-name row
                // is GONE and takes none.
                lastNameEditText.setVisibility(View.INVISIBLE);
                firstNameLabel.setVisibility(View.GONE);
                lastNameLabel.setVisibility(View.INVISIBLE);
                loginButton.setText(R.string.create_password_btn_txt);
                signInNewAccountText.setVisibility(View.INVISIBLE);
                resetPasswordText.setVisibility(View.INVISIBLE);
                loginNoteText.setVisibility(View.VISIBLE);
                passwordDescImage.setVisibility(View.GONE);
                // The password row is GONE here. Its text and background are left as they were,
                // and SignInClickListener does not check the password in this mode.
                passwordInputLayout.setVisibility(View.GONE);
                passwordLabel.setVisibility(View.GONE);
                passwordSetupLabel.setVisibility(View.VISIBLE);
                loginNoteText.setText(R.string.login_with_password_lbl_txt);
                emailEditText.setHint(R.string.create_password_email_hint);
                emailEditText.setBackground(defaultBackground);
                backArrowImage.setVisibility(View.VISIBLE);
                backToHomeOverlay.setVisibility(View.GONE);
                backArrowHomeImage.setVisibility(View.GONE);
                backToHomeText.setVisibility(View.GONE);
                Application.logScreenView(screenName);
        }
        this.mode = mode;
        // post queues the runnable on the UI thread, so it runs only after setMode and the view
        // changes above have returned.
        scrollView.post(new ScrollDownRunnable(SignInActivity.this));
    }
}
