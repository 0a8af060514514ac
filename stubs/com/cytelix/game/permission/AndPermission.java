/*
 * Stand-in for the AndPermission library (not to be had here): a small working replacement with
 * only the calls this SDK makes. It asks Android for real (runtime permission request, the app's
 * settings page, the package installer) and collects the answers itself through a headless
 * fragment, answering through the project's Consumer.
 */
package com.cytelix.game.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import com.cytelix.game.function.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * with(context) passes the context down a builder chain to one of three requests; each request
 * either answers at once or parks itself in the activity's one headless ResultFragment, whose next
 * callback hands control back to that request's onResult, so only one request at a time can wait
 * on a given activity.
 */
public final class AndPermission {

    private static final String FRAGMENT_TAG = "and_permission_request";
    private static final int PERMISSION_CODE = 0x2F01;
    private static final int INSTALL_CODE = 0x2F02;

    public static Options with(Context context) {
        return new Options(context);
    }

    public static final class Options {
        private final Context mContext;

        Options(Context context) {
            mContext = context;
        }

        public Runtime runtime() {
            return new Runtime(mContext);
        }

        public InstallRequest install() {
            return new InstallRequest(mContext);
        }
    }

    public static final class Runtime {
        private final Context mContext;

        Runtime(Context context) {
            mContext = context;
        }

        public PermissionRequest permission(String... permissions) {
            return new PermissionRequest(mContext, Arrays.asList(permissions));
        }

        public PermissionRequest permission(List<String> permissions) {
            return new PermissionRequest(mContext, permissions);
        }

        public SettingRequest setting() {
            return new SettingRequest(mContext);
        }
    }

    /**
     * Grants at once what is granted already; asks Android for the rest.
     */
    public static final class PermissionRequest {
        private final Context mContext;
        private final List<String> mPermissions;
        private Consumer<List<String>> mGranted;
        private Consumer<List<String>> mDenied;

        PermissionRequest(Context context, List<String> permissions) {
            mContext = context;
            mPermissions = new ArrayList<>(permissions);
        }

        public PermissionRequest onGranted(Consumer<List<String>> granted) {
            mGranted = granted;
            return this;
        }

        public PermissionRequest onDenied(Consumer<List<String>> denied) {
            mDenied = denied;
            return this;
        }

        public void start() {
            List<String> denied = deniedOf(mContext, mPermissions);
            if (denied.isEmpty()) {
                if (mGranted != null) mGranted.accept(mPermissions);
            } else if (mContext instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ResultFragment.attach((Activity) mContext).requestPermissions(this);
            } else if (mDenied != null) {
                // Below API 23 deniedOf is always empty, so this branch is reached only on API 23+
                // with a non-Activity context and at least one denied permission.
                mDenied.accept(denied);
            }
        }

        void onResult() {
            List<String> denied = deniedOf(mContext, mPermissions);
            if (denied.isEmpty()) {
                if (mGranted != null) mGranted.accept(mPermissions);
            } else if (mDenied != null) {
                mDenied.accept(denied);
            }
        }
    }

    /**
     * Opens the app's settings page; onGranted runs when the user comes back.
     */
    public static final class SettingRequest {
        private final Context mContext;
        private Consumer mGranted;

        SettingRequest(Context context) {
            mContext = context;
        }

        public SettingRequest onGranted(Consumer granted) {
            mGranted = granted;
            return this;
        }

        public void start(int requestCode) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", mContext.getPackageName(), null));
            if (mContext instanceof Activity) {
                ResultFragment.attach((Activity) mContext).startForResult(intent, requestCode, this);
            } else {
                mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }

        void onResult() {
            // The result code is not looked at: onGranted gets null whenever the settings page
            // returns, whether or not the user changed anything there.
            if (mGranted != null) mGranted.accept(null);
        }
    }

