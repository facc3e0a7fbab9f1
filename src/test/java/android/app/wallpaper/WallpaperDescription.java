/*
 * Host shim, tests only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its method
 * signatures, which the SDK 35 android-all jar lacks (NoClassDefFoundError on first use of WallpaperManager).
 */
package android.app.wallpaper;

/**
 * Empty on purpose: the class only has to exist for class loading.
 */
public final class WallpaperDescription {
}
