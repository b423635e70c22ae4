/* Stand-in for the xUtils 2 library (not served by any registry): loads an image (http(s) URL or file
 * path) in the background and shows it in a view on the main thread. */
package com.lidroid.xutils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class BitmapUtils {

	private static final String TAG = "BitmapUtils";

	private final Context context;
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
	/** The uri each view waits for (used on the main thread only). */
	private final Map<View, String> wanted = new WeakHashMap<View, String>();

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void display(View container, String uri) {
		display(container, uri, null);
	}

	/** The background work runs on HttpUtils' executor. */
	public void display(final View container, final String uri, BitmapDisplayConfig config) {
		final BitmapDisplayConfig cfg = config != null ? config : defaultConfig;
		wanted.put(container, uri);
		show(container, cfg.getLoadingDrawable());
		if (uri == null || uri.length() == 0) {
			wanted.remove(container);
			show(container, cfg.getLoadFailedDrawable());
			return;
		}
		HttpUtils.executor().execute(new Runnable() {
			@Override
			public void run() {
				// Nothing is cached or scaled: each call decodes the image anew at full size,
				// while xUtils keeps memory and disk caches and shrinks images to fit.
				final Bitmap bitmap = load(uri);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(wanted.get(container))) {
							return;
						}
						wanted.remove(container);
						show(container, bitmap != null ? new BitmapDrawable(context.getResources(), bitmap)
								: cfg.getLoadFailedDrawable());
					}
				});
			}
		});
	}

	private static Bitmap load(String uri) {
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			File file = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
			return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			try {
				InputStream in = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			Log.w(TAG, "cannot load " + uri, e);
			return null;
		}
	}

	private static void show(View view, Drawable drawable) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}
	}
}
