/*
 * Serializable holder for six achievement lists, grouped as level, special, VIP, charge, share and
 * invite. Each setter stores the caller's list reference as is, and each getter returns that same
 * reference, with no copying or null checks.
 */
package com.brimemex.gamesdk.bean;

import java.io.Serializable;
import java.util.List;

public class AchievementListBean implements Serializable {
	private static final long serialVersionUID = 6483759750982903340L;
	private List<AchievementBean> levelList;
	/**
	 * The special group is the only list with SpecialAchievementBean elements; the other five all
	 * hold AchievementBean.
	 */
	private List<SpecialAchievementBean> specialList;
	private List<AchievementBean> vipList;
	private List<AchievementBean> chargeList;
	private List<AchievementBean> shareList;
	private List<AchievementBean> inviteList;
	
	public List<AchievementBean> getLevelList() {
		return levelList;
	}
	public void setLevelList(List<AchievementBean> levelList) {
		this.levelList = levelList;
	}
	public List<SpecialAchievementBean> getSpecialList() {
		return specialList;
	}
	public void setSpecialList(List<SpecialAchievementBean> specialList) {
		this.specialList = specialList;
	}
	public List<AchievementBean> getVipList() {
		return vipList;
	}
	public void setVipList(List<AchievementBean> vipList) {
		this.vipList = vipList;
	}
	public List<AchievementBean> getChargeList() {
		return chargeList;
	}
	public void setChargeList(List<AchievementBean> chargeList) {
		this.chargeList = chargeList;
	}
	public List<AchievementBean> getShareList() {
		return shareList;
	}
	public void setShareList(List<AchievementBean> shareList) {
		this.shareList = shareList;
	}
	public List<AchievementBean> getInviteList() {
		return inviteList;
	}
	public void setInviteList(List<AchievementBean> inviteList) {
		this.inviteList = inviteList;
	}
	
}
