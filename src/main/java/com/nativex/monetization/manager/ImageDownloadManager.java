/*
 * Runs each download on a small pool of background threads and posts the result back through a
 * main-looper Handler. pendingUrls links every view to the last url asked for it:
 * downloadBitmapToImageView records that url before starting, and deliver, on the main thread,
 * sets the bitmap only when the finished url still matches. A reused view therefore never shows a
 * stale image. The listener is told on the main thread in every case, stale and failed downloads
 * included.
 */
package com.nativex.monetization.manager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nativex.common.GetImageRequest;
import com.nativex.common.HTTPServiceManager;
import com.nativex.common.Log;
import com.nativex.common.Response;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads images from the internet in the background and shows them in image views. The view
 * and the listener are always handled on the main thread.
 */
public class ImageDownloadManager {

	/**
	 * Called on the main thread when a download started by downloadBitmapToImageView ends.
	 */
	public interface OnDownloadComplete {
		/**
		 * @param v the view the image was downloaded for
		 * @param success true if the image was downloaded and set to the view; false leaves the
		 *            view as it was
		 */
		public void downloadComplete(View v, boolean success);
	}

	/**
	 * At most three images download at once; further requests wait in the pool's queue.
	 */
	private static final int DOWNLOAD_THREADS = 3;

	private static ImageDownloadManager instance = null;

	private final ExecutorService executor;
	/**
	 * Bound to the main looper, so posted runnables touch views on the UI thread, whatever thread
	 * calls deliver.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The url each view waits for. A view that was given another url in the meantime ignores the
	 * older download.
	 */
	private final Map<ImageView, String> pendingUrls = new WeakHashMap<ImageView, String>();

	/**
	 * Daemon threads, all named ImageDownload, so idle download threads do not hold up JVM
	 * shutdown.
	 */
	private ImageDownloadManager() {
		executor = Executors.newFixedThreadPool(DOWNLOAD_THREADS, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "ImageDownload");
				t.setDaemon(true);
				return t;
			}
		});
	}

	public static synchronized ImageDownloadManager getInstance() {
		if (instance == null) {
			instance = new ImageDownloadManager();
		}
		return instance;
	}

	/**
	 * Downloads the image at url and sets it to the view. A failed download leaves the view as it
	 * is.
	 * 
	 * @param view the view to show the image in
	 * @param url the image address (http or https)
	 * @param listener told when the download ends; may be null
	 */
	public void downloadBitmapToImageView(final ImageView view, final String url, final OnDownloadComplete listener) {
		if (view == null) {
			return;
		}
		synchronized (pendingUrls) {
			// Recorded before the download starts, so a later call for the same view overwrites it
			// and makes this download stale.
			pendingUrls.put(view, url);
		}
		if (url == null) {
			// A null url skips the network but still goes through deliver, so the listener hears
			// false on the main thread.
			deliver(view, url, null, listener);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				deliver(view, url, downloadBitmap(url), listener);
			}
		});
	}

	/**
	 * Runs the request on the calling thread.
	 * 
	 * @return the image, or null if it could not be downloaded or decoded
	 */
	private Bitmap downloadBitmap(String url) {
		// A fresh HTTPServiceManager for each download, released in finally whether the request
		// succeeds or throws.
		HTTPServiceManager httpServiceManager = new HTTPServiceManager();
		try {
			Response response = httpServiceManager.execute(new GetImageRequest(url));
			// Any other response type falls through to return null.
			if (response instanceof GetImageRequest.GetImageResponse) {
				Bitmap bitmap = ((GetImageRequest.GetImageResponse) response).getBitmap();
				if (bitmap == null) {
					Log.d("ImageDownloadManager: no image at " + url + " (status " + response.getStatusCode() + ")");
				}
				return bitmap;
			}
		} catch (Exception e) {
			Log.d("ImageDownloadManager: could not download " + url, e);
		} finally {
			httpServiceManager.release();
		}
		return null;
	}

	private void deliver(final ImageView view, final String url, final Bitmap bitmap, final OnDownloadComplete listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				synchronized (pendingUrls) {
					String expected = pendingUrls.get(view);
					// Example: a view is asked for A, then B. If A finishes first, expected is B,
					// so A is dropped and its listener hears false. When B arrives it matches,
					// sets the image and removes the entry, so a second delivery for B would find
					// no entry and also report false.
					if (expected == null ? url == null : expected.equals(url)) {
						pendingUrls.remove(view);
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
							success = true;
						}
					}
				}
				// The listener runs outside the lock and is told about stale and failed downloads
				// too.
				if (listener != null) {
					listener.downloadComplete(view, success);
				}
			}
		});
	}
}
