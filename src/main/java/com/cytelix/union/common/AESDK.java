/*
 * Static entry point the game calls for setup, login, payment and Android lifecycle events. Almost
 * every method forwards unchanged to the channel returned by AEChannelManager. appInit and
 * mainInit first store the Application, the main activity and the logout listener in AESession, so
 * channel code and helpers can read them. appInit must run before anything reads CHParams, because
 * it initializes the session and then loads the channel parameters.
 */
package com.cytelix.union.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AESDK {

    private static final String TAG = "AESDK";
    public static final String VERSION = "1.2.5";

    public static void appInit(Application app){
        Log.e(TAG, "当前SDK版本--:"+ VERSION);
        // CHParams.init reads the APK path through the Application stored here, so the session
        // must be set first.
        AESession.init(app);
        CHParams.init();
        AEChannelManager.getInstance().Channel().appInit(app);
    }

    public static void attachBaseContext(Application app){
        AEChannelManager.getInstance().Channel().attachBaseContext(app);
    }

    /**
     * exit and login report back through the given listener rather than a return value.
     */
    public static void exit(AEListener listener){
        AEChannelManager.getInstance().Channel().exit(listener);
    }

    /**
     * Returns a new empty map on every call.
     */
    public static Map<String, String> getAEParams() {
        return new HashMap<String, String>();
    }

    public static void login(AEListener listener) {
        AEChannelManager.getInstance().Channel().login(listener);
    }

    public static void loginOut() {
        AEChannelManager.getInstance().Channel().loginOut();
    }

    public static void mainInit(Activity activity, int gameId, AEListener initListener, AEListener logoutListener){
        // These are stored before delegating, so the channel's mainInit and later helper calls
        // such as AEHttp.commonParams find the activity and listener already set.
        AESession.setMainActivity(activity);
        AESession.setLoginOutListener(logoutListener);
        AEChannelManager.getInstance().Channel().mainInit(activity, gameId, initListener, logoutListener);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        AEChannelManager.getInstance().Channel().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        AEChannelManager.getInstance().Channel().onConfigurationChanged(activity, newConfig);
    }
    public static void onConfigurationChanged(Application application, Configuration newConfig) {
        AEChannelManager.getInstance().Channel().onConfigurationChanged(application, newConfig);
    }

    public static void onCreate(Application application){
        // Runs the full appInit, so a host using onCreate does the session and parameter setup
        // here as well.
        appInit(application);
        AEChannelManager.getInstance().Channel().onCreate(application);
    }
    public static void onCreate(Bundle savedInstanceState){
        AEChannelManager.getInstance().Channel().onCreate(savedInstanceState);
    }

    public static void onDestroy(){
        AEChannelManager.getInstance().Channel().onDestroy();
    }

    public static void onLowMemory(Application application) {
        AEChannelManager.getInstance().Channel().onLowMemory(application);
    }

    public static void onNewIntent(Intent intent){
        AEChannelManager.getInstance().Channel().onNewIntent(intent);
    }

    public static void onPause(){
        AEChannelManager.getInstance().Channel().onPause();
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        AEChannelManager.getInstance().Channel().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void onRestart(){
        AEChannelManager.getInstance().Channel().onRestart();
    }

    public static void onResume(){
        AEChannelManager.getInstance().Channel().onResume();
    }

    public static void onStart() {
        AEChannelManager.getInstance().Channel().onStart();
    }

    public static void onStop() {
        AEChannelManager.getInstance().Channel().onStop();
    }

    public static void onTerminate(Application application) {
        AEChannelManager.getInstance().Channel().onTerminate(application);
    }

    public static void onTrimMemory(Application application, int level) {
        AEChannelManager.getInstance().Channel().onTrimMemory(application, level);
    }

    /**
     * payMap keys are passed to the channel as they are; AEHelper.map2PayParam shows the key names
     * one order path reads.
     */
    public static void pay(Map<String, String> payMap, AEListener payListener) {
        AEChannelManager.getInstance().Channel().pay(payMap, payListener);
    }

    public static void reportData(Map<String, String> roleMap) {
        AEChannelManager.getInstance().Channel().reportData(roleMap);
    }
}
