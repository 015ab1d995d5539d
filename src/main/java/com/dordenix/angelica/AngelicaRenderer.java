/*
 * Drives the native game loop from the GL thread. Once media playback has completed, it ticks the
 * update controller through the activity's handler until the update finishes, then calls
 * nativeStep every frame with the rate capped at 25 frames per second. onSurfaceCreated starts the
 * native side with the display size and the activity's shared statics.
 */
package com.dordenix.angelica;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.Display;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class AngelicaRenderer implements GLSurfaceView.Renderer { 
	// 帧率控制参数
	private static final boolean LIMIT_FPS = true;
	private static final int FPS = 25;
	private static final int FRAME_TIME	= 1000 / FPS;
	
	private static long mOldTimeTick = 0;
	private static boolean m_bUpdateCompleted = false;
	
	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;

	private static Context mContext = null;
	
	public AngelicaRenderer(Context context, AngelicaView view) {
		mContext = context;
	}

	public void onDrawFrame(GL10 gl) { 
		if(AMediaPlayer.isPlayCompletion()){
			if(!UpateViewController.isUpdateCompleted()){
				
				AngelicaActivity.mThis.mHandler.sendEmptyMessage(AngelicaActivity.MsgID.MID_UPDATE_TICK.ordinal());
				
				}else{
					long preFrame = System.currentTimeMillis();
					
					// Angelica Step
					AngelicaActivity.nativeStep();
					
					// The flag is static, so MID_UPDATE_COMPLETED is posted only once per process,
					// even if a new renderer is created.
					if(!m_bUpdateCompleted){
						AngelicaActivity.mThis.mHandler.sendEmptyMessage(AngelicaActivity.MsgID.MID_UPDATE_COMPLETED.ordinal());
						m_bUpdateCompleted = true;
					}
					
					if(LIMIT_FPS){
						// FRAME_TIME is 1000/25 = 40 ms, so a step that took 15 ms is followed by
						// a 25 ms sleep; a step longer than 40 ms gets no sleep.
						long sleepTime = FRAME_TIME - (System.currentTimeMillis() - preFrame);
						if(sleepTime > 0){
							try{
								Thread.sleep(sleepTime);
							}catch(Exception e){

							}
						}
					}
				}
		}
	} 

	public void onSurfaceChanged(GL10 gl, int width, int height) { 
		gl.glViewport(0, 0, width, height); 
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) { 
		// get current screen size.
		Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay(); 
		int screenWidth = display.getWidth(); 
		int screenHeight = display.getHeight();
		AngelicaActivity.nativeInit(screenWidth, screenHeight, AngelicaActivity.mAssetManager, AngelicaActivity.mSDCardRootDir);
	}
}
