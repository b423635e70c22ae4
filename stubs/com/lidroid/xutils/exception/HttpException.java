/* Stand-in for the xUtils 2 library (not served by any registry): the failure handed to RequestCallBack.onFailure. */
package com.lidroid.xutils.exception;

/**
 * No exception code here, unlike xUtils.
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
