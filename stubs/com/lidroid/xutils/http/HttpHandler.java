/* Stand-in for the xUtils 2 library (not served by any registry): the handle of a request started by HttpUtils.send. */
package com.lidroid.xutils.http;

public class HttpHandler<T> {

	private volatile boolean cancelled;

	/** After this no callback is delivered. */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
