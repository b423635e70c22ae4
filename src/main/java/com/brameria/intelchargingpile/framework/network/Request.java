/*
 * Holder passed to HttpRequestAsyncTask with fields that cannot be reassigned. The interface
 * definition gives the path, method and retry count, the params become the form body, and the
 * parser turns the reply into a response. params may be null, which sends an empty form.
 */
package com.brameria.intelchargingpile.framework.network;

import com.brameria.intelchargingpile.framework.parser.BaseParser;

import java.util.Map;

/**
 * 一次接口请求：接口定义、表单参数和返回数据的解析器。
 */
public class Request {
	private final ServerInterfaceDefinition sid;
	private final Map<String, String> params;
	private final BaseParser<?> parser;

	public Request(ServerInterfaceDefinition sid, Map<String, String> params, BaseParser<?> parser) {
		this.sid = sid;
		this.params = params;
		this.parser = parser;
	}

	public ServerInterfaceDefinition getSid() {
		return sid;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public BaseParser<?> getParser() {
		return parser;
	}
}
