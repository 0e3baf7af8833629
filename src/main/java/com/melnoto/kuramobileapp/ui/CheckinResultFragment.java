/*
 * Shows the result of a waitlist check-in, fed by the activity-scoped BundleViewModel's
 * checkInResult LiveData, and lets the user leave it or follow it up. The observer set up in
 * onViewCreated fills the text views from the result bundle; a null value instead sends the user
 * back to the waitlist screen. A null comes from the close button or from onResume, which polls
 * the check-in status and clears the result once the reported check-in number is 0. The directions
 * and status buttons read the storeListData and checkInData fields that the observer fills in.
 */
package com.melnoto.kuramobileapp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.melnoto.kuramobileapp.Application;
import com.melnoto.kuramobileapp.R;
import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInData;
import com.melnoto.kuramobileapp.api.model.waitinglist.StoreListData;

import app.analytics.ResultCallback;
import app.analytics.ApiClientImpl;
import app.screens.BaseFragment;
import app.screens.BundleViewModel;
import app.auth.DialogHelper;
import app.auth.PreferenceStore;

import java.net.URLEncoder;

public class CheckinResultFragment extends BaseFragment {

    /**
     * Inflated in onCreateView and returned as the fragment's view; the view fields below are
     * found inside it.
     */
    public View rootView = null;

    public TextView nameTxt;
    public TextView locationTxt;
    public TextView seatingTxt;
    public TextView partySizeTxt;
    public TextView checkinNoTxt;
    public TextView waitTimeTxt;
    public Button statusButton;
    public Button getDirectionsButton;
    public TextView closeButton;

    public TextView checkinNoLbl;
    public TextView seatingPrefLbl;

    /**
     * Shared with other fragments of the same activity; onResume uses it in the status callback,
     * so it relies on onViewCreated having run first.
     */
    public BundleViewModel checkinViewModel;
    /**
     * Both fields stay null until the observer gets a non-null bundle, which is why the click
     * listeners check them before use.
     */
    public StoreListData storeListData;
    public CheckInData checkInData;

    @Override
    public void onSaveInstanceState(Bundle outState) {}

