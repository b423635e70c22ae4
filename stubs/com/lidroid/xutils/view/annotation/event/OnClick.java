/* Stand-in for the xUtils 2 library (not served by any registry): the method annotation read by ViewUtils.inject. */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method taking a View as the click handler of the views with the given ids. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
	/**
	 * xUtils also takes a parentId; not here.
	 */
	int[] value();
}
