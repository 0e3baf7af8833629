package app.screens;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds a Bundle of arguments in a p, created empty when the model is built.
 */
public class BundleViewModel extends ViewModel {

    public MutableLiveData<Bundle> arguments;

    public BundleViewModel() {
        new MutableLiveData<>();
        arguments = new MutableLiveData<>();
    }
}
