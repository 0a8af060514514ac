/*
 * Each method mirrors the Activity callback of the same name. It takes the host Activity as its
 * first argument, followed by that callback's own arguments, so an implementation receives
 * lifecycle, result, permission and configuration events for that activity.
 */
package com.cytelix.game.core.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public interface ActivityLifecycle {
   void onCreate(final Activity game);

   void onResume(final Activity game);

   void onPause(final Activity game);

   void onDestroy(final Activity game);

   void onStop(final Activity game);

   void onActivityResult(final Activity game, final int requestCode, final int resultCode, final Intent data);

   void onNewIntent(final Activity game, final Intent intent);

   void onRequestPermissionsResult(final Activity game, final int requestCode, final String[] permissions, final int[] grantResults);

   void onRestart(final Activity game);

   void onStart(final Activity game);

   void onConfigurationChanged(final Activity game, final Configuration newConfig);
}
