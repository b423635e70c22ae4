/*
 * Holds one score record (its id, post time, numeric score and user id) as a serializable value
 * that FindScoreResponse carries.
 */
package com.brameria.intelchargingpile.setting.bean;

import java.io.Serializable;

/**
 * 评分
 * 
 */
public class FindScoreInfo implements Serializable {

	private static final long serialVersionUID = -8630582446940394100L;

	public String id;
	public String posttime;
	public double score;
	public String userid;

	@Override
	public String toString() {
		return "FindScoreInfo [id=" + id + ", posttime=" + posttime + ", score=" + score + ", userid=" + userid + "]";
	}

}
