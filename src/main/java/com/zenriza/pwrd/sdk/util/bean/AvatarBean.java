/*
 * Serializable holder for two strings, actived and unactived, read and set only through plain
 * getters and setters.
 */
package com.zenriza.pwrd.sdk.util.bean;

import java.io.Serializable;

public class AvatarBean implements Serializable
{
	private String actived;
	
	private String unactived;

	public String getActived()
	{
		return actived;
	}

	public void setActived(String actived)
	{
		this.actived = actived;
	}

	public String getUnactived()
	{
		return unactived;
	}

	public void setUnactived(String unactived)
	{
		this.unactived = unactived;
	}
	
	
}
