package com.mivorio.dev678369.app876315;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * One per process: a memory cache of decoded images keyed by asset path.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    /**
     * Sized in bytes, an eighth of the heap. ImageLoadTask adds what it decodes.
     */
    final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount();
                }
            };

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Returns the cached image, or runs the task, which decodes and caches it, and returns null.
     */
    public BitmapDrawable loadImage(String path, ImageLoadTask task) {
        BitmapDrawable cached = cache.get(path);

        if (cached == null) {
            task.execute();
        }
        return cached;
    }
}
