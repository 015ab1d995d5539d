/*
 * Builds and drives an updater screen: an AbsoluteLayout overlay added beside the activity's main
 * view, holding two progress bars, labels, a retry button and two arrow buttons that page through
 * downloaded background pictures. The calls run in order: the constructor records this instance
 * and starts both timers, init creates the overlay and calls setupUI, and start begins the update
 * and opens the tick switch. After that, each tick call polls AngelicaActivity.mUpdateInterface
 * and copies its progress, versions and state into the views. The static text and drawable fields
 * must be set before setupUI runs to take effect, and exit removes the overlay.
 */
package com.dordenix.angelica;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

public class UpateViewController 
{
	/**
	 * Set by the constructor, so it refers to the most recently constructed controller.
	 */
	public static UpateViewController mThis;
	/**
	 * Time of the last simulated progress step in tick while a big pack is being written; steps
	 * happen only after more than 500 ms have passed.
	 */
	private long mLastTickTime = 0; 
	/**
	 * Time of the last automatic background switch, compared in tick against the interface's
	 * interval in seconds times 1000.
	 */
	private long mChangeBGTimer = 0;
	/**
	 * Zero-based, while the file names are one-based: index 0 loads update_1.jpg and index 2 loads
	 * update_3.jpg.
	 */
	private int m_backgroundImgIndex = 0;
	/**
	 * Set on the first tick after the background download finishes; that tick only shows the arrow
	 * buttons, and automatic rotation begins on later ticks.
	 */
	private boolean m_isStartBackImgTime = false;					//是否已经开始更新背景图片
	/**
	 * Cleared by init and set by tick once the interface reports the update finished.
	 */
	public static boolean m_UpdateCompleted = false;			
	public static boolean isUpdateCompleted() 
	{
		return m_UpdateCompleted;
	}	
    public static Drawable m_BackGroundDrawable;			//默认背景图
    public static Drawable m_BackGroundDrawable0;
    public static Drawable m_BackGroundDrawable1;
    public static Drawable m_BackGroundDrawable2;
    public static Drawable m_BackGroundDrawable3;
    public static Drawable m_BackGroundDrawable4;
	/**
	 * While false, tick does nothing. start and the retry button set it; tick clears it when the
	 * patcher download or the whole update finishes.
	 */
	public static boolean m_OpenTickSwitch = false;			//刷新的总开关
	/**
	 * Direction of the automatic rotation in ChangeUpdateBackgroundImage: true steps to the next
	 * picture, false to the previous one.
	 */
	public static boolean m_BackGroundImgInc = true;
	/**
	 * Static, so all instances share one overlay. init creates it and adds it to the view tree,
	 * and exit removes it and sets it to null.
	 */
	private static AbsoluteLayout m_UpdateViewParentLayout;
	private UpdateProgressbar m_progressbar;		//当前进度框
	private UpdateProgressbar m_totalprogressbar;	//总体进度框
	private TextView m_ProgressLabel;		//当前进度标签
	private TextView m_TotalProgressLabel;		//总进度标签
	private TextView m_UpdatePercentLabel;	//更新进度百分比标签
	private TextView m_UpdateStateLabel;    //状态显示框
	private TextView m_CurrenVersionLabel;  //当前版本标签
	private TextView m_UpdateRemainedtimeLabel;//"剩余时间"标签
	private TextView m_UpdateRemainedtimeLabelShow;//更新剩余时间显示
	public static Drawable m_ProgressThumbDrawable;
	public static Drawable m_ProgressBackGroundDrawable;
	public static Drawable m_ProgressFrontDrawable;	
	private TextView m_ExtractWarningLabel;	//解包警告标签
	private TextView m_ServerVersionLabel;  //服务器版本名	
	private Button    m_BtnAscend;
	private Button    m_BtnDescend;	
	private Button m_TryBtn;//重新尝试按钮		
	/**
	 * This field and the text fields below override the labels in setupUI; when one is null, the
	 * matching string resource is used.
	 */
	public static String m_TextTryBtn = null;
	public static String m_TextCurrentVersion = null;
	public static String m_TextServerVersion = null;
	public static String m_TextUpdateState = null;
	public static String m_TextProgress = null;
	public static String m_TextTotalProgress = null;
	/**
	 * The normal and selected drawables are swapped on the retry button by its touch listener. The
	 * four arrow drawables are swapped the same way on the two paging buttons.
	 */
	public static Drawable m_ButtonNormalDrawable;
    public static Drawable m_ButtonSelectDrawable;
    public static Drawable m_ArrowLeftUp;
    public static Drawable m_ArrowRightUp;
    public static Drawable m_ArrowLeftDown;
    public static Drawable m_ArrowRightDown;


