/* Stand-in for the xUtils 2 library (not served by any registry): the reply handed to RequestCallBack.onSuccess. */
package com.lidroid.xutils.http;

/**
 * Body only; xUtils adds status and headers.
 */
public final class ResponseInfo<T> {

	/** The response body. */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
