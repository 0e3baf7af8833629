package com.melnoto.kuramobileapp;

import android.os.Bundle;
import android.util.Log;

import c.b.c.l;
import c.b.h.d1;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import d.d.f0.m;
import d.e.b.e0.f_2;

import java.lang.ref.WeakReference;

/**
 * The static handles stay null until onCreate runs initServices, so the static log helpers must
 * not be called before that.
 */
public class Application extends c.s.b_2
{

    public Application()
    {
    }

    /**
     * Initializes all the libraries e.g.
     * Firebase Auth
     * Firebase Remote Config
     * Firebase Analytics
     * Facebook App Events
     */
    public static final String TAG = Application.class.getSimpleName();
    public static Application instance;
    public static FirebaseAnalytics analytics;
    public static FirebaseAuth auth;
    public static m fbLogger;
    public f_2 remoteConfig;

    static
    {
        c.f.b_2<WeakReference<l>> activeDelegates = l.d_5;
        d1.a = true;
    }

    public static void logTapped(String s)
    {
        Bundle bun = new Bundle();
        bun.putString("tapped", s);
        fbLogger.c("tapped", bun);
    }

    public static void logScreenView(String s)
    {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", s);
        analytics.a("screen_view", bundle);
        Bundle bundle1 = new Bundle();
        bundle1.putString("fb_content_type", "screenName");
        bundle1.putString("fb_content", s);
        fbLogger.c("fb_mobile_content_view", bundle1);
    }

    public static void logSignUp(String s)
    {
        Bundle bundle = new Bundle();
        bundle.putString("method", s);
        analytics.a("sign_up", bundle);
        fbLogger.b("fb_mobile_complete_registration");
    }

    public final void initServices()
    {
        auth = FirebaseAuth.getInstance();
        remoteConfig = f_2.b();
        // Defaults are set before fetchRemoteConfig starts the fetch.
        remoteConfig.d(R.xml.remote_config_defaults);
        fetchRemoteConfig();
        analytics = FirebaseAnalytics.getInstance(this);
        fbLogger = m.d(getApplicationContext());
    }

    public void fetchRemoteConfig()
    {
        remoteConfig.a().b(new RemoteConfigListener(this));
    }

    @Override
    public void onCreate()
    {
        Log.d(TAG, (new StringBuilder()).append("Application.onCreate - Initializing application...").toString());
        super.onCreate();
        initServices();
        Log.d(TAG, (new StringBuilder()).append("Application.onCreate - Application initialized OK").toString());
        // instance is assigned only after initServices. RemoteConfigListener dereferences
        // Application.instance, so it is null before this line.
        instance = this;
    }

}
