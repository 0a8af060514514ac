/*
 * Runs a game channel's startup as a fixed chain of steps on a splash screen, then finishes with
 * RESULT_OK, or with RESULT_CANCELED when the player refuses or the update flow exits. setup()
 * builds a Concat of init, update, message, permission, plugin, active and success, and each step
 * moves on only by calling concat.next(). Network steps run on the io scheduler, and their results
 * come back on the main thread. init and active keep retrying every three seconds, and init can
 * switch once to a host fetched from the backup host. The static mInitSuccess flag lets a later
 * instance in the same process finish at once, and mDuration keeps the splash visible for the
 * configured duration.
 */
package com.cytelix.game.channel.hardgame;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.cytelix.game.Constants;
import com.cytelix.game.app.Alert;
import com.cytelix.game.app.AlertAndroid;
import com.cytelix.game.app.AlertApple;
import com.cytelix.game.app.AlertProgress;
import com.cytelix.game.app.Dctivity;
import com.cytelix.game.app.GameLoading;
import com.cytelix.game.channel.http.ChannelHttpClient;
import com.cytelix.game.channel.json.CJActive;
import com.cytelix.game.channel.json.CJHost;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.compat.ApkCompat;
import com.cytelix.game.compat.AssetsCompat;
import com.cytelix.game.compat.DownloadCompat;
import com.cytelix.game.compat.ListCompat;
import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.compat.MetaCompat;
import com.cytelix.game.compat.NetworkCompat;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.compat.UiThreadCompat;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.permission.AndPermission;
import com.cytelix.game.permission.runtime.Permission;
import com.cytelix.game.pm.AppPlugin;
import com.cytelix.game.preference.Preferences;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;
import com.cytelix.game.serial.Concat;
import com.cytelix.game.widget.SplashView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HardChannelSplash extends Dctivity.Dynamic {

    /**
     * Static, so it is shared by every instance in the process. The delayed action in success()
     * sets it true, failed() sets it false, and onCreate skips the whole chain while it is true.
     */
    private static boolean   mInitSuccess = false;
    /**
     * Holds the wall-clock time in milliseconds taken in onCreate, not a length; success()
     * subtracts it from the current time to get the elapsed time.
     */
    private        long      mDuration;
    /**
     * Makes sure the backup-host lookup runs at most once per instance. Once it is true, config()
     * goes straight to init(), and init's error handler no longer routes to config().
     */
    private        boolean   mConfigUsed = false;

    /**
     * Shows the non-cancelable loading dialog only when the channel config's getDialog() is true;
     * its alpha and colors come from the same config.
     */
    private void loading() {
        if (Constants.Channel.getDialog()) {
            new GameLoading().setAlpha(Constants.Channel.getAlpha())
                    .setTitle("游戏初始化中", Constants.Channel.getLoadColor())
                    .setLoadingColor(Constants.Channel.getLoadColor())
                    .setBackgroundColor(Color.TRANSPARENT)
                    .setCanceledOnTouchOutside(false)
                    .setBackPressable(false).show(getActivity(), "alert-loading");
        }
    }

    /**
     * Calls init() in every outcome. When a backup host is configured and has not been tried yet,
     * it first asks that host for a replacement URL.
     */
    private void config(final Concat concat) {
        LogCompat.printMethod();
        if (mConfigUsed || TextUtils.isEmpty(Constants.Channel.getBakHost())) {
            init(concat);
        } else {
            mConfigUsed = true;
            ChannelHttpClient.httpClient().host(Constants.Channel.getBakHost())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CJHost>() {
                @Override
                public void accept(CJHost host) {
                    // A usable answer clears the backup host, makes the URL the channel host, and
                    // rebuilds the HTTP client on it, so later requests, including the init that
                    // follows, go there.
                    if (host.success() && !TextUtils.isEmpty(host.getUrl())) {
                        Constants.Channel.setBakHost("");
                        Constants.Channel.setHost(host.getUrl());
                        ChannelHttpClient.httpClient().initOkHttpClientAndRetrofit2(host.getUrl());
                    }
                    init(concat);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable t) {
                    init(concat);
                }
            });
        }
    }

    /**
     * Sends the package id from the manifest meta-data and the hardCore() flag to the init
     * endpoint. No branch gives up: every failure schedules another attempt three seconds later,
     * either directly or through config().
     */
    protected void init(final Concat concat) {
        LogCompat.printMethod();
        ChannelHttpClient.httpClient().init(MetaCompat.get("com.cytelix.game.package.id"), hardCore())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CJInit>() {
            @Override
            public void accept(CJInit init) {
                if (init.success()) {
                    concat.next();
                } else {
                    // A rejection from the server shows its message and retries init itself, not
                    // the backup host, because the request did reach a server.
                    ToastCompat.shortShow(init.message());
                    UiThreadCompat.runDelay(new Runnable() {
                        @Override
                        public void run() {
                            init(concat);
                        }
                    }, 3000L);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) {
                // On a transport error, the backup host is tried only while the device reports a
                // network and it has not been tried yet. With no network, the toast adds a hint to
                // connect, and init is retried as is.
                boolean network = NetworkCompat.isNetworkAvailable(that);
                LogCompat.e("", t);
                if (network && !mConfigUsed) {
                    UiThreadCompat.runDelay(new Runnable() {
                        @Override
                        public void run() {
                            config(concat);
                        }
                    }, 3000L);
                } else {
                    ToastCompat.shortShow("初始化网络请求失败" + (network ? "" : "(请连接网络)"));
                    UiThreadCompat.runDelay(new Runnable() {
                        @Override
                        public void run() {
                            init(concat);
                        }
                    }, 3000L);
                }
            }
        });
    }

    /**
     * Reports activation with the same package id and hardCore() flag. Server rejections and
     * transport errors are only logged, and the call is repeated every three seconds until it
     * succeeds, so the chain cannot reach success() without it.
     */
    protected void active(final Concat concat) {
        LogCompat.printMethod();
        ChannelHttpClient.httpClient().active(MetaCompat.get("com.cytelix.game.package.id"), hardCore())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CJActive>() {
            @Override
            public void accept(CJActive active) {
                if (active.success()) {
                    concat.next();
                } else {
                    LogCompat.e(active.message());
                    UiThreadCompat.runDelay(new Runnable() {
                        @Override
                        public void run() {
                            active(concat);
                        }
                    }, 3000L);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) {
                LogCompat.e("", t);
                UiThreadCompat.runDelay(new Runnable() {
                    @Override
                    public void run() {
                        active(concat);
                    }
                }, 3000L);
            }
        });
    }

    /**
     * Reads the CJInit object held by JacksonManager and shows its notice text in a dialog when
     * the text is non-empty. The chain moves on from the dismiss listener, so whatever closes the
     * dialog, back included, continues.
     */
    private void message(final Concat concat) {
        LogCompat.printMethod();
        final CJInit initJson = JacksonManager.manager().get(CJInit.class);
        String notify = initJson.getNotify();
        if (!TextUtils.isEmpty(notify)) {
            new AlertApple().setTitle("游戏公告").setContent(notify, 0xFF333333, true)
                    .setPositiveButton("关闭", new Alert.OnAlertClickListener() {
                        @Override
                        public void onClick(View v, Alert alert) {
                        }
                    }).setNegativeButton("", new Alert.OnAlertClickListener() {
                @Override
                public void onClick(View v, Alert alert) {
                }
            }).setCanceledOnTouchOutside(false).setBackPressable(true)
                    .setOnAlertDismissListener(new Alert.OnAlertDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog, Alert alert) {
                            concat.next();
                        }
                    })
                    .show(that, "channel_splash_notify_dialog");
        } else {
            concat.next();
        }
    }

    /**
     * Requests the permissions listed in the channel config. Granting all of them continues the
     * chain.
     */
    private void permission(final Concat concat) {
        LogCompat.printMethod();
        AndPermission.with(getActivity()).runtime().permission(Constants.Channel.permission())
                .onGranted(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> result) {
                        concat.next();
                    }
                }).onDenied(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> result) {
                // Keeps only the denied entries that are in the configured list. An empty result
                // continues the chain, while any remaining entry opens the blocking dialog in
                // requestNecessaryPermissions.
                List<String> necessary = new ArrayList<>();
                for (String permission : result) {
                    if (Constants.Channel.permission().contains(permission)) {
                        necessary.add(permission);
                    }
                }
                if (necessary.size() > 0) {
                    requestNecessaryPermissions(concat, necessary);
                } else {
                    concat.next();
                }
            }
        }).start();
    }

    /**
     * Loads plugins in the background, then continues on the main thread from onPostExecute,
     * whether or not each plugin loaded.
     */
    private void plugin(final Concat concat) {
        LogCompat.printMethod();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                CJInit cj = JacksonManager.manager().get(CJInit.class);
                if (cj == null) {
                    throw new AssertionError();
                }
                Iterator<CJInit.Plugin> iterator = cj.getPlugins().iterator();
                while (iterator.hasNext()) {
                    CJInit.Plugin plugin = iterator.next();
                    try {
                        // Each plugin is first copied from the bundled assets. It is downloaded
                        // again when the copy is missing, is not a regular file, or has an older
                        // version code. Example: required version 5 and a local file at 3 gives a
                        // download; a file at 5 is kept.
                        AssetsCompat.release(that, "com.cytelix.game/libs/", plugin.getName());
                        File file = new File(AssetsCompat.getDir(that), plugin.getName());
                        if (!file.exists() || !file.isFile() || ApkCompat.getVersionCode(that, file) < plugin.getVersion()) {
                            DownloadCompat.downloadManager().download(file, plugin.getUrl());
                        }
                        AppPlugin.loadPlugin(file);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                concat.next();
            }
        }.execute();
    }

    /**
     * Shows a dialog listing the missing permissions that can only end in continuing or in
     * failed(). The flag stays true only when every listed permission is always-denied. Example:
     * with two permissions where one can still be asked, the flag is false, and the button
     * re-requests them instead of opening settings.
     */
    private void requestNecessaryPermissions(final Concat concat, final List<String> permissions) {
        LogCompat.printMethod();
        boolean isNeverAskCheckBoxShow = true;
        for (final String permission : permissions) {
            // 以下任何一个没有勾选，都表示可显示
            if (!AndPermission.hasAlwaysDeniedPermission(getActivity(), permission)) {
                isNeverAskCheckBoxShow = false;
                break;
            }
        }
        final boolean finalIsNeverAskCheckBoxShow = isNeverAskCheckBoxShow;
        List<String> permissionNames = Permission.transformText(getActivity(), permissions);
        String namesText = "";
        for (String name : permissionNames) {
            // Adds one red bold HTML entry per readable permission name, in the same order as the
            // list.
            namesText += String.format("<br><font color=\"#ff0000\"><b>%s</b></font></br>", name);
        }
        String message = String.format("<p>进入游戏需要以下%s<br>权限，否则您将无法登陆游戏</br></p>", namesText);
        new AlertApple().setTitle("温馨提示").setContent(message, 0xFF333333, true)
                .setPositiveButton(finalIsNeverAskCheckBoxShow ? "开通权限" : "继续授权", new Alert.OnAlertClickListener() {
                    @Override
                    public void onClick(View v, Alert alert) {
                        if (finalIsNeverAskCheckBoxShow) {
                            // The system's prompt can no longer show, so this opens the permission
                            // settings page with request code 4097. After returning, the
                            // permissions are checked again, and the dialog comes back while any
                            // is still missing.
                            AndPermission.with(getActivity()).runtime().setting().onGranted(new Consumer() {
                                @Override
                                public void accept(Object data) {
                                    if (!AndPermission.hasPermissions(getActivity(), ListCompat.toStringArray(permissions))) {
                                        requestNecessaryPermissions(concat, permissions);
                                    } else {
                                        concat.next();
                                    }
                                }
                            }).start(4097);
                        } else {
                            AndPermission.with(getActivity()).runtime().permission(ListCompat.toStringArray(permissions))
                                    .onGranted(new Consumer<List<String>>() {
                                        @Override
                                        public void accept(List<String> permissions) {
                                            concat.next();
                                        }
                                    }).onDenied(new Consumer<List<String>>() {
                                @Override
                                public void accept(List<String> permissions) {
                                    // Recurses with only the permissions denied this time, so each
                                    // new dialog lists just those.
                                    requestNecessaryPermissions(concat, permissions);
                                }
                            }).start();
                        }
                    }
                }).setNegativeButton("狠心拒绝", new Alert.OnAlertClickListener() {
            @Override
            public void onClick(View v, Alert alert) {
                // The refuse button ends the splash with RESULT_CANCELED.
                failed();
            }
        }).setCanceledOnTouchOutside(false).setBackPressable(false).show(getActivity(), "necessary_permission_dialog");
    }

    /**
     * Common exit for refusal, update exits and download errors. It clears the static flag so the
     * next splash runs the chain again, and passes 0, 0 so the finish has no transition animation.
     */
    private void failed() {
        LogCompat.printMethod();
        mInitSuccess = false;
        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Finishes with RESULT_OK once the configured splash duration has passed since onCreate,
     * waiting at least 10 ms.
     */
    private void success() {
        LogCompat.printMethod();
        Action showAction = new Action() {
            @Override
            public void run() {
                mInitSuccess = true;
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(0, 0);
            }
        };
        long current = System.currentTimeMillis();
        long duration = current - mDuration;
        // Example with a duration of 3000: an elapsed time of 1200 gives a delay of 1800, 3500
        // gives 10, and exactly 3000 gives 0, which the next line raises to 10.
        long delay = duration > Constants.Channel.getDuration() ? 10L : Constants.Channel.getDuration() - duration;
        LogCompat.e(delay + "");
        UiThreadCompat.runDelay(showAction, delay > 10 ? delay : 10);
    }

    /**
     * Builds the launch intent through Dctivity.dynamicIntent for this class. The activity's
     * result reports the outcome.
     */
    public static Intent splashIntent(Context context) {
        return Dctivity.dynamicIntent(context, HardChannelSplash.class);
    }

    /**
     * Whether init and active go to the hard-core endpoints; a splash of another route says no.
     */
    protected boolean hardCore() {
        return true;
    }

    /**
     * Order matters here. update and message read the CJInit that init's step produces, permission
     * and plugin come before activation, and success() comes last. A step that never calls next(),
     * such as a failed() path, stops the chain for good.
     */
    private void setup() {
        LogCompat.printMethod();
        Concat.create().concat(new Concat.Function() {
            @Override
            public void run(Concat concat) {
                init(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(Concat concat) {
                update(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(Concat concat) {
                message(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(Concat concat) {
                permission(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(Concat concat) {
                plugin(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(Concat concat) {
                active(concat);
            }
        }, new Concat.Function() {
            @Override
            public void run(Concat concat) {
                success();
            }
        }).next();
    }

    /**
     * Puts a full-screen SplashView that shows the configured images for the configured duration
     * over a layout filled with the channel color. onCreate calls this only when images exist.
     */
    private void content() {
        FrameLayout layout = new FrameLayout(getActivity());
        layout.setBackgroundColor(Constants.Channel.getColor());
        setContentView(layout);
        SplashView splashView = new SplashView(getActivity());
        splashView.setImages(Constants.Channel.getImage()).setDuration(Constants.Channel.getDuration()).start();
        layout.addView(splashView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Offers an update when the target version code from the init data is above the installed one.
     * A missing init object, a stored ignored version equal to the target, or any exception simply
     * continues.
     */
    private void update(final Concat concat) {
        LogCompat.printMethod();
        final CJInit initJson = JacksonManager.manager().get(CJInit.class);
        if (initJson != null) {
            try {
                int versionCode = ApkCompat.getVersionCode(getActivity());
                int currentCode = initJson.getTargetVersionCode();
                LogCompat.e("检测游戏更新:本地游戏版本" + versionCode + "---最新游戏版本" + currentCode);
                Preferences.Cache cache = Preferences.system();
                //忽略该版本更新
                if (cache.getInteger(0, "publish-ignore-version") == currentCode) {
                    concat.next();
                    return;
                }
                // The browser button opens the download URL and ends the splash. A forced update
                // turns the other button into an exit and blocks back and outside touches.
                // Otherwise that button stores the target version as ignored and continues.
                if (currentCode > versionCode) {
                    new AlertAndroid().setTitle("更新提示").setContent("发现有新的安装包，请立即更新", Color.DKGRAY, true)
                            .setIgnoreButton("去浏览器下载", new Alert.OnAlertClickListener() {
                                @Override
                                public void onClick(View v, Alert alert) {
                                    Uri uri = Uri.parse(initJson.getTargetVersionDownload());
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(it);
                                    setResult(Activity.RESULT_CANCELED);
                                    failed();
                                }
                            }).setNegativeButton(initJson.isForceUpdate() ? "退出游戏" : "忽略该版", new Alert.OnAlertClickListener() {
                        @Override
                        public void onClick(View v, Alert alert) {
                            if (initJson.isForceUpdate()) {
                                setResult(Activity.RESULT_CANCELED);
                                failed();
                            } else {
                                Preferences.system().setInteger(initJson.getTargetVersionCode(), "publish-ignore-version");
                                concat.next();
                            }
                        }
                    }).setPositiveButton("立即更新", new Alert.OnAlertClickListener() {
                        @Override
                        public void onClick(View v, Alert alert) {
                            download();
                        }
                    }).setCanceledOnTouchOutside(!initJson.isForceUpdate())
                            .setBackPressable(!initJson.isForceUpdate())
                            .show(getActivity(), "game_update_dialog");
                } else {
                    concat.next();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                concat.next();
            }
        } else {
            concat.next();
        }
    }

    /**
     * Downloads the target APK into the external cache dir, in a file named after the target
     * version code, behind a dialog that cannot be dismissed. A download error ends the splash
     * through failed().
     */
    private void download() {
        final AlertProgress dialogProgress = (AlertProgress) new AlertProgress().setTitle("游戏更新")
                .setContent("游戏更新中")
                .setCanceledOnTouchOutside(false)
                .setBackPressable(false).show(getActivity(), "download_dialog");
        CJInit init = JacksonManager.manager().get(CJInit.class);
        final File file = new File(that.getExternalCacheDir(), "update.channel." + init.getTargetVersionCode() + ".apk");
        DownloadCompat.downloadManager().download(file, init.getTargetVersionDownload(), new DownloadCompat.DownloadListener() {

            @Override
            public void onStart(long fileSize) {
                dialogProgress.setProgress(0, 0, fileSize);
            }

            @Override
            public void onProgressChanged(long fileSize, long current) {
                // The percentage is a float ratio of bytes. Example: 512 of 2048 bytes gives 25.
                dialogProgress.setProgress((float) current / fileSize * 100, current, fileSize);
            }

            @Override
            public void onCompleted(long fileSize) {
                dialogProgress.setProgress(100, fileSize, fileSize);
                dialogProgress.dismiss();
                install(file);
            }

            @Override
            public void onError(Throwable throwable) {
                ToastCompat.shortShow("下载失败，请重试");
                failed();
            }
        });
    }

    /**
     * Both outcomes of the install-permission flow lead to the same dialog, so its install button
     * gives the player another attempt.
     */
    private void install(File file) {
        AndPermission.with(that).install().file(file).onGranted(new Consumer<File>() {
            @Override
            public void accept(File file) {
                startInstallDialog(file);
            }
        }).onDenied(new Consumer<File>() {
            @Override
            public void accept(File file) {
                startInstallDialog(file);
            }
        }).start();
    }

    /**
     * The only ways out are another install attempt or quitting with RESULT_CANCELED, because back
     * and outside touches are turned off.
     */
    private void startInstallDialog(final File file) {
        new AlertApple().setTitle("提示").setContent("游戏已下载完成，是否安装最新版？" + "\n\n")
                .setPositiveButton("立即安装", new Alert.OnAlertClickListener() {
                    @Override
                    public void onClick(View v, Alert alert) {
                        install(file);
                    }
                }).setNegativeButton("退出游戏", new Alert.OnAlertClickListener() {
            @Override
            public void onClick(View v, Alert alert) {
                setResult(Activity.RESULT_CANCELED);
                failed();
            }
        }).setCanceledOnTouchOutside(false).setBackPressable(false).show(that, "channel_splash_install_dialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogCompat.printMethod();
        // Taken before anything else, so the minimum splash time counts from the moment the
        // activity is created.
        mDuration = System.currentTimeMillis();
        // A splash created again after a success in the same process returns RESULT_OK without
        // running the chain or showing any content.
        if (mInitSuccess) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            setup();
            // setup() starts the chain first; the splash images are added only when the configured
            // list is non-empty, otherwise the activity shows no layout of its own.
            if (Constants.Channel.getImage() != null && Constants.Channel.getImage().size() > 0) {
                content();
            }
        }
    }

    /**
     * Back does nothing here, so only failed() or success() can close the splash.
     */
    @Override
    public void onBackPressed() {
    }

}
