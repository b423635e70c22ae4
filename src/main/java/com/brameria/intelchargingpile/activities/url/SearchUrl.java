/*
 * Constant pieces of a course search URL; joined in declared order after ROOT, with the keyword,
 * sort value and page index placed between them, they build one query.
 */
package com.brameria.intelchargingpile.activities.url;

public class SearchUrl {
	/************************************** 课程搜索url 访问接口*****************************************************/
	public static final String ROOT = "http://api.example";
	public static final String IMG_PATH = "http://img.example";
	public static final String KEYWORD = "/Course/Search?Keyword=";// 搜索关键字
	public static final String SORT = "&CourseType=&Sort=";// 排序方式
	public static final String PAGEINDEX = "&SortType=DESC&Page=";// Page:页索引
	public static final String DETAIL = "&PageSize=10";// 页尺寸

}
