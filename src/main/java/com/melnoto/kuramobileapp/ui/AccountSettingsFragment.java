/*
 * Shows the user's stored name, email and phone number, and lets the user change each one or sign
 * out. onCreateView caches the widgets, and onViewCreated fills them from PreferenceStore and
 * gives each button its own click listener. Name and email changes go through AuthUtils behind a
 * progress dialog, and on success they are written back to PreferenceStore and the screen. A phone
 * change takes several steps: the number is normalised with libphonenumber, startPhoneVerification
 * requests verification and opens a code dialog, and either verificationCallbacks or that dialog's
 * OK button finishes the attempt. The three verification fields are shared by all these steps and
 * are saved across recreation, so onStart can reopen an attempt that is still pending.
 */
package com.melnoto.kuramobileapp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.Navigation;

import c.p.b0.a_2;

import com.melnoto.kuramobileapp.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import app.auth.InputValidator;
import app.auth.DialogHelper;
import app.auth.AuthUtils;
import app.auth.PreferenceStore;
import app.screens.BaseFragment;

public class AccountSettingsFragment extends BaseFragment {

    public static final String TAG = AccountSettingsFragment.class.getSimpleName();

    /**
     * True from the moment a verification request goes out until the attempt succeeds, fails or is
     * cancelled. onStart restarts verification for as long as it stays true.
     */
    public boolean verificationPending = false;
    /**
     * Set by onCodeSent and by state restore. The code dialog's OK handler pairs it with the typed
     * code, and each completed attempt resets it to an empty string.
     */
    public String verificationId;
    /**
     * The E.164 form of the number being verified, kept so that a recreated fragment can send
     * again to the same number.
     */
    public String phoneNumber;
    /**
     * Holds the latest code dialog so that the verification callbacks can close it. It is not
     * saved in the bundle.
     */
    public AlertDialog verificationDialog;

    /**
     * These view references are assigned in onCreateView and read later by click handlers and by
     * completion listeners that run asynchronously.
     */
    public EditText fullNameEdit;
    public EditText emailEdit;
    public EditText phoneEdit;

