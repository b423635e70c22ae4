/*
 * Holds one file part for a multipart upload: the form field name, the stream of file bytes and
 * the file name. UpLoadImageHelper.post reads the stream to its end and then closes it, so one
 * FormFile can be sent only once.
 */
package com.brameria.intelchargingpile.framework.uploadimage;

import java.io.InputStream;

/**
 * multipart 上传中的一个文件部分：表单字段名、文件内容和文件名。
 */
public class FormFile {
	private final String parameterName;
	private final InputStream inputStream;
	private final String fileName;

	public FormFile(String parameterName, InputStream inputStream, String fileName) {
		this.parameterName = parameterName;
		this.inputStream = inputStream;
		this.fileName = fileName;
	}

	public String getParameterName() {
		return parameterName;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public String getFileName() {
		return fileName;
	}
}
