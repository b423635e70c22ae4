/* Stand-in for the xUtils 2 library (not served by any registry): a real HttpURLConnection request off the
 * main thread, answered through RequestCallBack on the main thread. */
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

	/** Background threads (daemons, so they never keep the process alive). */
	private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xutils-http");
			t.setDaemon(true);
			return t;
		}
	});

	/** The threads of the requests and of BitmapUtils' image loads. */
	static Executor executor() {
		return BACKGROUND;
	}

	public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
			final RequestCallBack<T> callBack) {
		BACKGROUND.execute(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				String body = null;
				String reason;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						conn.setRequestMethod(method.name());
						if (method == HttpRequest.HttpMethod.POST) {
							// An empty form body, so that Content-Length: 0 is sent.
							conn.setDoOutput(true);
							conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
							conn.getOutputStream().close();
						}
						code = conn.getResponseCode();
						reason = conn.getResponseMessage();
						if (code >= 200 && code < 300) {
							body = read(conn.getInputStream());
						}
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					deliver(callBack, null, new HttpException(e), e.getMessage());
					return;
				}
				if (body != null) {
					deliver(callBack, body, null, null);
				} else {
					// A non-2xx status fails with only the reason phrase as message, while xUtils'
					// HttpException also carries the status code.
					deliver(callBack, null, new HttpException(reason), reason);
				}
			}
		});
		// This handle is not tied to the running request, so nothing can cancel it, unlike xUtils'
		// HttpHandler.cancel.
		return new HttpHandler<T>();
	}

	private static <T> void deliver(final RequestCallBack<T> callBack,
			final String body, final HttpException error, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (error == null) {
					callBack.onSuccess(new ResponseInfo<T>((T) body));
				} else {
					callBack.onFailure(error, msg);
				}
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
