/*
 * Forwards the host activity's lifecycle, configuration, new-intent, activity-result and
 * permission callbacks to AESDK, passing the wrapped Activity wherever AESDK takes one. onCreate
 * and all four startActivity variants have empty bodies, so calls made through this wrapper launch
 * nothing; finish closes the wrapped Activity.
 */
package com.example.baidusdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cytelix.union.common.AESDK;
import com.jiuwan.sdk.plugin.IPluginActivity;

public class BaiduPluginActivity extends IPluginActivity {
    private Activity activity;
    /**
     * Keeps the Activity handed to the base class so later callbacks can pass it to AESDK and
     * finish it.
     */
    public BaiduPluginActivity(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onNewIntent(Intent newIntent) {
        // Only AESDK receives the new intent; the wrapped Activity's own intent is not changed
        // here.
        AESDK.onNewIntent(newIntent);
    }

    @Override
    public void finish() {
        activity.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AESDK.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

    }

    @Override
    public void startActivity(Intent intent, Bundle options) {

    }

    @Override
    public void startActivity(Intent intent) {

    }

    @Override
    public void onRestart() {
        AESDK.onRestart();
    }

    @Override
    public void onStart() {
        AESDK.onStart();
    }

    @Override
    public void onPause() {
        AESDK.onPause();
    }

    @Override
    public void onResume() {
        AESDK.onResume();
    }

    @Override
    public void onDestroy() {
        AESDK.onDestroy();
    }

    @Override
    public void onStop() {
        AESDK.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AESDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base class handles the permission result before AESDK sees it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AESDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }


}