	/**
	 * Pages one picture back, only while the background download has finished and the update is
	 * still running. The index wraps at the start: with 5 pictures, index 0 becomes 4 and
	 * update_5.jpg is loaded. A missing, undecodable or too-small file leaves the current
	 * background in place, but the index stays moved.
	 */
	public void Change2Left()
	{
		if(AngelicaActivity.mUpdateInterface.isBackImgDownFinished()
			&& AngelicaActivity.mUpdateInterface.isUpdateing())
		{
			m_backgroundImgIndex--;
			if(m_backgroundImgIndex < 0)
			{
				m_backgroundImgIndex = AngelicaActivity.mUpdateInterface.getTotalBackgroundImgNum()-1;
			}
			System.out.println("Change2Left, m_backgroundImgIndex=" + m_backgroundImgIndex);
			String strBackImgPath = AngelicaActivity.mSDCardRootDir + "/updateres/patcher/background/update_" + (m_backgroundImgIndex+1) + ".jpg";
			File mFile = new File(strBackImgPath);
			if (mFile.exists())
			{
					Bitmap bitmap  = BitmapFactory.decodeFile(strBackImgPath);
					if(bitmap != null)
					{
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
				
						// Only pictures at least 1366×768 are shown. They are cropped around their
						// centre to a height of 768 and a width of 768 times the screen ratio; on
						// a 1920×1080 screen that width is (int)1365.33 = 1365.
						if(width >= 1366 && height >= 768)
						{
							Drawable drawable = cropBitmap(bitmap, (int)(768 * GetScreenRatio()), 768);
							m_UpdateViewParentLayout.setBackground(drawable);
						}			
					}
			}					
		}
	}	
	
	/**
	 * Pages one picture forward under the same conditions as Change2Left, wrapping from the last
	 * index back to 0, for example index 4 of 5 becomes 0 and update_1.jpg is loaded.
	 */
	public void Change2Right()
	{
		if(AngelicaActivity.mUpdateInterface.isBackImgDownFinished()
			&& AngelicaActivity.mUpdateInterface.isUpdateing())
		{
			m_backgroundImgIndex++;
			if(m_backgroundImgIndex >= AngelicaActivity.mUpdateInterface.getTotalBackgroundImgNum())
			{
				m_backgroundImgIndex = 0;
			}
			System.out.println("Change2Left, m_backgroundImgIndex=" + m_backgroundImgIndex);
			String strBackImgPath = AngelicaActivity.mSDCardRootDir + "/updateres/patcher/background/update_" + (m_backgroundImgIndex+1) + ".jpg";
			File mFile = new File(strBackImgPath);
			if (mFile.exists())
			{
					Bitmap bitmap  = BitmapFactory.decodeFile(strBackImgPath);
					if(bitmap != null)
					{
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						if(width >= 1366 && height >= 768)
						{
							Drawable drawable = cropBitmap(bitmap, (int)(768 * GetScreenRatio()), 768);
							m_UpdateViewParentLayout.setBackground(drawable);
						}			
					}
			}			
		}
	}

	
	
	/**
	 * Width divided by height of the default display in pixels, for example 1280×720 gives 1.777.
	 * Its value therefore depends on the current orientation.
	 */
	public float GetScreenRatio()
	{
		Display screendisplay = AngelicaActivity.mThis.getWindowManager().getDefaultDisplay(); 
		int screenwidth  = screendisplay.getWidth();
		int screenheight = screendisplay.getHeight();
		return (float)screenwidth/(float)screenheight;
	}
	//使用BitmapDrawable处理图片
    public Drawable zoomDrawable(Drawable drawable, int w, int h)  
    {  
    	 // Draws the drawable into a bitmap at its intrinsic size, then scales it with a filtered
    	 // matrix to exactly w×h. For example, 200×100 to 400×50 uses factors 2 and 0.5. The
    	 // intrinsic sizes must be positive, or the division and bitmap creation have no valid
    	 // size.
    	 int width = drawable.getIntrinsicWidth();
         int height = drawable.getIntrinsicHeight();
         Bitmap oldbmp = drawableToBitmap(drawable);
         Matrix matrix = new Matrix();
         float scaleWidth = ((float) w / width);
         float scaleHeight = ((float) h / height);
         matrix.postScale(scaleWidth, scaleHeight);
         Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
         return new BitmapDrawable(newbmp);
    }
    
    
    /**
     * Cuts a w×h window from the centre of the drawable's bitmap; half of the excess is trimmed
     * from each side. w and h must not exceed the intrinsic size, otherwise Bitmap.createBitmap
     * rejects the negative offset or the oversized region.
     */
    public Drawable cropDrawable(Drawable drawable, int w, int h)  
    {  
    	 int width = drawable.getIntrinsicWidth();
         int height = drawable.getIntrinsicHeight();
         Bitmap oldbmp = drawableToBitmap(drawable);
         int left = (width - w)/2;
         int top = (height - h)/2;
         Bitmap newbmp = Bitmap.createBitmap(oldbmp, left, top, w, h);
         return new BitmapDrawable(newbmp);
    }
    
