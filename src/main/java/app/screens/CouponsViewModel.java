package app.screens;

import c.p.p;
import c.p.x;

import com.melnoto.kuramobileapp.api.model.rewards.CouponData;

import java.util.ArrayList;

/**
 * Holds the coupon list; this class itself never assigns it a value.
 */
public class CouponsViewModel extends x {

    public p<ArrayList<CouponData>> coupons = new p<>();
}
