/*
 * Lists the signed-in member's coupons and keeps that list up to date. Each fetch of member data,
 * on resume or on a swipe-to-refresh, posts its coupon list to the activity-scoped
 * CouponsViewModel. The observer then rebuilds two card lists: coupons with a non-negative type id
 * go to the rewards section and the others go to the promo section. A section with no cards shows
 * a placeholder card. When no one is signed in, onResume asks the user either to sign in, which
 * starts SignInActivity and finishes this activity, or to go back to the home destination.
 */
package com.melnoto.kuramobileapp.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidmads.library.qrgenearator.QRGEncoder;

import com.melnoto.kuramobileapp.R;
import com.melnoto.kuramobileapp.SignInActivity;
import com.melnoto.kuramobileapp.api.model.rewards.CouponData;
import com.melnoto.kuramobileapp.api.model.rewards.MemberData;

import app.analytics.ApiClientImpl;
import app.analytics.ResultCallback;
import app.screens.CouponsViewModel;
import app.screens.PromotionalCouponClickListener;
import app.screens.RewardsCouponClickListener;
import app.auth.AuthUtils;
import app.auth.DialogHelper;
import app.auth.ParcelableValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CouponsFragment extends Fragment {

    public CouponsViewModel rewardsViewModel;

    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayout rewardsCouponsLayout;
    public LinearLayout promoCouponsLayout;
    public TextView earnedCouponsRulesTxt;
    public TextView promoCouponsRulesTxt;

    private static SimpleDateFormat rewardsDateFormatter = new SimpleDateFormat("MM/dd/yy");

    /**
     * Encodes text with QRGEncoder in its text mode, using textSize as the encoder's size and two
     * color resource ids for the dark and light colors. The parent fragment must be attached,
     * since its context resolves the colors.
     */
    public static Bitmap buildTextBitmap(CouponsFragment parent,
                                         String text,
                                         int textSize,
                                         int textColor,
                                         int backgroundColor) {
        QRGEncoder bitmapGenerator = new QRGEncoder(text,
                null,
                "TEXT_TYPE",
                textSize);
        bitmapGenerator.setColorBlack(ContextCompat.getColor(parent.getContext(), textColor));
        bitmapGenerator.setColorWhite(ContextCompat.getColor(parent.getContext(), backgroundColor));
        return bitmapGenerator.getBitmap();
    }

    /**
     * The coupon-list observer; the card click listeners reach this fragment through it.
     */
    public abstract class CouponsAdapter implements Observer<ArrayList<CouponData>> {
        public final CouponsFragment fragment = CouponsFragment.this;
    }

    @Override
    public void onDestroyView() {
        // The refresh listener is removed before the view goes away, so the layout stops holding a
        // callback into this fragment.
        swipeRefreshLayout.setOnRefreshListener(null);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Swipe-to-refresh is switched off while paused and back on in onResume, and any open
        // dialogs are closed so none outlive the visible screen.
        swipeRefreshLayout.setEnabled(false);
        DialogHelper.dismissAll();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        swipeRefreshLayout.setEnabled(true);
        if (AuthUtils.isSignedIn()) {
            ApiClientImpl.getInstance(getContext())
                         .fetchMemberData(new ResultCallback() {
                             @Override
                             public void onSuccess(Bundle resultBundle) {
                                 // A member with null coupons still posts an empty list, so the
                                 // observer runs and shows both placeholder cards.
                                 ArrayList<CouponData> updatedCoupons = new ArrayList<>();
                                 MemberData updatedMemberData = (MemberData) ((ParcelableValue) resultBundle.getParcelable("rewards_member_data")).value;
                                 if (updatedMemberData.getCoupons() != null) {
                                     updatedCoupons = updatedMemberData.getCoupons();
                                 }

                                 rewardsViewModel.coupons.setValue(updatedCoupons);
                             }

                             @Override
                             public void onError(Bundle resultBundle) {
                                 // The callback can arrive after the user has left the screen, so
                                 // the error dialog is shown only while the fragment is still
                                 // attached to an activity.
                                 if ((getActivity() != null) && (isAdded())) {
                                     DialogHelper.showMessageDialog(getActivity(), "Error",
                                             "FAILURE: COULD NOT RETRIEVE COUPONS DATA: " +
                                             resultBundle.getString("rewards_error_msg", "Unknown Error"));
                                 }
                             }
                         });
        } else {
            DialogInterface.OnClickListener goToLogin = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // redirects to login page
                    Intent loginIntent = new Intent(requireContext(),
                            SignInActivity.class);
                    // The extra carries the coupons destination id so the sign-in screen can tell
                    // where the user came from. The current activity is finished once sign-in
                    // starts.
                    loginIntent.putExtra("com.melnoto.kuramobileapp.CALLER_NAVIGATION_ID",
                            R.id.navigation_coupons);
                    startActivity(loginIntent);
                    requireActivity().finish();
                }
            };
            DialogInterface.OnClickListener goHome = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Cancelling the sign-in prompt navigates to the home destination with no
                    // arguments and no navigation options.
                    Bundle bundle = null;
                    NavOptions options = null;
                    Navigation.findNavController(getActivity(),
                            R.id.nav_host_fragment)
                                   .navigate(R.id.navigation_home, bundle, options);
                }
            };
            DialogHelper.showConfirmDialog(requireActivity(),
                    getResources().getString(R.string.login_required_title),
                    getResources().getString(R.string.login_required_msg),
                    getResources().getString(R.string.title_login_register),
                    goToLogin,
                    getResources().getString(android.R.string.cancel),
                    goHome);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to the activity, so the coupon list outlives this fragment's view and is shared
        // with other fragments of the same activity.
        rewardsViewModel = ((new ViewModelProvider(requireActivity())).get(CouponsViewModel.class));
        View root = inflater.inflate(R.layout.fragment_rewards_coupons, container, false);
        swipeRefreshLayout = root.findViewById(R.id.coupons_swiperefresh_layout);
        rewardsCouponsLayout = root.findViewById(R.id.rewards_coupons_layout);
        promoCouponsLayout = root.findViewById(R.id.promo_coupons_layout);
        earnedCouponsRulesTxt = root.findViewById(R.id.earned_coupons_rules_txt);
        promoCouponsRulesTxt = root.findViewById(R.id.promo_coupons_rules_txt);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        earnedCouponsRulesTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showAlert(requireActivity(),
                        R.string.rewards_coupons_rules_title_txt,
                        R.string.rewards_coupons_rules);
            }
        });
        promoCouponsRulesTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showAlert(requireActivity(),
                        R.string.promo_coupons_rules_title_txt,
                        R.string.promo_coupons_rules);
            }
        });
        rewardsViewModel.coupons
                        .observe(getViewLifecycleOwner(), new CouponsAdapter() {
                            @Override
                            public void onChanged(@Nullable ArrayList<CouponData> coupons) {
                                // Both sections are emptied first, so each new list replaces the
                                // cards from the previous one instead of being added to them.
                                rewardsCouponsLayout.removeAllViews();
                                promoCouponsLayout.removeAllViews();
                                LayoutInflater inflater = getLayoutInflater();
                                View couponCard = null;
                                for (CouponData coupon : coupons) {
                                    // The sign of the type id picks the section: 0 or more is a
                                    // rewards coupon, a negative id is a promotional coupon.
                                    if (coupon.getCouponTypeId() >= 0) {
                                        String formattedCouponExpiration = coupon.getExpireAtStr();
                                        couponCard = inflater.inflate(R.layout.rewards_coupon_card,
                                                null);
                                        ((TextView) couponCard.findViewById(R.id.rewards_coupon_value_lbl)).setText(Integer.toString(
                                                coupon.getCouponVal() / 100));
                                        ((TextView) couponCard.findViewById(R.id.rewards_coupon_valid_lbl)).setText(
                                                formattedCouponExpiration);
                                        // The listener gets the observer itself, and through its
                                        // fragment field this fragment, together with the coupon
                                        // and its expiry text.
                                        couponCard.setOnClickListener(new RewardsCouponClickListener(this,
                                                coupon,
                                                formattedCouponExpiration));
                                        rewardsCouponsLayout.addView(couponCard);
                                    } else {
                                        String formattedCouponExpiration = coupon.getExpireAtStr();
                                        couponCard = inflater.inflate(R.layout.promo_coupon_card,
                                                null);
                                        ((TextView) couponCard.findViewById(R.id.promo_coupon_value_lbl)).setText(Integer.toString(
                                                coupon.getCouponVal() / 100));
                                        ((TextView) couponCard.findViewById(R.id.promo_coupon_valid_lbl)).setText(coupon.getValidFromStr() +
                                                                                                                  " - " +
                                                                                                                  coupon.getExpireAtStr());

                                        ((TextView) couponCard.findViewById(R.id.promo_coupon_valid_stores_txt)).setText(
                                                coupon.getValidStores());
                                        couponCard.setOnClickListener(new PromotionalCouponClickListener(this,
                                                coupon,
                                                formattedCouponExpiration));
                                        promoCouponsLayout.addView(couponCard);
                                    }
                                }

                                // Placeholders are added after the loop, so a section gets one
                                // only when no coupon was placed in it.
                                if (rewardsCouponsLayout.getChildCount() == 0) {
                                    couponCard = inflater.inflate(R.layout.rewards_no_coupon_card,
                                            null);
                                    rewardsCouponsLayout.addView(couponCard);
                                }
                                if (promoCouponsLayout.getChildCount() == 0) {
                                    couponCard = inflater.inflate(R.layout.promo_no_coupon_card,
                                            null);
                                    promoCouponsLayout.addView(couponCard);
                                }
                            }
                        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ApiClientImpl.getInstance(getContext())
                             .fetchMemberData(new ResultCallback() {
                                 @Override
                                 public void onSuccess(Bundle resultBundle) {
                                     // The spinner is stopped on both success and error, so the
                                     // pull-to-refresh gesture always finishes.
                                     swipeRefreshLayout.setRefreshing(false);
                                     ArrayList<CouponData> updatedCoupons = new ArrayList<>();
                                     MemberData updatedMemberData = (MemberData) ((ParcelableValue) resultBundle.getParcelable("rewards_member_data")).value;
                                     if (updatedMemberData.getCoupons() != null) {
                                         updatedCoupons = updatedMemberData.getCoupons();
                                     }
                                     rewardsViewModel.coupons.setValue(updatedCoupons);
                                 }

                                 @Override
                                 public void onError(Bundle resultBundle) {
                                     swipeRefreshLayout.setRefreshing(false);
                                     if ((getActivity() != null) && (isAdded())) {
                                         DialogHelper.showMessageDialog(getActivity(), "Error",
                                                 "FAILURE: COULD NOT RETRIEVE COUPONS DATA: " +
                                                 resultBundle.getString("rewards_error_msg", "Unknown Error"));
                                     }
                                 }
                             });
            }
        });
    }
}