    //裁剪设计：中心坐标与原图一致建立w,h的区域，这部分为最终成图效果，比这个区域大则裁剪，否则使用原图
    public Drawable cropBitmap(Bitmap bitmap, int w, int h)  
    {  
    	// The offsets are half the excess on each axis. A 1920×1080 picture cropped to 1365×768
    	// gives left 277 and top 156. When either offset is negative, the whole bitmap is wrapped
    	// without cropping.
    	int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = (width - w)/2;
        int top = (height - h)/2;        
        BitmapDrawable drawable;
        if(left >= 0 && top >= 0) 
        {
	        Bitmap newbmp = Bitmap.createBitmap(bitmap, left, top, w, h);	    
	        drawable = new BitmapDrawable(newbmp);
        }
        else
        {
        	drawable = new BitmapDrawable(bitmap);
        }
        return drawable;
    }
	
    public Bitmap crop(Bitmap bitmap, Rect cropRect) 
    {  
        // The rectangle must lie inside the bitmap, because Bitmap.createBitmap throws for regions
        // that extend past its edges.
        return Bitmap.createBitmap(bitmap,cropRect.left,cropRect.top,cropRect.width(), cropRect.height());  
    }
    
    public Bitmap cropWithCanvas(Bitmap bitmap, Rect cropRect) 
    {  
        // Copies the cropRect region into a new bitmap of the same size through a Canvas. Because
        // the target is RGB_565, any transparency in the source is lost.
        Rect destRect = new Rect(0, 0, cropRect.width(), cropRect.height());  
        Bitmap croppedBitmap = Bitmap.createBitmap(  
                cropRect.width(), cropRect.height(), Bitmap.Config.RGB_565);  
        Canvas canvas = new Canvas(croppedBitmap);  
        canvas.drawBitmap(bitmap, cropRect, destRect, null);  
        return croppedBitmap;  
    }    
        
    public Bitmap drawableToBitmap(Drawable drawable)  
    {  
         // Rasterizes the drawable at its intrinsic size. Non-opaque drawables get ARGB_8888 so
         // alpha survives; opaque ones get RGB_565, which uses half the memory per pixel.
         int width = drawable.getIntrinsicWidth();
         int height = drawable.getIntrinsicHeight();
         Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
         Canvas canvas = new Canvas(bitmap);
         // draw paints into the drawable's bounds, so they are set to the full bitmap. This also
         // changes the bounds of the drawable passed in.
         drawable.setBounds(0, 0, width, height);
         drawable.draw(canvas);
         return bitmap;
    }    	
    
	/**
	 * Called by tick once per interval. It first pulls the index back into range, because the
	 * previous call may have stepped it past either end. For example, with 3 pictures, index 3
	 * becomes 0 and index -1 becomes 2. It then shows that picture and steps the index for the
	 * next call.
	 */
	protected void ChangeUpdateBackgroundImage()
	{
		if(m_backgroundImgIndex >= AngelicaActivity.mUpdateInterface.getTotalBackgroundImgNum())
		{
			m_backgroundImgIndex = 0;
		}
		if(m_backgroundImgIndex < 0)
		{
			m_backgroundImgIndex = AngelicaActivity.mUpdateInterface.getTotalBackgroundImgNum()-1;
		}
		
		
		String strBackImgPath = AngelicaActivity.mSDCardRootDir + "/updateres/patcher/background/update_" + (m_backgroundImgIndex+1) + ".jpg";
		File mFile = new File(strBackImgPath);
		if (mFile.exists())
		{
				Bitmap bitmap  = BitmapFactory.decodeFile(strBackImgPath);
				// The picture is applied only while the update is still running, and here the size
				// threshold is 1136×768 rather than the 1366 used by the arrow buttons.
				if((bitmap != null) && (AngelicaActivity.mUpdateInterface.isUpdateing()))
				{
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
			
					if(width >= 1136 && height >= 768)
					{
						Drawable drawable = cropBitmap(bitmap, (int)(768 * GetScreenRatio()), 768);
						m_UpdateViewParentLayout.setBackground(drawable);
					}			
				}
		
			// The step happens only when the file exists, so a missing file is tried again at the
			// same index on the next interval.
			if(m_BackGroundImgInc)
			{
				m_backgroundImgIndex++;
			}
			else
			{
				m_backgroundImgIndex--;
			}
			System.out.println("-------\u6bcf\u9694" + AngelicaActivity.mUpdateInterface.getBackgroundImgTickInterval() + "s\u79d2\u5207\u6362\u4e00\u6b21\u4e0b\u8f7d\u66f4\u65b0\u80cc\u666f--------");
		}
		
	}

		
    /**
     * Both timers start at construction, so the first automatic switch can happen on any tick once
     * a full interval has passed since then.
     */
    public UpateViewController()
    {
    	UpateViewController.mThis = this;  
    	mLastTickTime = System.currentTimeMillis();
    	mChangeBGTimer = System.currentTimeMillis();
    }
    
    /**
     * Resets the completion flag and picture index, creates the overlay and adds it to the same
     * parent as the activity's view. As the last child, it is drawn above earlier siblings in the
     * default drawing order. This always returns true.
     */
    public boolean init()
    {
		UpateViewController.m_UpdateCompleted = false;
    	m_backgroundImgIndex = 0;
    	Context context = AngelicaActivity.mThis.mView.getContext();    	
    	m_UpdateViewParentLayout = new AbsoluteLayout(context);
    	ViewGroup parent = (ViewGroup) AngelicaActivity.mThis.mView.getParent();    	
    	parent.addView(m_UpdateViewParentLayout);
    	setupUI();
    	return true;
    }
    
