package com.zenriza.pwrd.sdk.util.bean;

import java.io.Serializable;

public class AnnouncementResponse implements Serializable {

	private String title;
	private String start_date;
	private String a_url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getA_url() {
		return a_url;
	}

	public void setA_url(String a_url) {
		this.a_url = a_url;
	}

}
