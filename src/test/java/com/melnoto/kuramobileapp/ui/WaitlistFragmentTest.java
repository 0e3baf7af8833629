/*
 * Robolectric tests for the waitlist screen, opened by launching MainActivity with the waitlist as
 * the caller destination. A test signs up with a verified phone and waits for the store spinner to
 * fill beyond its placeholder. It then selects stores to check the wait time, seating, party size
 * and open state, and checks in through the confirmation sheet. Checked-in status, the saved
 * status key, the sign-in and phone prompts, and distance sorting after a location permission is
 * granted are checked against the screen and PreferenceStore. Every wait goes through await, which
 * runs the main looper until a condition holds and fails after five seconds of real time.
 */
package com.melnoto.kuramobileapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.melnoto.kuramobileapp.MainActivity;
import com.melnoto.kuramobileapp.R;
import com.melnoto.kuramobileapp.SignInActivity;
import com.melnoto.kuramobileapp.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.auth.PreferenceStore;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WaitlistFragmentTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // Called after the reset in every test, before any waitlist screen is launched.
        TestSupport.installPlayServices();
    }

    @Test
    public void checkInShowsTheNumberTheServerGave() throws Exception {
        signUpWithPhone("+14155550132");
        MainActivity main = launchWaitlist();
        WaitlistFragment waitlist = awaitStores(main);

        checkIn(waitlist, 1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Irvine, CA", text(sheet.findViewById(R.id.confirm_location_txt)));
        sheet.findViewById(R.id.confirm_ok_btn).performClick();
        awaitDestination(main, R.id.navigation_waitlist_status);

        // The status is fetched straight from the server with the key the app saved at check-in,
        // so the number on screen can be compared with the server's own record.
        String status = read(System.getProperty("kura.server.url") + "/prod/checkin?key="
                + PreferenceStore.getPreference(main, "kuramobile_waitlist_checkin_status_url", ""));
        // Extracts the digits after "checkinNo": from the response. For example, "checkinNo":42
        // yields "42", which must equal the number on screen.
        assertEquals(status.replaceAll("(?s).*\"checkinNo\":(\\d+).*", "$1"), text(main.findViewById(R.id.checkin_no_txt)));
        assertEquals("Irvine, CA", text(main.findViewById(R.id.checkin_location_txt)));
        assertEquals("1", text(main.findViewById(R.id.checkin_party_size_txt)));
    }

    @Test
    public void aStoreWithoutAStateChecksIn() {
        signUpWithPhone("+14155550138");
        MainActivity main = launchWaitlist();
        WaitlistFragment waitlist = awaitStores(main);
        // Store 6 has no state. Its location is shown as "San Juan, ", with the comma and space
        // kept.
        assertEquals("San Juan", waitlist.locationAdapter.getItem(6));

        checkIn(waitlist, 6);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("San Juan, ", text(sheet.findViewById(R.id.confirm_location_txt)));
        sheet.findViewById(R.id.confirm_ok_btn).performClick();
        awaitDestination(main, R.id.navigation_waitlist_status);
        assertEquals("San Juan, ", text(main.findViewById(R.id.checkin_location_txt)));
    }

    @Test
    public void storeDetailsFollowTheChosenStore() {
        signUpWithPhone("+14155550133");
        MainActivity main = launchWaitlist();
        WaitlistFragment waitlist = awaitStores(main);

        choose(waitlist, 2); // uiType 100, one seating choice
        assertEquals("20-30 min", text(waitlist.currentWaitTime));
        assertEquals(View.GONE, waitlist.tableRadioGroup.getVisibility());
        assertEquals(6, waitlist.partySizeAdapter.getCount());
        assertTrue(waitlist.checkinButton.isEnabled());

        choose(waitlist, 3); // no seating choices, no guest limit
        assertEquals("10", text(waitlist.currentWaitTime));
        // The third radio button reads "First Available" when the store gives no seating list, and
        // all three buttons stay visible.
        assertEquals("First Available", text(waitlist.tableRadioGroup.getChildAt(2)));
        // With no guest limit, the party-size list uses the full party_size_array.
        assertEquals(main.getResources().getStringArray(R.array.party_size_array).length, waitlist.partySizeAdapter.getCount());

        choose(waitlist, 4); // out of service
        // The store's own message comes first and the out-of-service text follows it on a new
        // line.
        assertEquals("Online check-in is paused today.\n" + main.getString(R.string.checkin_out_of_service_msg_txt),
                text(waitlist.storeCustomMessage));
        assertFalse(waitlist.checkinButton.isEnabled());

        choose(waitlist, 5); // closed
        assertEquals(View.GONE, waitlist.currentWaitTime.getVisibility());
        assertEquals("5:00 PM ~ 11:00 PM", text(waitlist.storeHours));
        assertFalse(waitlist.checkinButton.isEnabled());
    }

    @Test
    public void aSeatingChoiceTheNextStoreLacksFallsBackAndTheNoListStoreShowsAllThree() {
        signUpWithPhone("+14155550137");
        MainActivity main = launchWaitlist();
        WaitlistFragment waitlist = awaitStores(main);

        choose(waitlist, 1); // three seating choices
        waitlist.tableRadioGroup.getChildAt(2).performClick();
        choose(waitlist, 4); // two seating choices: the third button hides
        // The third button chosen before is hidden for this store, so the selection falls back to
        // the first button.
        assertEquals(R.id.table_sel_btn1, waitlist.tableRadioGroup.getCheckedRadioButtonId());
        choose(waitlist, 3); // no seating list
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, waitlist.tableRadioGroup.getChildAt(i).getVisibility());
        }

        choose(waitlist, 4);
        waitlist.tableRadioGroup.getChildAt(1).performClick();
        checkIn(waitlist, 2); // one seating choice
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The seating on the sheet is the store's single choice, "Table", not the second button
        // clicked just before.
        assertEquals("Table", text(sheet.findViewById(R.id.confirm_seating_txt)));
        sheet.findViewById(R.id.confirm_ok_btn).performClick();
        awaitDestination(main, R.id.navigation_waitlist_status);
    }

    @Test
    public void secondCheckInGetsTheServerMessageAndAStatusCheckReopensTheLiveOne() {
        signUpWithPhone("+14155550134");
        MainActivity main = launchWaitlist();
        checkIn(awaitStores(main), 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok_btn).performClick();
        awaitDestination(main, R.id.navigation_waitlist_status);
        String number = text(main.findViewById(R.id.checkin_no_txt));

        // Closing the status page returns to the waitlist. A second check-in is then made for the
        // same phone.
        main.findViewById(R.id.checkin_result_close_btn).performClick();
        awaitDestination(main, R.id.navigation_waitlist);
        checkIn(awaitStores(main), 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok_btn).performClick();
        AlertDialog refused = awaitAlert("Error");
        TextView message = refused.findViewById(android.R.id.message);
        // The refusal names the live check-in number and ends with a "Status Page" link, which
        // needs LinkMovementMethod to be clickable.
        assertTrue(text(message).contains("with number " + number + ".") && text(message).endsWith("Status Page"));
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);

        // A fresh launch must go straight to the status page of the live check-in, showing the
        // same number.
        MainActivity again = launchWaitlist();
        awaitDestination(again, R.id.navigation_waitlist_status);
        assertEquals(number, text(again.findViewById(R.id.checkin_no_txt)));
    }

    @Test
    public void statusCheckAnsweredWithNumberZeroClearsTheSavedKey() {
        signUpWithPhone("+14155550135");
        // A status key is saved before launch, so the screen checks it on start.
        PreferenceStore.saveString(RuntimeEnvironment.getApplication(), "kuramobile_waitlist_checkin_status_url", "old-key");
        MainActivity main = launchWaitlist();
        awaitStores(main);
        // The key must end up empty while the screen stays on the waitlist instead of opening a
        // status page.
        await(() -> PreferenceStore.getPreference(main, "kuramobile_waitlist_checkin_status_url", "").isEmpty());
        assertEquals(R.id.navigation_waitlist, destination(main));
    }

    @Test
    public void withoutSignInOrPhoneTheWaitlistPromptsFirst() {
        MainActivity signedOut = launchWaitlist();
        AlertDialog login = awaitAlert(signedOut.getString(R.string.login_required_title));
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent signIn = shadowOf(signedOut).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // The sign-in intent carries the waitlist id so sign-in can return to it. The default of
        // -1 marks a missing extra.
        assertEquals(R.id.navigation_waitlist, signIn.getIntExtra("com.melnoto.kuramobileapp.CALLER_NAVIGATION_ID", -1));

        // A null phone signs up without one, so the waitlist asks for a phone and its positive
        // button leads to the account screen.
        signUpWithPhone(null);
        MainActivity noPhone = launchWaitlist();
        awaitAlert(noPhone.getString(R.string.checkin_phone_missing_title))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitDestination(noPhone, R.id.navigation_account);
    }

    @Test
    public void grantedLocationSortsStoresByDistance() {
        signUpWithPhone("+14155550136");
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location chicago = new Location(LocationManager.GPS_PROVIDER);
        chicago.setLatitude(41.88);
        chicago.setLongitude(-87.63);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, chicago);
        MainActivity main = launchWaitlist();
        WaitlistFragment waitlist = awaitStores(main);
        // Before the permission is granted, the stores keep an order with Downtown(CA) first, even
        // though a last location is already set.
        assertEquals("Downtown(CA)", waitlist.locationAdapter.getItem(1));

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The permission is granted both in the app shadow and through the activity's result
        // callback, as a real grant delivers both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // From the Chicago point, the Illinois store moves to the top once distances are applied.
        // The placeholder stays at index 0.
        await(() -> "Lakeside(IL)".equals(waitlist.locationAdapter.getItem(1)));
        String[] nearestFirst = {"Please select a store", "Lakeside(IL)", "Riverside(TX)", "Downtown(CA)", "Harbor(CA)", "Hillside(CA)"};
        for (int i = 0; i < nearestFirst.length; i++) {
            assertEquals(nearestFirst[i], waitlist.locationAdapter.getItem(i));
        }

        // Harbor lies 0.42 m nearer than Downtown to this point between them.
        Location between = new Location(LocationManager.GPS_PROVIDER);
        between.setLatitude(33.760171);
        between.setLongitude(-118.083452);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, between);
        WaitlistFragment again = awaitStores(launchWaitlist());
        assertEquals("Harbor(CA)", again.locationAdapter.getItem(1));
        assertEquals("Downtown(CA)", again.locationAdapter.getItem(2));
    }

    private static void signUpWithPhone(String phone) {
        TestSupport.signUp("waitlist" + System.nanoTime() + "@example.com", "secret-pass");
        if (phone == null) {
            return;
        }
        // A one-element array lets the anonymous callback hand the verification id back to this
        // method.
        final String[] verificationId = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    public void onVerificationFailed(FirebaseException e) {
                    }

                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId[0] = id;
                    }
                });
        // The looper has to run so that onCodeSent stores the id before the credential is built.
        TestSupport.idle();
        FirebaseAuth.getInstance().getCurrentUser()
                .updatePhoneNumber(PhoneAuthProvider.getCredential(verificationId[0], PhoneAuthProvider.lastCode(phone)));
        TestSupport.idle();
    }

    private static MainActivity launchWaitlist() {
        return TestSupport.launchMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("com.melnoto.kuramobileapp.CALLER_NAVIGATION_ID", R.id.navigation_waitlist));
    }

    private static WaitlistFragment awaitStores(MainActivity main) {
        WaitlistFragment waitlist = (WaitlistFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        // More than one entry means at least one store has loaded, because index 0 is always the
        // placeholder checked below.
        await(() -> waitlist.locationAdapter.getCount() > 1);
        assertEquals("Please select a store", waitlist.locationAdapter.getItem(0));
        return waitlist;
    }

    private static void checkIn(WaitlistFragment waitlist, int position) {
        choose(waitlist, position);
        waitlist.checkinButton.performClick();
        TestSupport.idle();
    }

    private static AlertDialog awaitAlert(String title) {
        // Waits for a showing alert with exactly this title, so an older or hidden alert with
        // another title does not count.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int destination(MainActivity main) {
        return Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    private static void choose(WaitlistFragment waitlist, int position) {
        waitlist.locationSpinner.setSelection(position);
        // Selecting a store updates the fields after a looper pass, so the looper is idled before
        // anything is read.
        TestSupport.idle(100);
    }

    private static void awaitDestination(MainActivity main, int id) {
        await(() -> destination(main) == id);
    }

    /** Runs the main looper (at least once) until the condition holds; fails after 5 s. */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        // A do-while loop runs the looper at least once, even if the condition already holds.
        do {
            TestSupport.idle(50);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
        // Re-checks the condition once the time has run out, so the test fails if it never held.
        assertTrue(condition.getAsBoolean());
    }

    private static String read(String url) throws Exception {
        // try-with-resources closes the stream. The whole body is read and decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
