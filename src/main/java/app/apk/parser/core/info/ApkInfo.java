package app.apk.parser.core.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Summary of an APK file as the PackageManager reads it: label, package, version and target SDK.
 * An unreadable file gives an empty summary.
 */
public final class ApkInfo {
    public String summary = "";

    public ApkInfo(File file, Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
        if (info == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        ApplicationInfo app = info.applicationInfo;
        if (app != null) {
            // The label is read from the archive's own resources.
            app.sourceDir = app.publicSourceDir = file.getPath();
            sb.append("Label : ").append(pm.getApplicationLabel(app)).append("\n");
        }
        sb.append("Package : ").append(info.packageName).append("\n");
        sb.append("Version : ").append(info.versionName).append(" (").append(info.versionCode).append(")\n");
        if (app != null) {
            sb.append("Target SDK : ").append(app.targetSdkVersion).append("\n");
        }
        summary = sb.toString();
    }
}
