package com.dordenix.angelica;

import android.content.Context;
import android.opengl.GLSurfaceView;

// 游戏的GL视图, 由AngelicaRenderer驱动引擎
public class AngelicaView extends GLSurfaceView {
	
	private AngelicaRenderer mRenderer;
	
	public AngelicaView(Context context){
		super(context);
		setEGLContextClientVersion(2);
		mRenderer = new AngelicaRenderer(context, this);
		setRenderer(mRenderer);
		setFocusableInTouchMode(true);
	}
	
	// 按比例缩小GL表面, 引擎随后按新尺寸渲染
	public void setResolutionScale(final float fScale){
		AngelicaActivity activity = (AngelicaActivity)getContext();
		getHolder().setFixedSize((int)(activity.getOriginalWindowWidth() * fScale), (int)(activity.getOriginalWindowHeight() * fScale));
		queueEvent(new Runnable() {
			public void run() {
				AngelicaActivity.nativeSetResolutionScale(fScale);
			}
		});
	}
}
