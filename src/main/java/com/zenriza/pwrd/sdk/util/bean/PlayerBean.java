package com.zenriza.pwrd.sdk.util.bean;

import java.io.Serializable;

/**
 * 玩家 (type 0) 或 "添加" 格子 (type 1); 地区 num/name, 反馈类型 id/name 也用它
 */
public class PlayerBean implements Serializable {

	private int type;
	private String playerId;
	private String playername;
	private String auid;
	private String userid;
	private AvatarBean avatars;
	private int position;
	private String num;
	private String name;
	private String id;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public String getPlayername() {
		return playername;
	}

	public void setPlayername(String playername) {
		this.playername = playername;
	}

	public String getAuid() {
		return auid;
	}

	public void setAuid(String auid) {
		this.auid = auid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public AvatarBean getAvatars() {
		return avatars;
	}

	public void setAvatars(AvatarBean avatars) {
		this.avatars = avatars;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
