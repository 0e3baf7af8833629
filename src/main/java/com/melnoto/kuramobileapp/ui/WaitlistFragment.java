/*
 * Runs a waitlist check-in screen for stores. It loads a store list from a fixed JSON address,
 * sorted by distance when a last known device location is available, and shows it in a spinner
 * behind a placeholder entry. For the chosen store it fills the wait time, hours, message, party
 * size and seating views. onResume starts the load, either through requestLocation or straight
 * through fetchStoreList; StoreListCallback parses the reply and hands a StoreListUpdater to
 * a_2.N, which fills the views, installs StoreSelectedListener and may start a status lookup
 * through CheckInStatusCallback. The check-in button builds a CheckInData, confirms it in a bottom
 * sheet and posts it; a successful check-in and a found status both publish a Bundle to the
 * activity-scoped BundleViewModel.checkInResult, whose observer navigates to the status screen,
 * while selectedStore, storeLocation and lastLocation are the fields these paths share.
 */
package com.melnoto.kuramobileapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.p.b0.a_2;

import com.melnoto.kuramobileapp.Application;
import com.melnoto.kuramobileapp.R;
import com.melnoto.kuramobileapp.SignInActivity;
import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInData;
import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInDataList;
import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInRequest;
import com.melnoto.kuramobileapp.api.model.waitinglist.CheckInResponse;
import com.melnoto.kuramobileapp.api.model.waitinglist.LocationData;
import com.melnoto.kuramobileapp.api.model.waitinglist.StoreListData;

import app.callbacks.AppConstants;
import app.analytics.ApiClient;
import app.analytics.ApiClientImpl;
import app.analytics.CheckInErrorListener;
import app.analytics.CheckInResultListener;
import app.analytics.JsonRequest;
import app.analytics.ResultCallback;
import app.analytics.StringResponseListener;
import app.analytics.StoresErrorListener;
import app.auth.AuthUtils;
import app.auth.DateFormats;
import app.auth.DialogHelper;
import app.auth.PreferenceStore;
import app.auth.RemoveOnDismissListener;
import app.screens.BaseFragment;
import app.screens.BundleViewModel;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The view fields below are looked up in onCreateView and read by onViewCreated, the click
 * handlers and the static nested classes, so none of those may run before the view is inflated.
 * The nested classes are static and reach the fragment only through StoreListCallback.fragment,
 * which the comparator, updaters, listener and status callback all walk back to.
 */
public class WaitlistFragment extends BaseFragment {

    /**
     * Position 0 serves three roles: the placeholder entry in the store spinner, the first seating
     * radio button and the first party size entry. StoreListUpdater starts lastStoreIndex at this
     * value, so any index above it means a real store was matched.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Location part of the chosen store, copied field by field from StoreListData. It survives
     * recreation through the "store_data" key written in onSaveInstanceState and read in onCreate,
     * lets StoreListUpdater reselect the same store after a reload by comparing location ids, and
     * is copied into each CheckInData. It is null while the placeholder is selected.
     */
    public LocationData storeLocation;
    /**
     * A new sheet is built each time the check-in button passes its checks; it is closed by its OK
     * and Cancel buttons and by onStop.
     */
    public BottomSheetDialog checkinDialog;
    public View rootView = null;
    public BundleViewModel waitlistViewModel;
    /**
     * Computed in onResume from the "checkin_called_from_outside" argument and read later by
     * StoreListUpdater.run, which starts the status lookup only while this is true.
     */
    public boolean checkStatusOnResume = true;
    public NavController navController;
    public Spinner locationSpinner;
    public TextView currentWaitTimeLabel;
    public TextView waitTimeUnitLabel;
    public TextView currentWaitTime;
    public TextView storeHours;
    public Button checkinButton;
    public Button storeWebsiteButton;
    public RadioGroup tableRadioGroup;
    public TextView seatingPrefLabel;
    public TextView backButton;
    public TextView customerNameEntry;
    public Spinner partySizeSpinner;
    public ImageButton onlineOrderButton;
    public ImageButton mapButton;
    public TextView dataGenTimeLabel;
    public TextView storeCustomMessage;
    /**
     * Both adapters start empty; the store adapter's positions must line up with the stores array
     * held by StoreListUpdater, and the party size adapter's positions with the guest count rule
     * in the check-in handler.
     */
    public ArrayAdapter<String> locationAdapter;
    public ArrayAdapter<String> partySizeAdapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Entry from the parsed store list that drives the check-in rules. It is set by
     * StoreListUpdater and StoreSelectedListener and is null whenever the placeholder or no
     * matching store is selected; the check-in, map and form-reset code test for null, while the
     * online-order and website handlers rely on their catch blocks.
     */
    public StoreListData selectedStore;
    /**
     * Last known device location used by DistanceComparator. It stays null, and the list keeps its
     * JSON order, when no location is known or location is never requested; otherwise it keeps the
     * value from the latest lookup across refreshes.
     */
    public Location lastLocation;
    /**
     * True once either location permission is held, from the checks in onCreate or a grant in
     * onRequestPermissionsResult; it decides whether a list load goes through requestLocation
     * first.
     */
    public boolean hasLocationPermission = false;
    public FusedLocationProviderClient locationClient;
    /**
     * Block holding the store details. It is made INVISIBLE rather than GONE while no store is
     * chosen, so it keeps its space in the layout.
     */
    public ConstraintLayout storeInfoLayout;

