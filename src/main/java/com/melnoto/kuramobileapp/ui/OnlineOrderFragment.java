/*
 * Shows a single button that opens the online ordering website in a browser and records the tap.
 * onCreateView inflates the layout and stores the button, and onViewCreated later attaches the
 * click handler to it. Each tap launches a view intent for the ordering address and then logs the
 * same event name through two separate logging calls.
 */
package com.melnoto.kuramobileapp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.melnoto.kuramobileapp.Application;
import com.melnoto.kuramobileapp.R;

import app.screens.OnlineOrdersViewModel;

public class OnlineOrderFragment extends Fragment {

    public Button orderButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ViewModelProvider scoped to the activity returns the same instance to every fragment of
        // that activity.
        OnlineOrdersViewModel vm = new ViewModelProvider(this.requireActivity()).get(OnlineOrdersViewModel.class);
        View orderView = inflater.inflate(R.layout.fragment_onlineorder, container, false);
        this.orderButton = orderView.findViewById(R.id.orders_online_order_btn);

        return orderView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The button is guaranteed to be set here because onCreateView runs before onViewCreated.
        this.orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the online ordering website.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://order.dining.example"));
                startActivity(browserIntent);

                // Log the button press.
                Application.analytics.logEvent("online_order_pressed", null);
                // Both logging calls run after startActivity, so if launching the browser throws,
                // the tap is not recorded.
                Application.logTapped("online_order_pressed");
            }
        });
    }

}
