/*
 * Checks and requests permission to install packages, and launches the system installer for an APK
 * file. checkInstallPermission answers through the callback at once. openInstallPermissionSetting
 * opens the settings page and repeats the check when the activity resumes. installAPK hands the
 * file to the installer through a content URI.
 */
package com.bellelia.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

public class InstallUtil {

    public interface InstallPermissionCallBack {
        void onGranted();

        void onDenied();
    }

    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }

    public static void checkInstallPermission(Activity activity, InstallPermissionCallBack callBack) {
        // Before Android 8.0 there is no per-app install permission, so the check counts as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls()) {
            callBack.onGranted();
        } else {
            callBack.onDenied();
        }
    }

    //打开"安装未知应用"设置页，回到页面时再检查一次
    public static void openInstallPermissionSetting(Activity activity, InstallPermissionCallBack callBack) {
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName())));
        ActivityUtils.addActivityLifecycleCallbacks(activity, new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                // Removed on the first resume, so the check runs once per call.
                ActivityUtils.removeActivityLifecycleCallbacks(resumed, this);
                checkInstallPermission(resumed, callBack);
            }
        });
    }

    public static void installAPK(Activity activity, String path, InstallCallBack callBack) {
        try {
            // The authority is fixed and must match the FileProvider declared in the manifest; a
            // path outside its configured folders throws and goes to onFail.
            Uri uri = FileProvider.getUriForFile(activity, "com.bellelia.huliantianxia.fileprovider", new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK lets the installer start as a separate task, and the read grant lets it
            // open the URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            // onSuccess only means the installer was launched, not that installation finished.
            callBack.onSuccess();
        } catch (Exception e) {
            callBack.onFail(e);
        }
    }
}
