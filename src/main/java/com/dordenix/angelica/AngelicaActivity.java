/*
 * Hosts a native game engine inside one Android activity: onCreate checks for an emulator and
 * external storage, registers this activity, its view context and several helper singletons with
 * native code, then StartGame shows one of three things: a background image with an OBB progress
 * dialog, a background image while an asset-copy thread runs, or the AngelicaView surface straight
 * away. Work from other threads reaches the UI through mHandler, whose messages carry MsgID
 * ordinals that the handler maps back to actions. Static fields such as mThis, mResolutionScale
 * and mAssetManager are shared with the renderer and the static entry points, so onCreate must run
 * before those are used. Pause, resume and touch events are forwarded to native methods, with
 * touch coordinates scaled by mResolutionScale.
 */
package com.dordenix.angelica;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class AngelicaActivity extends Activity{
	
	//是否跳过播放mp4格式的片头广告
	public static Boolean isSkipMoviePlayerUnShowMP4Logo = false;
	//是否从指定URL中读取update.cfg和serverlist.xml文件。
	public static boolean bIsDirectUrl = false;
	//指定update.cfg的URL
	public static String strDirectUpdateUrl;
	//指定serverlist.xml的URL
	public static String strDirectServerlistUrl;
	
	//程序启动后是否直接运行游戏，而不显示自定义的UpdateView
	public static boolean bStartGameRightNow = true;
	//版本变更后,是否在执行copy之前先删除update文件件
	public static boolean bCleanUpdateLibWhenCopyAssets = true;
	
	//更新窗口标签字颜色
	public static int UpdateViewLabelColor = 0;
	
	//////////////////////////////Copy Assets//////////////////////////////
	// for copy assets
	protected static boolean mCopyAssets		= false;
	/**
	 * Source directory handed to the asset-copy thread; it is set by setCopyAssets.
	 */
	public static String mSrcDir;
	/**
	 * Passed to the asset-copy thread, and passed to nativeInit as the cache path by
	 * AngelicaRenderer.onSurfaceCreated.
	 */
	public static String mSDCardRootDir;
	
	//是否分发OBB包
	protected static boolean  mHaveObbDownload = false;
	
	//被copy assets期间，显示的背景图
	public static Drawable mIVBackground;
	
	/**
	 * Created only in OBB mode by StartGame, and dismissed and nulled by finishedObbDownLoad; a
	 * non-null value means the download has not been reported finished.
	 */
	public ProgressDialog mObbProgressDialog = null;

	//屏幕分辨率缩放比例（恢复时）
	public static float mResolutionScale = 1.0f;

	/**
	 * Message codes for mHandler. Senders put ordinal() in msg.what and handleMessage looks it up
	 * with values(), so the order of these constants is the message protocol. A what outside 0..5
	 * would throw.
	 */
	public static enum MsgID{
		MID_SET_GLSURFACEVIEW,
		MID_SHOW_FPS,
		MID_SET_RESOLUTIONSCALE,
		MID_UPDATE_TICK,
		MID_UPDATE_COMPLETED,
		MID_ASSETS_COPY_FINISHED,
	}
	
	/**
	 * Set in onCreate and read by the renderer when the GL surface is created, so it must be
	 * assigned before the view becomes the content.
	 */
	public static AssetManager mAssetManager;
	public static String mSrcUpdateCfg;
	public static String mstrVersionType;
	
	//当前语言
	public static int CurrentLocale = 0; 
	
	// The singleton
	public static AngelicaActivity mThis;
	
	public static int mChannel;
	public static String mChannelName;
	
	// Others
	public static boolean mIsPaused				= false;
	
	/**
	 * Created in onCreate before the native registration calls, because nativeSetContextObject
	 * takes its context. It only becomes the content view when MID_SET_GLSURFACEVIEW is handled.
	 */
	AngelicaView mView;//surface view
	
	// The handler that handle all the request
	public Handler mHandler;
	
	public static UpdateControllerInterface mUpdateInterface = null;
	
	
	/**
	 * Held only between onResume and onPause, so the screen stays on, possibly dimmed, while the
	 * game is in the foreground.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	
	////////////////////////////////////////ShowFPS////////////////////////////////////
	public final boolean mShowFPS = false;
	private TextView mFPSTextView = null;
	//////////////////////////////////////////////////////////////////////////////////
	
	//////////////////////////////Touches for control//////////////////////////////
	private final int LEFT = 0;
	private final int RIGHT = 1;
	private Button mButton = null;
	
	
	//Create MessageHandler that supports for thread message
	public AngelicaActivity(){
		// Built in the constructor, so the handler binds to the looper of the thread that
		// constructs the activity, which Android does on the main thread. This is what lets other
		// threads have view work done on the UI thread.
		mHandler = new Handler(){
			public void handleMessage(Message msg){
				MsgID msgID;
				if(msg != null){
					// Null messages are ignored; any what value is treated as a MsgID ordinal.
					msgID = MsgID.values()[msg.what];
				}else{
					return;
				}
				switch(msgID){
					case MID_SET_GLSURFACEVIEW:
						setContentView(mView);
						hideSystemUi();
						break;
					case MID_SHOW_FPS:
						if(mFPSTextView != null){
							int nFPS = nativeGetFPS();
							mFPSTextView.setText("FPS: " + nFPS);
						}
						break;
					case MID_SET_RESOLUTIONSCALE:
						if(mView != null){
							// Applies the scale stored by setResolutionScale; the handler reads
							// the static value rather than taking it from the message.
							mView.setResolutionScale(mResolutionScale);
						}
						break;
					case MID_UPDATE_TICK:
						// The renderer posts MID_UPDATE_TICK every frame until the update
						// finishes, then posts MID_UPDATE_COMPLETED once. Both messages act only
						// if the controller singleton exists.
						if(UpateViewController.mThis != null){
							UpateViewController.mThis.tick();
						}
						break;
					case MID_UPDATE_COMPLETED:
						if(UpateViewController.mThis!=null){
							UpateViewController.mThis.exit();
						}
						break;
					case MID_ASSETS_COPY_FINISHED:
						// Calls the current instance's hook, which subclasses can override.
						// finishedObbDownLoad posts this message after the OBB dialog closes.
						mThis.onAssetsCopyFinished();
						break;
				}
			}
		};
	}
	
	// Called on the UI thread once the asset copy has finished.
	public void onAssetsCopyFinished(){
		
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// Set the singleton instance
		mThis = this;
		
		mView = new AngelicaView(this);
		
		
		// 如果是在虚拟设备上运行程序，则退出游戏
		if(AngelicaHelper.isUsingVirtualDevice()){
			AngelicaHelper.showExitDialog(this, getString(R.string.no_emulator), getString(R.string.messagebox_exit));
		}else
		// 如果是找不到SDcard
		if(getExternalCacheDir() == null){
			AngelicaHelper.showExitDialog(this, getString(R.string.sd_storage_not_available), getString(R.string.messagebox_exit));
		}
		// 开始游戏数据加载
		else{
			//设置音量控制类型为音乐
	        this.setVolumeControlStream(AudioManager.STREAM_MUSIC); 
			
			// Creates assetManager
	        mAssetManager = getAssets();
			
			nativeSetActivityObject(this);
			nativeSetContextObject(mView.getContext());
			
			// Creates media player helper object.
			AMediaPlayer.mThis = new AMediaPlayer();
			// Each helper is created, stored in its static mThis and then handed to native code,
			// so Java callers and native code refer to the same instance.
			AMediaPlayer.nativeSetMediaPlayerObject(AMediaPlayer.mThis);
			
			// Creates update controller
			AngelicaActivity.mUpdateInterface=new UpdateController();
			

			
			// Creates Edit Box
			AUIEditBoxHelper.mThis = new AUIEditBoxHelper();
			AUIEditBoxHelper.nativeSetEditBoxHelperObject(AUIEditBoxHelper.mThis);
			
			// Creates Message Box
			MessageBoxHelper.mThis = new MessageBoxHelper();
			MessageBoxHelper.nativeSetMessageBoxHelperObject(MessageBoxHelper.mThis);
			
			// Creates Angelica helper
			AngelicaHelper.mThis = new AngelicaHelper();
			AngelicaHelper.nativeSetAngelicaHelperObject(AngelicaHelper.mThis);
			
			// Creates voice manager helper
			VoiceManagerHelper.mThis = new VoiceManagerHelper();
			VoiceManagerHelper.nativeInit(VoiceManagerHelper.mThis, getExternalCacheDir().getAbsolutePath());
			
			
			// When bStartGameRightNow is false nothing is shown yet, and StartGame has to be
			// called later.
			if(bStartGameRightNow){
				StartGame();
			}
		}
	}
	
	//开始游戏逻辑
	public  void StartGame(){
		// Three start paths, checked in order: OBB mode takes priority over asset copying. Only
		// the last path shows the GL view at once; the other two first show mIVBackground.
		if(mHaveObbDownload){
				SwitchToImageView(mIVBackground);
				//ProgressDialog
				mObbProgressDialog = new ProgressDialog(AngelicaActivity.this);
				mObbProgressDialog.setMax(100);
				mObbProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mObbProgressDialog.setTitle("download obb prepare!");
				mObbProgressDialog.setCancelable(false);
				mObbProgressDialog.setCanceledOnTouchOutside(false);
				mObbProgressDialog.show();
				// The dialog window is made transparent and undimmed so the background image stays
				// visible behind the progress bar; the window attributes are changed after show.
				Window gWindow = mObbProgressDialog.getWindow();
				WindowManager.LayoutParams wl=gWindow.getAttributes();
				wl.dimAmount=0.0f;
				wl.gravity = Gravity.CENTER_HORIZONTAL;
				gWindow.setAttributes(wl);
				gWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				
		}else{
			if(mCopyAssets){
				//需要一个copy过程时有效
				SwitchToImageView(mIVBackground);
				// The copy runs on its own thread so onCreate can return and the background image
				// can appear. This method does not show the GL view on this path.
				Thread thread = new Thread(new AssetCopyer(this, mSrcDir, mSDCardRootDir));
		    	thread.start();
			}else{
				SwitchToGLSurfaceView();
			}
		}
	}
	
	
	/**
	 * Must be called before StartGame to take effect, because StartGame checks the flag only when
	 * it runs.
	 */
	public static void setObbDownLoadMode(boolean bEnable){
		mHaveObbDownload = bEnable;
	}
	
	
	/**
	 * Requires mThis to be set. It does nothing when no dialog is showing, so a second call has no
	 * effect. Both messages go through mHandler in order, so the GL view is set before
	 * onAssetsCopyFinished runs.
	 */
	public static void finishedObbDownLoad(){
		if(mThis.mObbProgressDialog!=null){
			mThis.mObbProgressDialog.cancel();
			mThis.mObbProgressDialog = null;
			mThis.SwitchToGLSurfaceView();
			mThis.mHandler.sendEmptyMessage(MsgID.MID_ASSETS_COPY_FINISHED.ordinal());
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();  
		// Clears these three helper singletons so their static references do not outlive this
		// instance; the message-box and Angelica helpers are left set.
		VoiceManagerHelper.mThis = null;
		AUIEditBoxHelper.mThis = null;
		AMediaPlayer.mThis = null;
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mIsPaused = true;
		mView.onPause();
		nativeOnPause();
		// Releasing and nulling the lock lets onResume acquire a fresh one, and the null check
		// avoids releasing twice.
		if(mWakeLock!=null){
			mWakeLock.release();
			mWakeLock = null;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
		mIsPaused = false;
		
		nativeOnResume();
		
		// The null check keeps a second lock from being taken if onResume runs without a matching
		// onPause.
		if(mWakeLock == null){
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "XYIESI");  
			mWakeLock.acquire();  
		}
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {    
    	System.out.println(keyCode);
    	// Only the volume keys get the default handling, so system volume (the music stream, set
    	// in onCreate) still works. Every other key, including back, is consumed and not
    	// forwarded.
    	if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
    		return super.onKeyDown(keyCode, event);
    	}
    	
    	return true;
    }
	
    public boolean onKeyUp(int keyCode, KeyEvent event) {    
    	
    	if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
    		return super.onKeyUp(keyCode, event);
    	}
    	
    	return true;
    }
    
    
    @Override
    public void onStart() {
    	super.onStart();
    }
    
    protected void onStop() {
    	super.onStop();
    }
    
	@Override 
	public boolean onTouchEvent(MotionEvent event) { 
		// Collects every pointer's id and scaled position so that move and cancel can pass whole
		// arrays to native code; begin and end pass a single pointer.
		int pCount = event.getPointerCount();
		int idx[] = new int[pCount];
		float x[] = new float[pCount];
		float y[] = new float[pCount];

		for (int i=0; i<pCount; i++){
			idx[i] = event.getPointerId(i);
			// Coordinates are multiplied by mResolutionScale: with a scale of 0.5, a touch at
			// x=800 reaches native code as 400.
			x[i] = event.getX(i) * mResolutionScale;
			y[i] = event.getY(i) * mResolutionScale;
		}
		
		// Masking strips the pointer-index bits so that ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match whichever finger changed.
		switch(event.getAction() & MotionEvent.ACTION_MASK) { 
			case MotionEvent.ACTION_DOWN: {
				// put it in index 0
				int pid = event.getPointerId(0);

				float moveX = x[0];
				float moveY = y[0];

				nativeTouchesBegin(pid, moveX, moveY);
				
				break; 
			}
			case MotionEvent.ACTION_MOVE: 
				nativeTouchesMove(idx, x, y);
				
				break; 

			case MotionEvent.ACTION_UP: { 
				// put it in index 0
				int pid = event.getPointerId(0);
				float moveX = x[0];
				float moveY = y[0];
				
				nativeTouchesEnd(pid, moveX, moveY);
				
				break; 
			} 
			case MotionEvent.ACTION_CANCEL: 
				nativeTouchesCancel(idx, x, y);
				
				break; 
			case MotionEvent.ACTION_POINTER_DOWN: {
				// The pointer index sits in the bits above the action code. Action 0x0105 (pointer
				// down, index 1) shifted right by 8 gives index 1, which is then mapped to its
				// pointer id.
				int idx2 = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT; 
				int pid = event.getPointerId(idx2);

				float moveX = event.getX(idx2) * mResolutionScale;
				float moveY = event.getY(idx2) * mResolutionScale;

				nativeTouchesBegin(pid, moveX, moveY);
				
				break; 
			}

			case MotionEvent.ACTION_POINTER_UP: {
				int idx2 = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT; 
				int pid = event.getPointerId(idx2);

				float moveX = event.getX(idx2) * mResolutionScale;
				float moveY = event.getY(idx2) * mResolutionScale;
				
				nativeTouchesEnd(pid, moveX, moveY);

				break;
			}
		}

		// Every touch event is reported as handled.
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 横竖屏切换，要注意此处
		super.onConfigurationChanged(newConfig);
		Display display = getWindowManager().getDefaultDisplay(); 
		int screenWidth = display.getWidth(); 
		int screenHeight = display.getHeight();
		
		// Whatever the orientation, the larger dimension goes to width and the smaller to height.
		// A 1080x1920 portrait display therefore gives a 1920x1080 view.
		if(null!=mView.getLayoutParams()){
			mView.getLayoutParams().width=Math.max(screenWidth, screenHeight);
			mView.getLayoutParams().height=Math.min(screenWidth, screenHeight);
		}
	}

	@SuppressLint("NewApi")
	public void hideSystemUi()
	{
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Re-applies hideSystemUi each time focus returns. The method has an empty body in this
		// class, so a subclass supplies the behaviour.
		if (hasFocus)
		{
			hideSystemUi();
		}
	}

	/**
	 * Can be called from any thread, because the content change happens only when mHandler
	 * processes the message on its looper.
	 */
	public void SwitchToGLSurfaceView() {
		// call setContentView in UI thread by using mHandler
		mHandler.sendEmptyMessage(MsgID.MID_SET_GLSURFACEVIEW.ordinal());
	}
	/**
	 * Builds a full-screen layout holding d stretched with FIT_XY and replaces the current
	 * content. It calls setContentView directly, so it must run on the UI thread.
	 */
	private void SwitchToImageView(Drawable d){
		LinearLayout llLayout = new LinearLayout(this);
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		llLayout.setLayoutParams(llParams);
		// add image view
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(ivParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		WindowManager.LayoutParams lpWindowSetting = new WindowManager.LayoutParams();
		lpWindowSetting.height = WindowManager.LayoutParams.MATCH_PARENT;
		lpWindowSetting.width = WindowManager.LayoutParams.MATCH_PARENT;
		
		imageView.setAdjustViewBounds(false);

		// set the bg_image
		imageView.setImageDrawable(d);

		// add the image to the layout
		llLayout.addView(imageView, lpWindowSetting);

		// add the layout to the activity
		setContentView(llLayout);
		hideSystemUi();
	}
	
	/**
	 * Stores settings that StartGame reads, so it must be called before StartGame; a null d shows
	 * an empty image.
	 */
	public static void setCopyAssets(boolean isCopy, String strDir, Drawable d) {
		mCopyAssets = isCopy;
		mSrcDir = strDir ;
		mIVBackground = d;
	}
	
	/**
	 * Returns the total external storage in bytes, or 0 when it is not mounted. The product is
	 * computed in long, so 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 without
	 * overflowing an int.
	 */
	public static long getSDCardSize() {
		String strDir=Environment.getExternalStorageState();  
        if(Environment.MEDIA_MOUNTED.equals(strDir)){  
        	strDir= Environment.getExternalStorageDirectory().getPath();  
        }else{  
            return 0;  
        }  
        
        StatFs sf = new StatFs(strDir);  
        long blockSize = sf.getBlockSize();  
        long blockCount = sf.getBlockCount();  
        return blockSize*blockCount;//单位Byte  
  
	}
	/**
	 * Same as getSDCardSize, but counts only the free blocks.
	 */
	public static long getSDCardAvailSize() {
		String strDir=Environment.getExternalStorageState();  
        if(Environment.MEDIA_MOUNTED.equals(strDir)){  
        	strDir= Environment.getExternalStorageDirectory().getPath();  
        }else{  
            return 0;  
        }  
        
        StatFs sf = new StatFs(strDir);  
        long blockSize = sf.getBlockSize();  
        long availCount = sf.getAvailableBlocks();  
        return blockSize*availCount;//单位Byte  
  
	}

	/**
	 * Reads the first line of /proc/meminfo, for example "MemTotal: 3915000 kB", splits it on
	 * whitespace and takes field 1. It converts kB to bytes, giving 3915000 * 1024 =
	 * 4,008,960,000, and returns 0 if the file cannot be read.
	 */
	public static long getMemSize(){
		long initial_memory = 0;
		
		String memInfoPath = "/proc/meminfo";
		try{
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			String firstLine = bufferedReader.readLine();//meminfo 的第一行是总内存
			String[] fields = firstLine.split("\\s+");
			initial_memory = Integer.valueOf(fields[1]).intValue() * 1024L;//total Memory
			
			bufferedReader.close();
			}catch(IOException e){
			}
		
		return initial_memory;
	}	
	
	/**
	 * Ignored until onCreate has set mThis. Otherwise it stores the scale, which onTouchEvent uses
	 * immediately, and asks the UI thread to push it to the view.
	 */
	public static void setResolutionScale(float fScale){
		if(mThis != null){
			mResolutionScale = fScale;
			mThis.mHandler.sendEmptyMessage(MsgID.MID_SET_RESOLUTIONSCALE.ordinal());
		}
	}
	
	/**
	 * Reads the default display directly, so the result does not depend on mResolutionScale.
	 */
	public int getOriginalWindowWidth(){
		Display display = getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}
	
	public int getOriginalWindowHeight(){
		Display display = getWindowManager().getDefaultDisplay();
		return display.getHeight();
	}
	
	public SurfaceView getSurfaceView(){
		return mView;
	}

	/**
	 * Passes each result to every listener that AngelicaHelper returns, before the default
	 * handling.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		for(PreferenceManager.OnActivityResultListener listener : AngelicaHelper.getOnActivityResultListeners()){
			listener.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public static native void nativeInit(int width, int height, AssetManager asset, String strCachePath);
	public static native void nativeStep();

	public static native void nativeOnKeyDown(int keyCode);
	public static native void nativeOnKeyUp(int keyCode);
	
	public static native void nativeOnPause();
	public static native void nativeOnResume();

	public static native void nativeTouchesBegin(int id, float x, float y);
	public static native void nativeTouchesEnd(int id, float x, float y);
	public static native void nativeTouchesMove(int ids[], float xs[], float ys[]);
	public static native void nativeTouchesCancel(int ids[], float xs[], float ys[]);

	public static native int  nativeGetFPS();
	public static native void nativeSetResolutionScale(float fScale);

	public static native void nativeSetContextObject(Context context);
	public static native void nativeSetActivityObject(AngelicaActivity activity);

	/**
	 * 游戏强修复手柄支持的手柄事件(Handle of button and the relevant key)
	 */
	public static native void nativeOnJoystickKeyDown(int joystickKey);
	
    /**
     * 游戏强修复手柄支持的手柄释放事件(Handle of the button and the relevant key up setting)
     * @param joystickKey 手柄按键值(Handle key value)
     */
	public static native void nativeOnJoystickKeyUp(int joystickKey);
	
    /**
     * 游戏强修复手柄摇杆左事件
     * @param xValue x轴值(A value on x axis)
     * @param yValue y轴值(A value on y axis)
     */
	public static native void nativeOnJoystickLeftStick(float xValue, float yValue);
	
    /**
     * 游戏强修复摇杆右事件
     * @param xValue x轴值 (A value on x axis)
     * @param yValue y轴值 (A value on y axis)
     */
	public static native void nativeOnJoystickRightStick(float xValue, float yValue);
	
}
