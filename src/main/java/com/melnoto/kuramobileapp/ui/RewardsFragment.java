package com.melnoto.kuramobileapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melnoto.kuramobileapp.R;
import com.melnoto.kuramobileapp.SignInActivity;
import com.melnoto.kuramobileapp.api.model.rewards.MemberData;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import app.analytics.ResultCallback;
import app.analytics.ApiClient;
import app.analytics.ApiClientImpl;
import app.core.data.util.DialogCloseClickListener;
import app.auth.ParcelableValue;
import app.core.data.util.QrDialogDismissListener;
import app.auth.AuthUtils;
import app.auth.DialogHelper;
import app.screens.MemberViewModel;
import common.util.text.TextFormatter;

import java.text.SimpleDateFormat;

/**
 * Shows the member's points to the next reward, name, join year, lifetime plates and QR code. Data
 * arrives through RewardsAdaptor, is stored in an activity-scoped RewardsViewModel, and is drawn
 * by an observer.
 */
public class RewardsFragment extends Fragment {

    // SimpleDateFormat used for data conversion for a human-readable "Member-Since" date.
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy");

    public TextView pointsText;
    public TextView sinceText;
    public TextView nameText;
    public TextView platesText;
    public ImageView qrImage;
    public TextView termsText;
    /**
     * Scoped to the activity, so the last member data survives this fragment's view being
     * destroyed and recreated.
     */
    public MemberViewModel viewModel;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Kept across view recreation so onViewCreated can show the last code at once, and the
     * observer rebuilds the bitmap only when needed.
     */
    public Bitmap qrBitmap;
    public String qrCodeValue;
    public ClipboardManager clipboard;

