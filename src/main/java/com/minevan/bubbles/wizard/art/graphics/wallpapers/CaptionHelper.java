package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Keeps the photos already decoded, by asset path; the grid and the pager share the one instance.
 */
public final class CaptionHelper {

    private static CaptionHelper instance;

    /** Sized in kilobytes: an eighth of what this process may use. */
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount() / 1024 + 1;
                }
            };

    private CaptionHelper() {
    }

    public static synchronized CaptionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CaptionHelper();
        }
        return instance;
    }

    /**
     * Returns the drawable already decoded for the asset; otherwise runs the task, which decodes
     * it and hands it back through keepDrawable, and returns null.
     */
    public BitmapDrawable loadDrawable(String assetPath, ThumbnailLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void keepDrawable(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
