/*
 * Base class for parsers that turn a JSON string into a BaseResponse subtype, sharing the errCode
 * and msg key names.
 */
package com.brameria.intelchargingpile.framework.parser;

import com.brameria.intelchargingpile.framework.bean.BaseResponse;

public abstract class BaseParser<T extends BaseResponse>
{
	public static final String ERROR_CODE = "errCode";
	public static final String MSG = "msg";

	// 对json进行解析
	public abstract T parse(String json);
}
