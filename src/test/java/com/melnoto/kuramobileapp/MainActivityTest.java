/*
 * Robolectric tests of the main screen: the launcher path from SplashActivity into MainActivity,
 * tab selection from a caller extra, where the account icon leads when signed out or signed in,
 * the optional write-settings prompt, and the Play services dialog after a provider install
 * failure. Every test first calls TestSupport.reset, because the FirebaseAuth sign-in and
 * ApiClient.instance are static and would otherwise carry over between tests. MainActivity is
 * always built through TestSupport.launchMain, which idles for 300 ms so that asynchronous startup
 * work has landed before the assertions run.
 */
package com.melnoto.kuramobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Without this, a user signed up in one test would still be signed in for the next, and
        // the signed-out expectations would fail.
        TestSupport.reset();
    }

    @Test
    public void launcherShowsSplashThenMainScreenOnHome() {
        // Uses the same intent a phone launcher would send (ACTION_MAIN with the launcher
        // category), taken from the package manager rather than built by hand.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melnoto.kuramobileapp");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Waits up to 3000 ms of real time for the splash screen to start its successor; on
        // timeout nextStarted returns null, and the next line then fails with a
        // NullPointerException instead of an assertion message.
        Intent next = TestSupport.nextStarted(splash, 3000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // After a fresh reset nobody is signed in, so the account label must read as
        // login/register.
        MainActivity main = TestSupport.launchMain(next);
        assertEquals(R.id.navigation_home, main.bottomNavView.getSelectedItemId());
        assertEquals(R.id.navigation_home, Navigation.findNavController(main, R.id.nav_host_fragment)
                .getCurrentDestination().getId());
        // On the home tab the store logo replaces the title text, which stays GONE.
        assertEquals(View.VISIBLE, main.storeLogoView.getVisibility());
        assertEquals(View.GONE, main.titleView.getVisibility());
        assertEquals(main.getString(R.string.title_login_register), main.accountLabelView.getText().toString());
        RecyclerView tiles = main.findViewById(R.id.functions_recycler_view);
        // The home screen's function grid is expected to hold exactly four tiles.
        assertEquals(4, tiles.getAdapter().getItemCount());
    }

    @Test
    public void callerNavigationIdSelectsItsTab() {
        // The extra key must match the one MainActivity reads; the value is a bottom-navigation
        // menu id, and the test expects that tab selected with its title shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("com.melnoto.kuramobileapp.CALLER_NAVIGATION_ID", R.id.navigation_onlineorder);
        MainActivity main = TestSupport.launchMain(intent);
        assertEquals(R.id.navigation_onlineorder, main.bottomNavView.getSelectedItemId());
        assertEquals(main.getString(R.string.title_onlineorder), main.titleView.getText().toString());
        assertEquals(View.VISIBLE, main.titleView.getVisibility());
    }

    @Test
    public void accountIconOpensSignInWhenSignedOut() {
        MainActivity main = TestSupport.launchMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The overlay is the clickable area over the account icon; idle lets the click's posted
        // work run before the started activity is read.
        main.findViewById(R.id.account_icon_overlay).performClick();
        TestSupport.idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        // When signed out, the click hands off to SignInActivity and MainActivity finishes itself
        // instead of staying on the back stack.
        assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void accountIconOpensAccountScreenWhenSignedInAndTokenIsStored() {
        // signUp both creates the account and leaves it signed in, so MainActivity starts with a
        // current user.
        TestSupport.signUp("icon@example.com", "secret-pass");
        MainActivity main = TestSupport.launchMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(main.getString(R.string.title_account), main.accountLabelView.getText().toString());
        // The ID token and the login email must already be in preferences once launchMain's 300 ms
        // idle is over.
        assertNotNull(app.auth.PreferenceStore.getAuthIdToken(main, null));
        assertEquals("icon@example.com", app.auth.PreferenceStore.getLoginEmail(main, ""));

        // When signed in, the click stays inside this activity and moves the nav controller to the
        // account destination.
        main.findViewById(R.id.account_icon_overlay).performClick();
        TestSupport.idle();
        assertEquals(R.id.navigation_account, Navigation.findNavController(main, R.id.nav_host_fragment)
                .getCurrentDestination().getId());
        assertEquals(main.getString(R.string.title_account), main.titleView.getText().toString());
    }

    @Test
    public void writeSettingsPromptAsksUntilAnAnswerIsStored() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Marking the write-settings app op as errored puts the app in the state where the test
        // expects the optional permission prompt on launch.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity main = TestSupport.launchMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Optional Permission Request", shadowOf(prompt).getTitle().toString());
        // The positive button opens the system's manage-write-settings screen for a result.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", settings.getAction());

        // A cancelled result still counts as an answer: after the reset, a pause/resume cycle must
        // not raise the prompt again. ShadowDialog.reset drops the earlier dialog so
        // getLatestDialog can only see a new one.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ShadowDialog.reset();
        main.onPause();
        main.onResume();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void providerInstallFailureShowsPlayServicesDialog() {
        MainActivity main = TestSupport.launchMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ShadowDialog.reset();
        // Code 1 with a null recovery intent; the test only requires that some dialog ends up
        // showing.
        main.onProviderInstallFailed(1, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
