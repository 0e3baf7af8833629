/*
 * Multidex Application that sets up Firebase Auth, Remote Config, Analytics and the Facebook App
 * Events logger when the process starts. It keeps them in static fields so any class can log
 * events through the static helpers. Those helpers call analytics and fbLogger directly, so they
 * need initServices to have run first.
 */
package com.melnoto.kuramobileapp;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class Application extends androidx.multidex.MultiDexApplication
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
    public static AppEventsLogger fbLogger;
    public FirebaseRemoteConfig remoteConfig;

    static
    {
        // Runs once when the class loads, before any activity inflates views, so AppCompat can
        // load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static void logTapped(String s)
    {
        Bundle bun = new Bundle();
        bun.putString("tapped", s);
        // Sends the tapped element's name as a parameter of a Facebook "tapped" event.
        fbLogger.logEvent("tapped", bun);
    }

    public static void logScreenView(String s)
    {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", s);
        // Logs the same screen name to Firebase as screen_view and to Facebook as a content view.
        analytics.logEvent("screen_view", bundle);
        Bundle bundle1 = new Bundle();
        bundle1.putString("fb_content_type", "screenName");
        bundle1.putString("fb_content", s);
        fbLogger.logEvent("fb_mobile_content_view", bundle1);
    }

    public static void logSignUp(String s)
    {
        Bundle bundle = new Bundle();
        bundle.putString("method", s);
        analytics.logEvent("sign_up", bundle);
        fbLogger.logEvent("fb_mobile_complete_registration");
    }

    public final void initServices()
    {
        auth = FirebaseAuth.getInstance();
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Defaults are registered before the fetch, so getString returns the XML defaults until
        // fetched values are activated.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        fetchRemoteConfig();
        analytics = FirebaseAnalytics.getInstance(this);
        fbLogger = AppEventsLogger.newLogger(getApplicationContext());
    }

    public void fetchRemoteConfig()
    {
        // The listener preloads the home images once the fetch finishes; it reads remote config
        // back through Application.instance.
        remoteConfig.fetchAndActivate().addOnCompleteListener(new RemoteConfigListener(this));
    }

    @Override
    public void onCreate()
    {
        Log.d(TAG, (new StringBuilder()).append("Application.onCreate - Initializing application...").toString());
        super.onCreate();
        initServices();
        Log.d(TAG, (new StringBuilder()).append("Application.onCreate - Application initialized OK").toString());
        // Set only after initServices, so anything reading Application.instance, such as
        // MainActivity.onResume, depends on onCreate having completed.
        instance = this;
    }

}
