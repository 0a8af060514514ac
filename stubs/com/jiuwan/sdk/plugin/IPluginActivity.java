/*
 * Stand-in for the jiuwan channel framework (the host program that loads channel plug-ins, not
 * rebuilt here): only what the plug-in calls.
 */
package com.jiuwan.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A plug-in's part of the framework's activity: the framework forwards its activity's events here.
 */
public abstract class IPluginActivity {
    protected final Activity mActivity;

    public IPluginActivity(Activity activity) {
        mActivity = activity;
    }

    public abstract void onCreate();

    public abstract void onNewIntent(Intent intent);

    public abstract void finish();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void startActivityForResult(Intent intent, int requestCode, Bundle options);

    public abstract void startActivityForResult(Intent intent, int requestCode);

    public abstract void startActivity(Intent intent, Bundle options);

    public abstract void startActivity(Intent intent);

    public abstract void onRestart();

    public abstract void onStart();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract void onStop();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