    /**
     * Positions every view in absolute pixels scaled from a 1024-pixel-wide design: scale is the
     * screen width divided by 1024, and text is 20 design pixels. On a 2048-wide screen, scale is
     * 2 and text is 40 px.
     */
    public void setupUI()
    {   	
    	// A static background drawable set before this call wins; otherwise the overlay is filled
    	// with green.
    	if(m_BackGroundDrawable != null)
    	{
			m_UpdateViewParentLayout.setBackgroundDrawable(m_BackGroundDrawable);
    	}
    	else
    	{
			m_UpdateViewParentLayout.setBackgroundColor(Color.GREEN);
    	}

		
        DisplayMetrics dm = new DisplayMetrics();  
        AngelicaActivity.mThis.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	Context context = AngelicaActivity.mThis.mView.getContext();   	
    	
		Display screendisplay = AngelicaActivity.mThis.getWindowManager().getDefaultDisplay(); 
		int screenwidth  = screendisplay.getWidth();
		int screenheight = screendisplay.getHeight();		
		float scale= screenwidth/1024.f;		//屏幕比例
		float fontsize = 20*scale;				//统一的字号大小
		// The arguments are width, height, x and y. On a 1024×768 screen, the current bar is
		// 834×46 at (130, 640), and the total bar below sits 18 px lower at y 658.
		AbsoluteLayout.LayoutParams LayoutParams1 = new AbsoluteLayout.LayoutParams((int)(screenwidth - 190*scale), (int)(46*scale), (int)(130*scale), screenheight - (int)(128*scale));    	
		// These rectangles are offsets inside the bar. On a 1024-wide screen, the frame spans x 20
		// to 814 and y 13 to 33, and the fill is inset 7 px more on each side, spanning 27 to 807
		// and 20 to 26.
		Rect backgroundrect = new Rect((int)(20*scale), (int)(13*scale), LayoutParams1.width - (int)(20*scale), (int)(33*scale));
		Rect progressrect = new Rect((int)(27*scale), (int)(20*scale), LayoutParams1.width - (int)(27*scale), (int)(26*scale));
    	m_progressbar = new UpdateProgressbar(context);
    	m_progressbar.setBackgroundOffectRect(backgroundrect);
    	m_progressbar.setProgressBarOffectRect(progressrect);
    	m_UpdateViewParentLayout.addView(m_progressbar, LayoutParams1);

    	
    	AbsoluteLayout.LayoutParams LayoutParams11 = new AbsoluteLayout.LayoutParams((int)(screenwidth - 190*scale), (int)(46*scale), (int)(130*scale), screenheight - (int)(110*scale));
    	m_totalprogressbar = new UpdateProgressbar(context);
    	Rect backgroundrect1 = new Rect((int)(20*scale), (int)(13*scale), LayoutParams11.width - (int)(20*scale), (int)(33*scale));
		Rect progressrect1 = new Rect((int)(27*scale), (int)(20*scale), LayoutParams11.width - (int)(27*scale), (int)(26*scale));   	
    	m_totalprogressbar.setBackgroundOffectRect(backgroundrect1);
    	m_totalprogressbar.setProgressBarOffectRect(progressrect1);
    	m_UpdateViewParentLayout.addView(m_totalprogressbar, LayoutParams11);
    	

		// Yellow is used for the state and remaining-time texts. The other labels are white unless
		// AngelicaActivity.UpdateViewLabelColor is non-zero, because 0 counts as unset.
		int nYellowColor = Color.argb(255, 232, 199, 15);
    	int nWhiteColor = Color.argb(255, 255, 255, 255);
    	if(AngelicaActivity.UpdateViewLabelColor != 0)
    	{  		
    		nWhiteColor = AngelicaActivity.UpdateViewLabelColor;
    	}

		
    	int btnTextColor = Color.argb(255, 0, 255, 242);
    	m_ProgressLabel = new TextView(context);
    	AbsoluteLayout.LayoutParams LayoutParams2 = new AbsoluteLayout.LayoutParams((int)(100*scale), (int)(50*scale), (int)(30*scale), screenheight-(int)(123*scale));
    	m_UpdateViewParentLayout.addView(m_ProgressLabel, LayoutParams2);   
    	if(m_TextProgress == null)
    	{
    		m_ProgressLabel.setText(AngelicaActivity.mThis.getResources().getString(R.string.angelica_progress_total_cur)); 
    	}
    	else
    	{
    		m_ProgressLabel.setText(m_TextProgress);
    	}
    	m_ProgressLabel.setTypeface(Typeface.SERIF);
    	m_ProgressLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
    	m_ProgressLabel.setTextColor(nWhiteColor);    	
    	m_TotalProgressLabel = new TextView(context);
    	AbsoluteLayout.LayoutParams LayoutParams_TolprgLbl = new AbsoluteLayout.LayoutParams((int)(100*scale), (int)(50*scale), (int)(30*scale), screenheight-(int)(105*scale));
    	m_UpdateViewParentLayout.addView(m_TotalProgressLabel, LayoutParams_TolprgLbl);  
    	if(m_TextTotalProgress == null)
    	{
    		m_TotalProgressLabel.setText(AngelicaActivity.mThis.getResources().getString(R.string.angelica_progress_total)); 
    	}
    	else
    	{
    		m_TotalProgressLabel.setText(m_TextTotalProgress);
    	}

    	m_TotalProgressLabel.setTypeface(Typeface.SERIF);
    	m_TotalProgressLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
    	m_TotalProgressLabel.setTextColor(nWhiteColor);

		m_TryBtn = new Button(context);
		// The 100-wide button is centred under the total bar: x is the bar's middle minus 50
		// scaled pixels, which is 130 + 417 - 50 = 497 on a 1024-wide screen. It starts hidden
		// until tick finds the update stopped without finishing.
		AbsoluteLayout.LayoutParams LayoutParams3 = new AbsoluteLayout.LayoutParams((int)(100*scale), (int)(60*scale), (int)(LayoutParams11.x+LayoutParams11.width/2-50*scale), (int)(screenheight-220*scale));    	
		if(m_TextTryBtn == null)
    	{
    		m_TryBtn.setText(AngelicaActivity.mThis.getResources().getString(R.string.angelica_try_again));        
    	}
    	else
    	{
    		m_TryBtn.setText(m_TextTryBtn);
    	}
    	
		m_TryBtn.setTextColor(btnTextColor);		
    	m_UpdateViewParentLayout.addView(m_TryBtn, LayoutParams3);
    	
    	m_TryBtn.setVisibility(View.INVISIBLE);
    	m_TryBtn.setClickable(true);
    	m_TryBtn.setBackgroundDrawable(m_ButtonNormalDrawable);
    	m_TryBtn.setTypeface(Typeface.SERIF);
    	m_TryBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
    	m_TryBtn.setOnClickListener(new View.OnClickListener() 
    	{
			// Hides the button, asks the interface to retry, and reopens the tick switch so
			// polling resumes. If the update is still not running on a later tick, the button
			// shows again.
			public void onClick(View v) 
			{
				m_TryBtn.setVisibility(View.INVISIBLE);
				AngelicaActivity.mUpdateInterface.tryAgain();
				UpateViewController.m_OpenTickSwitch = true;
			}
		}
		);
    	m_TryBtn.setOnTouchListener(new Button.OnTouchListener()
    	{
    		public boolean onTouch(View v, MotionEvent event)
    		{
    			// Shows the selected drawable on touch-down and the normal one for every other
    			// action, including moves. Returning false lets the click listener still receive
    			// the tap.
    			if (event.getAction() == MotionEvent.ACTION_DOWN)
    			{
    				m_TryBtn.setBackgroundDrawable(UpateViewController.m_ButtonSelectDrawable);
    	    	}
    	    	else
    	    	{
    	    		m_TryBtn.setBackgroundDrawable(m_ButtonNormalDrawable);
    	    	}
    			return false;
    		}    		
    	}    
       	);
    	
		m_BtnDescend = new Button(context);
		// Placed at the left edge, level with the middle of the screen. It stays hidden until tick
		// sees the background download finished, and a tap pages back through Change2Left.
		AbsoluteLayout.LayoutParams LayoutParams_Descend = new AbsoluteLayout.LayoutParams((int)(100*scale), (int)(100*scale), (int)(20*scale), (int)(screenheight*0.5));    	

		m_BtnDescend.setTextColor(btnTextColor);		
    	m_UpdateViewParentLayout.addView(m_BtnDescend, LayoutParams_Descend);
    	
    	m_BtnDescend.setVisibility(View.INVISIBLE);
    	m_BtnDescend.setClickable(true);
    	m_BtnDescend.setBackgroundDrawable(m_ArrowLeftUp);
    	m_BtnDescend.setTypeface(Typeface.SERIF);
    	m_BtnDescend.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
    	m_BtnDescend.setOnClickListener(new View.OnClickListener() 
    	{
			public void onClick(View v) 
			{
				Change2Left();
			}
		}
		);
    	m_BtnDescend.setOnTouchListener(new Button.OnTouchListener()
    	{
    		public boolean onTouch(View v, MotionEvent event)
    		{
    			if (event.getAction() == MotionEvent.ACTION_DOWN)
    			{
    				m_BtnDescend.setBackgroundDrawable(UpateViewController.m_ArrowLeftDown);
    	    	}
    	    	else
    	    	{
    	    		m_BtnDescend.setBackgroundDrawable(m_ArrowLeftUp);
    	    	}
    			return false;
    		}    		
    	}    
       	);
    	
		m_BtnAscend = new Button(context);
		// Placed 120 scaled pixels from the right edge, so its 100-wide body ends 20 scaled pixels
		// from the edge. A tap pages forward through Change2Right.
		AbsoluteLayout.LayoutParams LayoutParams_Ascend = new AbsoluteLayout.LayoutParams((int)(100*scale), (int)(100*scale), (int)(screenwidth-120*scale), (int)(screenheight*0.5));    	

		m_BtnAscend.setTextColor(btnTextColor);		
    	m_UpdateViewParentLayout.addView(m_BtnAscend, LayoutParams_Ascend);
    	
    	m_BtnAscend.setVisibility(View.INVISIBLE);
    	m_BtnAscend.setClickable(true);
    	m_BtnAscend.setBackgroundDrawable(m_ArrowRightUp);
    	m_BtnAscend.setTypeface(Typeface.SERIF);
    	m_BtnAscend.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
    	m_BtnAscend.setOnClickListener(new View.OnClickListener() 
    	{
			public void onClick(View v) 
			{
				Change2Right();
			}
		}
		);
    	m_BtnAscend.setOnTouchListener(new Button.OnTouchListener()
    	{
    		public boolean onTouch(View v, MotionEvent event)
    		{
    			if (event.getAction() == MotionEvent.ACTION_DOWN)
    			{
    				m_BtnAscend.setBackgroundDrawable(UpateViewController.m_ArrowRightDown);
    	    	}
    	    	else
    	    	{
    	    		m_BtnAscend.setBackgroundDrawable(m_ArrowRightUp);
    	    	}
    			return false;
    		}    		
    	}    
       	);
    	
    	
    	
    	m_UpdatePercentLabel = new TextView(context);
    	AbsoluteLayout.LayoutParams LayoutParams4 = new AbsoluteLayout.LayoutParams((int)(120*scale), (int)(40*scale), (int)(LayoutParams11.x+LayoutParams11.width/2-50*scale), (int)(screenheight-80*scale));
		m_UpdatePercentLabel.setTextColor(nWhiteColor);
    	// Starts at 0 through the resource's format string; tick later fills it with the total
    	// percentage.
    	m_UpdatePercentLabel.setText(String.format(AngelicaActivity.mThis.getString(R.string.angelica_progress_percent), 0.0f));		
    	m_UpdatePercentLabel.setGravity(Gravity.CENTER);
    	m_UpdatePercentLabel.setTypeface(Typeface.SERIF);
    	m_UpdatePercentLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
    	m_UpdateViewParentLayout.addView(m_UpdatePercentLabel, LayoutParams4);
    	
    	
    	m_ServerVersionLabel = new TextView(context);
    	AbsoluteLayout.LayoutParams LayoutParams5 = new AbsoluteLayout.LayoutParams((int)(220*scale), (int)(30*scale), (int)(screenwidth-280*scale), (int)(screenheight-35*scale));
    	if(m_TextServerVersion == null)
    	{
    		m_ServerVersionLabel.setText(AngelicaActivity.mThis.getResources().getString(R.string.angelica_server_version));   
    	}
    	else
    	{
    		m_ServerVersionLabel.setText(m_TextServerVersion);
    	}
    	m_ServerVersionLabel.setTextColor(nWhiteColor);
    	m_ServerVersionLabel.setTypeface(Typeface.SERIF);
    	m_ServerVersionLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
    	m_UpdateViewParentLayout.addView(m_ServerVersionLabel, LayoutParams5); 
    	
    	m_CurrenVersionLabel = new TextView(context);
    	AbsoluteLayout.LayoutParams LayoutParams6 = new AbsoluteLayout.LayoutParams((int)(300*scale), (int)(screenheight-60*scale), (int)(110*scale), (int)(screenheight-35*scale));
    	if(m_TextCurrentVersion == null)
    	{
    		m_CurrenVersionLabel.setText(AngelicaActivity.mThis.getResources().getString(R.string.angelica_current_version));    
    	}
    	else
    	{
    		m_CurrenVersionLabel.setText(m_TextCurrentVersion);
    	}
    	m_CurrenVersionLabel.setTextColor(nWhiteColor);
    	m_CurrenVersionLabel.setTypeface(Typeface.SERIF);
    	m_CurrenVersionLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
    	m_UpdateViewParentLayout.addView(m_CurrenVersionLabel, LayoutParams6);
    	
    	
    	m_UpdateStateLabel = new TextView(context);
    	// Centred on (screen width minus 150 scaled pixels) / 2. tick may move it once, using an X
    	// and Y offset supplied by the interface.
    	AbsoluteLayout.LayoutParams LayoutParams7 = new AbsoluteLayout.LayoutParams((int)(300*scale), (int)(30*scale), (int)(screenwidth-150*scale)/2, (int)(screenheight-30*scale));    	
    	if(m_TextUpdateState == null)
    	{
    		m_UpdateStateLabel.setText(AngelicaActivity.mThis.getResources().getString(R.string.angelica_update_status));
    	}
    	else
    	{
    		m_UpdateStateLabel.setText(m_TextUpdateState);
    	}
    	m_UpdateStateLabel.setTextColor(nYellowColor);
    	m_UpdateStateLabel.setTypeface(Typeface.SERIF);
    	m_UpdateStateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
    	m_UpdateViewParentLayout.addView(m_UpdateStateLabel, LayoutParams7);
    	
		m_ExtractWarningLabel = new TextView(context);
    	AbsoluteLayout.LayoutParams LayoutParams8 = new AbsoluteLayout.LayoutParams((int)(300*scale), (int)(30*scale), (int)(screenwidth-150*scale)/2, (int)(screenheight-170*scale));
    	m_ExtractWarningLabel.setText(AngelicaActivity.mThis.getResources().getString(R.string.angelica_extract_warning));		
    	m_ExtractWarningLabel.setTextColor(Color.argb(255, 255, 0, 0));
    	m_ExtractWarningLabel.setTypeface(Typeface.SERIF);
    	m_ExtractWarningLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
    	// Hidden at first; tick shows it only while the interface reports a pack being written.
    	m_ExtractWarningLabel.setVisibility(View.INVISIBLE);
    	m_UpdateViewParentLayout.addView(m_ExtractWarningLabel, LayoutParams8);
		
    	m_UpdateRemainedtimeLabel = new TextView(context);
    	AbsoluteLayout.LayoutParams LayoutParams_reamintime = new AbsoluteLayout.LayoutParams((int)(300*scale), (int)(30*scale), (int)(screenwidth-205*scale), (int)(screenheight-30*scale));
    	m_UpdateRemainedtimeLabel.setText(AngelicaActivity.mThis.getResources().getString(R.string.angelica_remaintime));	
    	m_UpdateRemainedtimeLabel.setTextColor(nYellowColor);
    	m_UpdateRemainedtimeLabel.setTypeface(Typeface.SERIF);
    	m_UpdateRemainedtimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
    	m_UpdateViewParentLayout.addView(m_UpdateRemainedtimeLabel, LayoutParams_reamintime);
    	m_UpdateRemainedtimeLabelShow = new TextView(context);
    	AbsoluteLayout.LayoutParams LayoutParams_reamintimeshow = new AbsoluteLayout.LayoutParams((int)(300*scale), (int)(30*scale), (int)(screenwidth-120*scale), (int)(screenheight-30*scale));
    	// The remaining-time value starts empty beside its caption label.
    	m_UpdateRemainedtimeLabelShow.setText("");	
    	m_UpdateRemainedtimeLabelShow.setTextColor(nYellowColor);
    	m_UpdateRemainedtimeLabelShow.setTypeface(Typeface.SERIF);
    	m_UpdateRemainedtimeLabelShow.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
    	m_UpdateViewParentLayout.addView(m_UpdateRemainedtimeLabelShow, LayoutParams_reamintimeshow);
    }    
    
