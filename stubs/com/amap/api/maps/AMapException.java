/* Stand-in for the AMap map SDK (not rebuilt): thrown when the AMap app cannot be opened. */
package com.amap.api.maps;

public class AMapException extends Exception {

	private static final long serialVersionUID = 1L;

	public AMapException(String message) {
		super(message);
	}
}
