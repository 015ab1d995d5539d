/*
 * Serializable holder for one leaderboard identifier string, with no validation.
 */
package com.brimemex.gamesdk.bean;

import java.io.Serializable;

public class LeaderBoardBean implements Serializable {
	private static final long serialVersionUID = 5320284830481036565L;
	
	private String leaderBoardId;

	public String getLeaderBoardId() {
		return leaderBoardId;
	}

	public void setLeaderBoardId(String leaderBoardId) {
		this.leaderBoardId = leaderBoardId;
	}
	
}