    @Override
    public void onResume() {
        super.onResume();
        Bundle arguments = getArguments();
        // The "called from outside" flag is one-shot: the first resume after such a launch clears
        // it and skips the poll, and every later resume polls.
        if (arguments != null &&
            arguments.getBoolean("checkin_result_called_from_outside",
                                 false)) {
            arguments.putBoolean("checkin_result_called_from_outside",
                                 false);
        } else {
            // An empty or blank saved URL means there is nothing to poll, so no dialog is shown
            // and no request is made.
            String statusCheckUrl =
                    PreferenceStore.getPreference(getContext(),
                            "kuramobile_waitlist_checkin_status_url",
                            "");

            if (statusCheckUrl.trim()
                              .length() > 0) {
                // The progress dialog is dismissed on both success and error, so it never outlives
                // the request.
                DialogHelper.DialogHandle dialog = DialogHelper.showProgress(getActivity(), R.string.status_check_progress);
                dialog.show();
                ApiClientImpl.getInstance(getContext())
                             .fetchCheckInStatus(new Bundle(), new ResultCallback() {
                                 @Override
                                 public void onSuccess(Bundle bundle) {
                                     dialog.dismiss();
                                     CheckInData status = c.p.b0.a_2.r(bundle);
                                     // A check-in number of 0 ends this screen: for example, a
                                     // poll that returns 0 overwrites the saved status URL with
                                     // the returned one and posts null, and the observer then
                                     // navigates to the waitlist.
                                     if (status.getCheckinNo()
                                               .intValue() == 0) {
                                         PreferenceStore.saveString(getContext(),
                                                 "kuramobile_waitlist_checkin_status_url",
                                                 status.getStatusCheckUrl());
                                         checkinViewModel.checkInResult.setValue(null);
                                     }
                                 }

                                 @Override
                                 public void onError(Bundle bundle) {
                                     dialog.dismiss();
                                 }
                             });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden while this screen is showing.
        getActivity().getWindow()
                     .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_checkin_result, container, false);

        nameTxt = (TextView) rootView.findViewById(R.id.checkin_name_txt);
        locationTxt = rootView.findViewById(R.id.checkin_location_txt);
        partySizeTxt = rootView.findViewById(R.id.checkin_party_size_txt);
        seatingTxt = rootView.findViewById(R.id.checkin_seating_txt);
        checkinNoTxt = rootView.findViewById(R.id.checkin_no_txt);
        statusButton = rootView.findViewById(R.id.checkin_result_status_btn);
        getDirectionsButton =
                (Button) rootView.findViewById(R.id.checkin_result_get_directions_btn);
        waitTimeTxt = (TextView) rootView.findViewById(R.id.checkin_wait_time_txt);
        closeButton = (TextView) rootView.findViewById(R.id.checkin_result_close_btn);

        checkinNoLbl = (TextView) rootView.findViewById(R.id.checkin_no_lbl);
        seatingPrefLbl = (TextView) rootView.findViewById(R.id.checkin_seating_pref_lbl);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        checkinViewModel = ((new ViewModelProvider(requireActivity())).get(BundleViewModel.class));
        checkinViewModel.checkInResult
                        .observe(getViewLifecycleOwner(), new Observer<Bundle>() {
                            @Override
                            public void onChanged(@Nullable Bundle arguments) {
                                // Null is the signal to leave: this fragment is popped first so
                                // that navigating to the waitlist does not stack it under the new
                                // screen, and the flag tells the waitlist it was opened from here.
                                if (arguments == null) {
                                    NavController navController = NavHostFragment.findNavController(
                                            CheckinResultFragment.this);
                                    navController.popBackStack();
                                    Bundle args = new Bundle();
                                    args.putBoolean("checkin_called_from_outside",
                                            true);
                                    navController.navigate(R.id.navigation_waitlist,
                                            args,
                                            null);
                                } else {

                                    storeListData =
                                            (StoreListData) arguments.getSerializable("store_list_data");
                                    checkInData = c.p.b0.a_2.r(arguments);

                                    // The location text comes from storeListData when the bundle
                                    // carries one, and otherwise from the check-in's own store
                                    // location; if neither is present the location and seating
                                    // texts keep their previous values.
                                    if (storeListData == null &&
                                        checkInData.getStoreLocation() != null) {
                                        locationTxt.setText(
                                                checkInData.getStoreLocation()
                                                           .getStoreCity() + ", " +
                                                checkInData.getStoreLocation()
                                                           .getStoreState()
                                                           .toUpperCase());
                                        seatingTxt.setText("");
                                    } else if (storeListData != null) {
                                        locationTxt.setText(storeListData.getStoreCity() + ", " +
                                                            c.p.b0.a_2.H(storeListData.getStoreState())
                                                                         .toUpperCase());
                                        // The seating text is the table preference used as an
                                        // index into tableSelections: for example, selections
                                        // {"Table", "Counter"} with preference 1 show "Counter"; a
                                        // null or empty array shows "".
                                        seatingTxt.setText(storeListData.getTableSelections() == null
                                                || storeListData.getTableSelections().length == 0 ? ""
                                                : storeListData.getTableSelections()[checkInData.getTablePreference()
                                                                                                         .intValue()]);
                                    }
                                    nameTxt.setText(checkInData.getCustomerName());
                                    partySizeTxt.setText(Integer.toString(checkInData.getGuestCount()));

                                    int statusVisibility = View.GONE;
                                    // UI type 100 shows only a wait-time range and hides the
                                    // check-in number, the seating rows and the status button; any
                                    // other type shows the number, a numeric wait estimate and the
                                    // status button.
                                    if (checkInData.getUiType()
                                                   .intValue() == 100) {
                                        checkinNoLbl.setVisibility(View.GONE);
                                        checkinNoTxt.setVisibility(View.GONE);
                                        seatingTxt.setVisibility(View.GONE);
                                        seatingPrefLbl.setVisibility(View.GONE);

                                        waitTimeTxt.setText(checkInData.getWaitTimeRange());
                                    } else {
                                        statusVisibility = View.VISIBLE;

                                        checkinNoLbl.setVisibility(View.VISIBLE);
                                        checkinNoTxt.setVisibility(View.VISIBLE);
                                        seatingTxt.setVisibility(View.VISIBLE);
                                        seatingPrefLbl.setVisibility(View.VISIBLE);

                                        checkinNoTxt.setText(Integer.toString(checkInData.getCheckinNo()));
                                        waitTimeTxt.setText(Integer.toString(checkInData.getWaitTimeEstimate()));
                                    }
                                    statusButton.setVisibility(statusVisibility);
                                }
                            }
                        });
        getDirectionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a Google Maps search URL whose query is the URL-encoded, comma-joined
                // address, city, state, zip and a fixed restaurant name, and opens it with
                // ACTION_VIEW.
                if (storeListData != null) {
                    String directionsUrl =
                            "https://www.google.com/maps/search/?api=1&query=" + URLEncoder.encode(
                                    storeListData.getStoreAddress() + "," +
                                    storeListData.getStoreCity() + "," +
                                    storeListData.getStoreState() + "," +
                                    storeListData.getStoreZip() + "," + "Example Restaurant");
                    Uri gmmIntentUri = Uri.parse(directionsUrl);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    startActivity(mapIntent);
                }
                // The tap is logged to analytics even when there is no store data and no map is
                // opened.
                Application.analytics.logEvent("direction_pressed",
                        null);
                Application.logTapped("direction");
            }
        });
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInData != null) {
                    // Opens the check-in's status URL in whatever app handles ACTION_VIEW for it.
                    Uri statusUri = Uri.parse(checkInData.getStatusCheckUrl());
                    Intent statusIntent = new Intent(Intent.ACTION_VIEW, statusUri);
                    startActivity(statusIntent);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting null makes the observer pop this screen and open the waitlist.
                checkinViewModel.checkInResult.setValue(null);
            }
        });
    }

}
