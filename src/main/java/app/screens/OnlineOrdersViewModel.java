/*
 * Holds a message string in LiveData, set to a fixed placeholder text when the model is created.
 */
package app.screens;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class OnlineOrdersViewModel extends ViewModel {

    public MutableLiveData<String> message = new MutableLiveData<>();

    public OnlineOrdersViewModel() {
        this.message.setValue("This is Online Order fragment");
    }
}
