/*
 * Stand-in for VolleyPlus' SimpleImageLoader (not served by any registry here). It hands on to
 * Volley's own ImageLoader: responses are kept on disk where ImageCacheParams says, bitmaps in a
 * memory cache of its size, and a view that is given a new URL drops its previous request.
 */
package com.android.volley.cache.plus;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.cache.DiskLruBasedCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.util.Map;
import java.util.WeakHashMap;

public class SimpleImageLoader {

	private final ImageLoader imageLoader;
	private final Map<ImageView, ImageLoader.ImageContainer> pedidos = new WeakHashMap<ImageView, ImageLoader.ImageContainer>();

	public SimpleImageLoader(Context context, DiskLruBasedCache.ImageCacheParams params) {
		RequestQueue queue = new RequestQueue(new DiskBasedCache(params.diskCacheDir, params.diskCacheSize), new BasicNetwork(new HurlStack()));
		queue.start();

		final LruCache<String, Bitmap> memoria = new LruCache<String, Bitmap>(Math.max(1, params.memCacheSize)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};

		imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return memoria.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				memoria.put(url, bitmap);
			}
		});
	}

	public ImageLoader.ImageContainer get(String requestUrl, ImageView imageView) {
		ImageLoader.ImageContainer anterior = pedidos.get(imageView);
		if (anterior != null) {
			anterior.cancelRequest();
		}

		ImageLoader.ImageContainer pedido = imageLoader.get(requestUrl, ImageLoader.getImageListener(imageView, 0, 0));
		pedidos.put(imageView, pedido);
		return pedido;
	}
}
