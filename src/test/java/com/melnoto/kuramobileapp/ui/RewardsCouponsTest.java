/*
 * Robolectric tests for the rewards and coupons tabs of MainActivity, run with native graphics so
 * the QR image holds real pixels that ZXing can decode. The tests sign in with a unique email,
 * open a tab and poll with await until a target view fills in or a dialog shows. They then check
 * member details, the QR code and its dialog, the coupon sections, the error dialogs and pull to
 * refresh. The helpers texts and shown gather every TextView string in a view tree, which lets the
 * tests check a dialog's content without knowing its view ids. Real view animation and drawing are
 * switched on in setUp and must be switched off in tearDown.
 */
package com.melnoto.kuramobileapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melnoto.kuramobileapp.MainActivity;
import com.melnoto.kuramobileapp.R;
import com.melnoto.kuramobileapp.SignInActivity;
import com.melnoto.kuramobileapp.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import standin.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.auth.DialogHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardsCouponsTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // Views animate and draw as on a phone, so the pull-to-refresh spinner runs its course.
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
    }

    @After
    public void tearDown() {
        // Both switches are global, so they are turned back off to keep other test classes on the
        // default shadows.
        ShadowView.setUseRealViewAnimations(false);
        ShadowView.setUseRealDrawTraversals(false);
    }

    private static void signIn(String name) {
        // nanoTime makes each email unique, so repeated sign-ups never meet an existing account.
        TestSupport.signUp("member" + System.nanoTime() + "@example.com", "secret-pass");
        FirebaseAuth.getInstance().getCurrentUser()
                .updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build());
    }

    /** Opens the main screen as a member would, taps the tab's bottom item and awaits the answer. */
    private static MainActivity open(int tab, int filledViewId) {
        MainActivity main = TestSupport.launchMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(tab).performClick();
        await(main, filledViewId);
        return main;
    }

    /** Idles until the view is filled in or a dialog shows; returns the latest dialog. */
    private static Dialog await(MainActivity main, int filledViewId) {
        // Stops as soon as the target view has content or any dialog is showing, and gives up
        // after 100 rounds. The caller then checks whichever outcome it expects.
        for (int i = 0; i < 100 && !filled(main.findViewById(filledViewId))
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            TestSupport.idle(50);
        }
        return ShadowDialog.getLatestDialog();
    }

    /** Drags the screen down, as a pull to refresh. */
    private static void pull(View view) {
        // The events share one down time, and their event times step by 20 each, as a real drag
        // would.
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 50, moves through 80 and 400, and lifts at 700. The large drop
        // is what carries the spinner past its refresh trigger.
        int[] ys = {50, 80, 400, 700};
        for (int i = 0; i < ys.length; i++) {
            // The first event is a down, the last is an up, and the two between are moves, all at
            // x 100.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        // The spinner settles in its frames (200 ms), then the layout calls the refresh listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static boolean filled(View view) {
        // A TextView counts as filled once it has any characters. Any other view counts as filled
        // once it is a non-null group with at least one child.
        return view instanceof TextView ? ((TextView) view).length() > 0
                : view != null && ((ViewGroup) view).getChildCount() > 0;
    }

    /** The texts shown in a view tree, depth first. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Recursion goes depth first, so the order matches the layout order. Tests rely on
                // this: index 0 is a dialog's title and index 1 is its message.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts of the latest dialog. */
    private static List<String> shown() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static String decode(ImageView image) throws Exception {
        // The image must hold a BitmapDrawable. Its ARGB pixels are copied row by row, with a
        // stride equal to the width.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The pixels become a luminance source, HybridBinarizer turns it into black and white, and
        // QRCodeReader returns the decoded text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void memberCardShowsTheMemberAndItsQrCode() throws Exception {
        signIn("jane q doe");
        MainActivity main = open(R.id.navigation_rewards_acct, R.id.points_to_next_reward_txt);
        // A new member is expected to need 10 points to the next reward and to have 0 lifetime
        // plates.
        assertEquals("10", ((TextView) main.findViewById(R.id.points_to_next_reward_txt)).getText().toString());
        // The lower-case display name "jane q doe" is shown capitalised word by word as "Jane Q
        // Doe".
        assertEquals("Jane Q Doe", ((TextView) main.findViewById(R.id.member_name_txt)).getText().toString());
        assertEquals(Integer.toString(Calendar.getInstance().get(Calendar.YEAR)),
                ((TextView) main.findViewById(R.id.member_since_txt)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.lifetime_plates_txt)).getText().toString());
        String code = decode(main.findViewById(R.id.qr_code_img));
        // The code must be an M followed by eight digits. On failure, the code itself is reported
        // as the assertion message.
        assertTrue(code, code.matches("M\\d{8}"));

        // A tap shows the code in the QR dialog at full brightness; closing it restores brightness.
        Settings.System.putInt(main.getContentResolver(), "screen_brightness", 100);
        main.findViewById(R.id.qr_code_img).performClick();
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Opening the QR dialog raises brightness to the maximum setting of 255, and the dialog is
        // tracked in DialogHelper.dialogs while it is open.
        assertEquals(255, Settings.System.getInt(main.getContentResolver(), "screen_brightness", 0));
        assertTrue(DialogHelper.dialogs.contains(dialog));
        assertEquals(code, decode(dialog.findViewById(R.id.dialog_qr_code_img)));
        dialog.findViewById(R.id.rewards_qr_close_btn).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertFalse(DialogHelper.dialogs.contains(dialog));
        // Closing the dialog removes it from the tracked list and puts back the brightness of 100
        // that was set before the tap.
        assertEquals(100, Settings.System.getInt(main.getContentResolver(), "screen_brightness", 0));

        // A long press copies the code.
        main.findViewById(R.id.qr_code_img).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy is confirmed with a toast carrying the copied-code message.
        assertEquals(main.getString(R.string.qr_code_dialog_code_copied_msg), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.terms_and_conditions_txt).performClick();
        // The terms text opens an ACTION_VIEW intent right away, without idling the looper.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void couponsSplitIntoTheTwoSectionsAndATapOpensTheCoupon() {
        signIn("coupon holder");
        MainActivity main = open(R.id.navigation_coupons, R.id.rewards_coupons_layout);
        LinearLayout earned = main.findViewById(R.id.rewards_coupons_layout);
        LinearLayout promo = main.findViewById(R.id.promo_coupons_layout);
        // The earned section holds two coupons, worth 5 and 10 in that order. The promo section
        // holds one coupon worth 3, valid at two named stores.
        assertEquals(2, earned.getChildCount());
        assertEquals("5", ((TextView) earned.getChildAt(0).findViewById(R.id.rewards_coupon_value_lbl)).getText().toString());
        assertEquals("10", ((TextView) earned.getChildAt(1).findViewById(R.id.rewards_coupon_value_lbl)).getText().toString());
        assertEquals(1, promo.getChildCount());
        assertEquals("3", ((TextView) promo.getChildAt(0).findViewById(R.id.promo_coupon_value_lbl)).getText().toString());
        assertEquals("Downtown, Harbor", ((TextView) promo.getChildAt(0).findViewById(R.id.promo_coupon_valid_stores_txt)).getText().toString());

        main.findViewById(R.id.promo_coupons_rules_txt).performClick();
        // The rules link opens a dialog whose first text is the rules title. It is dismissed so
        // the coupon dialogs below become the latest.
        assertEquals(main.getString(R.string.promo_coupons_rules_title_txt), shown().get(0));
        ShadowDialog.getLatestDialog().dismiss();

        List<String> events = FirebaseAnalytics.getInstance(main).events;
        // Counts the events already logged so the check below measures only the two taps: logged +
        // 2.
        int logged = Collections.frequency(events, "show_coupon_pressed");
        earned.getChildAt(0).performClick();
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The earned coupon dialog shows its code RWD500 and no "All stores" text. The promo
        // dialog shows PROMO300 and its store list.
        assertTrue(shown().contains("RWD500") && !shown().contains("All stores"));
        dialog.dismiss();
        promo.getChildAt(0).performClick();
        TestSupport.idle();
        assertTrue(shown().toString(), shown().contains("PROMO300") && shown().contains("Downtown, Harbor"));
        assertEquals(logged + 2, Collections.frequency(events, "show_coupon_pressed"));
    }

    @Test
    public void serverErrorsShowTheErrorDialogAndAPullRefetches() {
        signIn("error prone");
        int[] tabs = {R.id.navigation_rewards_acct, R.id.navigation_coupons};
        // For coupons, the promo layout is polled rather than the earned one, so the tab counts as
        // loaded once a promo coupon is present.
        int[] filled = {R.id.points_to_next_reward_txt, R.id.promo_coupons_layout};
        int[] swipes = {R.id.rewards_swiperefresh_layout, R.id.coupons_swiperefresh_layout};
        String[] what = {"REWARDS", "COUPONS"};
        MainActivity main = TestSupport.launchMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        for (int i = 0; i < tabs.length; i++) {
            // Points the server URL property at a local port the test expects to refuse
            // connections, so the tab's fetch fails.
            System.setProperty("kura.server.url", "http://127.0.0.1:1");
            main.findViewById(tabs[i]).performClick();
            Dialog error = await(main, filled[i]);
            assertTrue(error.isShowing());
            // The error message is the dialog's second text. It names the data that failed,
            // REWARDS or COUPONS, and the failure detail follows the colon.
            assertTrue(shown().toString(), shown().get(1).startsWith("FAILURE: COULD NOT RETRIEVE " + what[i] + " DATA: "));
            error.dismiss();
            // Dismissing the error leaves the tab empty, which the pull below must then fill.
            assertFalse(filled(main.findViewById(filled[i])));

            // With StandInServer started, the pull has to refetch, fill the view and stop the
            // refresh spinner.
            StandInServer.start();
            SwipeRefreshLayout swipe = main.findViewById(swipes[i]);
            pull(swipe);
            await(main, filled[i]);
            assertTrue(filled(main.findViewById(filled[i])));
            assertFalse(swipe.isRefreshing());
        }
    }

    @Test
    public void signedOutTabsAskForSignIn() {
        MainActivity main = TestSupport.launchMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.navigation_coupons).performClick();
        TestSupport.idle();
        assertEquals(main.getString(R.string.login_required_title), shown().get(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals(R.id.navigation_home, Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());

        main.findViewById(R.id.navigation_rewards_acct).performClick();
        TestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent signIn = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // Accepting the prompt starts SignInActivity with the tab that asked, so sign-in can
        // return there. The main activity finishes itself.
        assertEquals(R.id.navigation_rewards_acct, signIn.getIntExtra("com.melnoto.kuramobileapp.CALLER_NAVIGATION_ID", 0));
        assertTrue(main.isFinishing());
    }
}
