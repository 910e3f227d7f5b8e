package com.meldelix.scratchnwin;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's image cache over an LruCache of bitmaps, sized in kilobytes.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	/** An eighth of the memory this process may use, in kilobytes. */
	public static int getDefaultLruCacheSize() {
		// For example, 256 MB of max memory is 262144 KB, and an eighth of that is 32768 KB.
		return (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
	}

	public BitmapLruCache(int maxSizeInKilobytes) {
		super(maxSizeInKilobytes);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Sizes are in kilobytes, rounded down, to match the max size. A bitmap under 1 KB counts
		// as 0.
		return value.getRowBytes() * value.getHeight() / 1024;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