    @Override
    public void onDestroyView() {
        // The listener's callbacks touch this view's fields, so it is detached along with the
        // view.
        this.swipeRefresh.setOnRefreshListener(null);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Disabled while paused so no refresh starts in the background; onResume turns it back on.
        this.swipeRefresh.setEnabled(false);
        // Dismiss any currently-active dialogs when pausing.
        DialogHelper.dismissAll();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Member data is requested on every resume when signed in; otherwise a sign-in prompt is
        // shown instead.
        super.onResume();
        // Enable the swipe-refresh after focus has been regained.
        this.swipeRefresh.setEnabled(true);

        // If user is logged in, populate UI fields with information from the rewards account:
        if (AuthUtils.isSignedIn()) {
            ApiClient rewardsAdaptor = ApiClientImpl.getInstance(this.getContext());
            rewardsAdaptor.fetchMemberData(new ResultCallback() {
                /**
                 * Called when the member data was retrieved.
                 */
                @Override
                public void onSuccess(Bundle resultBundle) {
                    // Retrieve Member Data object from API call, and set to the ViewModel:
                    MemberData data = (MemberData) ((ParcelableValue) resultBundle.getParcelable("rewards_member_data")).value;
                    // Setting the value triggers the observer registered in onViewCreated, which
                    // fills in the views.
                    viewModel.member.setValue(data);
                }

                /**
                 * Called when the member data could not be retrieved; displays the error message.
                 */
                @Override
                public void onError(Bundle errorBundle) {
                    // display an error message to the user.
                    if (getActivity() != null && isAdded()) {
                        // A dialog needs an attached activity. The message falls back to "Unknown
                        // Error" when the bundle has no rewards_error_msg.
                        DialogHelper.showMessageDialog(getActivity(), "Error", "FAILURE: COULD NOT RETRIEVE REWARDS DATA: " + errorBundle.getString("rewards_error_msg", "Unknown Error"));
                    }
                }
            });
        } else {
            // If user is not logged in, inform them & direct them to Sign-In.
            DialogHelper.showConfirmDialog(this.requireActivity(), getResources().getString(R.string.login_required_title),
                    getResources().getString(R.string.login_required_msg),
                    getResources().getString(R.string.title_login_register),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Passes this destination's id to sign-in under CALLER_NAVIGATION_ID.
                            // The current activity is then finished, so going back from sign-in
                            // does not land here.
                            Intent signIn = new Intent(requireContext(), SignInActivity.class);
                            signIn.putExtra("com.melnoto.kuramobileapp.CALLER_NAVIGATION_ID", R.id.navigation_rewards_acct);
                            startActivity(signIn);
                            requireActivity().finish();

                        }
                    },
                    getResources().getString(android.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Go back to the home screen.
                            Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.navigation_home, null, null);
                        }
                    }
            );
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Text stays blank until member data arrives; a bitmap cached from an earlier view is
        // shown immediately.
        nameText.setText("");
        sinceText.setText("");
        platesText.setText("");
        if(qrBitmap != null) {
            qrImage.setImageBitmap(qrBitmap);
        }
        /**
         * Hyperlink to the rewards terms & conditions
         */
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://rewards.dining.example/signup/termsandconditions.html"));
                startActivity(browserIntent);
            }
        });

        qrImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = getActivity();
                // Captured at click time. It is null before the first load, in which case the
                // dialog shows no image.
                Bitmap bitmap = qrBitmap;
                // A dialog cannot be shown on an activity that is finishing or destroyed.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    boolean canWriteSettings;
                    // From API 23, writing system settings needs the user-granted WRITE_SETTINGS
                    // permission, so brightness is only changed when canWrite allows it.
                    if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(activity)) {
                        canWriteSettings = false;
                    } else {
                        canWriteSettings = true;
                    }
                    // Current values are read before any change so they can be handed to the
                    // dismiss listener. The defaults are 0 for brightness and 1 for the mode when
                    // a value is unset.
                    int brightness = Settings.System.getInt(activity.getContentResolver(), "screen_brightness", 0);
                    int brightnessMode = Settings.System.getInt(activity.getContentResolver(), "screen_brightness_mode", 1);
                    if (canWriteSettings) {
                        // Show the code at full brightness while the dialog is open.
                        Settings.System.putInt(activity.getContentResolver(), "screen_brightness_mode", 0);
                        // Mode 0 is manual. It is set first so the automatic mode does not
                        // override the maximum value of 255.
                        Settings.System.putInt(activity.getContentResolver(), "screen_brightness", 255);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_qr_code, null, false);
                    ((TextView) dialogView.findViewById(R.id.dialog_qr_code_title_txt)).setText("Member QR Code");
                    ((ImageView) dialogView.findViewById(R.id.dialog_qr_code_img)).setImageBitmap(bitmap);
                    builder.setView(dialogView);
                    builder.setCancelable(true);
                    AlertDialog dialog = builder.create();
                    // The listener receives the saved brightness, the saved mode and whether they
                    // were changed.
                    dialog.setOnDismissListener(new QrDialogDismissListener(canWriteSettings, activity, brightness, brightnessMode));
                    dialogView.findViewById(R.id.rewards_qr_close_btn).setOnClickListener(new DialogCloseClickListener(dialog));
                    // Tracked in DialogHelper.dialogs alongside the other dialogs that onPause
                    // dismisses through DialogHelper.dismissAll.
                    DialogHelper.dialogs.add(dialog);
                    dialog.show();
                }
            }
        });

        qrImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Copies the raw code value, which is an empty string until member data has
                // loaded.
                clipboard.setPrimaryClip(ClipData.newPlainText("Dining Rewards Member Code", qrCodeValue));
                Toast.makeText(requireActivity(), R.string.qr_code_dialog_code_copied_msg, Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        /*
         * Update the UI whenever the member data changes.
         */
        viewModel.member.observe(getViewLifecycleOwner(), new Observer<MemberData>() {
            @Override
            public void onChanged(MemberData data) {
                // Populate the UI fields with the retrieved data.
                pointsText.setText(Integer.toString(data.getPointsToNextReward()));
                nameText.setText(TextFormatter.formatName(data.getMemberName()));
                sinceText.setText(DATE_FORMAT.format(data.getCreatedAt()));
                platesText.setText(Integer.toString(data.getCumulativeDishCnt()));
                //Only generate the QR code image if its the first load or the QR data is different
                if(!qrCodeValue.equalsIgnoreCase(data.getQrCode()) || qrBitmap == null) {
                    qrCodeValue = data.getQrCode();
                    qrBitmap = generateQRCode(data.getQrCode());
                }

                qrImage.setImageBitmap(qrBitmap);
            }
        });

        /*
         * Swipe refresh layout handler-code, for updating the points and lifetime information on swipe-refresh.
         */
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Fetch the latest member data.
                ApiClient rewardsAdaptor = ApiClientImpl.getInstance(getContext());
                rewardsAdaptor.fetchMemberData(new ResultCallback() {
                    /**
                     * Called when the member data was retrieved.
                     */
                    @Override
                    public void onSuccess(Bundle resultBundle) {
                        // The spinner stops on both success and error.
                        swipeRefresh.setRefreshing(false);
                        // Retrieve Rewards account Data from rewards account API call and set to ViewModel for observable.
                        MemberData data = (MemberData) ((ParcelableValue) resultBundle.getParcelable("rewards_member_data")).value;
                        viewModel.member.setValue(data);
                    }

                    /**
                     * Called when the member data could not be retrieved; displays the error message.
                     */
                    @Override
                    public void onError(Bundle errorBundle) {
                        // Stop the refresh; notify the user of the error.
                        swipeRefresh.setRefreshing(false);
                        if(getActivity() != null && isAdded()) {
                            DialogHelper.showMessageDialog(getActivity(), "Error", "FAILURE: COULD NOT RETRIEVE REWARDS DATA: " + errorBundle.getString("rewards_error_msg", "Unknown Error"));
                        }
                    }
                });
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.viewModel = new ViewModelProvider(requireActivity()).get(MemberViewModel.class);
        this.clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        View rewardsView = inflater.inflate(R.layout.fragment_rewards_account, container, false);

        // Get the UI elements that will be dynamically populated from the ViewModel:
        this.pointsText = rewardsView.findViewById(R.id.points_to_next_reward_txt);
        this.nameText = rewardsView.findViewById(R.id.member_name_txt);
        this.sinceText = rewardsView.findViewById(R.id.member_since_txt);
        this.platesText = rewardsView.findViewById(R.id.lifetime_plates_txt);
        this.qrImage = rewardsView.findViewById(R.id.qr_code_img);
        this.termsText = rewardsView.findViewById(R.id.terms_and_conditions_txt);
        this.swipeRefresh = rewardsView.findViewById(R.id.rewards_swiperefresh_layout);

        // Reset on every view creation, so the first observer delivery on a new view always
        // regenerates the bitmap.
        qrCodeValue = "";

        return rewardsView;
    }

    /**
     * Encodes the value as a text QR code at a size of 512 pixels, black on white. It is called
     * from the view-bound observer, so getContext() refers to an attached fragment.
     */
    private Bitmap generateQRCode(String value) {
        //Set QR Code image size in pixels
        int size = 512;
        QRGEncoder qrEncoder = new QRGEncoder(value, null, QRGContents.Type.TEXT, size);

        //Set QR Code colors: black on a white background
        qrEncoder.setColorBlack(ContextCompat.getColor(getContext(), android.R.color.black));
        qrEncoder.setColorWhite(ContextCompat.getColor(getContext(), android.R.color.white));

        return qrEncoder.getBitmap();

    }

}
