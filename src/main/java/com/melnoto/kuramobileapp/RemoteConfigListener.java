package com.melnoto.kuramobileapp;

import android.util.Log;

import d.c.a.b_2;
import d.e.a.c.q.d_2;
import d.e.a.c.q.i;

/**
 * Handles the result of a remote config fetch. It acts only on success and reads the four home
 * image values through Application.instance.
 */
public class RemoteConfigListener
    implements d_2<Boolean>
{

    public RemoteConfigListener(Application application)
    {
        app = application;
    }

    public final Application app;

    @Override
    public void a(i<Boolean> task)
    {
        // A failed task is ignored without logging.
        if(task.p())
        {
            boolean flag = ((Boolean)task.l()).booleanValue();
            Log.d(Application.TAG, (new StringBuilder()).append("Config params updated: ").append(flag).toString());
            b_2.d(app.getApplicationContext()).m(Application.instance.remoteConfig.c("home_waitlist_img")).z();
            b_2.d(app.getApplicationContext()).m(Application.instance.remoteConfig.c("home_order_img")).z();
            b_2.d(app.getApplicationContext()).m(Application.instance.remoteConfig.c("home_rewards_img")).z();
            b_2.d(app.getApplicationContext()).m(Application.instance.remoteConfig.c("home_coupons_img")).z();
        }
    }

}
