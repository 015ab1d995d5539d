package com.zenriza.pwrd.sdk.util;

import com.zenriza.pwrd.sdk.util.bean.AvatarBean;

/**
 * 当前登录的玩家 (游客 ge / 手机 au / facebook fb)
 */
public class ZenriZaPwrdUserInfo {

	private static ZenriZaPwrdUserInfo zenriZaPwrdUserInfo;

	public String playid = "";
	public String type = "none";
	public String username;
	public String uid;
	public String auid;
	public String auUserId;
	public String auToken;
	public String refreshToken;
	public String gameToken;
	public String mobile;
	public String email;
	public String sex;
	public String fbBirthday;
	public String fbId;
	public String faceBookUserId;
	public String fbActivityId;
	public String avatar;
	public AvatarBean avatars;
	public String recoverCode;
	public String roleId;
	public String roleName;
	public String serverId;
	public String serverName;
	public String announcementUrl;
	public String announcementListUrl;
	public String logo = "";
	public boolean lock;
	public int qid;

	public static ZenriZaPwrdUserInfo getIntantce() {
		if (zenriZaPwrdUserInfo == null) {
			zenriZaPwrdUserInfo = new ZenriZaPwrdUserInfo();
		}
		return zenriZaPwrdUserInfo;
	}
}
