/*
 * Uploads a request's text parameters and one file as a single multipart/form-data POST.
 * upLoadingImage runs post on an AsyncTask worker thread and passes the body to the request's own
 * parser. It reports the outcome through the listener on the main thread. Only post touches the
 * network; the listener sees only the boolean success flag and the parsed response.
 */
package com.brameria.intelchargingpile.framework.uploadimage;

import android.content.Context;
import android.os.AsyncTask;

import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 图片上传：后台以 multipart/form-data 提交请求的文本参数和一个文件，
 * 用请求自带的解析器解析返回内容，在主线程回调结果。
 */
public class UpLoadImageHelper {
	private static final String LINE_END = "\r\n";
	private static UpLoadImageHelper upLoadImageHelper;

	public interface OnUploadImageCompleteListener {
		void onUploadImageSuccess(UpLoadingImageResponse response);

		void onUploadImageFailed();
	}

	private UpLoadImageHelper() {
	}

	/**
	 * 上传只用到应用级的服务器地址，context 不需要保存。
	 */
	public static synchronized UpLoadImageHelper getInstance(Context context) {
		if (upLoadImageHelper == null) {
			upLoadImageHelper = new UpLoadImageHelper();
		}
		return upLoadImageHelper;
	}

	/**
	 * 连接、读取失败或服务器返回非 2xx 时回调 onUploadImageFailed；
	 * 否则回调 onUploadImageSuccess，内容无法解析时参数为 null。
	 */
	public void upLoadingImage(final Request request, final FormFile formFile,
			final OnUploadImageCompleteListener listener) {
		new AsyncTask<Void, Void, Boolean>() {
			// Written on the worker thread and read in onPostExecute; AsyncTask makes the worker's
			// writes visible to the main thread.
			private UpLoadingImageResponse response;

			@Override
			protected Boolean doInBackground(Void... params) {
				String body;
				try {
					// Any exception from building, sending or reading the request lands here and
					// becomes a failure result.
					body = post(request, formFile);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				try {
					// The cast requires the request's parser to produce an UpLoadingImageResponse;
					// a cast error is caught like any parse error, leaving response null while the
					// result stays true.
					response = (UpLoadingImageResponse) request.getParser().parse(body);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				// With no listener the upload still runs, but its result is dropped.
				if (listener == null) {
					return;
				}
				if (success) {
					listener.onUploadImageSuccess(response);
				} else {
					listener.onUploadImageFailed();
				}
			}
		}.execute();
	}

	private static String post(Request request, FormFile formFile) throws Exception {
		// The time-based boundary only needs to be a string that does not occur inside the file
		// bytes or the parameter values.
		String boundary = "----intelchargingpile" + System.currentTimeMillis();
		// The target URL is the app's server address followed by the request's getSid().getOpt()
		// path.
		HttpURLConnection conn = (HttpURLConnection) new URL(
				SoftApplication.softApplication.getAppInfo().serverAddress
						+ request.getSid().getOpt()).openConnection();
		try {
			conn.setConnectTimeout(HttpRequestAsyncTask.TIMEOUT);
			conn.setReadTimeout(HttpRequestAsyncTask.TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			if (request.getParams() != null) {
				for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
					// Parameters with null values are left out entirely rather than sent as empty
					// fields.
					if (entry.getValue() == null) {
						continue;
					}
					// Each text part is the boundary line, its header lines, a blank line, the
					// value and CRLF, all encoded as UTF-8.
					out.write(("--" + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\""
							+ LINE_END + "Content-Type: text/plain; charset=UTF-8" + LINE_END
							+ LINE_END + entry.getValue() + LINE_END).getBytes("UTF-8"));
				}
			}
			// The file part is always labelled image/jpeg, whatever the bytes are.
			out.write(("--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"" + formFile.getParameterName()
					+ "\"; filename=\"" + formFile.getFileName() + "\"" + LINE_END
					+ "Content-Type: image/jpeg" + LINE_END + LINE_END).getBytes("UTF-8"));
			InputStream in = formFile.getInputStream();
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// The closing boundary carries a trailing "--" to end the body; the output stream must
			// be closed before the response is read.
			out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.close();
			return HttpRequestAsyncTask.readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}
}
