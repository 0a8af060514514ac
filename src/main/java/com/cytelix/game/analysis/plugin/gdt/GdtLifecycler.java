/*
 * Enables an analytics hook only when the analysis config allows it. onInitResult sets mInit
 * unless App.getAnalysis().isDisableGdt() is true, and every other lifecycle and SDK callback
 * returns at once while mInit is false. Only onLoginResult goes past that guard, turning the login
 * params into a UserParam on success. No other callback sets mInit, so onInitResult must run first
 * for any of the others to proceed.
 */
package com.cytelix.game.analysis.plugin.gdt;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.cytelix.game.analysis.plugin.App;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.lifecycle.SDKLifecycle;

public class GdtLifecycler implements SDKLifecycle.Lifecycle {

    /**
     * Set only by onInitResult and never reset. It stays false if init is never reported, if the
     * config disables the hook, or if reading the config throws.
     */
    private boolean mInit = false;

    @Override
    public void onInitResult(boolean result, SDKParam param) {
        // A Throwable from App.getAnalysis() is swallowed and leaves mInit false, which silences
        // every later callback. The result flag is not checked, so a failed init still enables the
        // hook when the config does not disable it.
        try {
            if (!App.getAnalysis().isDisableGdt()) {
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
        // Failed logins are ignored. On success the SDKParam entries are copied into a new
        // UserParam so that typed getters such as isRegister can read them.
        if (result) {
            UserParam userParam = (UserParam) new UserParam().putAll(param);
            if (userParam != null) {
                TextUtils.isEmpty(App.getUserId(userParam));
                if (!userParam.isRegister()) {
                    App.isRegister();
                }
            }
        }
    }

    @Override
    public void onPayStart(Activity activity, SDKParam param) {
        // From here on each callback only checks mInit and returns. Any handling added to them
        // belongs after this guard, so that a disabled config keeps them silent.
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
