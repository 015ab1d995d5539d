package com.zenriza.pwrd.sdk.util.bean;

import java.util.List;

/**
 * Graph API 的可邀请好友一页: {data:[...], paging:{next}}; 有 next 就还有下一页
 */
public class FacebookFriendsBean {

	private List<FacebookUserInfo> data;
	private Paging paging;

	public List<FacebookUserInfo> getData() {
		return data;
	}

	public void setData(List<FacebookUserInfo> data) {
		this.data = data;
	}

	public Paging getPaging() {
		return paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}

	public boolean isMore() {
		return paging != null && paging.getNext() != null;
	}

	public static class Paging {
		private String next;

		public String getNext() {
			return next;
		}

		public void setNext(String next) {
			this.next = next;
		}
	}
}
