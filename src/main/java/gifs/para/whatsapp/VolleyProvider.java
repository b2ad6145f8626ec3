/*
 * Gives the app one shared Volley request queue and one SimpleImageLoader backed by a disk LRU
 * cache.
 */
package gifs.para.whatsapp;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.cache.DiskLruBasedCache;
import com.android.volley.cache.plus.SimpleImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide singleton. Only the application Context of the first getInstance call is kept;
 * later ones are ignored.
 */
public class VolleyProvider {

	private static VolleyProvider instance = null;
	private SimpleImageLoader imageLoader;
	private static RequestQueue requestQueue = null;
	private static Context context;
	private static DiskLruBasedCache.ImageCacheParams imageCache;

	private VolleyProvider(Context context) {
		VolleyProvider.context = context.getApplicationContext();
		// Runs after the static context is set, since getRequestQueue builds the queue from that
		// context.
		VolleyProvider.requestQueue = getRequestQueue();

		// Images are cached on disk under the name "Imagens", with the size limit taken from
		// Confs.cacheImagem. They are stored as JPEG at quality 100, which drops any transparency.
		imageCache = new DiskLruBasedCache.ImageCacheParams(VolleyProvider.context, "Imagens");
		imageCache.diskCacheSize = Confs.cacheImagem;
		imageCache.setMemCacheSizePercent(0.5f);
		imageCache.compressQuality = 100;
		imageCache.compressFormat = Bitmap.CompressFormat.JPEG;

		imageLoader = new SimpleImageLoader(VolleyProvider.context, imageCache);
	}

	/**
	 * Synchronized, so concurrent first calls build only one instance.
	 */
	public static synchronized VolleyProvider getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyProvider(context);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}

		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		getRequestQueue().add(req);
	}

	public SimpleImageLoader getImageLoader() {
		return imageLoader;
	}
}
