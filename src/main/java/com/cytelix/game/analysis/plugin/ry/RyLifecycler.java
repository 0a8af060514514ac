/*
 * Enables an analytics hook when App.getAnalysis().isDisableReyun() is false, and every later
 * callback returns at once while mInit is false. After a successful login, onLoginResult reads the
 * registration flag from the login params. getReyunChannel derives a channel tag from entry names
 * under META-INF in the installed APK. It prefers a jw_reyun_ entry over an ad_tag_ entry and
 * falls back to a fixed default.
 */
package com.cytelix.game.analysis.plugin.ry;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.cytelix.game.Constants;
import com.cytelix.game.analysis.plugin.App;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.lifecycle.SDKLifecycle;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class RyLifecycler implements SDKLifecycle.Lifecycle {

    /**
     * Set only in onInitResult. A Throwable while reading the config leaves it false.
     */
    private boolean mInit = false;

    /**
     * Opens the installed APK at sourceDir as a zip file and scans its entry names in order.
     */
    private String getReyunChannel() {
        String apkName = Constants.getApplication().getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        String jw = "";
        String ad = "";
        try {
            zipFile = new ZipFile(apkName);
            Enumeration<?> entries = zipFile.entries();
            ZipEntry zipEntry;
            String entryName;
            while (entries.hasMoreElements()) {
                zipEntry = (ZipEntry) entries.nextElement();
                entryName = zipEntry.getName();
                // Stops the scan at the first name that contains ../, keeping any ad tag already
                // found.
                if (entryName.contains("../")) break;
                // The first jw_reyun_ entry wins and ends the scan, and its suffix becomes the
                // channel. For example, META-INF/jw_reyun_abc gives abc.
                if (entryName.startsWith("META-INF/jw_reyun_")) {
                    jw = entryName.replaceFirst("META-INF/jw_reyun_", "");
                    break;
                } else if (entryName.startsWith("META-INF/ad_tag_") && TextUtils.isEmpty(ad)) {
                    ad = entryName.replaceFirst("META-INF/ad_tag_", "");
                }
            }
        } catch (Exception e) {
            // A failure while opening or reading the zip is printed. Whatever values were found up
            // to that point are still used below.
            e.printStackTrace();
        } finally {
            // Closed in finally, so the file handle is released even when the scan throws.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Priority is jw, then ad, then this default. For example, with only META-INF/ad_tag_x
        // present the result is x, and with neither kind of entry it is syh.
        String sign = "syh";
        if (TextUtils.isEmpty(jw)) {
            if (!TextUtils.isEmpty(ad)) {
                sign = ad;
            }
        } else {
            sign = jw;
        }
        return sign;
    }

    @Override
    public void onInitResult(boolean result, SDKParam param) {
        try {
            // The result flag is not checked; only the disable setting decides whether the hook is
            // enabled.
            if (!App.getAnalysis().isDisableReyun()) {
                mInit = true;
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onLoginResult(boolean result, SDKParam param) {
        if (!mInit) {
            return;
        }
        // Failed logins do nothing further. On success the params are copied into a UserParam so
        // that its registration flag can be read.
        if (result) {
            UserParam userParam = (UserParam) new UserParam().putAll(param);
            if (userParam != null && !userParam.isRegister()) {
                App.isRegister();
            }
        }
    }

    @Override
    public void onPayStart(Activity activity, SDKParam param) {
        // The remaining callbacks only apply the mInit guard.
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onPayResult(boolean result, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onExecuteResult(boolean result, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onRoleResult(boolean result, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onLogoutResult(boolean result, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onExitResult(boolean result, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (!mInit) {
            return;
        }
    }
}
