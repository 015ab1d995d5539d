/*
 * Serializable holder for two strings, appsFlyerDevKey and appleAppID, exposed only through plain
 * getters and setters that do no validation.
 */
package com.zenriza.pwrd.sdk.util.bean;

import java.io.Serializable;

public class AppsFlyerBean implements Serializable
{
	private String appsFlyerDevKey;
	
	private String appleAppID;

	public String getAppsFlyerDevKey()
	{
		return appsFlyerDevKey;
	}

	public void setAppsFlyerDevKey(String appsFlyerDevKey)
	{
		this.appsFlyerDevKey = appsFlyerDevKey;
	}

	public String getAppleAppID()
	{
		return appleAppID;
	}

	public void setAppleAppID(String appleAppID)
	{
		this.appleAppID = appleAppID;
	}

	
}