    /**
     * Starts the package installer for the file. Where Android asks for the right to install
     * packages, the settings page comes first, and a refusal answers onDenied.
     */
    public static final class InstallRequest {
        private final Context mContext;
        private File mFile;
        private Consumer<File> mGranted;
        private Consumer<File> mDenied;

        InstallRequest(Context context) {
            mContext = context;
        }

        public InstallRequest file(File file) {
            mFile = file;
            return this;
        }

        public InstallRequest onGranted(Consumer<File> granted) {
            mGranted = granted;
            return this;
        }

        public InstallRequest onDenied(Consumer<File> denied) {
            mDenied = denied;
            return this;
        }

        public void start() {
            if (canInstall()) {
                install();
            } else if (mContext instanceof Activity) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + mContext.getPackageName()));
                ResultFragment.attach((Activity) mContext).startForResult(intent, INSTALL_CODE, this);
            } else if (mDenied != null) {
                mDenied.accept(mFile);
            }
        }

        void onResult() {
            if (canInstall()) {
                install();
            } else if (mDenied != null) {
                mDenied.accept(mFile);
            }
        }

        private boolean canInstall() {
            // Below API 26 no right to install is checked, so start goes straight to install
            // without the settings page.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || mContext.getPackageManager().canRequestPackageInstalls();
        }

        private void install() {
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.uriOf(mContext, mFile) : Uri.fromFile(mFile);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(intent);
            if (mGranted != null) mGranted.accept(mFile);
        }
    }

    /**
     * Headless fragment that receives the answers for the activity it is added to.
     */
    public static final class ResultFragment extends Fragment {
        private Object mRequest;

        static ResultFragment attach(Activity activity) {
            FragmentManager manager = activity.getFragmentManager();
            ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new ResultFragment();
                manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
                manager.executePendingTransactions();
            }
            return fragment;
        }

        void requestPermissions(PermissionRequest request) {
            mRequest = request;
            requestPermissions(request.mPermissions.toArray(new String[0]), PERMISSION_CODE);
        }

        void startForResult(Intent intent, int requestCode, Object request) {
            mRequest = request;
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The request is cleared before it is answered, so a later callback finds nothing; a
            // second request started before the first answers replaces it, and the first then
            // never answers.
            Object request = mRequest;
            mRequest = null;
            if (request instanceof PermissionRequest) ((PermissionRequest) request).onResult();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Object request = mRequest;
            mRequest = null;
            // requestCode is not checked; the stored request's type alone picks the handler, and a
            // PermissionRequest stored here gets no answer.
            if (request instanceof SettingRequest) ((SettingRequest) request).onResult();
            if (request instanceof InstallRequest) ((InstallRequest) request).onResult();
        }
    }

    /**
     * Serves a downloaded APK to the package installer as a content URI (API 24+). The host's
     * manifest declares it with the authority "&lt;package&gt;.andpermission".
     */
    public static final class FileProvider extends ContentProvider {

        static Uri uriOf(Context context, File file) {
            return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".andpermission")
                    .path(file.getAbsolutePath()).build();
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "application/vnd.android.package-archive";
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static List<String> deniedOf(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return denied;
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) denied.add(permission);
        }
        return denied;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return deniedOf(context, Arrays.asList(permissions)).isEmpty();
    }

    /**
     * True when one of the permissions is denied and Android will no longer ask for it.
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, String... permissions) {
        return hasAlwaysDeniedPermission(activity, Arrays.asList(permissions));
    }

    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> permissions) {
        for (String permission : deniedOf(activity, permissions)) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) return true;
        }
        return false;
    }

    /**
     * The dangerous permissions that the app's manifest asks for.
     */
    public static List<String> getAppDangerousPermissions(Context context) {
        List<String> result = new ArrayList<>();
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) return result;
            for (String permission : info.requestedPermissions) {
                try {
                    PermissionInfo permissionInfo = manager.getPermissionInfo(permission, 0);
                    if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                        result.add(permission);
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return result;
    }
}
