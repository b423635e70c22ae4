/*
 * Serializable holder for one home-page banner's id, title and image path, with plain accessors;
 * the fixed serialVersionUID keeps the stream identifier stable when the class changes.
 */
package com.brameria.intelchargingpile.activities.bean;

import java.io.Serializable;

/**
 * 首页轮播图。imagepath 取自服务器返回的 url，通常是以 "/" 开头的相对路径。
 */
public class Banner implements Serializable {
	private static final long serialVersionUID = -2843729541206731843L;
	private String id;
	private String title;
	private String imagepath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	@Override
	public String toString() {
		// All three fields are printed, and null fields appear as "null".
		return "Banner [id=" + id + ", title=" + title + ", imagepath=" + imagepath + "]";
	}
}
