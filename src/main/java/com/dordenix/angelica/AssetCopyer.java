/*
 * Copies every file under an asset directory to a destination directory on external storage while
 * a horizontal progress dialog shows the percentage done. run first walks the asset tree to
 * collect relative paths and a byte total, then compares that total plus a 50 MB margin with free
 * space. If there is room it copies the files one by one; on success it can clear the updateres
 * folder, rewrites the update configuration files and signals the activity that the copy has
 * finished. A failure flag set while listing or copying stops the work and shows an exit dialog
 * instead. Static helpers copy single files, delete folder trees and check for leftover update
 * files.
 */
package com.dordenix.angelica;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

// 将assets中的文件拷贝至SD卡
public class AssetCopyer implements Runnable {
	private AngelicaActivity mActivity;
	private String mSrcDir;
	private String mDestDir;
	private ProgressDialog mProgressDialog;
	
	// 记录拷贝文件的总大小
	private int mFileSize = 0;
	/**
	 * Asset total plus a 50 MB margin, kept in a field so the not-enough-space dialog can report
	 * it in megabytes.
	 */
	private long mSpaceNeeded = 0;
	
	// 记录拷贝文件的相对路径
	private Vector<String> mFilesToCopy = new Vector<String>();
	
	// 磁盘空间是否足够
	private boolean mEnoughDiskSpace = true;
	
	// 列出或拷贝文件是否出错
	private boolean mCopyFailed = false;
	
