/*
 * Serializable holder for a single image string, and toString prints it as ImagesBean [image=...].
 */
package com.brameria.intelchargingpile.activities.login.bean;

import java.io.Serializable;

public class ImagesBean implements Serializable {

	private static final long serialVersionUID = 8666889768696987597L;

	public String image;

	@Override
	public String toString() {
		return "ImagesBean [image=" + image + "]";
	}
}