    /**
     * Gets the last known location and only then loads the store list, so StoreListCallback can
     * sort with the fresh value. The listener is registered against the activity, which in the
     * Play services Task API means it is dropped when that activity stops. Callers invoke this
     * only when hasLocationPermission is true, which is why the lint warning is suppressed.
     */
    @SuppressLint("MissingPermission")
    public final void requestLocation() {
        // since we already test the permission for location access,
        // we don't need the check
        locationClient.getLastLocation()
                .addOnCompleteListener(
                        getActivity(),
                        new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                // getResult can give null when the device has no cached location;
                                // fetchStoreList still runs and the list is simply not sorted.
                                lastLocation = task.getResult();

                                fetchStoreList();
                            }
                        }
                );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store location is restored from the bundle that ensureBundle returns, using the same
        // "store_data" key that onSaveInstanceState writes.
        Bundle localBundle = ensureBundle(savedInstanceState);
        storeLocation = (LocationData) localBundle.getSerializable("store_data");

        locationClient = LocationServices.getFusedLocationProviderClient(requireActivity());
        // Either a_2.d call returning true is enough: one is given the coarse and one the fine
        // location permission string.
        hasLocationPermission = a_2.d(requireContext(), "android.permission.ACCESS_COARSE_LOCATION")
                || a_2.d(requireContext(), "android.permission.ACCESS_FINE_LOCATION");

        // The soft keyboard starts hidden even though the form holds a name entry field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Request code 200 is the value onRequestPermissionsResult matches; the answer arrives
        // there later and that method starts the list load itself.
        if (!hasLocationPermission) {
            requestPermissions(
                    new String[] {"android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.ACCESS_FINE_LOCATION"},
                    200
            );
        }
    }

    /**
     * Builds party size labels starting at one, so spinner position p means p + 1 guests, which
     * the check-in handler relies on. For example maxGuest 4 gives {"1", "2", "3", "4"}. Callers
     * pass only counts above zero; zero would give an empty array and a negative count would throw
     * NegativeArraySizeException.
     */
    @NonNull
    public final String[] createPartySizeOptions(int maxGuest) {
        String[] partySize = new String[maxGuest];
        for (int count = 0; count < maxGuest; count++) {
            partySize[count] = "" + (count + 1);
        }
        return partySize;

    }

    /**
     * Joins the open and close times with " ~ ", so "11:00" and "21:30" become "11:00 ~ 21:30".
     */
    public final String formatStoreHours(@NonNull StoreListData storeData) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(storeData.getOpenTime())
                .append(" ~ ")
                .append(storeData.getCloseTime());
        return buffer.toString();
    }
    /**
     * Only inflates the layout and caches each view into its field; listeners and adapters are
     * attached later in onViewCreated. The view is inflated with attachToRoot false, as fragment
     * views must be.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(R.layout.fragment_waitlist, container, false);
        // Save new view
        rootView = view;

        storeInfoLayout = view.findViewById(R.id.store_info_layout);
        locationSpinner = rootView.findViewById(R.id.location_spinner);
        currentWaitTimeLabel = rootView.findViewById(R.id.curr_wait_time_lbl);
        waitTimeUnitLabel = rootView.findViewById(R.id.wait_time_unit_lbl);
        currentWaitTime = rootView.findViewById(R.id.curr_wait_time);
        storeHours = rootView.findViewById(R.id.store_hours);
        checkinButton = rootView.findViewById(R.id.checkin_btn);
        storeWebsiteButton = rootView.findViewById(R.id.store_website_btn);
        dataGenTimeLabel = rootView.findViewById(R.id.data_gen_time_lbl);
        mapButton = rootView.findViewById(R.id.map_btn);
        backButton = rootView.findViewById(R.id.back_btn);
        customerNameEntry = rootView.findViewById(R.id.name_entry_txt);
        partySizeSpinner = rootView.findViewById(R.id.party_size);
        onlineOrderButton = rootView.findViewById(R.id.online_order_btn);
        storeCustomMessage = rootView.findViewById(R.id.store_custom_msg);
        tableRadioGroup = rootView.findViewById(R.id.radioGroup);
        refreshLayout = rootView.findViewById(R.id.waitinglist_swiperefresh_layout);
        seatingPrefLabel = rootView.findViewById(R.id.seating_pref_lbl);

        return view;
    }

    /**
     * Shows the wait block only for a store that is within operating hours. Null, as passed for
     * the placeholder, or a closed store hides the label, value, unit and timestamp and blanks the
     * texts so old numbers do not reappear when the block is shown again. For uiType 100 the value
     * is the store's range text; any other type shows whole minutes, so 25 becomes "25". The
     * timestamp reads " as of " plus the created local time.
     */
    public final void updateWaitTime(StoreListData storeData) {

        if (storeData != null && storeData.isWithinOperatingHours()) {
            if (storeData.getUiType() == 100) {
                currentWaitTime.setText(storeData.getWaitTimeRange());
            } else {
                currentWaitTime.setText(Integer.toString(storeData.getEstimateWaitingMinutes()));
            }
            dataGenTimeLabel.setText(" as of " + storeData.getCreatedLocalTime());

            currentWaitTimeLabel.setVisibility(View.VISIBLE);
            currentWaitTime.setVisibility(View.VISIBLE);
            waitTimeUnitLabel.setVisibility(View.VISIBLE);
            dataGenTimeLabel.setVisibility(View.VISIBLE);

        } else {

            currentWaitTimeLabel.setVisibility(View.GONE);
            currentWaitTime.setVisibility(View.GONE);
            waitTimeUnitLabel.setVisibility(View.GONE);
            dataGenTimeLabel.setVisibility(View.GONE);

            currentWaitTime.setText("");
            dataGenTimeLabel.setText("");

        }
    }

    /**
     * Queues a Volley GET (method code 0) for the fixed store list file. Both listeners receive
     * the same client, an empty options bundle and a StoreListCallback bound to this fragment, so
     * the reply ends in StoreListCallback.onSuccess or onError. The cast assumes getInstance
     * returns an ApiClientImpl. Each call queues a separate request; onResume, pull-to-refresh,
     * the permission result and requestLocation all call it.
     */
    public final void fetchStoreList() {
        ApiClient client = ApiClientImpl.getInstance(getContext());
        Bundle options = new Bundle();
        StoreListCallback callback = new StoreListCallback(this);
        ApiClientImpl clientImpl = (ApiClientImpl) client;
        StringRequest storeListRequest = new StringRequest(
                0,
                "https://s3.amazonaws.com/example-bucket/store_locations.json",
                new StringResponseListener(clientImpl, options, callback),
                new StoresErrorListener(clientImpl, options, callback)
        );
        clientImpl.getRequestQueue().add(storeListRequest);
    }

    /**
     * Puts the check-in form back to its defaults: the stored user name (found through the login
     * email and passed through a_2.H), the first seating button and the first party size. The
     * check-in button is enabled only for a selected store that is not out of service and open
     * now, the same rule the selection code applies. Called at the end of onViewCreated, by the
     * back button and after each check-in success or error.
     */
    public final void resetForm() {

        String customerName = a_2.H(
                PreferenceStore.getUserName(getContext(), PreferenceStore.getLoginEmail(getContext(), ""), "")
        );

        // Any touch listener left on the party size spinner is removed and clicks are re-enabled,
        // so the spinner can be opened again.
        partySizeSpinner.setClickable(true);
        partySizeSpinner.setOnTouchListener(null);
        if (selectedStore != null
                && !selectedStore.isOutOfService()
                && selectedStore.isNowOpen()) {
            checkinButton.setEnabled(true);
        } else {
            checkinButton.setEnabled(false);
        }
        checkinButton.setVisibility(View.VISIBLE);
        // The name field gets the stored name; the step after it assumes the radio group's first
        // child is a RadioButton and checks it, which makes the seating preference 0.
        customerNameEntry.setText(customerName);

        ((RadioButton) tableRadioGroup.getChildAt(DEFAULT_INDEX)).setChecked(true);
        // Position 0 means one guest once the adapter holds options; at the first call from
        // onViewCreated the party size adapter is still empty.
        partySizeSpinner.setSelection(DEFAULT_INDEX);


    }

    /**
     * Wires the screen after the views exist. The observer is tied to the view lifecycle while the
     * view model comes from the activity, so the value it holds outlives this view: LiveData hands
     * its latest value to each new observer, so a non-null bundle left there navigates again when
     * the view is recreated, and CheckInStatusCallback writes null to clear it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        navController = Navigation.findNavController(view);

        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        waitlistViewModel = provider.get(BundleViewModel.class);
        waitlistViewModel.checkInResult
                .observe(
                        getViewLifecycleOwner(),
                        new Observer<Bundle>() {
                            @Override
                            public void onChanged(Bundle checkInResult) {
                                // Null is ignored; CheckInStatusCallback publishes null when no
                                // check-in is active, so that case leaves the screen in place.
                                if (checkInResult != null) {
                                    Bundle args = new Bundle();
                                    // The flag tells the status screen it was opened from this
                                    // observer.
                                    args.putBoolean("checkin_result_called_from_outside", true);
                                    navController.navigate(
                                            R.id.navigation_waitlist_status,
                                            args,
                                            null
                                    );
                                }
                            }
                        }
                );

        // We'll update the content of the spinner later
        locationAdapter = new ArrayAdapter<>(
                new ContextThemeWrapper(
                        getActivity(),
                        R.style.WaitingListTheme
                ), android.R.layout.simple_spinner_item, new ArrayList<String>()
        );
        // Both adapters use the themed context and start with empty lists; StoreListUpdater and
        // StoreSelectedListener fill them once stores arrive.
        locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSpinner.setAdapter(locationAdapter);

        partySizeAdapter = new ArrayAdapter<>(
                new ContextThemeWrapper(
                        getActivity(),
                        R.style.WaitingListTheme
                ), android.R.layout.simple_spinner_item, new ArrayList<String>()
        );
        partySizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        partySizeSpinner.setAdapter(partySizeAdapter);
        // Disabled until a store is known to be open; resetForm at the end of this method applies
        // the same rule again.
        checkinButton.setEnabled(false);
        // Three outcomes: no store selected shows a prompt, an open store leads to the sign-in
        // check and then the confirm sheet, and a closed store shows why. The check-in request
        // itself is sent only from the OK button of the confirm sheet, not from here.
        checkinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // sanity check
                if (selectedStore == null) {
                    DialogHelper.showMessageDialog(
                            getActivity(),
                            "",
                            "Please select a store."
                    );
                } else if (selectedStore.isNowOpen()) {
                    // kick off check-in request

                    // must be already signed in
                    if (AuthUtils.isSignedIn()) {

                        // The form values are captured when the sheet opens; the request later
                        // sends this object, not what the form holds at OK time.
                        final CheckInData checkInData = new CheckInData();
                        checkInData.setCustomerName(customerNameEntry.getText().toString());
                        // Notification preference is fixed at 0 and the phone comes from the saved
                        // login phone; the OK handler reads the phone again before sending.
                        checkInData.setNotificationPreference(0);
                        checkInData.setCustomerPhone(PreferenceStore.getLoginPhone(getContext(), ""));
                        // Guest count is the spinner position plus one, matching labels that start
                        // at one: position 2 sends 3 guests.
                        checkInData.setGuestCount(partySizeSpinner.getSelectedItemPosition() + 1);
                        int seatingPreference;
                        // Maps the three seating buttons to 0, 1 and 2; any other id, including -1
                        // when nothing is checked, falls back to 0. The same number later indexes
                        // the store's tableSelections and the radio group's children in the
                        // confirm sheet.
                        switch (tableRadioGroup.getCheckedRadioButtonId()) {
                            case R.id.table_sel_btn1:
                                seatingPreference = 0;
                                break;
                            case R.id.table_sel_btn2:
                                seatingPreference = 1;
                                break;
                            case R.id.table_sel_btn3:
                                seatingPreference = 2;
                                break;
                            default:
                                seatingPreference = 0;
                        }
                        checkInData.setTablePreference(seatingPreference);

                        // storeLocation is set together with selectedStore by the selection code,
                        // so it is non-null here once the selectedStore check above has passed.
                        checkInData.setStoreLocation(storeLocation);
                        if (isCheckInAllowed()) {
                            // The confirm sheet shows the values about to be sent: the notice from
                            // the remote config key "msgCheckInNotice", the name, "City, STATE"
                            // with the state upper-cased after a_2.H, the seating label and the
                            // guest count. The seating label is the checked radio button's text
                            // when the store has no tableSelections, otherwise the store's label
                            // at the preference index: preference 1 with {"Booth", "Table"} shows
                            // "Table".
                            checkinDialog = new BottomSheetDialog(getActivity());
                            final View dialogContent = LayoutInflater.from(getActivity())
                                    .inflate(R.layout.dialog_checkin_confirm, null, false);
                            TextView noticeView = dialogContent.findViewById(R.id.checkin_confirmation_note_lbl);
                            noticeView.setText(
                                    Application.instance
                                            .remoteConfig
                                            .getString("msgCheckInNotice")
                            );
                            ((TextView) dialogContent.findViewById(R.id.confirm_name_txt)).setText(checkInData.getCustomerName());
                            ((TextView) dialogContent.findViewById(R.id.confirm_location_txt)).setText(
                                    selectedStore.getStoreCity()
                                            + ", "
                                            + a_2.H(selectedStore.getStoreState()).toUpperCase()
                            );
                            ((TextView) dialogContent.findViewById(R.id.confirm_seating_txt)).setText(
                                    selectedStore.getTableSelections() == null || selectedStore.getTableSelections().length == 0
                                            ? ((RadioButton) tableRadioGroup.getChildAt(checkInData.getTablePreference())).getText()
                                            : selectedStore.getTableSelections()[checkInData.getTablePreference()]
                            );
                            ((TextView) dialogContent.findViewById(R.id.confirm_party_size_txt)).setText(
                                    Integer.toString(checkInData.getGuestCount())
                            );
                            ((Button) dialogContent
                                    .findViewById(R.id.confirm_ok_btn))
                                    .setOnClickListener(new View.OnClickListener() {
                                        // Runs the actual check-in. args carries the captured
                                        // CheckInData under "checkin_data" and is passed to both
                                        // response listeners; when the phone check fails it also
                                        // carries the error text to onError.
                                        @Override
                                        public void onClick(View v) {

                                            /*
                                             * Log an event
                                             */
                                            Application.analytics.logEvent("waitinglist_checkin_pressed", null);
                                            Application.logTapped("waitinglist_checkin_pressed");


                                            Bundle args = new Bundle();
                                            if (checkInData == null) {
                                                args.remove("checkin_data");
                                            } else {
                                                args.putSerializable("checkin_data",
                                                        checkInData
                                                );
                                            }
                                            final DialogHelper.DialogHandle progress = DialogHelper
                                                    .showProgress(
                                                            getActivity(),
                                                            R.string.checkin_progress_title
                                                    );
                                            // The sheet is dismissed and the request built only
                                            // when a progress handle comes back; with null nothing
                                            // is sent and the sheet stays open.
                                            if (progress != null) {
                                                checkinDialog.dismiss();
                                                progress.show();
                                                ApiClient client = ApiClientImpl.getInstance(
                                                        getContext()
                                                );
                                                // Both outcomes do their UI work inside a Runnable
                                                // passed to a_2.N and end with resetForm and a
                                                // dismissed progress dialog.
                                                ResultCallback callback = new ResultCallback() {

                                                    @Override
                                                    public void onSuccess(final Bundle result) {
                                                        a_2.N(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The reply may arrive after the user left the
                                                                // screen, so nothing is touched unless the fragment
                                                                // is still added to an activity.
                                                                if (isAdded()
                                                                        && getActivity() != null) {
                                                                    // The returned CheckInData comes from the result
                                                                    // bundle through a_2.r. A response status of -2
                                                                    // shows an error dialog with the server message and
                                                                    // a Status Page link; any other status counts as
                                                                    // checked in.
                                                                    CheckInData checkInData =
                                                                            a_2.r(result);
                                                                    // resetForm runs before the status test, so the form
                                                                    // is cleared on every successful reply, error status
                                                                    // included.
                                                                    resetForm();
                                                                    progress.dismiss();
                                                                    if (checkInData.getResponseStatus() == -2) {
                                                                        Activity activity = getActivity();
                                                                        String responseStatusMessage =
                                                                                checkInData.getResponseStatusMessage();
                                                                        String statusCheckUrl =
                                                                                checkInData.getStatusCheckUrl();
                                                                        if (activity != null
                                                                                && !activity.isFinishing()
                                                                                && !activity.isDestroyed()) {
                                                                            // The dialog is built only for an activity that is
                                                                            // neither finishing nor destroyed, since showing a
                                                                            // dialog on such an activity would fail.
                                                                            AlertDialog.Builder builder =
                                                                                    new AlertDialog.Builder(activity);
                                                                            builder.setTitle("Error");
                                                                            builder.setMessage(Html.fromHtml(
                                                                                    responseStatusMessage
                                                                                            + "<br/><a href=\""
                                                                                            + statusCheckUrl
                                                                                            + "\">Status Page</a>"
                                                                            ));
                                                                            builder.setPositiveButton("OK", null);
                                                                            AlertDialog dialog = builder.create();
                                                                            dialog.setOnDismissListener(
                                                                                    new RemoveOnDismissListener()
                                                                            );
                                                                            DialogHelper.dialogs.add(dialog);
                                                                            // show comes before the lookup below: the message
                                                                            // TextView exists only once the dialog is shown, and
                                                                            // the anchor built by Html.fromHtml responds to taps
                                                                            // only after LinkMovementMethod is set on it.
                                                                            dialog.show();
                                                                            // make the status page link clickable
                                                                            ((TextView) dialog.findViewById(android.R.id.message))
                                                                                    .setMovementMethod(
                                                                                            LinkMovementMethod.getInstance()
                                                                                    );
                                                                        }
                                                                    } else {
                                                                        // Location id and name for the analytics bundle come
                                                                        // from the store location echoed in the returned
                                                                        // data, not from the current selection.
                                                                        int locationId =
                                                                                checkInData
                                                                                        .getStoreLocation()
                                                                                        .getLocationId();
                                                                        String storeName =
                                                                                checkInData
                                                                                        .getStoreLocation()
                                                                                        .getLocationName();


                                                                        /*
                                                                         * Log an event
                                                                         */
                                                                        Bundle bundle = new Bundle();
                                                                        bundle.putInt("store_loc_id", locationId);
                                                                        bundle.putString("store_name", storeName);
                                                                        Application.analytics.logEvent(
                                                                                "waitinglist_checked_in", bundle
                                                                        );
                                                                        Application.fbLogger.logEvent(
                                                                                "waitinglist_checked_in", bundle
                                                                        );


                                                                        // The status key from the reply is stored under
                                                                        // "kuramobile_waitlist_checkin_status_url".
                                                                        // StoreListUpdater starts a status lookup whenever
                                                                        // this value is non-blank, and CheckInStatusCallback
                                                                        // clears it once the server reports no check-in.
                                                                        PreferenceStore.saveString(
                                                                                getContext(),
                                                                                "kuramobile_waitlist_checkin_status_url",
                                                                                checkInData.getStatusCheckKey()
                                                                        );
                                                                        // The same two keys, "checkin_data" and
                                                                        // "store_list_data", are used by
                                                                        // CheckInStatusCallback, so the status screen gets
                                                                        // one bundle shape from both paths.
                                                                        Bundle args = new Bundle();
                                                                        args.putSerializable("checkin_data",
                                                                                checkInData
                                                                        );
                                                                        args.putSerializable("store_list_data",
                                                                                selectedStore
                                                                        );
                                                                        // setValue is the LiveData setter for the main
                                                                        // thread; the observer registered in onViewCreated
                                                                        // reacts by navigating to the status screen.
                                                                        waitlistViewModel.checkInResult.setValue(args);
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onError(final Bundle error) {

                                                        a_2.N(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                resetForm();
                                                                progress.dismiss();
                                                                if (getActivity() != null
                                                                        && isAdded()) {
                                                                    DialogHelper
                                                                            .showMessageDialog(
                                                                                    getActivity(),
                                                                                    "Error",
                                                                                    (new StringBuilder())
                                                                                            .append(
                                                                                                    "Checkin Failed. " +
                                                                                                            "Please retry later.\n"
                                                                                            )
                                                                                            .append(
                                                                                                    error.getString(
                                                                                                            "checkin_error",
                                                                                                            ""
                                                                                                    )
                                                                                            )
                                                                                            .toString()
                                                                            );
                                                                }
                                                            }
                                                        });
                                                    }
                                                };
                                                ApiClientImpl clientImpl = (ApiClientImpl) client;
                                                Log.d(ApiClientImpl.TAG, "Invoking API w/ checkin request");
                                                // The phone is read again from preferences, this
                                                // time with ApiClient.context. When a_2.x returns
                                                // true for it, no request is made: the message is
                                                // put under "checkin_error" in args and routed
                                                // through the same onError path, so the dialog shows
                                                // the retry text followed by that message.
                                                String loginPhone = PreferenceStore.getLoginPhone(ApiClient.context, "");
                                                if (a_2.x(loginPhone)) {
                                                    args.putString("checkin_error",
                                                            "Phone# is not set. Please update your phone# at accounts setting.");
                                                    callback.onError(args);
                                                } else {
                                                    // The request copy is rebuilt from args through
                                                    // a_2.r and stamped with the current time in
                                                    // DateFormats.dateTimeFormat, the phone as creator,
                                                    // a fixed source id, the source type and status 0.
                                                    // It is wrapped as a CheckInRequest of type "add"
                                                    // holding a CheckInDataList whose waitingList has
                                                    // exactly this one entry.
                                                    CheckInData requestData = a_2.r(args);
                                                    Timestamp timestamp = new Timestamp(System.currentTimeMillis());
                                                    requestData.setCheckInTime(DateFormats.dateTimeFormat.format(timestamp));
                                                    requestData.setComing(Boolean.TRUE);
                                                    requestData.setCreatedBy(loginPhone);
                                                    requestData.setRequestSource("com.melnoto.kuramobileapp:v1-59-gfa87009");
                                                    requestData.setRequestSourceType(AppConstants.REQUEST_SOURCE_TYPE);
                                                    requestData.setStatus(0);
                                                    ArrayList<CheckInData> waitingList = new ArrayList<>();
                                                    waitingList.add(requestData);
                                                    CheckInDataList dataList = new CheckInDataList();
                                                    dataList.setWaitingList(waitingList);
                                                    CheckInRequest checkInRequest = new CheckInRequest();
                                                    checkInRequest.setRequestType("add");
                                                    checkInRequest.setRequestDataList(dataList);
                                                    // POST (Volley method code 1) to the base URL plus
                                                    // "checkin", sending the auth id token and parsing
                                                    // the reply as CheckInResponse. Both listeners get
                                                    // the same args and callback, so the callback's
                                                    // onSuccess or onError finishes the flow.
                                                    JsonRequest apiRequest = new JsonRequest<>(
                                                            1,
                                                            CheckInResponse.class,
                                                            clientImpl.baseUrl + "checkin",
                                                            PreferenceStore.getAuthIdToken(ApiClient.context, ""),
                                                            new CheckInResultListener(clientImpl, args, callback),
                                                            new CheckInErrorListener(clientImpl, args, callback)
                                                    );
                                                    // The body is set on the public field after
                                                    // construction and before the request is queued.
                                                    apiRequest.body = checkInRequest;
                                                    apiRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                                    clientImpl.getRequestQueue().add(apiRequest);
                                                }
                                            }
                                        }
                                    });
                            ((TextView) dialogContent.findViewById(R.id.confirm_cancel_btn))
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Cancel only closes the sheet; nothing has been sent
                                            // at this point.
                                            checkinDialog.dismiss();
                                        }
                                    });
                            checkinDialog.setContentView(dialogContent);
                            // Not cancelable, so back presses and outside taps do not close it;
                            // only OK, Cancel or onStop do.
                            checkinDialog.setCancelable(false);
                            checkinDialog.show();
                        } else {
                            DialogHelper.showMessageDialog(
                                    getActivity(),
                                    "Input Error",
                                    "Please check the entered info."
                            );
                        }
                    } else {
                        // hijack kick off sign-in flow
                        Intent intent = new Intent(getActivity(), SignInActivity.class);
                        // Signed-out users are sent to SignInActivity without finishing this
                        // activity, unlike the sign-in route in onResume.
                        startActivity(intent);
                    }

                } else {
                    // Out of service takes precedence over closed. A closed store's message lists
                    // its hours, for example "Open: 11:00" and "Close: 21:30" on their own lines.
                    String msg;
                    if (selectedStore.isOutOfService()) {
                        msg = "Mobile checkin is temporarily out-of-service. Please check back later.";
                    } else {
                        msg =
                                "Store is closed" + "/closing soon.\n" + "Please retry during the store hours.\n" +
                                        "Open: " + selectedStore.getOpenTime() + "\n" +
                                        "Close: " + selectedStore.getCloseTime();
                    }
                    DialogHelper.showMessageDialog(
                            getActivity(),
                            "",
                            msg
                    );
                }
            }
        });
        // Opens the Google Maps app on a search for the store's address, city, state and zip plus
        // a fixed name, joined by commas and escaped by Uri.encode; setPackage targets that one
        // app. With no store selected nothing opens, but the event is still logged.
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedStore != null) {
                    Uri gmmIntentUri =
                            Uri.parse(
                                    "https://www.google.com/maps/search/?api=1&query="
                                            + Uri.encode(
                                            selectedStore.getStoreAddress() +
                                                    "," + selectedStore.getStoreCity() +
                                                    "," + selectedStore.getStoreState() +
                                                    "," + selectedStore.getStoreZip() +
                                                    ",Example Restaurant"
                                    )
                            );
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);

                }

                /*
                 * Log an event
                 */
                Application.analytics.logEvent("direction_pressed", null);
                Application.logTapped("direction");
            }
        });
        onlineOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;

                Uri webPage = null;
                // Reading the URL throws when no store is selected, and any exception here falls
                // back to a fixed ordering address. The button itself is shown only when the
                // selection code found an online store URL.
                try {
                    webPage = Uri.parse(selectedStore.getSquareOnlineStoreUrl());
                } catch (Exception e) {
                    webPage = Uri.parse("https://order.restaurant.example");
                }
                if (webPage != null) {
                    // CATEGORY_BROWSABLE limits the view intent to activities that accept links
                    // opened from a browser context.
                    intent = new Intent(Intent.ACTION_VIEW, webPage);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);

                    startActivity(intent);
                }

                /*
                 * Log an event
                 */
                Application.analytics.logEvent("online_order_pressed", null);
                Application.logTapped("online_order_pressed");
            }
        });
        storeWebsiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;

                Uri webPage = null;
                // Same pattern as online ordering: with no store, or any exception, the fixed
                // fallback site opens. Unlike that handler, no analytics event is logged.
                try {
                    webPage = Uri.parse(selectedStore.getStoreUrl());
                } catch (Exception e) {
                    webPage = Uri.parse("https://www.yelp.com/");
                }
                if (webPage != null) {
                    intent = new Intent(Intent.ACTION_VIEW, webPage);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);

                    startActivity(intent);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the form is reset; the chosen store stays selected.
                resetForm();
            }
        });

        // With permission, a pull re-reads the location first so the refreshed list is sorted by
        // it; without permission lastLocation keeps its earlier value, if any.
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (hasLocationPermission) {
                            requestLocation();
                        } else {
                            fetchStoreList();
                        }
                    }
                }
        );
        // resetForm runs last, after every view and adapter is set up; the store block stays
        // invisible until a store is selected.
        resetForm();

        storeInfoLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pull-to-refresh is re-enabled here because onPause turns it off.
        refreshLayout.setEnabled(true);
        // must be already signed in
        if (AuthUtils.isSignedIn()) {
            // The status lookup after the list loads is on by default and is skipped for this
            // resume when the arguments hold "checkin_called_from_outside" as true.
            // StoreListUpdater writes false to that argument when it runs the lookup.
            checkStatusOnResume = true;
            // did some other action called explicitly check-in status call?
            if (getArguments() != null) {
                checkStatusOnResume = !getArguments().getBoolean(
                        "checkin_called_from_outside",
                        false
                );
            }

            // if phone not set go to setup page first
            if (a_2.x(AuthUtils.getPhoneNumber())) {
                // When a_2.x returns true for the phone number only this dialog is shown and no
                // store list is loaded; its OK button leads to the account screen.
                DialogHelper.showOptionDialog(
                        getActivity(),
                        getResources().getString(R.string.checkin_phone_missing_title),
                        getResources().getString(R.string.checkin_phone_missing_msg),
                        "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int button) {
                                navController.navigate(R.id.navigation_account, null, null);
                            }
                        }, false
                );
            } else {

                // isGooglePlayServicesAvailable returns 0, ConnectionResult.SUCCESS, when usable
                // Play services are present; otherwise the library's own error dialog is shown
                // with request code 999 and the list is not loaded.
                GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
                int googlePlayServicesStatus =
                        availability.isGooglePlayServicesAvailable(getContext());
                // check if the running device has Google Play Services installed
                if (googlePlayServicesStatus == 0) {
                    // if the right version of Google Play Services is installed, fetch the device's current
                    // location

                    // poll the location only when the permission is already granted
                    if (hasLocationPermission) {
                        requestLocation();
                    } else {
                        fetchStoreList();
                    }
                } else {
                    availability.getErrorDialog(
                            getActivity(),
                            googlePlayServicesStatus,
                            999
                    ).show();
                }
            }
        } else {
            // hijack kick off sign-in flow

            DialogHelper.showConfirmDialog(
                    requireActivity(),
                    getResources().getString(R.string.login_required_title),
                    getResources().getString(R.string.login_required_msg),
                    getResources().getString(R.string.title_login_register),
                    new DialogInterface.OnClickListener() {
                        // Signing in launches SignInActivity with this screen's navigation id as
                        // the caller and finishes the current activity; cancelling goes to the
                        // home screen instead.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int button) {
                            Intent intent = new Intent(requireContext(), SignInActivity.class);
                            intent.putExtra(
                                    "com.melnoto.kuramobileapp.CALLER_NAVIGATION_ID",
                                    R.id.navigation_waitlist
                            );
                            startActivity(intent);
                            requireActivity().finish();
                        }
                    },
                    getResources().getString(android.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int button) {
                            navController.navigate(R.id.navigation_home, null, null);
                        }
                    }
            );
        }
    }

    public final boolean isCheckInAllowed() {
        // check-in is always allowed
        return true;
    }

    /**
     * Refresh stays off while paused until onResume enables it again, and DialogHelper.dismissAll
     * runs before the superclass call.
     */
    @Override
    public void onPause() {
        refreshLayout.setEnabled(false);

        DialogHelper.dismissAll();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The listener is detached before the view goes away, so the layout no longer refers to
        // this fragment's listener.
        refreshLayout.setOnRefreshListener(null);

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        // Only storeLocation is saved; onCreate reads it back under the same key and
        // StoreListUpdater uses its id to reselect the store after recreation.
        bundle.putSerializable("store_data", storeLocation);
    }

    @Override
    public void onStop() {
        // The bottom sheet is dismissed when the fragment stops; checkinDialog is null until the
        // first confirm sheet is built.
        if (checkinDialog != null) {
            checkinDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        // Handles only request code 200 from onCreate. Each entry in grantResults is handled on
        // its own: a grant sets the flag and starts requestLocation, a denial starts
        // fetchStoreList. With the two permissions asked for, coarse granted and fine denied gives
        // one call of each. An empty array, as when the request is interrupted, starts nothing.
        if (requestCode == 200) {
            if (grantResults.length > 0) {
                for (int cnt : grantResults) {
                    if (cnt == PackageManager.PERMISSION_GRANTED) {
                        hasLocationPermission = true;
                        requestLocation();
                    } else {
                        fetchStoreList();
                    }
                }
            }
        }
    }

    /**
     * Receives the store list reply for one fragment. Success parses and orders the stores, puts a
     * placeholder with location id 0 in front and hands the array to a StoreListUpdater through
     * a_2.N; failure hands the error bundle to a StoreListErrorUpdater the same way.
     */
    public static class StoreListCallback implements ResultCallback {

        /**
         * Fragment that every nested object reaches through this callback; the field is final and
         * set once in the constructor.
         */
        public final WaitlistFragment fragment;

        public StoreListCallback(WaitlistFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(@NonNull final Bundle result) {

            // With no activity, or a finishing one, the reply is dropped and no runnable is
            // created.
            if (fragment.getActivity() != null
                    && !fragment.getActivity().isFinishing()) {
                // The JSON text is read from the "store_list" key and parsed by Gson as an array
                // of StoreListData.
                String storeListJson = result.getString("store_list");
                Gson gson = new Gson();
                StoreListData[] storeList =
                        gson.fromJson(storeListJson, StoreListData[].class);

                // if we have last location, sort the list based on the distance
                if (fragment.lastLocation != null) {
                    // Sorting happens only with a known location; otherwise the JSON order is
                    // kept. It runs before the placeholder is added, so the placeholder stays
                    // first either way.
                    Arrays.sort(storeList, new DistanceComparator(this));
                }

                List<StoreListData> dataset = new ArrayList<>();
                // Placeholder entry with location id 0, the value StoreSelectedListener treats as
                // no store. Adding it shifts every store by one: the store at sorted index 0 ends
                // up at spinner position 1, and the array handed on keeps the same indexing as the
                // spinner.
                StoreListData item = new StoreListData();
                item.setStoreLocationId(0);
                item.setStoreName("Please select a store");
                dataset.add(item);
                Collections.addAll(dataset, storeList);
                a_2.N(
                        new StoreListUpdater(
                                this,
                                dataset.toArray(new StoreListData[dataset.size()])
                        )
                );
            }
        }

        @Override
        public void onError(@NonNull final Bundle result) {
            // The refresh indicator is stopped in this method, before the error runnable is handed
            // to a_2.N; the success path stops it in StoreListUpdater.run instead.
            fragment.refreshLayout.setRefreshing(false);
            a_2.N(
                    new StoreListErrorUpdater(
                            this,
                            result
                    )
            );
        }
    }

    /**
     * Orders stores by getDistance from the fragment's lastLocation, reached through the callback;
     * it is used only when that location is non-null.
     */
    public static class DistanceComparator implements Comparator<StoreListData> {

        public final StoreListCallback callback;

        public DistanceComparator(StoreListCallback callback) {
            this.callback = callback;
        }

        @Override
        public int compare(
                StoreListData data,
                StoreListData data2
        ) {
            // Nearest store first. The difference is rounded up before the int cast. For example,
            // distances 2.3 and 1.1 give ceil(1.2) = 2, so the second store sorts first. Distances
            // 1.1 and 1.5 give floor(-0.4) = -1 below, so the first sorts first. Equal ones keep
            // their JSON order.
            double difference = data.getDistance(callback.fragment.lastLocation)
                    - data2.getDistance(callback.fragment.lastLocation);
            // A negative difference is rounded down, so swapping the two stores flips the sign.
            if (difference < 0) {
                return (int) Math.floor(difference);
            }
            return (int)
                    Math.ceil((data.getDistance(callback.fragment.lastLocation))
                            - data2.getDistance(callback.fragment.lastLocation));
        }
    }

    /**
     * Handles user picks after the first load. position indexes updater.stores directly, which
     * works because the adapter and that array were built from the same list in the same order,
     * placeholder included. The store branch repeats the steps in StoreListUpdater.run, so a
     * change to one set of view rules needs the same change in the other.
     */
    public static class StoreSelectedListener implements AdapterView.OnItemSelectedListener {
        public final StoreListUpdater updater;

        public StoreSelectedListener(StoreListUpdater updater) {
            this.updater = updater;
        }

        @Override
        @MainThread
        public void onItemSelected(
                AdapterView<?> adapterView,
                View view,
                int position,
                long l
        ) {

            int storeLocationId = updater.stores[position].getStoreLocationId();
            WaitlistFragment fragment = updater.callback.fragment;
            // check if this is for the default item
            if (storeLocationId == 0) {
                // Location id 0 marks the placeholder: the store block is hidden, the texts and
                // online order button cleared, and both selectedStore and storeLocation reset,
                // which sends a later check-in press to the select-a-store prompt.
                fragment.storeInfoLayout.setVisibility(View.INVISIBLE);
                fragment.storeHours.setText("");
                fragment.storeCustomMessage.setText("");
                fragment.onlineOrderButton.setVisibility(View.GONE);
                fragment.selectedStore = null;
                fragment.storeLocation = null;
                fragment.updateWaitTime(null);
            } else {
                // Copies id, time zone, address, city, zip and state into a new LocationData, the
                // object later sent with the check-in.
                LocationData locationData = new LocationData();
                locationData.setLocationId(updater.stores[position].getStoreLocationId());
                locationData.setStoreTimeZone(updater.stores[position].getStoreTimeZone());
                locationData.setStoreAddress(updater.stores[position].getStoreAddress());
                locationData.setStoreCity(updater.stores[position].getStoreCity());
                locationData.setStoreZip(updater.stores[position].getStoreZip());
                locationData.setStoreState(updater.stores[position].getStoreState());
                fragment.selectedStore = updater.stores[position];
                fragment.storeLocation = locationData;
                fragment.updateWaitTime(fragment.selectedStore);
                fragment.storeHours.setText(fragment.formatStoreHours(fragment.selectedStore));
                // The custom message becomes empty when a_2.x returns true for it.
                String customMessage =
                        a_2.x(fragment.selectedStore
                                .getCustomStoreMessage()) ?
                                "" : fragment.selectedStore.getCustomStoreMessage();
                // Out of service appends a newline and the out-of-service resource text to the
                // message and disables check-in; otherwise check-in is enabled exactly when the
                // store is open now. For example "Patio closed" becomes "Patio closed" followed by
                // a line with the out-of-service text.
                if (fragment.selectedStore.isOutOfService()) {
                    customMessage +=
                            ("\n"
                                    + fragment.getResources().getString(
                                    R.string.checkin_out_of_service_msg_txt
                            ));
                    fragment.checkinButton.setEnabled(false);
                } else if (fragment.selectedStore.isNowOpen()) {
                    fragment.checkinButton.setEnabled(true);
                } else {
                    fragment.checkinButton.setEnabled(false);
                }
                fragment.storeCustomMessage.setText(customMessage);

                // If there is no online store url - no show
                if (a_2.x(fragment.selectedStore.getSquareOnlineStoreUrl())) {
                    fragment.onlineOrderButton.setVisibility(View.GONE);
                } else {
                    fragment.onlineOrderButton.setVisibility(View.VISIBLE);
                }
                // Stores with a positive max guest count get generated labels from 1 up to that
                // count, so 6 gives six entries; zero or less falls back to the party_size_array
                // resource. The adapter is cleared and refilled on each selection.
                String[] partySizeArray;
                if (fragment.selectedStore.getMaxGuestCount() > 0) {
                    partySizeArray = fragment.createPartySizeOptions(fragment.selectedStore.getMaxGuestCount());
                } else {
                    partySizeArray = fragment.getContext().getResources().getStringArray(R.array.party_size_array);
                }
                fragment.partySizeAdapter.clear();
                fragment.partySizeAdapter.addAll(partySizeArray);
                fragment.partySizeAdapter.notifyDataSetChanged();
                // A single tableSelections entry hides the group and its label and checks the
                // first button, so preference 0 is sent. Two or more entries relabel the first
                // buttons in order and hide the rest; with three buttons and two labels, button 2
                // is hidden and, if it was checked, the first button is checked instead. Labels
                // beyond the button count are ignored. Null or empty selections restore the three
                // default labels, which assumes at least three children, and show every button.
                if (fragment.selectedStore.getTableSelections() != null
                        && fragment.selectedStore.getTableSelections().length > 0) {
                    if (fragment.selectedStore.getTableSelections().length == 1) {
                        fragment.tableRadioGroup.setVisibility(View.GONE);
                        fragment.seatingPrefLabel.setVisibility(View.GONE);
                        ((RadioButton) fragment.tableRadioGroup.getChildAt(DEFAULT_INDEX)).setChecked(true);
                    } else {
                        fragment.tableRadioGroup.setVisibility(View.VISIBLE);
                        fragment.seatingPrefLabel.setVisibility(View.VISIBLE);
                        for (int i = 0; i < fragment.tableRadioGroup.getChildCount(); i++) {
                            if (i < fragment.selectedStore.getTableSelections().length) {
                                ((RadioButton) fragment.tableRadioGroup.getChildAt(i)).setText(
                                        fragment.selectedStore.getTableSelections()[i]
                                );
                                ((RadioButton) fragment.tableRadioGroup.getChildAt(i)).setVisibility(View.VISIBLE);
                            } else {
                                ((RadioButton) fragment.tableRadioGroup.getChildAt(i)).setVisibility(View.GONE);
                                // A hidden choice does not stay checked: it falls back to the default button.
                                if (((RadioButton) fragment.tableRadioGroup.getChildAt(i)).isChecked()) {
                                    ((RadioButton) fragment.tableRadioGroup.getChildAt(DEFAULT_INDEX)).setChecked(true);
                                }
                            }
                        }
                    }
                } else {
                    fragment.tableRadioGroup.setVisibility(View.VISIBLE);
                    fragment.seatingPrefLabel.setVisibility(View.VISIBLE);
                    ((RadioButton) fragment.tableRadioGroup.getChildAt(0)).setText(R.string.button_text_table_one);
                    ((RadioButton) fragment.tableRadioGroup.getChildAt(1)).setText(R.string.button_text_table_two);
                    ((RadioButton) fragment.tableRadioGroup.getChildAt(2)).setText(R.string.button_text_table_three);
                    for (int i = 0; i < fragment.tableRadioGroup.getChildCount(); i++) {
                        fragment.tableRadioGroup.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
                // The store block becomes visible only after all its views are filled.
                fragment.storeInfoLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Applies a freshly loaded store list to the views. stores holds the placeholder at index 0
     * followed by the stores in spinner order.
     */
    public static class StoreListUpdater implements Runnable {

        public final StoreListCallback callback;
        public final StoreListData[] stores;

        public StoreListUpdater(StoreListCallback callback, StoreListData[] stores) {
            this.callback = callback;
            this.stores = stores;
        }

        /**
         * Builds spinner labels, reselects the store matching storeLocation, fills the store
         * views, and attaches StoreSelectedListener only after that programmatic selection. It
         * then ends the refresh indicator and may start the check-in status lookup.
         */
        @Override
        @MainThread
        public void run() {

            int lastStoreIndex = DEFAULT_INDEX;

            WaitlistFragment fragment = callback.fragment;
            List<String> locations = new ArrayList<>();
            for (StoreListData entry : stores) {
                String locationName;
                // The label is the name alone when the state is null or blank, otherwise name and
                // state in parentheses with no space: "Downtown" and "CA" give "Downtown(CA)".
                if (entry.getStoreState() == null || entry.getStoreState().trim().length() == 0) {
                    locationName = entry.getStoreName();
                } else {
                    locationName = entry.getStoreName() + "(" + entry.getStoreState() + ")";
                }
                locations.add(locationName);

                // Remembers where the previously chosen location id appears; with duplicate ids
                // the last match wins. Because the placeholder sits at index 0, a result of 0
                // means no store was restored, including a saved id of 0.
                if (fragment.storeLocation != null
                        && fragment.storeLocation.getLocationId() ==
                        entry.getStoreLocationId()) {
                    lastStoreIndex = locations.size() - 1;
                }
            }

            // Update the stores
            fragment.locationAdapter.clear();
            fragment.locationAdapter.addAll(locations);
            fragment.locationAdapter.notifyDataSetChanged();

            // select correct store info with its index
            if (locations.size() > 0
                    && lastStoreIndex > 0) {
                // Only an index above 0 restores a store; the entry at the same index as the
                // spinner position becomes the selection, otherwise selectedStore is null and the
                // placeholder shows.
                fragment.selectedStore = stores[lastStoreIndex];
            } else {
                fragment.selectedStore = null;
            }
            fragment.locationSpinner
                    .setSelection(lastStoreIndex);

            // Reset based on the newly selected store info
            if (fragment.selectedStore != null) {
                // A new LocationData is built from the matched store, so storeLocation holds the
                // data of the reloaded list rather than the saved copy.
                LocationData locationData = new LocationData();
                locationData.setLocationId(fragment.selectedStore.getStoreLocationId());
                locationData.setStoreTimeZone(fragment.selectedStore.getStoreTimeZone());
                locationData.setLocationId(fragment.selectedStore.getStoreLocationId());
                locationData.setStoreTimeZone(fragment.selectedStore.getStoreTimeZone());
                locationData.setStoreAddress(fragment.selectedStore.getStoreAddress());
                locationData.setStoreCity(fragment.selectedStore.getStoreCity());
                locationData.setStoreZip(fragment.selectedStore.getStoreZip());
                locationData.setStoreState(fragment.selectedStore.getStoreState());
                fragment.storeLocation = locationData;
                fragment.updateWaitTime(fragment.selectedStore);
                fragment.storeHours.setText(fragment.formatStoreHours(fragment.selectedStore));
                // The views below follow the same rules as StoreSelectedListener.onItemSelected:
                // custom message plus an out-of-service line, check-in enabled only when in
                // service and open, online button only with a URL, party size options and seating
                // buttons.
                String customMessage =
                        a_2.x(fragment.selectedStore
                                .getCustomStoreMessage()) ?
                                "" : fragment.selectedStore.getCustomStoreMessage();
                if (fragment.selectedStore.isOutOfService()) {
                    customMessage += ("\n"
                            + fragment.getResources().getString(
                            R.string.checkin_out_of_service_msg_txt
                    ));
                    fragment.checkinButton.setEnabled(false);
                } else if (fragment.selectedStore.isNowOpen()) {
                    fragment.checkinButton.setEnabled(true);
                } else {
                    fragment.checkinButton.setEnabled(false);
                }
                fragment.storeCustomMessage.setText(customMessage);

                // If there is no online store url - no show
                if (a_2.x(fragment.selectedStore.getSquareOnlineStoreUrl())) {
                    fragment.onlineOrderButton.setVisibility(View.GONE);
                } else {
                    fragment.onlineOrderButton.setVisibility(View.VISIBLE);
                }

                String[] partySizeArray;
                if (fragment.selectedStore.getMaxGuestCount() > 0) {
                    partySizeArray = fragment.createPartySizeOptions(fragment.selectedStore.getMaxGuestCount());
                } else {
                    partySizeArray = fragment.getContext().getResources().getStringArray(R.array.party_size_array);
                }
                fragment.partySizeAdapter.clear();
                fragment.partySizeAdapter.addAll(partySizeArray);
                fragment.partySizeAdapter.notifyDataSetChanged();

                if (fragment.selectedStore.getTableSelections() != null
                        && fragment.selectedStore.getTableSelections().length > 0) {
                    if (fragment.selectedStore.getTableSelections().length == 1) {
                        fragment.tableRadioGroup.setVisibility(View.GONE);
                        fragment.seatingPrefLabel.setVisibility(View.GONE);
                        ((RadioButton) fragment.tableRadioGroup.getChildAt(DEFAULT_INDEX)).setChecked(true);
                    } else {
                        fragment.tableRadioGroup.setVisibility(View.VISIBLE);
                        fragment.seatingPrefLabel.setVisibility(View.VISIBLE);
                        for (int i = 0; i < fragment.tableRadioGroup.getChildCount(); i++) {
                            if (i < fragment.selectedStore.getTableSelections().length) {
                                ((RadioButton) fragment.tableRadioGroup.getChildAt(i)).setText(
                                        fragment.selectedStore.getTableSelections()[i]
                                );
                                ((RadioButton) fragment.tableRadioGroup.getChildAt(i)).setVisibility(View.VISIBLE);
                            } else {
                                ((RadioButton) fragment.tableRadioGroup.getChildAt(i)).setVisibility(View.GONE);
                                // A hidden choice does not stay checked: it falls back to the default button.
                                if (((RadioButton) fragment.tableRadioGroup.getChildAt(i)).isChecked()) {
                                    ((RadioButton) fragment.tableRadioGroup.getChildAt(DEFAULT_INDEX)).setChecked(true);
                                }
                            }
                        }
                    }
                } else {
                    fragment.tableRadioGroup.setVisibility(View.VISIBLE);
                    fragment.seatingPrefLabel.setVisibility(View.VISIBLE);
                    ((RadioButton) fragment.tableRadioGroup.getChildAt(0)).setText(R.string.button_text_table_one);
                    ((RadioButton) fragment.tableRadioGroup.getChildAt(1)).setText(R.string.button_text_table_two);
                    ((RadioButton) fragment.tableRadioGroup.getChildAt(2)).setText(R.string.button_text_table_three);
                    for (int i = 0; i < fragment.tableRadioGroup.getChildCount(); i++) {
                        fragment.tableRadioGroup.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
                fragment.storeInfoLayout.setVisibility(View.VISIBLE);


            } else {
                // With no restored store the block is hidden and storeLocation cleared, matching
                // the placeholder branch of StoreSelectedListener; selectedStore was already set
                // to null above.
                fragment.storeInfoLayout.setVisibility(View.INVISIBLE);
                fragment.storeLocation = null;
                fragment.updateWaitTime(null);
                fragment.storeHours.setText("");
                fragment.storeCustomMessage.setText("");
                fragment.onlineOrderButton.setVisibility(View.GONE);
            }

            // now add selected listener to respect user selection
            callback.fragment.locationSpinner.setOnItemSelectedListener(
                    new StoreSelectedListener(
                            this
                    )
            );
            // The back button is enabled here and in StoreListErrorUpdater, whichever way the load
            // ends.
            callback.fragment.backButton.setEnabled(true);

            // refresh the location list UI first
            callback.fragment.refreshLayout.setRefreshing(false);

            // Now that we update the location list UI, try status call if necessary
            // check for checkin status
            if ((PreferenceStore.getPreference(
                    callback.fragment.getContext(),
                    "kuramobile_waitlist_checkin_status_url",
                    ""
            )).trim().length()
                    > 0) {
                // The lookup runs only when a status key was saved by a successful check-in and
                // checkStatusOnResume is true for this resume. It writes false to the
                // "checkin_called_from_outside" argument, shows a progress dialog and calls
                // fetchCheckInStatus with an empty bundle; CheckInStatusCallback gets this updater
                // so it can match the reply against the loaded stores.
                if (callback.fragment.checkStatusOnResume) {

                    if (callback.fragment.getArguments() != null) {
                        callback.fragment.getArguments().putBoolean("checkin_called_from_outside", false);
                    }

                    final DialogHelper.DialogHandle progress = DialogHelper
                            .showProgress(
                                    callback.fragment.getActivity(),
                                    R.string.status_check_progress
                            );
                    progress.show();
                    ApiClient client = ApiClientImpl.getInstance(
                            callback.fragment.getContext()
                    );
                    client.fetchCheckInStatus(
                            new Bundle(),
                            new CheckInStatusCallback(
                                    this,
                                    progress
                            )
                    );

                }
            }
        }

    }

    /**
     * Handles the status lookup reply. A check-in number of 0 clears the saved key, so later loads
     * skip the lookup, and publishes null, so the observer stays put and any earlier bundle is
     * replaced. Otherwise the reply is paired with the loaded store of the same location id, or
     * null when none matches, and published for the observer to open the status screen.
     */
    public static class CheckInStatusCallback implements ResultCallback {

        public final StoreListUpdater updater;
        public final DialogHelper.DialogHandle progress;

        public CheckInStatusCallback(
                StoreListUpdater updater,
                DialogHelper.DialogHandle progress
        ) {
            this.updater = updater;
            this.progress = progress;
        }

        @Override
        public void onSuccess(Bundle result) {
            progress.dismiss();
            // The remote CheckInData is taken from the result through a_2.r.
            CheckInData checkInDataRemote = a_2.r(result);
            if (checkInDataRemote.getCheckinNo() == 0) {
                progress.dismiss();

                // last check-in data for status check is no longer valid
                PreferenceStore.saveString(
                        updater.callback.fragment.getContext(),
                        "kuramobile_waitlist_checkin_status_url",
                        ""
                );
                updater.callback.fragment.waitlistViewModel.checkInResult.setValue(null);
            } else {
                // we can show status screen if optimal storeinfo is available
                // so we need to retrieve store info matching to the check-in status info

                StoreListData selectedStoreData = null;
                // find matching store list data info to populate the status screen
                for (StoreListData storeData : updater.stores) {
                    // The search runs over updater.stores, placeholder included; the first entry
                    // with the reply's location id wins, and a reply without a store location
                    // leaves the match null.
                    if (checkInDataRemote.getStoreLocation() != null
                            && checkInDataRemote.getStoreLocation().getLocationId() ==
                            storeData.getStoreLocationId()) {
                        selectedStoreData = storeData;
                        break;
                    }
                }

                Bundle args = new Bundle();
                args.putSerializable("checkin_data", checkInDataRemote);
                args.putSerializable("store_list_data", selectedStoreData);
                updater.callback.fragment.waitlistViewModel.checkInResult.setValue(args);
            }
        }

        @Override
        public void onError(Bundle error) {
            // Errors only close the progress dialog; the saved key is kept, so a later list load
            // with checkStatusOnResume true tries the lookup again.
            progress.dismiss();
        }
    }

    /**
     * Restores the form after a failed store list load without changing the list already in the
     * spinner.
     */
    public static class StoreListErrorUpdater implements Runnable {

        public final StoreListCallback callback;
        public final Bundle bundle;

        public StoreListErrorUpdater(StoreListCallback callback, Bundle bundle) {
            this.callback = callback;
            this.bundle = bundle;
        }

        @Override
        @MainThread
        public void run() {
            // Check-in is enabled only if the adapter already holds a list and the selected store
            // is in service and open; a failed first load, with an empty adapter, leaves it
            // disabled.
            if (callback.fragment.locationAdapter.getCount() > 0
                    && callback.fragment.selectedStore != null
                    && !callback.fragment.selectedStore.isOutOfService()
                    && callback.fragment.selectedStore.isNowOpen()) {
                callback.fragment.checkinButton.setEnabled(true);
            } else {
                callback.fragment.checkinButton.setEnabled(false);
            }
            callback.fragment.backButton.setEnabled(true);

            // The alert is shown only while the fragment is attached; it uses the title and
            // message resources plus the "checkin_error" text, empty when the key is absent.
            if (callback.fragment.getActivity() != null && callback.fragment.isAdded()) {
                DialogHelper.showFormattedAlert(
                        callback.fragment.getActivity(),
                        R.string.checkin_store_load_error_title,
                        R.string.checkin_store_load_error_msg,
                        bundle.getString(
                                "checkin_error",
                                ""
                        )
                );
            }
        }
    }
}
