package com.zenriza.pwrd.sdk.util.bean;

/**
 * Graph API 的好友: {id, name, picture:{data:{url}}}
 */
public class FacebookUserInfo {

	private String id;
	private String name;
	private Picture picture;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Picture getPicture() {
		return picture;
	}

	public void setPicture(Picture picture) {
		this.picture = picture;
	}

	public static class Picture {
		private PictureData data;

		public PictureData getData() {
			return data;
		}

		public void setData(PictureData data) {
			this.data = data;
		}
	}

	public static class PictureData {
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
