/*
 * Holds the member's rewards data in a MutableLiveData that has no value until set.
 */
package app.screens;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melnoto.kuramobileapp.api.model.rewards.MemberData;

public class MemberViewModel extends ViewModel {

    public MutableLiveData<MemberData> member = new MutableLiveData<>();
}
