/*
 * Displays the page named by the ann_url extra in a full-screen WebView. An optional bottom bar
 * has a button that starts the invite screen or a Facebook share, depending on the type extra. A
 * loading dialog covers the page while it loads, and the bar's visibility is decided only once
 * progress reaches 100. Sharing is a chain of callbacks: a share_begin report, a fetch of share
 * text, the Facebook share dialog, and on success a share_success report. That report bumps a
 * locally stored share count, which is passed to shareGooglePlay.
 */
package com.zenriza.pwrd.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.facebook.FacebookOperationCanceledException;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;

public class ZenrizaPwrdAnnouncementWebView extends ZenrizaPwrdBaseActivity {
	private WebView rootWebView;
	private String url;
	private Context mContext;
	private WebSettings settings;
	private ZenrizaPwrdWebHeadView headView;
	/**
	 * Replaced in initData by the type extra, which is null when absent. Only "invite" and "share"
	 * keep the bottom bar visible.
	 */
	private String type = "";
	private View join;
	private View bottomLayout;

	@Override
	protected void initData() {
		//全屏设置    
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// This is the same "ann_url" extra the announcement list puts on its intent.
		url = getIntent().getStringExtra("ann_url");
		mContext = this;
		type = getIntent().getStringExtra("type");
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(mContext,
				"zenriza_pwrd_annuncement_web_view"));
		rootWebView = (WebView) findViewById(ZenriZaPwrdResourceUtil.getId(mContext,
				"webView"));
		bottomLayout = findViewById(ZenriZaPwrdResourceUtil.getId(mContext,
				"bottom_layout"));
		join = findViewById(ZenriZaPwrdResourceUtil.getId(mContext, "join"));
		headView = (ZenrizaPwrdWebHeadView) findViewById(ZenriZaPwrdResourceUtil.getId(
				this, "headView"));
		settings = rootWebView.getSettings();
	
		
		// The text is enlarged to 170 percent in portrait only. setTextZoom needs API 14, hence
		// the version check and the NewApi suppression.
		if (isScreenOriatationPortrait(mContext)
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// 使文本变大
			settings.setTextZoom(170);
		}
		

		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		// Overview mode together with a wide viewport lays the page out at its own viewport width
		// and scales it to fit the screen.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setLoadsImagesAutomatically(true);
		// The background is set fully transparent (alpha byte 00), then the background drawable's
		// alpha is set to 240 out of 255.
		rootWebView.setBackgroundColor(0x00FFFFFF);
		rootWebView.getBackground().setAlpha(240);
		rootWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Override
	protected void initAction() {

		// The announcement title is set only when the intent carries no "action" extra.
		if (getIntent().getStringExtra("action") == null) {
			headView.setCenterText(getString(ZenriZaPwrdResourceUtil.getStringId(
					ZenrizaPwrdAnnouncementWebView.this, "announcement_title")));
		}

		rootWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				boolean isOpenUrl = false;

				// Returning true stops the WebView from loading the link. Only links with both
				// sdk_action=yes and openInWebView=no go to an external ACTION_VIEW handler. An
				// sdk_action link without openInWebView=no returns false and loads in place. All
				// other links fall back to the default handling.
				if (url.contains("sdk_action=yes")) {
					if (url.contains("openInWebView=no")) {
						isOpenUrl = true;
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						mContext.startActivity(it);
					}
				} else {
					isOpenUrl = super.shouldOverrideUrlLoading(view, url);
				}

				return isOpenUrl;
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

		});
		rootWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				LogUtil.debugLog("progress = " + progress);
				// At 100 the dialog is hidden and the bar is decided. For example, "share" shows
				// it, "other" is reset to "" and hides it, and null hides it.
				if(progress == 100){
					if(loadingDialog != null && loadingDialog.isShowing()){
						rootWebView.setClickable(true);
						hideLoadingDialog();
						LogUtil.debugLog("type = " + type);
						if(type != null && !type.equals("")){
							if(type.equals("invite")){
								bottomLayout.setVisibility(View.VISIBLE);
							}else if(type.equals("share")){
								bottomLayout.setVisibility(View.VISIBLE);
							}else{
								// Resetting an unknown type to "" means a later tap on join
								// matches neither branch and does nothing.
								type = "";
								bottomLayout.setVisibility(View.GONE);
							}
						}else{
							bottomLayout.setVisibility(View.GONE);
						}
					}
				}else if(progress == 0){
					if(loadingDialog != null && !loadingDialog.isShowing()){
						rootWebView.setClickable(false);
						showLoadingDialog();
					}
				}
				super.onProgressChanged(view, progress);
			}
		});

		// The dialog is shown before the first load, so the check at 100 finds it showing and
		// hides it.
		showLoadingDialog();
		rootWebView.loadUrl(url);
		LogUtil.debugLog("url = " + url);
		
		join.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(type.equals("invite")){
					Intent intetn = new Intent(mContext,ZenrizaPwrdInvitableView.class);
					// NEW_TASK with SINGLE_TOP reuses an invite screen that is already on top
					// instead of stacking another one.
					intetn.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intetn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intetn);
				}else if(type.equals("share")){
					share(ZenrizaPwrdAnnouncementWebView.this);
				}
			}
		});
	}
	
	/**
	 * Each step runs only if the previous callback got a non-null response. The share text
	 * returned by the second request fills the Facebook share link.
	 */
	private void share(final Activity context) {
        ZenriZaPwrdNetWorkRoute.getInstance().fbShare(context, "share_begin", new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {

            @Override
            public void result(Response response) {
                if (response != null) {
                    ZenriZaPwrdNetWorkRoute.getInstance().getFBShareText(context, "", new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {

                        @Override
                        public void result(Response response) {

                            if (response != null) {
                                RITAIPWRDPlatform.getInstance().fbShareLink(context, response.getTitle(), response.getSecondTitle(), response.getDescription(), response.getLink(), response.getImg(), new RITAIPWRDPlatform.FBShareTextCallBackListener() {

                                    @Override
                                    public void onComplete(Bundle data, com.facebook.Response response) {
                                        // Facebook reports a user cancel through one of two
                                        // completion-gesture keys. Any other completion counts as
                                        // success and is reported through shareFacebook.
                                        if (data != null) {
                                            if (data != null) {
                                                if (data.get("com.facebook.platform.extra.COMPLETION_GESTURE") != null &&
                                                        data.get("com.facebook.platform.extra.COMPLETION_GESTURE").toString().equals("cancel")) {
                                                    Toast.makeText(context,context.getString( ZenriZaPwrdResourceUtil.getStringId(context, "fb_user_cancel_sharelink")), Toast.LENGTH_SHORT).show();
                                                } else if (data.get("completionGesture") != null &&
                                                        data.get("completionGesture").toString().equals("cancel")) {
                                                    Toast.makeText(context, context.getString( ZenriZaPwrdResourceUtil.getStringId(context, "fb_user_cancel_sharelink")), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    shareFacebook(context);
                                                }
                                            }
                                        }
                                    }

                             
                                    @Override
                                    public void onError(Exception error, Bundle data) {
                                        // A cancel exception gets the cancel message. Every other
                                        // error gets the failure message.
                                        if (error instanceof FacebookOperationCanceledException) {
                                            Toast.makeText(context, context.getString( ZenriZaPwrdResourceUtil.getStringId(context, "fb_user_cancel_sharelink")), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, context.getString( ZenriZaPwrdResourceUtil.getStringId(context, "fb_user_fail_share")), Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

	/**
     * <p/>
     * Current user share in facebook
     */
    private void shareFacebook(final Context context) {
        // 分享
        ZenriZaPwrdNetWorkRoute.getInstance().fbShare(context, "share_success", new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {

            @Override
            public void result(Response response) {
                if (response != null) {
                    // Code 0 means the server accepted the share. Any other code ends the flow
                    // without a message.
                    if (Integer.parseInt(response.getCode()) == 0) {
                        // The stored count is increased and then read back, so shareGooglePlay
                        // gets the new total. For example, a stored 2 is saved as 3 and 3 is
                        // passed on.
                        ZenrizaPwrdSharePreferencUtil.setShareNum(context, ZenrizaPwrdSharePreferencUtil.getShareNum(context) + 1);
                        RITAIPWRDPlatform.getInstance().shareGooglePlay(context, ZenrizaPwrdSharePreferencUtil.getShareNum(context));

                        // A message from the server is shown in an alert whose buttons do nothing.
                        // Without one, a generic success toast appears.
                        if (response.getMessage() != null && !response.getMessage().equals("")) {
                            AlertDialogUtil.showSingleAlert(context, response.getMessage(), new AlertDialogUtil.AlertListener() {

                                @Override
                                public void onClickOKButton() {}

                                @Override
                                public void onClickCancleButton() {}

                            });
                        } else {
                            Toast.makeText(context, context.getString( ZenriZaPwrdResourceUtil.getStringId(context, "fb_user_success_share")), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        });
    }
	
	 /**
     * <p/>
     * Judge is the screen orientattion
     */
    public static boolean isScreenOriatationPortrait(Context context) {
        // Only a portrait configuration returns true. Landscape and undefined orientations return
        // false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
