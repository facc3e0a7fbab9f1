/*
 * Reads information about installed apps from the PackageManager. It can list every installed
 * package as an AppBean holding label, package name, version name, version code and icon. It can
 * also look up one icon or label by package name. Failed lookups return a null icon or an empty
 * name instead of throwing.
 */
package com.telvalix.xzmonelock.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.telvalix.xzmonelock.Bean.AppBean;

import java.util.ArrayList;
import java.util.List;

public class ApplicationInfoUtil {

    public static final int DEFAULT = 0;
    public static final int SYSTEM_APP = 1;
    public static final int NONSYSTEM_APP = 2;

    /**
     * 获得所有已安装应用的信息
     * @param context
     * @return
     */
    public static ArrayList<AppBean> getAllApp(Context context) {
        ArrayList<AppBean> appList = new ArrayList<AppBean>();
        PackageManager manager = context.getPackageManager();
        // Flag 0 asks for no extra package details, and every package the manager returns is
        // listed, system ones included.
        List<PackageInfo> packageList = manager.getInstalledPackages(0);
        for (int i = 0; i < packageList.size(); i++) {
            PackageInfo packageInfo = packageList.get(i);
            // Loading a label and an icon reads each app's resources, so the cost grows with the
            // number of installed packages.
            AppBean tmpInfo = new AppBean(packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString(),
                    packageInfo.packageName, packageInfo.versionName, packageInfo.versionCode,
                    packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
            appList.add(tmpInfo);
        }
        return appList;
    }

    public static Drawable findAppIcon(Context context, String packName) {
        try {
            PackageManager manager = context.getPackageManager();
            // An unknown package throws NameNotFoundException, which is caught below and turned
            // into null.
            return manager.getApplicationIcon(packName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static String findAPPName(Context context,
                                              String packageName) {
        // Stays empty when the package is not found.
        String appName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo app = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appName = packageManager.getApplicationLabel(app).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }
}
