/*
 * Serializable container that pairs one achievement list bean with one leaderboard bean. Both
 * fields are package-private, so code in the same package can read them without the getters.
 */
package com.brimemex.gamesdk.bean;

import java.io.Serializable;

public class SdkBean implements Serializable{
	
	private static final long serialVersionUID = 501892816950898564L;
	AchievementListBean achievement;
	LeaderBoardBean leaderBoard;
	public AchievementListBean getAchievement() {
		return achievement;
	}
	public void setAchievement(AchievementListBean achievement) {
		this.achievement = achievement;
	}
	public LeaderBoardBean getLeaderBoard() {
		return leaderBoard;
	}
	public void setLeaderBoard(LeaderBoardBean leaderBoard) {
		this.leaderBoard = leaderBoard;
	}
	
}
