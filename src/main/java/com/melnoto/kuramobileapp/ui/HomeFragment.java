/*
 * Shows the home screen as a vertical list of four image tiles, each of which navigates to one app
 * section when tapped. onCreateView inflates the layout, keeps the RecyclerView and reads four
 * image URLs from remote config. onViewCreated then attaches the adapter, layout manager and
 * divider. The adapter pairs three parallel arrays by position: functionNames holds the remote
 * image URLs, functionIcons holds the placeholders and functionTargets holds the navigation
 * destinations, so all three must keep the same length and order.
 */
package com.melnoto.kuramobileapp.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnoto.kuramobileapp.Application;
import com.melnoto.kuramobileapp.R;
import com.bumptech.glide.Glide;

public class HomeFragment extends Fragment {

    public String[] functionNames;
    public RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View homeView = inflater.inflate(R.layout.fragment_home, container, false);

        this.recyclerView = homeView.findViewById(R.id.functions_recycler_view);

        // Slot order pairs each remote image with the placeholder and destination at the same
        // index in FunctionAdapter, so the waitlist image goes with home_join_waitlist and
        // navigation_waitlist.
        functionNames = new String[4];
        functionNames[0] = Application.instance.remoteConfig.getString("home_waitlist_img");
        functionNames[1] = Application.instance.remoteConfig.getString("home_order_img");
        functionNames[2] = Application.instance.remoteConfig.getString("home_rewards_img");
        functionNames[3] = Application.instance.remoteConfig.getString("home_coupons_img");

        return homeView;
    }

    @Override
    public void onDestroyView() {
        // The fragment can outlive its view, so dropping the reference keeps the torn-down
        // hierarchy from being held; onCreateView assigns it again when a new view is made.
        this.recyclerView = null;

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // This relies on onCreateView having already stored recyclerView and filled functionNames,
        // which the fragment lifecycle guarantees before this call.
        recyclerView.setAdapter(new FunctionAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(this.requireActivity()));
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(requireContext().getResources().getDrawable(R.drawable.recyclerview_divider));
        recyclerView.addItemDecoration(divider);
    }

    public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.FunctionViewHolder> {

        /**
         * getItemCount uses this array's length, so functionNames and functionTargets need at
         * least as many entries, or onBindViewHolder goes out of bounds.
         */
        public int[] functionIcons = { R.drawable.home_join_waitlist, R.drawable.home_order_online, R.drawable.home_earn_rewards, R.drawable.home_claim_coupons };
        public int[] functionTargets = { R.id.navigation_waitlist, R.id.navigation_onlineorder, R.id.navigation_rewards_acct, R.id.navigation_coupons };

        @NonNull
        @Override
        public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View functionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_function_view, parent, false);
            return new FunctionViewHolder(functionView);
        }

        @Override
        public void onBindViewHolder(@NonNull FunctionViewHolder holder, int position) {
            // The request is bound to the fragment's lifecycle, and the local icon shows until the
            // remote image at the same position has loaded.
            Glide.with(HomeFragment.this)
                    .load(functionNames[position])
                    .placeholder(functionIcons[position])
                    .into(holder.image);
            // The holder's click listener is created once in its constructor and reads navId at
            // tap time, so storing the target here lets a reused holder navigate to its current
            // row.
            holder.navId = functionTargets[position];
        }

        @Override
        public void onViewRecycled(@NonNull FunctionViewHolder holder) {
            // Clear the image on a recycled view in case it has a loaded image.
            holder.image.setImageDrawable(null);

            // Clear the navigation id in case it had been set before.
            holder.navId = 0;

            super.onViewRecycled(holder);
        }

        @Override
        public int getItemCount() {
            return functionIcons.length;
        }

        public class FunctionViewHolder extends RecyclerView.ViewHolder {

            public final ImageView image;
            public int navId;

            /**
             * Holders are reused across positions, so the listener carries no target of its own
             * and always reads the navId field.
             */
            public FunctionViewHolder(@NonNull View itemView) {
                super(itemView);
                this.image = itemView.findViewById(R.id.function_image);

                this.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigate to the corresponding function view onClick.
                        Navigation.findNavController(v).navigate(navId, null, null);
                    }
                });
            }
        }
    }
}
