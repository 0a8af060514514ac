/*
 * Enables an analytics hook only when the CJInit config, fetched from JacksonManager at init time,
 * is present, is not flagged by disableKuaishou, and has a non-empty app id and app name under
 * data.stats. Once mInit is set, two events are logged under the TAG tag: successful logins by
 * registered users and successful payments with a numeric amount. Every other callback returns
 * after the mInit guard. The private getters each read one key below data.stats of the same CJInit
 * object, and isEnableMode combines them into one yes/no.
 */
package com.cytelix.game.analysis.plugin.ks;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.cytelix.game.analysis.plugin.App;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.lifecycle.SDKLifecycle;

public class KsLifecycler implements SDKLifecycle.Lifecycle {

    /**
     * False until onInitResult finds a usable config. It is never set back to false, so a later
     * init with an unusable config leaves an earlier true in place.
     */
    private boolean mInit = false;

    /**
     * Reads data.stats.kuaishouAppId. isEnableMode treats an empty value as missing.
     */
    private String getKsAppId(CJInit init) {
        return init.get("", "data", "stats", "kuaishouAppId");
    }

    private String getKsAppName(CJInit init) {
        return init.get("", "data", "stats", "kuaishouAppName");
    }

    private String getKsChannel(CJInit init) {
        return init.get("1234567", "data", "stats", "kuaishouAppChannel");
    }

    /**
     * Returns false for a null config, a true disableKuaishou flag, or an empty id or name. For
     * example, a config with the id set but the name empty gives false. Any exception while
     * reading is caught and also gives false, so a malformed config turns the hook off instead of
     * crashing init.
     */
    private boolean isEnableMode(CJInit init) {
        try {
            if (init == null) {
                return false;
            }
            if (init.get(true, "data", "stats", "disableKuaishou")) {
                return false;
            }
            if (TextUtils.isEmpty(getKsAppId(init)) || TextUtils.isEmpty(getKsAppName(init))) {
                return false;
            }
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public void onInitResult(boolean result, SDKParam param) {
        // The config is fetched fresh on each call and not stored. The result flag is ignored, so
        // only the config contents decide whether the hook is enabled.
        CJInit init = JacksonManager.manager().get(CJInit.class);
        if (!isEnableMode(init)) {
            return;
        }
        mInit = true;
    }

    @Override
    public void onLoginResult(boolean result, SDKParam param) {
        if (!result || !mInit) {
            return;
        }
        // The params are copied first so that isRegister can read them. The log fires when either
        // the login params mark the user as registered or App.isRegister() returns true.
        UserParam userParam = (UserParam) new UserParam().putAll(param);
        if (userParam != null && (userParam.isRegister() || App.isRegister())) {
            Log.e("TAG", "TurboAgent:onRegister");
        }
    }

    @Override
    public void onPayStart(Activity activity, SDKParam param) {
        if (!mInit) {
            return;
        }
    }

    @Override
    public void onPayResult(boolean result, SDKParam param) {
        // Drops unsuccessful payments and any payment reported before init enabled the hook.
        if (!result || !mInit) {
            return;
        }
        try {
            PayParam payParam = (PayParam) new PayParam().putAll(param);
            // getProductAmount must be numeric text such as "6.00". A null or non-numeric amount
            // makes parseDouble throw, so the stack trace is printed and the log line is skipped.
            double cash = Double.parseDouble(payParam.getProductAmount());
            Log.e("TAG", "TurboAgent:onPay");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onExecuteResult(boolean result, SDKParam param) {
        // The remaining callbacks only apply the mInit guard.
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
