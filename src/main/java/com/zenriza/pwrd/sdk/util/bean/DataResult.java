package com.zenriza.pwrd.sdk.util.bean;

import java.io.Serializable;
import java.util.List;

public class DataResult implements Serializable {

	private List<PlayerBean> playerList;
	private List<PlayerBean> typeList;
	private List<PlayerBean> locationList;

	public List<PlayerBean> getPlayerList() {
		return playerList;
	}

	public void setPlayerList(List<PlayerBean> playerList) {
		this.playerList = playerList;
	}

	public List<PlayerBean> getTypeList() {
		return typeList;
	}

	public void setTypeList(List<PlayerBean> typeList) {
		this.typeList = typeList;
	}

	public List<PlayerBean> getLocationList() {
		return locationList;
	}

	public void setLocationList(List<PlayerBean> locationList) {
		this.locationList = locationList;
	}

}
