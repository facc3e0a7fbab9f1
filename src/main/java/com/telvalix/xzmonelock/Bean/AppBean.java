/*
 * Record of one installed app: its label, package name, version name and code, and icon. All are
 * set once in the constructor and exposed only through getters.
 */
package com.telvalix.xzmonelock.Bean;

import android.graphics.drawable.Drawable;

public class AppBean {
    private String name;
    private String packageName;
    private String versionName;
    private int versionCode;
    /**
     * Holds the Drawable itself, so a list of these keeps every icon in memory.
     */
    private Drawable icon;

    public AppBean(String name, String packageName, String versionName, int versionCode, Drawable icon) {
        this.name = name;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public Drawable getIcon() {
        return icon;
    }
}
