/*
 * Each task runs one request. The listener must be set before execute, because onPostExecute reads
 * it on the main thread once doInBackground has sent the form and parsed the reply. send builds
 * the body and opens the connection, readResponse turns a non-2xx reply into an IOException, and
 * doInBackground retries only on those IOExceptions. resultString carries the raw body from the
 * background step to the callback.
 */
package com.brameria.intelchargingpile.framework.network;

import android.os.AsyncTask;

import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.framework.bean.BaseResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 后台把请求参数以 UTF-8 表单提交到 serverAddress + 接口路径，用请求自带的解析器解析返回内容，
 * 再在主线程回调 onComplete(解析结果, 原始返回内容)。任何失败都回调 onComplete(null, null)。
 */
public class HttpRequestAsyncTask extends AsyncTask<Request, Void, BaseResponse> {
	/** 连接与读取超时，毫秒 */
	public static final int TIMEOUT = 15000;
	/**
	 * The listener's type parameter must match the parser's result type, because onPostExecute
	 * casts it without a check.
	 */
	private OnCompleteListener<?> onCompleteListener;
	/**
	 * Set only after parsing succeeds.
	 */
	private String resultString;

	public interface OnCompleteListener<T> {
		void onComplete(T result, String resultString);
	}

	public void setOnCompleteListener(OnCompleteListener<?> onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	@Override
	protected BaseResponse doInBackground(Request... params) {
		// Only the first request is used; any others are ignored.
		Request request = params.length > 0 ? params[0] : null;
		if (request == null) {
			return null;
		}
		try {
			ServerInterfaceDefinition sid = request.getSid();
			String url = SoftApplication.softApplication.getAppInfo().serverAddress + sid.getOpt();
			String body = null;
			// 只有连接或读取失败才重试，最多 retryNumber 次
			for (int i = 0; i < Math.max(1, sid.getRetryNumber()) && body == null; i++) {
				// Example: with retryNumber 3, if the first two attempts throw and the third
				// returns a body, the loop stops there. A retryNumber of 0 or less still gives one
				// attempt.
				try {
					body = send(url, sid.getRequestMethod().getRequestMethodName(), request.getParams());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Every attempt failed.
			if (body == null) {
				return null;
			}
			// 解析器可能抛异常（有的解析器没有 try/catch），按失败处理
			BaseResponse response = request.getParser().parse(body);
			// Skipped when the parser throws, and the outer catch then returns null. A parser that
			// returns null also reaches the listener as (null, null).
			resultString = body;
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onPostExecute(BaseResponse result) {
		if (onCompleteListener != null) {
			((OnCompleteListener) onCompleteListener).onComplete(result,
					result == null ? null : resultString);
		}
	}

	private static String send(String url, String method, Map<String, String> params)
			throws IOException {
		// Example: {a:"x y", b:null} becomes "a=x+y". Null values are skipped, and the pairs
		// follow the map's iteration order.
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		// 所有接口都是 POST
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// The method comes from the interface definition.
			conn.setRequestMethod(method);
			byte[] data = form.toString().getBytes("UTF-8");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length mode sends a Content-Length header, so data.length must match exactly
			// what is written.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return readResponse(conn);
		} finally {
			// Runs on every path, including when readResponse throws for a bad status.
			conn.disconnect();
		}
	}

	/**
	 * 读出返回内容（UTF-8）。非 2xx 的返回按失败处理，抛出 IOException。
	 */
	public static String readResponse(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// For example, 404 or 500 throws here, and doInBackground counts that as a failed attempt
		// and retries.
		if (code < 200 || code >= 300) {
			throw new IOException("HTTP " + code + " " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The whole body is collected before decoding, so a multi-byte character split across
			// reads still decodes correctly.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
