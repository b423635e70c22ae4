/*
 * Abstract serializable base for response beans; each subclass inherits the public, mutable code
 * and msg fields directly.
 */
package com.brameria.intelchargingpile.framework.bean;

import java.io.Serializable;

/**
 * 所有Response Bean的基类
 * 
 */
public abstract class BaseResponse implements Serializable
{
	private static final long serialVersionUID = 5375804597574885028L;
	/**
	 * 服务器返回数据的错误码,默认为-10000.
	 */
	public int code = -10000;

	/**
	 * 服务器返回的说明信息.
	 */
	public String msg;

}