	public void start()
	{
		// When both the wifi and mobile checks return 0, an exit dialog is shown and the tick
		// switch stays off. Otherwise the update starts in the SD-card root for this channel, and
		// tick begins polling.
		if(AngelicaHelper.isHaveWifi() == 0 && AngelicaHelper.isHave3G2G() == 0)
		{
	        AngelicaHelper.showExitDialog(AngelicaActivity.mThis, 
	        		AngelicaActivity.mThis.getString(R.string.no_network), 
	        		AngelicaActivity.mThis.getString(R.string.messagebox_exit)); 		        
		}
        else
        {
    		AngelicaActivity.mUpdateInterface.startUpdate(AngelicaActivity.mSDCardRootDir, AngelicaActivity.mChannelName);
    		m_OpenTickSwitch = true;
        }        
	}
	
	
    /**
     * After this, the overlay field is null, so init must run again before setupUI or any
     * background change uses it.
     */
    public void exit()
    {
    	ViewGroup parent = (ViewGroup) AngelicaActivity.mThis.mView.getParent();    	
    	parent.removeView(m_UpdateViewParentLayout);
    	m_UpdateViewParentLayout = null;
    }
    
    /**
     * Each call does nothing while the switch is off. While updating, it handles the background
     * rotation, then either simulates progress during a big-pack write or copies the interface's
     * real figures into the views. Finally, it checks for a finished patcher download, a finished
     * update, or a stopped update.
     */
    public void tick()
    {
    	if (m_OpenTickSwitch)
    	{
			if(AngelicaActivity.mUpdateInterface.isUpdateing())
			{
				if(AngelicaActivity.mUpdateInterface.isBackImgDownFinished())
				{
					if(!m_isStartBackImgTime)
					{			
						// The first pass after the background download can move the state label,
						// but only when the interface supplies a positive X. On a 1024×768 screen,
						// X 150 and Y 30 give x (1024-150)/2 = 437 and y 768-30 = 738.
						if(AngelicaActivity.mUpdateInterface.getUpdateLabel_X() > 0)
						{
							Display screendisplay = AngelicaActivity.mThis.getWindowManager().getDefaultDisplay(); 
							int screenwidth  = screendisplay.getWidth();
							int screenheight = screendisplay.getHeight();		
							float scale= screenwidth/1024.f;		//屏幕比例
							
					    	AbsoluteLayout.LayoutParams LayoutParams1 = new AbsoluteLayout.LayoutParams((int)(300*scale), (int)(30*scale), (int)(screenwidth-AngelicaActivity.mUpdateInterface.getUpdateLabel_X()*scale)/2, (int)(screenheight-AngelicaActivity.mUpdateInterface.getUpdateLabel_Y()*scale));
					    	
					    	m_UpdateStateLabel.setLayoutParams(LayoutParams1);
						}
			    	
						m_isStartBackImgTime = true;
						m_BtnAscend.setVisibility(View.VISIBLE);
						m_BtnDescend.setVisibility(View.VISIBLE);
					}
					else
					{
						long curTime = System.currentTimeMillis();
						// 到达切换间隔后才切换背景图
						if(curTime - mChangeBGTimer > AngelicaActivity.mUpdateInterface.getBackgroundImgTickInterval()*1000.0f)
						{
							ChangeUpdateBackgroundImage();
							mChangeBGTimer = curTime;
						}
					}
				}			
				
				
				// While a big pack is written, no real percentage is read. The current bar is
				// nudged by 0.2% every 500 ms or more, capped at 1.0, so ten steps from 0.50 reach
				// 0.52. The total bar is left as it was.
				if(AngelicaActivity.mUpdateInterface.isWritingBigPack())
				{
					long curTime = System.currentTimeMillis();
					if(curTime - mLastTickTime > 500)
					{
						float fProgress = m_progressbar.getProgress() + 0.002f;
						if(fProgress > 1.0f)
						{
							fProgress = 1.0f;
						}
						m_progressbar.setProgress(fProgress);
						String strpecent = String.format(AngelicaActivity.mThis.getString(R.string.angelica_progress_percent), fProgress*100);
						m_UpdatePercentLabel.setText(strpecent);					
						mLastTickTime = curTime;
					}
				}
				else
				{			
					String stateinfo = AngelicaActivity.mUpdateInterface.getStateInfo();
		    		String curversion = AngelicaActivity.mUpdateInterface.getCurrentVersion();
		    		String serverversion = AngelicaActivity.mUpdateInterface.getServerVersion();
		    		
		    		// The current bar gets the file percentage and the total bar the overall one.
		    		// Because percent is overwritten in between, the label shows the total
		    		// percentage.
		    		float fpercent = AngelicaActivity.mUpdateInterface.getUpdatePercent();
		    		float percent = fpercent*100;
		    		m_progressbar.setProgress(fpercent);			
		    		
		    		fpercent = AngelicaActivity.mUpdateInterface.getTotalUpdatePercent();
		    		percent = fpercent*100;
		    		m_totalprogressbar.setProgress(fpercent);    		
		    		
		    		String strpecent = String.format(AngelicaActivity.mThis.getString(R.string.angelica_progress_percent), percent);
		    		m_UpdatePercentLabel.setText(strpecent);
		    		    		
		    		m_UpdateStateLabel.setText(stateinfo);
		    		m_CurrenVersionLabel.setText(curversion);
		    		m_ServerVersionLabel.setText(serverversion);	
			    	
				}
		    	if(AngelicaActivity.mUpdateInterface.isWritingPack()) 		 
		    	{
		    		m_ExtractWarningLabel.setVisibility(View.VISIBLE);
		    	}
		    	else
		    	{
		    		m_ExtractWarningLabel.setVisibility(View.INVISIBLE);
		    	}	
			}
			
			// Checked even when the update is no longer running. Closing the switch before
			// installApk keeps later ticks from launching the installer again.
			if(AngelicaActivity.mUpdateInterface.isDownloadPatcherFinished())
			{
				m_OpenTickSwitch = false;
				installApk();
			}
			
			
	    	// A finished update sets the completion flag and stops polling, then briefly sleeps
	    	// the calling thread for 20 ms.
	    	if(AngelicaActivity.mUpdateInterface.isUpdateingFinished())
	    	{		
	    		UpateViewController.m_UpdateCompleted = true;
	       		m_OpenTickSwitch = false;
	       		try
	       		{
	       			Thread.sleep(20);       			
	       		}
	       		catch (Exception e) {}
	    	}	    	
	    	else if((AngelicaActivity.mUpdateInterface.isUpdateing() == false) 
	    		&& (m_TryBtn != null))
	    	{
	    		m_TryBtn.setVisibility(View.VISIBLE);
	    	}
    	}
    }
    
    
	/**
	 * Returns silently when the downloaded file is missing. Otherwise it asks the system to open
	 * the file as an Android package, which hands it to the package installer. NEW_TASK allows the
	 * start even when the view's context is not an Activity.
	 */
	private void installApk()
	{
		String downloadpatcherPathname = AngelicaActivity.mUpdateInterface.getDownLoadPatcherPathname();
		Context context = AngelicaActivity.mThis.mView.getContext();
		File apkfile = new File(downloadpatcherPathname);
		if (!apkfile.exists()) 
		{
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
		context.startActivity(i);
	}
}
