/*
 * Stand-in for VolleyPlus' DiskLruBasedCache (not served by any registry here): only its
 * ImageCacheParams, the settings that SimpleImageLoader reads.
 */
package com.android.volley.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class DiskLruBasedCache {

	public static class ImageCacheParams {

		public File diskCacheDir;
		public int diskCacheSize;
		public int memCacheSize;
		public int compressQuality;
		public Bitmap.CompressFormat compressFormat;

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		/** The memory cache takes this share (0.01 to 0.8) of the VM's maximum memory. */
		public void setMemCacheSizePercent(float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}
}
