/*
 * Handles a tap on a promotional coupon. On the first tap it builds a bitmap from the coupon's QR
 * code text at size 512 with the black and transparent color resources. It then shows a coupon
 * dialog with the title, the bitmap, the valid stores and both codes, and logs the tap with
 * coupon_type promotional.
 */
package app.screens;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.melnoto.kuramobileapp.Application;
import com.melnoto.kuramobileapp.api.model.rewards.CouponData;
import com.melnoto.kuramobileapp.ui.CouponsFragment;

import app.auth.DialogHelper;

public class PromotionalCouponClickListener implements View.OnClickListener {

    public final CouponData coupon;
    public final String title;
    public final CouponsFragment.CouponsAdapter owner;
    public Bitmap qrBitmap;

    public PromotionalCouponClickListener(CouponsFragment.CouponsAdapter owner, CouponData coupon,
                                          String title) {
        this.owner = owner;
        this.coupon = coupon;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // The bitmap is kept in qrBitmap, so later taps on the same listener reuse it instead of
        // building it again.
        if (qrBitmap == null) {
            qrBitmap = CouponsFragment.buildTextBitmap(owner.fragment, coupon.getQrCode(), 512,
                    android.R.color.black, android.R.color.transparent);
        }
        DialogHelper.showCouponDialog(owner.fragment.getActivity(), title, qrBitmap, coupon.getValidStores(),
                coupon.getQrCode(), coupon.getCouponCode());

        Bundle bundle = d.b.b.a.a_2.u("coupon_type", "promotional");
        Application.analytics.logEvent("show_coupon_pressed", bundle);
        Application.logTapped("coupon");
    }

}
