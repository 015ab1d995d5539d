/*
 * Declares the update operations a caller can use: starting, ending and retrying an update, plus
 * queries for progress, versions, pack-writing state, background-image settings and label
 * position, all without tying the caller to how they are implemented.
 */
package com.dordenix.angelica;

public interface UpdateControllerInterface {
	public void startUpdate(String basedir, String channelname);
	public void endUpdate();
	public boolean isUpdateing();
	public boolean isUpdateingFinished();
	public boolean isDownloadPatcherFinished();
	public float getUpdatePercent();
	public void tryAgain();
	public String getPatcherVersion();
	public boolean isWritingPack();
	public boolean isWritingBigPack();
	public String getStateInfo();
	public String getCurrentVersion();
	public String getServerVersion();
	public String getDownLoadPatcherPathname();
	public boolean isBackImgDownFinished();
	public float getTotalUpdatePercent();
	public float getReaminUpdateTime();
	public int getTotalBackgroundImgNum();
	public float getBackgroundImgTickInterval();
	
	
	public float getUpdateLabel_X();
	public float getUpdateLabel_Y();
}
