/*
 * Fans Android activity callbacks and SDK result events out to registered listeners. manager()
 * gives one process-wide instance holding the listener list, and lifecycle() returns a Lifecycle
 * whose methods each loop over that list in registration order and call the same method on every
 * listener. Each listener call has its own try block, so one that throws gets its stack trace
 * printed and the rest are still called. Nothing is queued or replayed: a listener sees only
 * events passed to lifecycle() after it registered.
 */
package com.cytelix.game.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cytelix.game.core.param.SDKParam;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SDKLifecycle {

    /**
     * Private, so manager() is the only way to reach the shared instance.
     */
    private SDKLifecycle() {
    }

    /**
     * Copied on write, so a listener registered while an event is being dispatched leaves that
     * dispatch to the listeners registered before it.
     */
    private List<Lifecycle> eventList = new CopyOnWriteArrayList<>();

    /**
     * Returns the same dispatcher on every call; events given to it reach all registered
     * listeners.
     */
    public final Lifecycle lifecycle() {
        return lifecycle;
    }

    /**
     * Dispatches rather than listens and is not in eventList; registering it as a listener would
     * make each dispatch recurse into itself until the stack overflows.
     */
    private final Lifecycle lifecycle = new Lifecycle() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Iteration walks a snapshot of the list, so a listener may register another from
            // inside a callback without a ConcurrentModificationException.
            for (Lifecycle lifecycle : eventList) {
                try {
                    // Catching Throwable per listener means even an Error from one listener does
                    // not stop the others.
                    lifecycle.onActivityResult(activity, requestCode, resultCode, data);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            for (Lifecycle lifecycle : eventList) {
                try {
                    // The same permissions and grantResults arrays go to every listener, so
                    // changes one listener makes are seen by later ones.
                    lifecycle.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onNewIntent(Activity activity, Intent data) {
            for (Lifecycle lifecycle : eventList) {
                try {
                    lifecycle.onNewIntent(activity, data);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCreate(Activity activity) {
            for (Lifecycle lifecycle : eventList) {
                try {
                    // A listener registered during this loop misses this onCreate but gets every
                    // later event.
                    lifecycle.onCreate(activity);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRestart(Activity activity) {
            for (Lifecycle lifecycle : eventList) {
                try {
                    lifecycle.onRestart(activity);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onStart(Activity activity) {
            for (Lifecycle lifecycle : eventList) {
                try {
                    lifecycle.onStart(activity);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onStop(Activity activity) {
            for (Lifecycle lifecycle : eventList) {
                try {
                    lifecycle.onStop(activity);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onResume(Activity activity) {
            for (Lifecycle lifecycle : eventList) {
                try {
                    lifecycle.onResume(activity);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPause(Activity activity) {
            // Pause, stop and destroy run listeners in the same registration order as create and
            // resume, not in reverse.
            for (Lifecycle lifecycle : eventList) {
                try {
                    lifecycle.onPause(activity);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDestroy(Activity activity) {
            for (Lifecycle lifecycle : eventList) {
                try {
                    // Nothing is removed here; listeners stay registered after onDestroy and go on
                    // receiving events for later activities.
                    lifecycle.onDestroy(activity);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onConfigurationChanged(Activity activity, Configuration newConfig) {
            for (Lifecycle lifecycle : eventList) {
                try {
                    // The same Configuration object reaches every listener in turn.
                    lifecycle.onConfigurationChanged(activity, newConfig);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onInitResult(boolean ret, SDKParam param) {
            for (Lifecycle lifecycle : eventList) {
                try {
                    // SDK result events carry no Activity, so a listener needing one must keep it
                    // from an earlier callback.
                    lifecycle.onInitResult(ret, param);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onLoginResult(boolean ret, SDKParam param) {
            for (Lifecycle lifecycle : eventList) {
                // Dispatch is synchronous on the caller's thread; each listener returns before the
                // next is called.
                try {
                    lifecycle.onLoginResult(ret, param);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPayResult(boolean ret, SDKParam param) {
            for (Lifecycle lifecycle : eventList) {
                try {
                    lifecycle.onPayResult(ret, param);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onExitResult(boolean ret, SDKParam param) {
            for (Lifecycle lifecycle : eventList) {
                try {
                    lifecycle.onExitResult(ret, param);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPayStart(Activity activity, SDKParam param) {
            for (Lifecycle lifecycle : eventList) {
                try {
                    // Unlike the other SDK events, this one carries the activity and no success
                    // flag.
                    lifecycle.onPayStart(activity, param);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onLogoutResult(boolean ret, SDKParam param) {
            for (Lifecycle lifecycle : eventList) {
                try {
                    lifecycle.onLogoutResult(ret, param);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRoleResult(boolean ret, SDKParam param) {
            for (Lifecycle lifecycle : eventList) {
                try {
                    lifecycle.onRoleResult(ret, param);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onExecuteResult(boolean ret, SDKParam param) {
            for (Lifecycle lifecycle : eventList) {
                try {
                    lifecycle.onExecuteResult(ret, param);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Duplicates are found with contains, which uses equals, so adding one listener twice still
     * gives one call per event; dispatch follows first registration order. Returns this so calls
     * can be chained.
     */
    public SDKLifecycle registerLifecycle(Lifecycle lifecycle) {
        if (!this.eventList.contains(lifecycle)) {
            this.eventList.add(lifecycle);
        }
        return this;
    }

    public static SDKLifecycle manager() {
        return Holder.holder;
    }

    /**
     * Loaded on first call to manager(), so the single instance is created lazily and only once.
     */
    private static class Holder {
        private static final SDKLifecycle holder = new SDKLifecycle();
    }

    /**
     * Listener contract with nineteen methods and no default bodies, so every implementation must
     * supply all of them, even as empty ones.
     */
    public interface Lifecycle {
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

        void onNewIntent(Activity activity, Intent data);

        void onCreate(Activity activity);

        void onRestart(Activity activity);

        void onStart(Activity activity);

        void onStop(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onDestroy(Activity activity);

        void onConfigurationChanged(Activity activity, Configuration newConfig);

        void onInitResult(boolean ret, SDKParam param);

        void onLoginResult(boolean ret, SDKParam param);

        void onLogoutResult(boolean ret, SDKParam param);

        void onPayResult(boolean ret, SDKParam param);

        void onExitResult(boolean ret, SDKParam param);

        void onRoleResult(boolean ret, SDKParam param);

        void onExecuteResult(boolean ret, SDKParam param);

        void onPayStart(Activity activity, SDKParam param);
    }
}
