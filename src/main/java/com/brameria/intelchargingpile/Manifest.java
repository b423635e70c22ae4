/*
 * Declares one custom permission name as a string constant inside a nested permission class.
 */
package com.brameria.intelchargingpile;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.brameria.intelchargingpile.permission.JPUSH_MESSAGE";
	}
}
