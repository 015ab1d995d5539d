/*
 * Shows a web page inside a LinearLayout-based view: the constructor stores the url, inflates a
 * layout containing a WebView, configures it and starts loading. The order initData, initView,
 * initAction matters, since initAction loads the stored url into the WebView that initView looks
 * up. Links marked for external opening go to another app through an ACTION_VIEW intent, and page
 * progress toggles an optional loading dialog.
 */
package com.zenriza.pwrd.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

public class AnnouncementView extends BaseAnnouncementView 
{
    private String url;
    private int type;
    private long id;
    private LoadingView loadingDialog;
    private WebView rootWebView;
    private Context mContext;
    private WebSettings settings;
    public AnnouncementView(Context context,String url,int type,long id) 
    {
        super(context);
        
        mContext =context;
        
        initData(url, type, id);
        
        initView();
        
        initAction();
    }
    
    private void initData(String url,int type,long id)
    {
        this.url = url;
        this.type = type;
        this.id = id;
    }
    
    @SuppressLint("NewApi") 
    private void initView()
    {
        // Inflating with attachToRoot true adds the layout as children of this view, so
        // findViewById on the next line can find the WebView in it.
        LayoutInflater.from(mContext).inflate(ZenriZaPwrdResourceUtil.getLayoutId(mContext, "zenriza_pwrd_announcement_view"),this,true);
        rootWebView = (WebView)findViewById(ZenriZaPwrdResourceUtil.getId(mContext, "webView"));
        
        settings = rootWebView.getSettings();
        
        // Text is enlarged to 170% only in portrait and only from API 14, where setTextZoom is
        // available.
        if(isScreenOriatationPortrait(mContext)&&Build.VERSION.SDK_INT>=14)
        {
           settings.setTextZoom(170);
        }
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        // Wide viewport together with overview mode lays the page out at its declared width, then
        // scales it to fit the view.
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        rootWebView.setBackgroundColor(0xffffffff);
        // Alpha 240 of 255 leaves the white background slightly translucent.
        rootWebView.getBackground().setAlpha(240);
        rootWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }
    
    
    private void initAction()
    {
        rootWebView.setWebViewClient(new WebViewClient(){

           
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
            }
            
            @Override
            public void onPageFinished(WebView view, String url)
            {
            }
           
          

            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                    boolean isReload)
            {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                boolean handled=false;
                // Only URLs containing both sdk_action=yes and openInWebView=no leave the WebView,
                // opened by whichever app handles ACTION_VIEW; a link with just sdk_action=yes
                // returns false and loads in place, as do URLs the default client does not
                // intercept.
                if(url.contains("sdk_action=yes"))
                {
                    if(url.contains("openInWebView=no"))
                    {
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(it);
                        
                        handled=true;
                       
                    }
                }
                else
                {
                    handled=super.shouldOverrideUrlLoading(view, url);
                }
                return handled;
            }
            
            
            
        });
        
        rootWebView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Progress 0 shows the loading dialog and blocks clicks, and 100 dismisses it and
                // re-enables them; the null checks make both a no-op when no loadingDialog is set,
                // and the isShowing checks stop it being shown or dismissed twice.
                if(newProgress==100)
                {
                    if(loadingDialog!=null&&loadingDialog.isShowing())
                    {
                        rootWebView.setClickable(true);
                        loadingDialog.dismiss();
                    }
                 
                }
                else if(newProgress==0)
                {
                   if(loadingDialog!=null && !loadingDialog.isShowing())
                   {
                       rootWebView.setClickable(false);
                       loadingDialog.show();
                   }
                }
                super.onProgressChanged(view, newProgress);
              
            }

            
            
        });
        
        rootWebView.loadUrl(url);
        LogUtil.debugLog(url);
    }

    
    public static boolean isScreenOriatationPortrait(Context context) 
    {
        // Any orientation other than portrait, including square or undefined, returns false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
    
}
