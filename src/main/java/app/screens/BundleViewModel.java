package app.screens;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds the check-in result Bundle in a MutableLiveData, created empty when the model is built.
 */
public class BundleViewModel extends ViewModel {

    public MutableLiveData<Bundle> checkInResult;

    public BundleViewModel() {
        checkInResult = new MutableLiveData<>();
    }
}
