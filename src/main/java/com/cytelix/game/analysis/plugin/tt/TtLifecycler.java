/*
 * Receives the host SDK's lifecycle and result callbacks and gates them on one flag, mInit, which
 * only onInitResult sets. Once mInit is true it stays true, because nothing resets it. The login
 * and role callbacks then build typed UserParam and RoleParam objects from the incoming SDKParam.
 * The init callback must therefore arrive first for any other callback to take its enabled branch.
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

public class TtLifecycler implements SDKLifecycle.Lifecycle {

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

    @Override
    public void onInitResult(boolean success, SDKParam param) {
        // The success argument is never read, so a failed init still enables this handler when
        // Toutiao analysis is not disabled. Any Throwable from App.getAnalysis() or the check is
        // swallowed and leaves mInit unchanged. An error before the first successful check keeps
        // every callback on its disabled branch.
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
            // Only a successful login reaches the UserParam step; with mInit set, a failed login
            // skips it.
            if (success) {
                // The cast requires putAll to return a UserParam at runtime, otherwise a
                // ClassCastException escapes this callback.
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
        if (!this.mInit) {
        } else {
            // Unlike onLoginResult, success is not checked here, so once mInit is set a RoleParam
            // is built for failed role reports too.
            RoleParam roleParam = (RoleParam) (new RoleParam()).putAll(param);
        }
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
