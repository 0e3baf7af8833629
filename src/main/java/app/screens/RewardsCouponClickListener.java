package app.screens;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.melnoto.kuramobileapp.Application;
import com.melnoto.kuramobileapp.api.model.rewards.CouponData;
import com.melnoto.kuramobileapp.ui.CouponsFragment;

import app.auth.DialogHelper;

/**
 * Handles a tap on a rewards coupon. On the first tap it builds a bitmap from the QR code text at
 * size 512, then shows the coupon dialog and logs the tap with coupon_type rewards.
 */
public class RewardsCouponClickListener implements View.OnClickListener {

    public final CouponData coupon;
    public final String title;
    public final CouponsFragment.CouponsAdapter owner;
    public Bitmap qrBitmap;

    public RewardsCouponClickListener(CouponsFragment.CouponsAdapter owner, CouponData coupon,
                                      String title) {
        this.owner = owner;
        this.coupon = coupon;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // The bitmap is kept in qrBitmap, so repeated taps on this listener do not rebuild it.
        if (qrBitmap == null) {
            qrBitmap = CouponsFragment.buildTextBitmap(owner.fragment, coupon.getQrCode(), 512,
                    android.R.color.black, android.R.color.transparent);
        }
        // Passes null where the promotional listener passes the coupon's valid stores, so the
        // dialog gets no store list for rewards coupons.
        DialogHelper.showCouponDialog(owner.fragment.getActivity(), title, qrBitmap, null,
                coupon.getQrCode(), coupon.getCouponCode());

        Bundle bundle = d.b.b.a.a_2.u("coupon_type", "rewards");
        Application.analytics.logEvent("show_coupon_pressed", bundle);
        Application.logTapped("coupon");

    }
}
