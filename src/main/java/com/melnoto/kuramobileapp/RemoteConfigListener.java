/*
 * Completion listener for a Remote Config fetch-and-activate. On success it logs the result and
 * has Glide preload the four home-screen image URLs named by config keys, so those images are
 * cached before the home screen uses them. A failed fetch is ignored.
 */
package com.melnoto.kuramobileapp;

import android.util.Log;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class RemoteConfigListener
    implements OnCompleteListener<Boolean>
{

    public RemoteConfigListener(Application application)
    {
        app = application;
    }

    public final Application app;

    @Override
    public void onComplete(Task<Boolean> task)
    {
        if(task.isSuccessful())
        {
            // True when fetched values were activated, false when nothing new was applied.
            boolean flag = task.getResult();
            Log.d(Application.TAG, (new StringBuilder()).append("Config params updated: ").append(flag).toString());
            // The URLs come from the config through Application.instance, so that field must
            // already be set when the fetch completes.
            Glide.with(app.getApplicationContext()).load(Application.instance.remoteConfig.getString("home_waitlist_img")).preload();
            Glide.with(app.getApplicationContext()).load(Application.instance.remoteConfig.getString("home_order_img")).preload();
            Glide.with(app.getApplicationContext()).load(Application.instance.remoteConfig.getString("home_rewards_img")).preload();
            Glide.with(app.getApplicationContext()).load(Application.instance.remoteConfig.getString("home_coupons_img")).preload();
        }
    }

}
