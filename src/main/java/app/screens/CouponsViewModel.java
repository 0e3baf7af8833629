/*
 * Holds the coupon list in a MutableLiveData that has no value until something sets it.
 */
package app.screens;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melnoto.kuramobileapp.api.model.rewards.CouponData;

import java.util.ArrayList;

public class CouponsViewModel extends ViewModel {

    public MutableLiveData<ArrayList<CouponData>> coupons = new MutableLiveData<>();
}
