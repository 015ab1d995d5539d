package com.zenriza.pwrd.sdk.util.bean;

import android.content.Context;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import java.util.List;

/**
 * 服务器返回 (gson: 字段名 = json key); callback / context 不是json, 由请求方带回
 */
public class Response {

	private String code;
	private String message;
	private String type;
	private String token;
	private String expires_in;
	private String playerid;
	private String name;
	private String recoverCode;
	private String userid;
	private String auid;
	private String username;
	private String avatar;
	private String mobile;
	private String email;
	private String birthday;
	private String sex;
	private String refreshToken;
	private String temp;
	private String fbId;
	private String fbid;
	private AvatarBean avatars;
	private List<String> binded;
	private String uploadUrl;
	private String key;
	private String url;
	private boolean menuState_open;
	private boolean activityState_open;
	private String locale;
	private String getAnnouncementList;
	private String announcementURL;
	private VersionData versionData;
	private AppsFlyerBean appsFlyerTracker;
	private DataResult result;
	private int count;
	private List<AnnouncementResponse> announcements;
	private String title;
	private String secondTitle;
	private String description;
	private String link;
	private String img;
	private List<ActivityItemBean> list;
	private ActivityItemBean top;
	private String state;
	private ContentBean content;
	private List<OrderBean> orders;
	private transient ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback;
	private transient Context context;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public String getPlayerid() {
		return playerid;
	}

	public void setPlayerid(String playerid) {
		this.playerid = playerid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRecoverCode() {
		return recoverCode;
	}

	public void setRecoverCode(String recoverCode) {
		this.recoverCode = recoverCode;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAuid() {
		return auid;
	}

	public void setAuid(String auid) {
		this.auid = auid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getFbId() {
		return fbId;
	}

	public void setFbId(String fbId) {
		this.fbId = fbId;
	}

	public String getFbid() {
		return fbid;
	}

	public void setFbid(String fbid) {
		this.fbid = fbid;
	}

	public AvatarBean getAvatars() {
		return avatars;
	}

	public void setAvatars(AvatarBean avatars) {
		this.avatars = avatars;
	}

	public List<String> getBinded() {
		return binded;
	}

	public void setBinded(List<String> binded) {
		this.binded = binded;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isMenuState_open() {
		return menuState_open;
	}

	public void setMenuState_open(boolean menuState_open) {
		this.menuState_open = menuState_open;
	}

	public boolean isActivityState_open() {
		return activityState_open;
	}

	public void setActivityState_open(boolean activityState_open) {
		this.activityState_open = activityState_open;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getGetAnnouncementList() {
		return getAnnouncementList;
	}

	public void setGetAnnouncementList(String getAnnouncementList) {
		this.getAnnouncementList = getAnnouncementList;
	}

	public String getAnnouncementURL() {
		return announcementURL;
	}

	public void setAnnouncementURL(String announcementURL) {
		this.announcementURL = announcementURL;
	}

	public VersionData getVersionData() {
		return versionData;
	}

	public void setVersionData(VersionData versionData) {
		this.versionData = versionData;
	}

	public AppsFlyerBean getAppsFlyerTracker() {
		return appsFlyerTracker;
	}

	public void setAppsFlyerTracker(AppsFlyerBean appsFlyerTracker) {
		this.appsFlyerTracker = appsFlyerTracker;
	}

	public DataResult getResult() {
		return result;
	}

	public void setResult(DataResult result) {
		this.result = result;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<AnnouncementResponse> getAnnouncements() {
		return announcements;
	}

	public void setAnnouncements(List<AnnouncementResponse> announcements) {
		this.announcements = announcements;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSecondTitle() {
		return secondTitle;
	}

	public void setSecondTitle(String secondTitle) {
		this.secondTitle = secondTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public List<ActivityItemBean> getList() {
		return list;
	}

	public void setList(List<ActivityItemBean> list) {
		this.list = list;
	}

	public ActivityItemBean getTop() {
		return top;
	}

	public void setTop(ActivityItemBean top) {
		this.top = top;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public ContentBean getContent() {
		return content;
	}

	public void setContent(ContentBean content) {
		this.content = content;
	}

	public List<OrderBean> getOrders() {
		return orders;
	}

	public void setOrders(List<OrderBean> orders) {
		this.orders = orders;
	}

	public ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack getCallback() {
		return callback;
	}

	public void setCallback(ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
		this.callback = callback;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
