package com.zenriza.pwrd.sdk.util.bean;

import java.io.Serializable;

/**
 * getConfig.php 的 versionData; solnerex 是本游戏自己的版本
 */
public class VersionData implements Serializable {

	private String version;
	private VersionData solnerex;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public VersionData getSolnerex() {
		return solnerex;
	}

	public void setSolnerex(VersionData solnerex) {
		this.solnerex = solnerex;
	}

}