	public AssetCopyer(AngelicaActivity activity, String srcDir, String destDir){
		mActivity = activity;
		mSrcDir = srcDir;
		mDestDir = destDir;
		
		// 初始化progressDlg
        mProgressDialog = new ProgressDialog(mActivity);
        // The range 0..100 matches the whole-number percentage that copyFiles computes.
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle(mActivity.getString(R.string.copyProgressDialogTitle));
        // Together with the next line, the user cannot close the dialog while a copy is running.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        Window window = mProgressDialog.getWindow(); // 得到对话框窗口
        WindowManager.LayoutParams wl = window.getAttributes();
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        wl.dimAmount = 0.0f; // 设置背景透明
        wl.gravity = Gravity.CENTER_HORIZONTAL;
        window.setAttributes(wl);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	public void run() {
		getCopyFiles(mSrcDir);
		// Example: 200 MB of assets gives 209715200 + 52428800 = 262144000 bytes needed.
		mSpaceNeeded = mFileSize + 50 * 1024 * 1024;
		long sdcardAvalilSize = AngelicaActivity.getSDCardAvailSize();
		// Free space equal to the need also counts as too little. The progress dialog is closed
		// first, and run then skips all copying because mEnoughDiskSpace is false.
		if(mSpaceNeeded >= sdcardAvalilSize){
			mEnoughDiskSpace = false;
			mProgressDialog.cancel();
			showNotEnoughSpaceDialog();
		}
		
		if(mEnoughDiskSpace)
		{
			// Copying is skipped if listing already failed, and the flag is tested again
			// afterwards so that both listing and copy errors lead to the exit dialog.
			if(!mCopyFailed)
				copyFiles();
			if(mCopyFailed)
			{
				// 出错时不通知拷贝完毕, 提示后退出
				mProgressDialog.cancel();
				// The exit dialog is posted through runOnUiThread so that it is built on the UI
				// thread, whichever thread run executes on.
				mActivity.runOnUiThread( new Runnable() {
					public void run() {
						AngelicaHelper.showExitDialog(mActivity, mActivity.getString(R.string.sd_storage_not_available), mActivity.getString(R.string.messagebox_exit));
					}
				});
				return;
			}
			
			// 删除本地更新包
			if(AngelicaActivity.bCleanUpdateLibWhenCopyAssets)
			{
				// The folder is removed before copyUpdateCfg, which recreates it and writes fresh
				// configuration files into it.
				String strlocalUpdateDir = AngelicaActivity.mSDCardRootDir + "/updateres";
				File localupdatedir = new File(strlocalUpdateDir);
				if(localupdatedir.exists())
				{
					delete(localupdatedir);
				}
			}
			
			copyUpdateCfg();
			
			mProgressDialog.cancel();
			// 通知主线程 拷贝完毕
			AngelicaActivity.mThis.SwitchToGLSurfaceView();
			AngelicaActivity.mThis.mHandler.sendEmptyMessage(AngelicaActivity.MsgID.MID_ASSETS_COPY_FINISHED.ordinal());	
		}
	}
	
	// 检测要拷贝的文件，得到所有要拷贝的文件总大小
	public void getCopyFiles(String assetDir){
		// Any entry whose own listing is non-empty is treated as a directory and walked
		// recursively. Each level has its own try, so an IOException sets mCopyFailed and drops
		// the rest of that level only, while the parent levels keep walking.
		try {
			String[] files = mActivity.getResources().getAssets().list(assetDir);
			for (int i = 0; i < files.length; i++) {
				String fileName = files[i];
				
				String[] subFiles = mActivity.getResources().getAssets().list( assetDir + "/" + fileName);
				if (subFiles.length > 0) {
					getCopyFiles( assetDir + "/" + fileName);
				}else {
					// 得到文件大小
					InputStream in = mActivity.getResources().getAssets().open(assetDir + "/" + fileName);
					// The size comes from available() on a freshly opened stream. It is added to
					// the int total that drives both the space check and the progress bar.
					int filesize = in.available();
					in.close();
					mFileSize += filesize;
					// Stores the path relative to mSrcDir. Example: with mSrcDir "data", the entry
					// "data/maps/a.bin" is stored as "maps/a.bin".
					String filePath = (assetDir + "/" + fileName).replaceFirst(mSrcDir + "/", "");
					mFilesToCopy.add(filePath);
				}
			}
		}
		catch (IOException e) {
			mCopyFailed = true;
		}
	}
	
	// copy文件到SDCard
	private void copyFiles(){
		// The byte counter runs across all files, so the progress bar reflects the whole set and
		// not each file.
		int dataSizeCopyed = 0;
		int curCopyProgress = 0;
		
		for(int i = 0; i < mFilesToCopy.size(); i++){
			InputStream in = null;
			OutputStream out = null;
			try {
				// 准备工作
				String fileName = mFilesToCopy.get(i);
				String destFilePath = mDestDir + "/" + fileName;
				// The parent folder is the part before the last slash. Example:
				// "/sdcard/x/maps/a.bin" gives "/sdcard/x/maps", which is created if it is
				// missing.
				String destPath = destFilePath.substring(0, destFilePath.lastIndexOf("/"));
				File mWorkingPath = new File(destPath);
		        if(!mWorkingPath.exists()){
		        	mWorkingPath.mkdirs();
		        }
		        
		        // 拷贝文件
				in = mActivity.getResources().getAssets().open( mSrcDir + "/" + fileName);
				// 输出
		        File outFile = new File( mDestDir + "/" + fileName);
		        // Any existing file is removed first, so the output always starts empty.
		        if(outFile.exists()){
					outFile.delete();
				}
		        
		        out = new FileOutputStream(outFile);
		        
		        // copy file
		        byte[] buf = new byte[1024];
		        for (;;) {
		            int len = in.read(buf);
		            if (len <= 0) {
		                break;
		            }
		            out.write(buf, 0, len);
		            
		            // 累加拷贝长度
					dataSizeCopyed += len;
					// Example: 30 MB copied out of a 120 MB total gives (int)(0.25 * 100) = 25.
					int progress = (int)((dataSizeCopyed * 1.0 / mFileSize) * 100);
		            // The dialog is updated only when the whole percentage goes up, not on every 1
		            // KB block.
		            if(progress > curCopyProgress){
		            	mProgressDialog.setProgress(progress);
			            curCopyProgress = progress;
		            }
		        }
		        
		        in.close();
		        out.close();
			} catch (IOException e) {
				// 出错时关闭文件, 停止拷贝
				close(in);
				close(out);
				mCopyFailed = true;
				break;
			}
		}
	}
	
	// 强制拷贝文件至sdcard
	static public boolean copyFile( String src , String dest )   
	{   
		// Copies one asset to a file path and returns true only after the whole file is written
		// and both streams are closed. An IOException, such as a missing asset, returns false.
		boolean bRet = false;
		InputStream in = null;
		OutputStream out = null;
		try{
			in = AngelicaActivity.mThis.getResources().getAssets().open(src);
			
		    // 输出
		    File outFile = new File( dest);
		    if(outFile.exists()){
				outFile.delete();
			}
		    
		    // copy file
		    if(in != null)
		    {
		    	// Any existing destination was deleted above, so the copy never appends to old
		    	// content.
		    	out = new FileOutputStream(outFile);
		        byte[] buf = new byte[1024];
		        for (;;) {
		            int len = in.read(buf);
		            if (len <= 0) {
		                break;
		            }
		            out.write(buf, 0, len);
		        }
		        in.close();
		        out.close();
		        
		        bRet = true;
		    }
		}
		catch (IOException e) {
			close(in);
			close(out);
		}
	    return bRet;
	}
	
	// 强制拷贝文件至sdcard
	static public boolean copyFileFromSDCard( String src , String dest )   
	{   
		// Same as copyFile, but it reads from a filesystem path; copyUpdateCfg uses it as the
		// fallback when the asset copy fails.
		boolean bRet = false;
		InputStream in = null;
		OutputStream out = null;
		try{
			in = new FileInputStream(src);
			
		    // 输出
		    File outFile = new File( dest);
		    if(outFile.exists()){
				outFile.delete();
			}
		    
		    // copy file
		    if(in != null)
		    {
		    	out = new FileOutputStream(outFile);
		        byte[] buf = new byte[1024];
		        for (;;) {
		            int len = in.read(buf);
		            if (len <= 0) {
		                break;
		            }
		            out.write(buf, 0, len);
		        }
		        in.close();
		        out.close();
		        
		        bRet = true;
		    }
		}
		catch (IOException e) {
			close(in);
			close(out);
		}
	    return bRet;
	}
	
	// 出错时关闭文件
	static void close(Closeable c)
	{
		// Closes quietly: a null argument is skipped and any IOException from close is swallowed.
		try {
			if(c != null)
				c.close();
		} catch (IOException e) {}
	}
	
	void showNotEnoughSpaceDialog()
	{
		mActivity.runOnUiThread( new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(AngelicaActivity.mThis.getString(R.string.sd_storage_not_enough));
				// Converts bytes to whole megabytes, rounding up. Example: 262144000 / 1048576 =
				// 250, and any partial megabyte adds one.
				final int nSpaceNeeded = (int)Math.ceil(mSpaceNeeded * 1.0F/(1024 * 1024));
				builder.setMessage(String.format(AngelicaActivity.mThis.getString(R.string.sd_storage_not_enough_msg), nSpaceNeeded));
				builder.setCancelable(false);
				
					builder.setPositiveButton(AngelicaActivity.mThis.getString(R.string.messagebox_ok),
							 new DialogInterface.OnClickListener() {
							 public void onClick(DialogInterface dialog, int whichButton) {
								 dialog.dismiss();
								 // The only button ends the whole process after the dialog closes.
								 System.exit(0);
							} });
				AlertDialog mAlertDialog = builder.create();
				mAlertDialog.show();
			}
			});
	}
	
	
	/**
	 * Makes sure updateres exists, then copies the server configuration chosen by mstrVersionType,
	 * falling back to clientserver.xml. It then copies the patcher configuration files and the
	 * game version files. The return values of these copyFile calls are not checked.
	 */
	public static void copyUpdateCfg(){
		// serverconfig.xml从assets/updateres/copy到/sdcard/angelica/updateres/
		// serverlist.cfg从assets/updateres/copy到/sdcard/angelica/updateres/patcher/config/
		// updateInfo.cfg从assets/updateres/copy到/sdcard/angelica/updateres/patcher/config/
		// meta_url.cfg从assets/updateres/copy到/sdcard/angelica/updateres/patcher/config/
		String strlocalUpdateDir = AngelicaActivity.mSDCardRootDir + "/updateres";
		File localupdatedir = new File(strlocalUpdateDir);
		if(!localupdatedir.exists())
			localupdatedir.mkdirs();
		
		String sourceservercfg = "/clientserver.xml";
		if(AngelicaActivity.mstrVersionType == "internet_dev")
			sourceservercfg = "/jasonserver_dev.xml";
		else if(AngelicaActivity.mstrVersionType == "internet_dist")
			sourceservercfg = "/jasonserver_distribution.xml";
		else if(AngelicaActivity.mstrVersionType == "internet_dist_test")
			sourceservercfg = "/jasonserver_distribution_test.xml";
		else if(AngelicaActivity.mstrVersionType == "internet_dist_media")
			sourceservercfg = "/jasonserver_distribution_media.xml";
		
		// 从assets/updateres拷贝serverconfig.xml到/sdcard/angelica/updateres
		String destFilePath = strlocalUpdateDir + "/serverconfig.xml";
		copyFile(AngelicaActivity.mSrcUpdateCfg + sourceservercfg, destFilePath);
		
		// 从assets/updateres拷贝serverlist.cfg到/sdcard/angelica/updateres/patcher/config/
		destFilePath = strlocalUpdateDir + "/patcher/config/serverlist.cfg";
		// The patcher/config folder is created once here, and the later copies into the same
		// folder depend on it.
		String destPath = destFilePath.substring(0, destFilePath.lastIndexOf("/"));
		File mWorkingPath = new File(destPath);
        if(!mWorkingPath.exists()){
        	mWorkingPath.mkdirs();
        }
		copyFile(AngelicaActivity.mSrcUpdateCfg + "/serverlist.cfg", destFilePath);
		
		// 从assets/updateres拷贝updateInfo.cfg到/sdcard/angelica/updateres/patcher/config/
		destFilePath = strlocalUpdateDir + "/patcher/config/updateinfo.cfg";
		copyFile(AngelicaActivity.mSrcUpdateCfg + "/updateInfo.cfg", destFilePath);
		
		// 从assets/updateres拷贝meta_url.cfg到/sdcard/angelica/updateres/patcher/config/
		destFilePath = strlocalUpdateDir + "/patcher/config/meta_url.cfg";
		copyFile(AngelicaActivity.mSrcUpdateCfg + "/meta_url.cfg", destFilePath);
		
		// 从assets拷贝game_ver.sw到/sdcard/angelica/updateres/patcher/config/ 和 new_game_ver.sw
		destFilePath = strlocalUpdateDir + "/patcher/config/game_ver.sw";
		File mGameVerSWFile = new File(destFilePath);
		// game_ver.sw is written only if it is not already there, so an existing copy is kept.
		// new_game_ver.sw below is always overwritten. Both try the asset first and then
		// game_ver.sw from the storage root.
		if (!mGameVerSWFile.exists()) {
			if (false == copyFile(AngelicaActivity.mSrcDir + "/game_ver.sw", destFilePath)) {
				copyFileFromSDCard(AngelicaActivity.mSDCardRootDir + "/game_ver.sw", destFilePath);
			}
		}
		
		destFilePath = strlocalUpdateDir + "/patcher/config/new_game_ver.sw";
		if (false == copyFile(AngelicaActivity.mSrcDir + "/game_ver.sw", destFilePath)) {
			copyFileFromSDCard(AngelicaActivity.mSDCardRootDir + "/game_ver.sw", destFilePath);
		}
	}
	
	//检测是否有临时文件
	public static void checkUpdateFile(AngelicaActivity mActivity)
	{
		// mThis is set first because copyUpdateCfg and copyFile read resources through
		// AngelicaActivity.mThis. If writepack.tmp exists, a message is shown and the whole
		// updateres folder is deleted and its configuration rewritten. This happens right away,
		// without waiting for the dialog to be closed.
		AngelicaActivity.mThis = mActivity;
		String strtmpwritepackage = "/writepack.tmp";
        String strlocalUpdateDir = AngelicaActivity.mSDCardRootDir + "/updateres";
		String strcheckfile = strlocalUpdateDir + strtmpwritepackage;
		File localcheckFile = new File(strcheckfile);
		if(localcheckFile.exists())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle("Error");
			builder.setMessage(AngelicaActivity.mThis.getString(R.string.game_pck_broken));
			builder.setCancelable(false);
			builder.setPositiveButton(AngelicaActivity.mThis.getString(R.string.messagebox_ok),
					 new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int whichButton) {
						 dialog.dismiss();
					} });
			AlertDialog mAlertDialog = builder.create();
			mAlertDialog.show();
			
			File localupdir = new File(strlocalUpdateDir); //旧的游戏更新包路径
			delete(localupdir);
			
			copyUpdateCfg();
		}
	}
	
	//检查patcher安装包，如果已经存在删除
	public static boolean checkPatcherAPK_File(AngelicaActivity mActivity)
	{
		// Builds the path updateres/patcher/<channel>_<version>.apk and deletes that file if it
		// exists. Example: channel "abc" with version "1.2" gives "abc_1.2.apk". Every path
		// through this method returns false.
		AngelicaActivity.mThis = mActivity;
		String strPatcherVer = AngelicaHelper.getVersionName();
        String strlocalUpdateDir = AngelicaActivity.mSDCardRootDir + "/updateres/patcher/";
		String strcheckfile = strlocalUpdateDir  + AngelicaActivity.mChannelName + "_" + strPatcherVer;
		String strcheckfilename = strcheckfile + ".apk";
		File localcheckFile = new File(strcheckfilename);
		if(localcheckFile.exists())
		{
			File localupdatedir = new File(strlocalUpdateDir);
			if(!localupdatedir.exists())
				localupdatedir.mkdirs();
			
			//删除该安装包
			delete(localcheckFile);
		}
		return false;
	}
	
	//删除所有文件和文件夹
	public static void delete(File file)
	{
		// Deletes depth first: children are removed before their folder, because File.delete does
		// not remove a non-empty directory. A null or empty listing just deletes the folder
		// itself, and all delete results are ignored.
		if (file.isFile())
		{
			file.delete();
			return;
		}
		if(file.isDirectory())
		{
			File[] childFiles = file.listFiles();
		if (childFiles == null || childFiles.length == 0)
		{
			file.delete();
			return;
		}
		for (int i = 0; i < childFiles.length; i++)
		{
			delete(childFiles[i]);
		}
			file.delete();
		}
	}
	
	//删除updateres文件夹
	public static void deleteUpdateresFolder()
	{
		// Removes the whole updateres tree under the storage root if it exists.
		String strlocalUpdateDir = AngelicaActivity.mSDCardRootDir + "/updateres";
		File localupdatedir = new File(strlocalUpdateDir);
		if(localupdatedir.exists())
		{
			delete(localupdatedir);
		}
	}
	
}
