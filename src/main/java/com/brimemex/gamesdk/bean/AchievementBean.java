package com.brimemex.gamesdk.bean;

import java.io.Serializable;

/**
 * 成就: 达到 max (等级, vip等级, 充值, 分享/邀请次数) 时解锁 achievementId
 */
public class AchievementBean implements Serializable {
	private static final long serialVersionUID = -2146387516412851470L;
	private String achievementId;
	private int max;

	public String getAchievementId() {
		return achievementId;
	}
	public void setAchievementId(String achievementId) {
		this.achievementId = achievementId;
	}
	public int getMax() {
		return max;
	}
	public void setMax(int max) {
		this.max = max;
	}

}
