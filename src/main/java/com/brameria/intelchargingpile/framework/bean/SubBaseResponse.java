/*
 * Concrete response that adds no fields, so it carries only the inherited code and msg.
 */
package com.brameria.intelchargingpile.framework.bean;

public class SubBaseResponse extends BaseResponse
{
	private static final long serialVersionUID = 8212220861311671780L;

	/**
	 * Prints an empty bracket pair and leaves out the inherited code and msg.
	 */
	@Override
	public String toString()
	{
		return "SubBaseResponse [" + "]";
	}
}
