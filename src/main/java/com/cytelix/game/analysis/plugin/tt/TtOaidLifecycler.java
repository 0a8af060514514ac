/*
 * Handles the same SDKLifecycle callbacks as TtLifecycler, gating them on an mInit flag that only
 * onInitResult sets and that never returns to false. A successful login builds a UserParam from
 * the incoming SDKParam. The role callback builds a RoleParam on every call, whether or not init
 * has happened, so it does not depend on onInitResult arriving first.
 */
package com.cytelix.game.analysis.plugin.tt;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cytelix.game.analysis.plugin.App;
import com.cytelix.game.core.param.RoleParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.lifecycle.SDKLifecycle;

public class TtOaidLifecycler implements SDKLifecycle.Lifecycle {

    // Set once init has completed and Toutiao analysis is not disabled
    private boolean mInit = false;

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!this.mInit) {
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        if (!this.mInit) {
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (!this.mInit) {
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!this.mInit) {
        }
    }

    @Override
    public void onExecuteResult(boolean success, SDKParam param) {
        if (!this.mInit) {
        }
    }

    @Override
    public void onExitResult(boolean success, SDKParam param) {
        if (!this.mInit) {
        }
    }

    /**
     * The success argument is ignored; mInit is set only when the analysis settings show Toutiao
     * is not disabled. A Throwable from App.getAnalysis() or the check is caught and leaves mInit
     * as it was, so the gated callbacks stay on their disabled branch until a later init call
     * succeeds.
     */
    @Override
    public void onInitResult(boolean success, SDKParam param) {
        try {
            if (!App.getAnalysis().isDisableToutiao()){
                this.mInit = true;
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onLoginResult(boolean success, SDKParam param) {
        if (!this.mInit) {
        } else {
            // Requires both mInit and a successful login; either one false skips building the
            // UserParam.
            if (success) {
                // The cast needs putAll's result to be a UserParam at runtime, or a
                // ClassCastException propagates out of the callback.
                UserParam userParam = (UserParam) (new UserParam()).putAll(param);
            }

        }
    }

    @Override
    public void onLogoutResult(boolean success, SDKParam param) {
        if (!this.mInit) {
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (!this.mInit) {
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (!this.mInit) {
        }
    }

    @Override
    public void onPayResult(boolean success, SDKParam param) {
        if (!this.mInit) {
        }
    }

    @Override
    public void onPayStart(Activity activity, SDKParam param) {
        if (!this.mInit) {
        }
    }


    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (!this.mInit) {
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (!this.mInit) {
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (!this.mInit) {
        }
    }

    @Override
    public void onRoleResult(boolean success, SDKParam param) {
        // No mInit check and no success check here, unlike TtLifecycler.onRoleResult. This line
        // runs on every role callback, before init or with Toutiao disabled, and a cast failure
        // from putAll surfaces even then.
        RoleParam roleParam = (RoleParam) (new RoleParam()).putAll(param);
    }

    @Override
    public void onStart(Activity activity) {
        if (!this.mInit) {
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (!this.mInit) {
        }
    }
}
