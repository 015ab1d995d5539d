package com.brimemex.gamesdk.bean;

import java.io.Serializable;

/**
 * 特殊成就: 在 time (格式 {月-日}, MM-dd) 那天登录时解锁 achievementId
 */
public class SpecialAchievementBean implements Serializable {
	private static final long serialVersionUID = 7935032671184016602L;
	private String achievementId;
	private String time;

	public String getAchievementId() {
		return achievementId;
	}
	public void setAchievementId(String achievementId) {
		this.achievementId = achievementId;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

}
