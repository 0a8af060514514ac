/*
 * Holds static configuration for the game shell. Channel and Publish each return fixed splash
 * settings, sorted splash image URIs from their own asset folder and a permission list; both
 * getHost methods look up HOST_KEY through MetaCompat with HOST. The class also keeps the
 * Application and current Activity in static fields. attachApplication must run before getImage,
 * which reads assets through getApplication.
 */
package com.cytelix.game;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;

import com.cytelix.game.compat.MetaCompat;
import com.cytelix.game.jackson.Jackson;
import com.cytelix.game.permission.AndPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class Constants {

    public static class Config extends Jackson {

    }

    public static final class Channel {
        /**
         * Looks up HOST_KEY through MetaCompat, passing HOST as the second argument.
         */
        public static String getHost() {
            // format:http://www.google.com/
            return MetaCompat.MetaData.get(HOST_KEY, HOST);
        }

        /**
         * The setters have empty bodies, so getHost and getBakHost return the same values whatever
         * is passed.
         */
        public static void setHost(String host) {
        }

        public static String getBakHost() {
            // format:http://www.google.com/
            return "";
        }

        public static void setBakHost(String host) {

        }

        public static long getDuration() {
            return 3000L;
        }


        public static boolean getDialog() {
            return true;
        }

        public static boolean isHardGame() {
            return false;
        }

        public static float getAlpha() {
            return 0.0f;
        }

        /**
         * An eight-digit hex color is read as alpha first, so alpha 00 makes it fully transparent.
         */
        public static int getColor() {
            return Color.parseColor("#00000000");
        }

        public static int getLoadColor() {
            return Color.parseColor("#00000000");
        }


        public static List<String> getImage() {
            List<String> list = new ArrayList<>();
            try {
                // format:file:///android_asset/name
                String[] names = Constants.getApplication().getAssets().list("com.cytelix.game/splash/channel/");
                Arrays.sort(names, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareToIgnoreCase(o2);
                    }
                });
                for (String name : names) {
                    if (name.endsWith(".png") || name.endsWith(".jpg")) {
                        list.add("file:///android_asset/com.cytelix.game/splash/channel/" + name);
                    }
                }
            } catch (Throwable e) {
                // Any Throwable, such as a null Application before attachApplication, returns the
                // list collected so far, often empty.
                e.printStackTrace();
            }
            return list;
        }

        public static List<String> permission() {
            try {
                // Arrays.asList gives a fixed-size list, so callers that add or remove entries get
                // UnsupportedOperationException.
                return Arrays.asList("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
            } catch (Throwable e) {
                return AndPermission.getAppDangerousPermissions(Constants.getApplication());
            }
        }
    }

    public static class PermissionConfig extends Jackson {
    }

    public static class GameConfig extends Jackson {
    }

    /**
     * 打包配置.
     */
    public static final class Publish {
        public static String getHost() {
            // format:http://www.google.com/
            return MetaCompat.MetaData.get(HOST_KEY, HOST);
        }

        /**
         * The class name is built by concatenation and gives
         * com.cytelix.game.channel.selfgame.SelfPublishApp.
         */
        public static final String getApp() {
            // Built like getSdk, which gives the same package ending in SelfPublishGame.
            return "com" + "." + "cytelix" + "." + "game" + "." + "channel" + "." + "selfgame" + "." + "SelfPublishApp";
        }

        public static String getSdk() {
            return "com" + "." + "cytelix" + "." + "game" + "." + "channel" + "." + "selfgame" + "." + "SelfPublishGame";
        }

        public static long getDuration() {
            return 3000L;
        }


        public static boolean getDialog() {
            return true;
        }

        public static float getAlpha() {
            // Publish uses 0.3f where Channel uses 0.0f; the other splash values match.
            return 0.3f;
        }

        public static int getColor() {
            return Color.parseColor("#00000000");
        }

        public static int getLoadColor() {
            return Color.parseColor("#00000000");
        }


        public static List<String> getImage() {
            List<String> list = new ArrayList<>();
            try {
                // format:file:///android_asset/name
                String[] names = Constants.getApplication().getAssets().list("com.cytelix.game/splash/publish/");
                Arrays.sort(names, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareToIgnoreCase(o2);
                    }
                });
                for (String name : names) {
                    if (name.endsWith(".png") || name.endsWith(".jpg")) {
                        list.add("file:///android_asset/com.cytelix.game/splash/publish/" + name);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return list;
        }

        public static List<String> permission() {
            return Arrays.asList("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    public static final void attachApplication(Application application) {
        // Call this once the Application exists so getImage can read assets.
        setApplication(application);
    }

    public static Application getApplication() {
        return Constants.sApplication;
    }

    private static Application sApplication;

    static final void setApplication(Application application) {
        Constants.sApplication = application;
    }

    public static final void setActivity(Activity activity) {
        // The static reference stays until replaced; nothing here clears it.
        Constants.sActivity = activity;
    }

    public static Activity getActivity() {
        return Constants.sActivity;
    }

    private static Activity sActivity;
    public static final String TAG = "VA";
    public static final boolean DEBUG = true;
    public static final String APKDIR = "apklibs";
    public static final String MAIN_NAME = "星辰乐园";
    public static final String HOST="https://api.sample-host.example/";
    /**
     * Manifest meta-data that points every HTTP client at another host, such as a local server.
     */
    public static final String HOST_KEY = "com.cytelix.game.host";

}
