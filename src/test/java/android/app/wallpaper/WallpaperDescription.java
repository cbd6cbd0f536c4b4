package android.app.wallpaper;

/**
 * Host fix, not app code: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its
 * method signatures, and SDK 35 has no such class, so WallpaperManager could not load without it.
 */
public final class WallpaperDescription {
}
