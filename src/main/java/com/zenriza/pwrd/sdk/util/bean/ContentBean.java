package com.zenriza.pwrd.sdk.util.bean;

import java.io.Serializable;

public class ContentBean implements Serializable {

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
