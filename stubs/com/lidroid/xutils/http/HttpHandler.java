/* Stand-in for the xUtils 2 library (not served by any registry): the handle of a request started by HttpUtils.send. */
package com.lidroid.xutils.http;

/**
 * Empty; xUtils' handle can cancel.
 */
public class HttpHandler<T> {
}
