/*
 * Serializable user account record. LoginParser maps the whole resultdata object onto it by field
 * name, while UserInfoParser sets only uid, img, idcard, nickname, mobile, realname, sex, age,
 * isBind and licensePlates.
 */
package com.brameria.intelchargingpile.activities.login.bean;

import com.brameria.intelchargingpile.activities.bean.MyCarBean;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 7186526560446769302L;

	public String uid;

	public String pwd;
	public String inittime;
	/**
	 * Set with getIntValue, so a missing key leaves 0.
	 */
	public int isBind;
	public List<MyCarBean> licensePlates;

	public String captcha;// 验证码

	public String sex;// 性别

	public String mobile;// 手机号码

	public String regeistTime;// 注册时间

	public String overduetime;

	public String nickname;// 昵称

	public String realname;// 真实姓名

	public String img;

	public String idcard;// 身份证号

	public String age;

	/**
	 * These four start as empty strings instead of null, so they stay non-null when the source
	 * JSON leaves them out.
	 */
	public String email = "";

	public String address = "";

	public String zipCode = "";

	public String fixPhone = "";

	/**
	 * Omits pwd, inittime, isBind, licensePlates, age and the four contact fields.
	 */
	@Override
	public String toString() {
		return "UserInfo [uid=" + uid + ", regeistTime=" + regeistTime
				+ ", captcha=" + captcha + ", sex=" + sex + ", mobile="
				+ mobile + ", overduetime=" + overduetime + ", realname="
				+ realname + ",idcard=" + idcard + ",img=" + img
				+ ", nickname=" + nickname + "]";
	}

}
