/*
 * Adapts the update controller interface onto native methods: each public method forwards its call
 * to a native counterpart with the same meaning and returns that result unchanged. No state is
 * held on the Java side, so every query reads the native side's values at the moment it is called.
 * startUpdate is the only method that adds input, taking three direct-URL settings from
 * AngelicaActivity.
 */
package com.dordenix.angelica;

public class UpdateController implements UpdateControllerInterface{

	@Override
	public void startUpdate(String basedir, String channelname) {
		// The direct update URL, direct server-list URL and their flag are read from
		// AngelicaActivity's static fields at call time, so they must be set before startUpdate
		// runs; later changes do not reach an update already started.
		pstartUpdate(basedir,channelname,AngelicaActivity.strDirectUpdateUrl,AngelicaActivity.strDirectServerlistUrl, AngelicaActivity.bIsDirectUrl);
	}

	@Override
	public void endUpdate() {
		pendUpdate();
	}

	@Override
	public boolean isUpdateing() {
		return pisUpdateing();
	}

	@Override
	public boolean isUpdateingFinished() {
		return pisUpdateingFinished();
	}

	@Override
	public float getUpdatePercent() {
		return pgetUpdatePercent();
	}

	@Override
	public void tryAgain() {
		ptryAgain();
	}

	@Override
	public boolean isDownloadPatcherFinished() {
		return pisDownloadPatcherFinished();
	}
	
	@Override
	public String getPatcherVersion() {
		return pgetPatcherVersion();
	}
	
	@Override
	public boolean isWritingPack() {
		return pisWritingPack();
	}
	
	@Override
	public boolean isWritingBigPack() {
		return pisWritingBigPack();
	}
	
	@Override
	public String getStateInfo() {
		return pgetStateInfo();
	}
	
	@Override
	public String getCurrentVersion() {
		return pgetCurrentVersion();
	}
	
	@Override
	public String getServerVersion() {
		return pgetServerVersion();
	}
	
	@Override
	public String getDownLoadPatcherPathname() {
		return pgetDownLoadPatcherPathname();
	}
	

	@Override
	public boolean isBackImgDownFinished() {
		return pisBackImgDownFinished();
	}
	
	@Override
	public float getTotalUpdatePercent() {
		return pgetTotalUpdatePercent();
	}
	
	@Override
	public float getReaminUpdateTime() {
		return pgetReaminUpdateTime();
	}
	
	@Override
	public int getTotalBackgroundImgNum() {
		return pgetTotalBackgroundImgNum();
	}
	
	@Override
	public float getBackgroundImgTickInterval() {
		return pgetBackgroundImgTickInterval();
	}
	
	@Override
	public float getUpdateLabel_X() {
		return pgetUpdateLabelX();
	}
	
	@Override
	public float getUpdateLabel_Y() {
		return pgetUpdateLabelY();
	}

	
	
	/**
	 * These are resolved through JNI, and a call throws UnsatisfiedLinkError unless a loaded
	 * native library provides the matching symbol. Renaming a method or changing its signature
	 * breaks that binding.
	 */
	protected native void pstartUpdate(String basedir, String channelname, String directUpdateUrl,String directServerlistUrl, boolean isDirectUrl);
	protected native void pendUpdate();
	protected native boolean pisUpdateing();
	protected native boolean pisUpdateingFinished();
	protected native float pgetUpdatePercent();
	protected native void ptryAgain();
	protected native boolean pisDownloadPatcherFinished();
	protected native String pgetPatcherVersion();
	protected native boolean pisWritingPack();
	protected native boolean pisWritingBigPack();
	protected native String pgetStateInfo();
	protected native String pgetCurrentVersion();
	protected native String pgetServerVersion();
	protected native String pgetDownLoadPatcherPathname();
	protected native boolean pisBackImgDownFinished();
	protected native float pgetTotalUpdatePercent();
	protected native float pgetReaminUpdateTime();
	protected native int pgetTotalBackgroundImgNum();
	protected native float pgetBackgroundImgTickInterval();
	protected native float pgetUpdateLabelX();
	protected native float pgetUpdateLabelY();

}
