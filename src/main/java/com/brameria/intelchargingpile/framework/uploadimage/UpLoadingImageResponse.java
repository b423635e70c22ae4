/*
 * Result of an image upload: BaseResponse's fields plus a head_url string, which toString prints
 * alone.
 */
package com.brameria.intelchargingpile.framework.uploadimage;

import com.brameria.intelchargingpile.framework.bean.BaseResponse;

public class UpLoadingImageResponse extends BaseResponse{

	/**
	 * 图片上传的返回数据类
	 */
	private static final long serialVersionUID = 1747569043717239435L;

	public String head_url;//图片的上传数据

	@Override
	public String toString() {
		return "UpLoadingImageResponse [head_url=" + head_url + "]";
	}
	

}
