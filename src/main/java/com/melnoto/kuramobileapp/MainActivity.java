/*
 * Main screen that hosts the bottom-navigation destinations under a custom action bar. onCreate
 * inflates that bar, links the NavController to the bottom navigation and registers TitleUpdater.
 * On each destination change, TitleUpdater fills label placeholders from the arguments, switches
 * between the store logo and the title, and logs a screen view. onResume refreshes remote config,
 * registers the push toast receiver (removed again in onPause), refreshes the Firebase ID token
 * and caches user details, and may ask for the write-settings permission. Request code 200 records
 * that permission's outcome. Request code 1, from the Play services error dialog, makes
 * onPostResume retry the security provider install.
 */
package com.melnoto.kuramobileapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.customview.widget.Openable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.FloatingWindow;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import app.auth.AuthUtils;
import app.auth.DialogHelper;
import app.auth.LoginCompleteListener;
import app.auth.PreferenceStore;
import app.analytics.ApiClientImpl;
import app.analytics.ResultCallback;
import app.callbacks.MainActivityCancelListener;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity
    implements ProviderInstaller.ProviderInstallListener
{
    /**
     * Updates the action bar title, the logo, the account icon and label, and the analytics screen
     * view whenever navigation moves to a new destination.
     */
    public class TitleUpdater
        implements NavController.OnDestinationChangedListener
    {

        @Override
        public void onDestinationChanged(NavController navcontroller, NavDestination destination, Bundle bundle)
        {
            // Floating destinations such as dialogs leave the current title as it is.
            if(destination instanceof FloatingWindow)
                return;
            Openable activity = toolbarRef != null ? toolbarRef.get() : null;
            if(toolbarRef != null && activity == null)
            {
                navcontroller.removeOnDestinationChangedListener(this);
                return;
            }
            CharSequence charsequence = destination.getLabel();
            if(charsequence != null)
            {
                StringBuffer stringbuffer = new StringBuffer();
                // A label may hold {name} placeholders filled from the destination arguments; for
                // example, "Order {id}" with id=42 gives "Order 42". A placeholder with no
                // matching argument throws IllegalArgumentException.
                Matcher matcher = Pattern.compile("\\{(.+?)\\}").matcher(charsequence);
                while(matcher.find())
                {
                    String s = matcher.group(1);
                    if(bundle != null && bundle.containsKey(s))
                    {
                        // Replacing with "" copies the text before the match and drops the
                        // placeholder. The value is then appended literally, so a '$' or '\' in it
                        // is not read as a group reference.
                        matcher.appendReplacement(stringbuffer, "");
                        stringbuffer.append(bundle.get(s).toString());
                    } else
                    {
                        // String.valueOf keeps the error message from failing when the bundle is
                        // null.
                        String s1 = String.valueOf(s);
                        String s2 = String.valueOf(bundle);
                        String s3 = String.valueOf(charsequence);
                        throw new IllegalArgumentException((new StringBuilder(s1.length() + 42 + s2.length() + s3.length())).append("Could not find ").append(s1).append(" in ").append(s2).append(" to fill label ").append(s3).toString());
                    }
                }

                matcher.appendTail(stringbuffer);
                // Home shows the store logo instead of a title; visibility 8 is GONE and 0 is
                // VISIBLE.
                if(destination.getId() == R.id.navigation_home)
                {
                    accountIconView.setImageResource(R.drawable.ic_account);
                    titleView.setVisibility(8);
                    storeLogoView.setVisibility(0);
                } else
                {
                    if(destination.getId() == R.id.navigation_account)
                    {
                        // Account is not a bottom-nav item, so every item is unchecked. Exclusive
                        // checking is turned off first, since an exclusive group keeps one item
                        // checked, and then turned back on.
                        Menu menu = bottomNavView.getMenu();
                        menu.setGroupCheckable(0, true, false);
                        for(int i = 0; i < menu.size(); i++)
                            menu.getItem(i).setChecked(false);

                        menu.setGroupCheckable(0, true, true);
                        accountIconView.setImageResource(R.drawable.ic_account_red);
                    } else
                    {
                        accountIconView.setImageResource(R.drawable.ic_account);
                    }
                    storeLogoView.setVisibility(8);
                    titleView.setText(stringbuffer.toString());
                    titleView.setVisibility(0);
                }
                int labelRes;
                // The account label is refreshed on every destination change, so it follows the
                // current sign-in state.
                if(AuthUtils.isSignedIn())
                    labelRes = R.string.title_account;
                else
                    labelRes = R.string.title_login_register;
                accountLabelView.setText(labelRes);
                // Logs the resolved title text even on home, where that text is hidden.
                Application.logScreenView(stringbuffer.toString());
            }
        }

        public final WeakReference<Openable> toolbarRef;

        public TitleUpdater(Context context, AppBarConfiguration appBarConfiguration)
        {
            toolbarRef = null;
        }
    }

    /**
     * Refreshes the signed-in user's ID token on resume; its IdTokenCallback stores the token.
     */
    public abstract class AuthStateWatcher implements Runnable
    {
        /**
         * Callback base for the ID-token result; it keeps a reference to the enclosing activity.
         */
        public abstract class IdTokenCallback implements AuthUtils.AuthCallback
        {
            public final MainActivity activity = MainActivity.this;
        }
    }

    public MainActivity()
    {
        // Created once per activity and registered only between onResume and onPause, so push
        // toasts appear only while this screen is in front.
        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String s1 = intent.getStringExtra("com.melnoto.kuramobileapp.PUSH_NOTIFICATION_TITLE_EXTRA");
                String s2 = intent.getStringExtra("com.melnoto.kuramobileapp.PUSH_NOTIFICATION_MSG_EXTRA");
                // Shows the message body; duration 1 is LENGTH_LONG, and gravity 48 is
                // Gravity.TOP.
                Toast toast = Toast.makeText(context, s2, 1);
                toast.setGravity(48, 0, 0);
                toast.show();
            }

        };
    }

    /**
     * MainActivity is the main activity of the application, which houses all the app's fragment
     * destinations.
     */
    public static final String TAG = MainActivity.class.getSimpleName();
    public ImageView storeLogoView;
    public TextView titleView;
    public ImageView accountIconView;
    public BottomNavigationView bottomNavView;
    public TextView accountLabelView;
    /**
     * Set when the Play services error dialog (request code 1) returns; onPostResume uses it to
     * retry the provider install and then clears it.
     */
    public boolean returnedFromSettings;
    public BroadcastReceiver pushReceiver;

    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
        // Request 200 is the write-settings screen opened from onResume. RESULT_OK (-1) stores 1
        // and anything else stores 0, and either stored value stops onResume from asking again.
        if(i == 200)
        {
            if(j == -1)
                PreferenceStore.saveInt(getApplicationContext(), "kuramobile_system_write_access", 1);
            else
                PreferenceStore.saveInt(getApplicationContext(), "kuramobile_system_write_access", 0);
        } else
        if(i == 1)
            returnedFromSettings = true;
        super.onActivityResult(i, j, intent);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // The provider install runs only on API 20 and below at creation; a failure goes to
        // onProviderInstallFailed.
        if(android.os.Build.VERSION.SDK_INT <= 20)
            ProviderInstaller.installIfNeededAsync(this, this);
        // Showing only the custom view replaces the default title; the views found next live
        // inside that inflated bar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar actionbar = getSupportActionBar();
        View view = LayoutInflater.from(actionbar.getThemedContext()).inflate(R.layout.custom_actionbar, null, false);
        actionbar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        titleView = (TextView)findViewById(R.id.curr_title);
        storeLogoView = (ImageView)findViewById(R.id.store_logo);
        ImageView imageview = (ImageView)findViewById(R.id.account_icon_overlay);
        accountIconView = (ImageView)findViewById(R.id.account_icon);
        accountLabelView = (TextView)findViewById(R.id.account_icon_lbl);
        bottomNavView = (BottomNavigationView)findViewById(R.id.nav_view);
        // These destinations are treated as top-level by the app bar configuration.
        AppBarConfiguration.Builder configbuilder = new AppBarConfiguration.Builder(R.id.navigation_home, R.id.navigation_rewards_acct,
            R.id.navigation_coupons, R.id.navigation_onlineorder, R.id.navigation_waitlist);
        AppBarConfiguration appbarconfiguration = configbuilder.build();
        NavController navcontroller = ((NavHostFragment)getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
        navcontroller.addOnDestinationChangedListener(new TitleUpdater(this, appbarconfiguration));
        BottomNavigationView bottomnavigationview = bottomNavView;
        NavigationUI.setupWithNavController(bottomnavigationview, navcontroller);
        // A default tab is chosen only on a fresh start or when the saved id is 0. A caller may
        // pick the tab through the CALLER_NAVIGATION_ID extra, and otherwise home is used.
        if(bundle == null || bundle.getLong("kuramobile_last_selected_menu") == 0L)
        {
            int i = getIntent().getIntExtra("com.melnoto.kuramobileapp.CALLER_NAVIGATION_ID", -1);
            if(i != -1)
                bottomNavView.setSelectedItemId(i);
            else
                bottomNavView.setSelectedItemId(R.id.navigation_home);
        }
        final NavController finalNavController = navcontroller;
        imageview.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view1)
            {
                // A signed-in user goes to the account destination. Otherwise SignInActivity
                // starts and this activity finishes, so it must be started again to come back.
                if(AuthUtils.isSignedIn())
                {
                    finalNavController.navigate(R.id.navigation_account, null, null);
                    return;
                } else
                {
                    Log.d(MainActivity.TAG, "Launching Sign-in Activity...");
                    final Intent signInIntent = new Intent(MainActivity.this, SignInActivity.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            startActivity(signInIntent);
                            finish();
                        }

                    });
                    return;
                }
            }

        });
    }

    @Override
    public void onPause()
    {
        // Pairs with the registerReceiver call in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onPause();
    }

    @Override
    public void onPostResume()
    {
        super.onPostResume();
        if(returnedFromSettings)
            ProviderInstaller.installIfNeededAsync(this, this);
        // Cleared on every post-resume, so a retry happens only once per return from the error
        // dialog.
        returnedFromSettings = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Application application = Application.instance;
        // Remote config is fetched again on every resume, and a successful fetch preloads the home
        // images again.
        application.remoteConfig.fetchAndActivate().addOnCompleteListener(new RemoteConfigListener(application));
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("com.melnoto.kuramobileapp.PUSH_NOTIFICATION_MSG_ACTIOM"));
        (new Thread(new AuthStateWatcher() {

            @Override
            public void run()
            {
                AuthUtils.AuthCallback authcallback = new IdTokenCallback() {

                    public void onIdToken(String idToken)
                    {
                        // Caches the user name, email, phone and the fresh ID token under fixed
                        // preferences keys, then asks the API client for member data.
                        PreferenceStore.saveUserName(MainActivity.this, AuthUtils.getEmail(), AuthUtils.getDisplayName());
                        PreferenceStore.saveString(MainActivity.this, "kuramobile_user_client_login_email", AuthUtils.getEmail());
                        PreferenceStore.saveString(MainActivity.this, "kuramobile_user_client_login_phone", AuthUtils.getPhoneNumber());
                        PreferenceStore.saveString(MainActivity.this, "kuramobile_user_client_auth_id_token", idToken);
                        ApiClientImpl.getInstance(MainActivity.this).fetchMemberData(new ResultCallback() {

                            @Override
                            public void onSuccess(Bundle bundle2)
                            {
                            }

                            @Override
                            public void onError(Bundle bundle2)
                            {
                            }

                        });
                        accountLabelView.setText(R.string.title_account);
                    }

                };
                String logTag = AuthUtils.logTag;
                FirebaseUser firebaseuser = Application.auth.getCurrentUser();
                // With no current Firebase user, the label switches to login/register and
                // AuthUtils.signOut is called.
                if(firebaseuser == null)
                {
                    accountLabelView.setText(R.string.title_login_register);
                    AuthUtils.signOut();
                    return;
                }
                // true forces a token refresh; the completion listener is built around
                // authcallback, whose onIdToken stores the result.
                Task<GetTokenResult> task = firebaseuser.getIdToken(true);
                LoginCompleteListener logincompletelistener = new LoginCompleteListener(authcallback);
                task.addOnCompleteListener(logincompletelistener);
            }

        })).run();
        // The write-settings permission exists only from API 23; older versions count as granted.
        boolean flag = android.os.Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(getApplicationContext());
        if(!flag)
        {
            Context context = getApplicationContext();
            int i;
            // Reads the stored choice from the kuramobile_user_client_shared_preferences file. -1
            // means it was never recorded, and only then is the explanation dialog shown.
            if(context == null)
                i = -1;
            else
                i = context.getSharedPreferences("kuramobile_user_client_shared_preferences", 0).getInt("kuramobile_system_write_access", -1);
            if(i == -1)
                DialogHelper.showOptionDialog(this, "Optional Permission Request", "The permission requested at the next dialog is necessary to change the screen brightness when showing the QR codes for better scanning experience.", "Next", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialoginterface, int j)
                    {
                        // Opens the system write-settings screen for this package; the result
                        // comes back to onActivityResult with request code 200.
                        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse((new StringBuilder()).append("package:").append(getPackageName()).toString()));
                        startActivityForResult(intent, 200);
                    }

                }, false);
        }
        // app_open is logged on every resume, not only at launch.
        Application.analytics.logEvent("app_open", null);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Saved so that onCreate on recreation skips choosing a default tab.
        bundle.putLong("kuramobile_last_selected_menu", bottomNavView.getSelectedItemId());
    }

    @Override
    public void onProviderInstalled()
    {
    }

    /**
     * Shows the Play services error dialog; returning from it (request code 1) retries the install.
     */
    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent)
    {
        // Request code 1 routes the dialog's result to onActivityResult, which sets
        // returnedFromSettings.
        GoogleApiAvailability.getInstance().getErrorDialog(this, errorCode, 1, new MainActivityCancelListener(this)).show();
    }

}
