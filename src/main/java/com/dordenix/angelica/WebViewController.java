/*
 * Shows a full-screen web page over the activity's content, with a close button and a loading
 * spinner, and lets the back key walk its history. OpenUrl posts to the UI thread, puts a fresh
 * controller in the static mThis, and has it build the views, which doOpenURL does in a second
 * posted task. While mThis is set, OnBackkeyPressed consumes the back key; removeWebView tears the
 * views down and clears mThis.
 */
package com.dordenix.angelica;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class WebViewController{

	private static WebViewController mThis = null;
	
	private ProgressBar m_progressBar;
	private Button 		m_backButton;
	private FrameLayout m_webLayout;
	private LinearLayout m_topLayout;
	private WebView m_webView;
	
	public static void OpenUrl(String strURL)
	{
		AngelicaActivity.mThis.runOnUiThread(new Runnable(){
			
			// The anonymous Runnable stores the URL through init, which returns the same object so
			// it can be passed straight to runOnUiThread.
			String mURL=null;
			
			public Runnable init(String url){
				mURL = url;
				return this;
			}
			
			@Override
			public void run() {
				mThis=new WebViewController();
				mThis.doOpenURL(mURL);
				
			}
			
		}.init(strURL));
	}
	
	/**
	 * Returns true while a page is open, so the caller treats the key as handled: it steps back in
	 * history if possible, otherwise closes the page.
	 */
	public static boolean OnBackkeyPressed()
	{
		if(mThis!=null)
		{
			if(mThis.m_webView.canGoBack())
			{
				mThis.m_webView.goBack();
			}
			else
			{
				mThis.removeWebView();
			}
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public void doOpenURL(String strURL)
	{
		final String strurl=strURL;
		final Activity activity = AngelicaActivity.mThis;
		// Building runs as its own UI-thread task, so when called from OpenUrl's task the views
		// appear one message later.
		activity.runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				m_webLayout=new FrameLayout(activity);
				FrameLayout.LayoutParams layParam = 
    					new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				layParam.gravity=Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
				m_webLayout.setBackgroundColor(Color.rgb(76, 172, 198));
				activity.addContentView(m_webLayout, layParam);
			
				m_webView=new WebView(activity);
 
				m_webView.getSettings().setJavaScriptEnabled(true); 
				m_webView.getSettings().setSupportZoom(true);
				m_webView.getSettings().setBuiltInZoomControls(true);
				
				m_webView.loadUrl(strurl);
				m_webView.requestFocus();
				
				// The spinner is hidden once progress reaches 75 out of 100; for example, at 80 it
				// disappears even though the page is still finishing.
				m_webView.setWebChromeClient(new WebChromeClient() 
				{
					public void onProgressChanged(WebView view, int newProgress)
					{
						if(newProgress >= 75)
						{
							m_progressBar.setVisibility(View.GONE);
						}
					}
				});
				
				m_webView.setWebViewClient(new WebViewClient() 
				{
					// Every link followed inside the page loads in this same view and shows the
					// spinner again; returning true keeps the system from handling the URL itself.
					public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
						m_progressBar.setVisibility(View.VISIBLE);
						view.loadUrl(url);
						return true;
					}
				});
				
				LinearLayout.LayoutParams layParamWeb = 
    					new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				m_webView.setLayoutParams(layParamWeb);

				//Top
				m_topLayout=new LinearLayout(activity);
				// The vertical stack puts the close button, aligned right, above the web view,
				// which fills the rest; the spinner sits centered over this stack in the outer
				// frame.
				m_topLayout.setOrientation(LinearLayout.VERTICAL);
				
				//返回按钮
				m_backButton = new Button(activity);
   					
				LinearLayout.LayoutParams layParamBT = 
					new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layParamBT.gravity=Gravity.RIGHT;
				
				m_backButton.setLayoutParams(layParamBT);
				m_backButton.setBackgroundResource(android.R.drawable.ic_delete);
   					
				m_backButton.setOnClickListener(new OnClickListener() 
				{
					public void onClick(View v) 
					{
						removeWebView();
					}
				});
				
				m_progressBar = new ProgressBar(activity);
				m_progressBar.setVisibility(View.VISIBLE);
				
   					
				m_topLayout.addView(m_backButton);
				m_topLayout.addView(m_webView);
				
				FrameLayout.LayoutParams layParamPB = 
    					new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layParamPB.gravity=Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
				
				m_progressBar.setLayoutParams(layParamPB);
				m_webLayout.addView(m_topLayout);
				m_webLayout.addView(m_progressBar);
			}
		});
	}
	
	/**
	 * Changes the view tree, so it must run on the UI thread; it is reached from the close button
	 * and from the back key handler.
	 */
	public void removeWebView()
	{
		m_webLayout.removeView(m_topLayout);
		m_topLayout.destroyDrawingCache();
		
		m_webLayout.removeView(m_progressBar);
		m_progressBar.destroyDrawingCache();
		
		m_topLayout.removeView(m_backButton);
		m_backButton.destroyDrawingCache();
		
		m_topLayout.removeView(m_webView);
		m_webView.destroy();
		
		m_webLayout.setVisibility(View.GONE);
		((ViewGroup) m_webLayout.getParent()).removeView(m_webLayout);
		// With mThis cleared, OnBackkeyPressed returns false again.
		mThis=null;
	}
}
