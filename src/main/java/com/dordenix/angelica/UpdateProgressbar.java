/*
 * Draws a custom progress bar from three bitmaps taken from UpateViewController's static
 * drawables: a background, a front fill cropped to the current progress, and a thumb centred at
 * the progress point. setProgress stores a fraction and invalidates the view, and onDraw then
 * redraws all three layers. Both placement rectangles must be set before the first draw.
 */
package com.dordenix.angelica;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

public class UpdateProgressbar extends View {
	private float       m_fProgress        = 0.0f;
	private Bitmap      m_BackgroundBitmap = null;
	private Bitmap      m_FrontBitmap      = null;
	private Bitmap      m_LightPointBitmap = null;
	private Rect        m_BackgrounRect    = null;
	private Rect        m_ProgressBarRect  = null;
	private Rect        m_BackgrounBitmapRect = null;
	private Rect        m_ProgressBitmapRect  = null;
	private Rect        m_PointLightBitmapRect= null;
	/**
	 * Both constructors cast the shared drawables to BitmapDrawable, so those statics must be
	 * assigned BitmapDrawables first; a null gives NullPointerException and another drawable type
	 * gives ClassCastException.
	 */
	public UpdateProgressbar(Context context){
		super(context);
		m_BackgroundBitmap = ((BitmapDrawable)UpateViewController.m_ProgressBackGroundDrawable).getBitmap();
		m_FrontBitmap      = ((BitmapDrawable)UpateViewController.m_ProgressFrontDrawable).getBitmap();
		m_LightPointBitmap = ((BitmapDrawable)UpateViewController.m_ProgressThumbDrawable).getBitmap();
		m_BackgrounBitmapRect   = new Rect(0,0,m_BackgroundBitmap.getWidth(),m_BackgroundBitmap.getHeight());
		m_ProgressBitmapRect    = new Rect(0,0,m_FrontBitmap.getWidth(),m_FrontBitmap.getHeight());
		m_PointLightBitmapRect  = new Rect(0,0,m_LightPointBitmap.getWidth(),m_LightPointBitmap.getHeight());
	}
	public UpdateProgressbar(Context context,AttributeSet attrs){
		super(context,attrs);
		m_BackgroundBitmap = ((BitmapDrawable)UpateViewController.m_ProgressBackGroundDrawable).getBitmap();
		m_FrontBitmap      = ((BitmapDrawable)UpateViewController.m_ProgressFrontDrawable).getBitmap();
		m_LightPointBitmap = ((BitmapDrawable)UpateViewController.m_ProgressThumbDrawable).getBitmap();
		m_BackgrounBitmapRect   = new Rect(0,0,m_BackgroundBitmap.getWidth(),m_BackgroundBitmap.getHeight());
		m_ProgressBitmapRect    = new Rect(0,0,m_FrontBitmap.getWidth(),m_FrontBitmap.getHeight());
		m_PointLightBitmapRect  = new Rect(0,0,m_LightPointBitmap.getWidth(),m_LightPointBitmap.getHeight());
	}
	public void setProgress(float progress){
		m_fProgress = progress;
		super.invalidate();
	}
	public float getProgress(){
		return m_fProgress;
	}
	/**
	 * Must be called before the first draw, because onDraw reads this rectangle without a null
	 * check for both the fill and the thumb.
	 */
	public void setProgressBarOffectRect(Rect offrect){
		m_ProgressBarRect = offrect;
	}
	/**
	 * Used as the destination of the background draw, so it must also be set before the first
	 * draw.
	 */
	public void setBackgroundOffectRect(Rect offrect){
		m_BackgrounRect   = offrect;
	}
	@Override
	protected void onMeasure (int widthMeasureSpec,int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	public void onDraw(Canvas canvas)
	{
		//先把背景画出来
	    if (m_BackgroundBitmap != null)
	    {
	    	canvas.drawBitmap(m_BackgroundBitmap, m_BackgrounBitmapRect, m_BackgrounRect, null);
	    }
	    
	    //根据进度画出进度条规定区域的进度条
	    if(m_ProgressBitmapRect != null)
	    {
	    	// progress is a 0-to-1 fraction of the bar width. With left 10, width 200 and progress
	    	// 0.25, mid_x is 50 and right becomes 60; the whole front bitmap is scaled into that
	    	// narrower rectangle.
	    	float mid_x    = m_ProgressBarRect.width() * m_fProgress;	    	
	    	Rect drawRect = new Rect(m_ProgressBarRect);
	    	drawRect.right = m_ProgressBarRect.left + (int)mid_x;
	    	canvas.drawBitmap(m_FrontBitmap, m_ProgressBitmapRect, drawRect , null); 
	    }
	    
	    //根据进度画出进度指示灯
	    if(m_LightPointBitmap != null)
	    {   	
	    	// The thumb keeps its bitmap's aspect ratio at full canvas height. A 20x40 thumb on a
	    	// 60-pixel canvas is 30 wide, and at progress 0.25 on the bar above it is centred at
	    	// 60, spanning 45 to 75.
	    	float mid_x    = m_ProgressBarRect.width() * m_fProgress + m_ProgressBarRect.left;
	    	float ratio    = (float)(m_PointLightBitmapRect.width()) / (float)(m_PointLightBitmapRect.height());
	    	int   height   = canvas.getHeight();
	    	int   width    = (int)(height * ratio);	    	
	    	Rect  drawRect = new Rect((int)(mid_x - width/2), 0, (int)(mid_x - width/2)+width, height);
	    	canvas.drawBitmap(m_LightPointBitmap, m_PointLightBitmapRect, drawRect , null); 
	    }	    
	}
	
}
