/*
 * Robolectric tests for the home screen of MainActivity. Each test launches a fresh activity and
 * taps the function tiles in its RecyclerView. One test checks that each tile leads to its
 * navigation destination. The other follows the online-order tile and checks that its button opens
 * an https link and logs to both analytics event lists.
 */
package com.melnoto.kuramobileapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melnoto.kuramobileapp.MainActivity;
import com.melnoto.kuramobileapp.R;
import com.melnoto.kuramobileapp.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.reset();
        // A fresh activity is launched for each test after the reset, so every test starts on the
        // home screen.
        main = TestSupport.launchMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private int destination() {
        return Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    @Test
    public void eachTileNavigatesToItsDestination() {
        // The order matters: tile i must lead to targets[i].
        int[] targets = {R.id.navigation_waitlist, R.id.navigation_onlineorder,
                R.id.navigation_rewards_acct, R.id.navigation_coupons};
        for (int i = 0; i < targets.length; i++) {
            // Returns to home before each tap, because the previous tap navigated away from the
            // tile list.
            Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.navigation_home);
            TestSupport.idle();
            RecyclerView tiles = main.findViewById(R.id.functions_recycler_view);
            // Scrolling first makes the tile at position i bound. Otherwise
            // findViewHolderForAdapterPosition would return null for a position that is off
            // screen.
            tiles.scrollToPosition(i);
            TestSupport.idle();
            tiles.findViewHolderForAdapterPosition(i).itemView.performClick();
            TestSupport.idle();
            assertEquals(targets[i], destination());
        }
    }

    @Test
    public void orderButtonOpensOrderingSiteAndLogs() {
        RecyclerView tiles = main.findViewById(R.id.functions_recycler_view);
        // Tile 1 is the online-order tile, matching the second target in the test above.
        tiles.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.idle();
        main.findViewById(R.id.orders_online_order_btn).performClick();
        // The button has to start an activity at once, because it is read without idling the
        // looper.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://"));
        assertTrue(FirebaseAnalytics.getInstance(main).events.contains("online_order_pressed"));
        // The Facebook logger's newest event must be "tapped", so this button press is the last
        // thing it logged.
        assertEquals("tapped", AppEventsLogger.events.get(AppEventsLogger.events.size() - 1));
    }
}
