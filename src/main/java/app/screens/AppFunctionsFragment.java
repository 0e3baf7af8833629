/*
 * Shows one of four static layouts, chosen by an index given at construction. onCreateView maps 1
 * to the waitlist layout, 2 to rewards and 3 to online orders; any other value gives the logo
 * layout.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melnoto.kuramobileapp.R;

public class AppFunctionsFragment extends Fragment
{
    public int layoutIndex;

    /**
     * The framework uses this constructor when it recreates the fragment, and the index is not
     * saved in arguments, so a recreated fragment shows the logo layout.
     */
    public AppFunctionsFragment()
    {
        this.layoutIndex = 0;
    }

    public AppFunctionsFragment(final int i)
    {
        this.layoutIndex = 0;
        this.layoutIndex = i;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        int layout = R.layout.fragment_appfunctions_logo;
        switch (this.layoutIndex)
        {
            case 3: {
                layout = R.layout.fragment_appfunctions_onlineorders;
                break;
            }
            case 2: {
                layout = R.layout.fragment_appfunctions_rewards;
                break;
            }
            case 1: {
                layout = R.layout.fragment_appfunctions_waitlist;
                break;
            }
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layout, container, false);
    }
}