    public Button logoutButton;
    public Button phoneUpdateButton;
    public Button nameUpdateButton;
    public Button emailUpdateButton;

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Restore state
        Bundle bundle = ensureBundle(savedInstanceState);
        // Runs after onViewCreated and before onStart, so onStart checks the values set here. A
        // missing key reads as false or null, so a first launch has no pending verification.
        verificationPending = bundle.getBoolean("account_phone_verification");
        phoneNumber = bundle.getString("account_phone_number");
        verificationId = bundle.getString("account_phone_verification_id");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Resume phone verification
        if (verificationPending) {
            // For example, if the device rotates while the code dialog is open, the saved flag is
            // true, so this sends a new request for the saved number and opens a new code dialog.
            // It also runs on each return from the background while the flag is still true, and
            // each such return requests another code.
            startPhoneVerification(phoneNumber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate layout
        View view = inflater.inflate(R.layout.fragment_account_settings, container, false);

        fullNameEdit = view.findViewById(R.id.account_full_name_txt);
        emailEdit = view.findViewById(R.id.account_email_txt);
        phoneEdit = view.findViewById(R.id.account_phone_txt);

        logoutButton = view.findViewById(R.id.account_logout_btn);
        phoneUpdateButton = view.findViewById(R.id.account_phone_update_btn);
        nameUpdateButton = view.findViewById(R.id.account_name_update_btn);
        emailUpdateButton = view.findViewById(R.id.account_email_update_btn);

        // Inflated with attachToRoot set to false, because the fragment framework adds the
        // returned view to container itself.
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This repeats the restore done in onViewStateRestored with the same keys. Any key that drifts from onSaveInstanceState
        // silently restores false or null.
        Bundle bundle = ensureBundle(savedInstanceState);
        verificationPending = bundle.getBoolean("account_phone_verification");
        verificationId = bundle.getString("account_phone_verification_id");
        phoneNumber = bundle.getString("account_phone_number");
    }

    @Override
    public void onPause() {
        // Dialogs tracked by DialogHelper are dismissed on every pause. The code dialog in
        // startPhoneVerification is shown with AlertDialog.Builder directly.
        DialogHelper.dismissAll();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Remember the current phone verification state
        outState.putBoolean("account_phone_verification", verificationPending);
        outState.putString("account_phone_number", phoneNumber);
        outState.putString("account_phone_verification_id", verificationId);
    }

    /**
     * Runs after onCreateView, so the cached widget fields are already set. The listeners created
     * here read the fragment's fields at the moment they fire, not at the moment they are created.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        String email = PreferenceStore.getLoginEmail(getContext(), "");
        String fullName = PreferenceStore.getUserName(getContext(), email, "");
        String phone = PreferenceStore.getLoginPhone(getContext(), "");

        // The name field is filled only when a_2.x returns false for the stored name. Email and
        // phone are shown as stored, empty string included.
        if (!a_2.x(fullName)) {
            fullNameEdit.setText(a_2.H(fullName));
        }
        emailEdit.setText(email);
        phoneEdit.setText(phone);

        // Phone number update button
        phoneUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is typed as a phone number, and the PhoneNumberFormattingTextWatcher
                // formats it while the user types.
                DialogHelper.showInputDialog(getActivity(), R.string.account_update_phone_title_txt, InputType.TYPE_CLASS_PHONE, R.string.account_update_phone_hint_txt, new DialogHelper.InputCallback() {
                    @Override
                    public boolean validate(String phoneInput) {
                        // Validate phone number and get code

                        try {
                            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                            // The default region "US" applies only to input without a leading
                            // plus. For example, "(650) 253-0000" parses with country code 1,
                            // while input starting with "+44" keeps its own country code.
                            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(phoneInput, "US");

                            if (!phoneUtil.isValidNumber(phoneNumber)) {
                                DialogHelper.showAlert(getActivity(), R.string.account_update_phone_error_invalid_title, R.string.account_update_phone_error_invalid_msg);
                                return false;
                            }

                            // The E.164 form has no spaces or punctuation, so the example above
                            // becomes "+16502530000". This form is kept in the field, saved in the
                            // bundle and sent for verification.
                            AccountSettingsFragment.this.phoneNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                            // Start the verification process
                            startPhoneVerification(AccountSettingsFragment.this.phoneNumber);
                            // true is returned only after verification has started. Each failure
                            // path shows the same invalid-number alert and returns false.
                            return true;

                        } catch (NumberParseException e) {
                            // Text that cannot be parsed at all, such as letters only, ends up
                            // here and gets the same alert as a number that parses but is not
                            // valid.
                            Log.e(TAG, "Phone number format exception: " + e.getMessage());
                            DialogHelper.showAlert(getActivity(), R.string.account_update_phone_error_invalid_title, R.string.account_update_phone_error_invalid_msg);
                        }

                        return false;
                    }

                    // Cancelling this dialog leaves the verification fields untouched, because
                    // nothing has started before validate succeeds.
                    @Override
                    public void onCancel() {

                    }
                }, new PhoneNumberFormattingTextWatcher());
            }
        });

        // Logout button
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-out is called first, and then the activity's nav host moves to the home
                // destination with no arguments or options.
                AuthUtils.signOut();
               Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                        .navigate(R.id.navigation_home, null, null);
            }
        });

        // Email update button
        emailUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showInputDialog(getActivity(), R.string.account_update_email_title_txt, InputType.TYPE_CLASS_TEXT, R.string.account_update_email_hint_txt, new DialogHelper.InputCallback() {
                    @Override
                    public boolean validate(String email) {

                        // Validate input email
                        if (InputValidator.isValidEmail(email)) {
                            // The progress dialog stays up until the completion listener runs,
                            // whichever way the task ends.
                            final DialogHelper.DialogHandle progress = DialogHelper.showProgress(getActivity(), R.string.account_update_email_progress_txt);
                            progress.show();
                            AuthUtils.updateEmail(email, new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    progress.dismiss();
                                    if (task.isSuccessful()) {
                                        // The stored email and the field text both come from
                                        // AuthUtils after the update, not from the typed input.
                                        PreferenceStore.saveString(getContext(), "kuramobile_user_client_login_email", AuthUtils.getEmail()); // Update the stored user email
                                        PreferenceStore.saveUserName(getContext(), AuthUtils.getEmail(), AuthUtils.getDisplayName()); // The name is keyed by the new email too
                                        emailEdit.setText(a_2.H(AuthUtils.getEmail()));
                                        DialogHelper.showAlert(getActivity(), R.string.account_update_email_success_title, R.string.account_update_email_success_msg);
                                    } else {
                                        // The email update failed
                                        DialogHelper.showTitledAlert(getActivity(), R.string.account_update_email_failed_title, AuthUtils.getErrorMessage(task.getException()));
                                    }
                                }
                            });
                            // true here only means the request was sent. The outcome arrives later
                            // in the listener above.
                            return true;

                        } else {
                            Log.e(TAG, "Email input error");
                            DialogHelper.showAlert(getActivity(), R.string.account_update_email_error_invalid_title, R.string.account_update_email_error_invalid_msg);
                        }

                        return false;
                    }

                    @Override
                    public void onCancel() {

                    } // No need to do anything when cancelled
                }, null);
            }
        });


        // Name update button
        nameUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is built only while the activity is present and neither finishing nor
                // destroyed. Otherwise the click does nothing.
                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {

                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                    alertBuilder.setTitle(R.string.account_update_name_title_txt);

                    // Inflate layout for custom dialog
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View dialogView = inflater.inflate(R.layout.dialog_update_name, null, false);

                    // Show the current full name
                    TextView nameLabel = dialogView.findViewById(R.id.full_name_txt);
                    // The current name is read again from PreferenceStore on each click instead of
                    // being taken from fullNameEdit.
                    String email = PreferenceStore.getLoginEmail(getContext(), "");
                    String fullName = PreferenceStore.getUserName(getContext(), email, "");
                    nameLabel.setText(a_2.H(fullName));

                    // Input fields
                    final EditText firstName = dialogView.findViewById(R.id.fname_txt);
                    final EditText lastName = dialogView.findViewById(R.id.lname_txt);

                    alertBuilder.setView(dialogView);
                    // The dialog is not cancelable, so only the OK and Cancel buttons close it.
                    alertBuilder.setCancelable(false);

                    // When their input passes, both fields are reset to this one drawable, which
                    // is taken from the first-name field.
                    final Drawable background = firstName.getBackground(); // Remember original background
                    // A standard AlertDialog closes after a button click whatever this handler
                    // does, so validation errors are reported in a separate alert and the form
                    // itself is not kept open.
                    alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String first = firstName.getText().toString();
                            String last = lastName.getText().toString();
                            String msg;

                            // msg starts empty and gains one line for each field that fails. For
                            // example, if "Ann" passes as the first name and the last name is
                            // rejected, msg holds only the last-name line and no update is sent.
                            if (InputValidator.isValidName(first)) {
                                firstName.setBackground(background);
                                msg = "";
                            } else {
                                // The result of a_2.x on the input chooses which of the two
                                // messages is added.
                                msg = (a_2.x(first) ? "First name is required.\n" : "First name is too long or contains invalid characters.\n");
                                firstName.setBackgroundResource(R.color.input_error_color);
                            }

                            if (InputValidator.isValidName(last)) {
                                lastName.setBackground(background);
                            } else {
                                msg += (a_2.x(last) ? "Last name is required.\n" : "Last name is too long or contains invalid characters.\n");
                                lastName.setBackgroundResource(R.color.input_error_color);
                            }

                            // Every line that can be added contains text, so a trimmed length of
                            // zero means both fields passed.
                            if (msg.trim().length() == 0) {
                                // Update the full name
                                final DialogHelper.DialogHandle progress = DialogHelper.showProgress(getActivity(), R.string.account_update_name_progress_txt);
                                progress.show();
                                // The name that is sent comes from a_2.p applied to the two
                                // inputs.
                                String newName = a_2.p(first, last);
                                AuthUtils.updateName(newName, new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        progress.dismiss();
                                        if (task.isSuccessful()) {
                                            // On success, the stored name and the settings field
                                            // both use AuthUtils.getDisplayName, not the names
                                            // that were typed.
                                            PreferenceStore.saveUserName(getContext(), AuthUtils.getEmail(), AuthUtils.getDisplayName());
                                            fullNameEdit.setText(a_2.H(AuthUtils.getDisplayName())); // Update the name in settings screen
                                            DialogHelper.showAlert(getActivity(), R.string.account_update_name_success_title, R.string.account_update_name_success_msg);
                                        } else {
                                            DialogHelper.showAlert(getActivity(), R.string.account_update_name_error_update_title, R.string.account_update_name_error_update_msg);
                                        }
                                    }
                                });

                            } else {
                                // The lines collected in msg are passed in to fill the error
                                // message.
                                DialogHelper.showFormattedAlert(getActivity(), R.string.account_update_name_error_title, R.string.account_update_name_error_msg, msg);
                            }
                        }
                    });

                    alertBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    // show() builds the dialog and displays it. Unlike verificationDialog, the
                    // result is not kept.
                    alertBuilder.show();
                }
            }
        });
    }

    /**
     * Starts the phone verification process by sending a code to the given phone number
     * and shows a dialog for entering that code.
     *
     * @param phoneNumber the phone number to be used for verification
     */
    public final void startPhoneVerification(String phoneNumber) {

        // Nothing happens when getActivity() is null, finishing or destroyed. In that case the pending flag
        // and number keep their old values, and onStart will try again on its next call.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            // The request goes out first with verificationCallbacks, so onVerificationCompleted,
            // onVerificationFailed or onCodeSent may run while the dialog below is open or after
            // it has closed.
            AuthUtils.verifyPhoneNumber(phoneNumber, verificationCallbacks, getActivity());
            // The flag is set before the dialog exists, so onSaveInstanceState records a pending attempt even if
            // the fragment goes away before a code is entered.
            verificationPending = true;
            // Create an input dialog
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder.setTitle("Phone# Verification");

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View dialogView = inflater.inflate(R.layout.dialog_simple_input, null, false);
            final EditText input = dialogView.findViewById(R.id.input);
            // The code field accepts digits only.
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setHint("Enter verification code");

            alertBuilder.setView(dialogView);
            // The dialog is not cancelable, so it closes only through its own buttons or through a
            // dismiss from the callbacks.
            alertBuilder.setCancelable(false);

            // If clicked positive button, verify the code entered with firebase
            alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // If a_2.x returns true for either the typed code or verificationId, only an
                    // alert is shown and the attempt stays pending. verificationId can still lack
                    // a value when onCodeSent has not yet run.
                    String code = input.getText().toString();

                    // Make sure the code is valid
                    if (a_2.x(code) || a_2.x(verificationId)) {
                        DialogHelper.showAlert(getActivity(), R.string.account_update_phone_failed_title, R.string.account_update_phone_failed_invalid_code_msg);
                    } else {
                        // Get phone credential from the code and verificationId
                        PhoneAuthCredential phoneAuthCredential = PhoneAuthProvider.getCredential(verificationId, code);
                        // The credential pairs the id from onCodeSent with the typed code, and
                        // AuthUtils.reauthenticate reports the result to the listener.
                        AuthUtils.reauthenticate(phoneAuthCredential, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {

                                if (task.isSuccessful()) {
                                    // The stored and displayed number is the one AuthUtils reports
                                    // after the phone update, not the number that was typed.
                                    PreferenceStore.saveString(getContext(), "kuramobile_user_client_login_phone", AuthUtils.getPhoneNumber());
                                    phoneEdit.setText(AuthUtils.getPhoneNumber());
                                    DialogHelper.showAlert(getActivity(), R.string.account_update_phone_success_title, R.string.account_update_phone_success_msg);
                                } else {
                                    DialogHelper.showTitledAlert(getActivity(), R.string.account_update_phone_failed_title, AuthUtils.getErrorMessage(task.getException()));
                                }

                                // Reset verification state
                                verificationPending = false;
                                // The reset runs on success and on failure alike, so onStart does
                                // not restart an attempt that already has an answer, and a later
                                // save stores an empty id and number.
                                verificationId = "";
                                AccountSettingsFragment.this.phoneNumber = "";
                            }
                        });

                        // The dialog closes as soon as the request is sent, before the listener
                        // runs.
                        dialogInterface.dismiss();
                    }
                }
            });

            alertBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Cancelling clears only the flag. verificationId and phoneNumber keep their
                    // values until the next attempt overwrites them.
                    dialog.cancel();
                    // A cancelled attempt is over, so onStart does not restart it.
                    verificationPending = false;
                }
            });
            // Show Dialog to enter phone verification code
            verificationDialog = alertBuilder.show();
        }
    }


    /**
     * Callbacks for the phone number verification started by
     * {@link #startPhoneVerification(String) startPhoneVerification()}.
     */
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        // Finishes the attempt with the credential supplied by Firebase and takes the same success
        // and failure steps as the code dialog's OK button.
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            // The phone number was verified without entering the code by hand
            Log.d(TAG, "onVerificationCompleted:" + credential);

            // The dialog is dismissed only while getActivity() is non-null and neither finishing nor
            // destroyed. Otherwise it is left alone, and the phone update still goes ahead.
            if (verificationDialog != null && AccountSettingsFragment.this.getActivity() != null
                    && !AccountSettingsFragment.this.getActivity().isFinishing() && !AccountSettingsFragment.this.getActivity().isDestroyed()) {
                verificationDialog.dismiss();
            }

            // No verificationId is needed here, because the credential arrives ready to use.
            AuthUtils.reauthenticate(credential, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        PreferenceStore.saveString(AccountSettingsFragment.this.getContext(), "kuramobile_user_client_login_phone", AuthUtils.getPhoneNumber());
                        phoneEdit.setText(AuthUtils.getPhoneNumber());
                        DialogHelper.showAlert(AccountSettingsFragment.this.getActivity(), R.string.account_update_phone_success_title, R.string.account_update_phone_success_msg);
                    } else {
                        DialogHelper.showTitledAlert(AccountSettingsFragment.this.getActivity(), R.string.account_update_phone_failed_title, AuthUtils.getErrorMessage(task.getException()));
                    }
                    // Reset verification state
                    verificationPending = false;
                    // The same reset as in the OK handler, reached whether or not the update
                    // succeeded.
                    verificationId = "";
                    phoneNumber = "";
                }
            });
        }

        // Ends the attempt at once. The code dialog is closed without the activity checks used in
        // onVerificationCompleted, all three fields are reset, and the error text from AuthUtils
        // is shown.
        @Override
        public void onVerificationFailed(FirebaseException e) {
            // The verification request failed
            Log.w(TAG, "onVerificationFailed", e);

            if (verificationDialog != null)
                verificationDialog.dismiss();

            verificationPending = false; // Reset
            verificationId = "";
            phoneNumber = "";
            DialogHelper.showTitledAlert(AccountSettingsFragment.this.getActivity(), R.string.account_update_phone_failed_title, AuthUtils.getErrorMessage(e));
        }

        // Only stores the id, because the code dialog is already open from startPhoneVerification.
        // Each new request replaces the id, so after a restart in onStart the code from the newest
        // message is paired with the newest id.
        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            // The verification code has been sent to the provided phone number
            Log.d(TAG, "onCodeSent:" + verificationId);

            // Save verification ID for use when the code is entered
            AccountSettingsFragment.this.verificationId = verificationId;
        }
    };
}
