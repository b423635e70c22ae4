/*
 * Adds no fields, so it carries only what BaseResponse defines.
 */
package com.brameria.intelchargingpile.framework.uploadimage;

import com.brameria.intelchargingpile.framework.bean.BaseResponse;

public class PublishResponse extends BaseResponse{

	private static final long serialVersionUID = -7280159653638982409L;

}
