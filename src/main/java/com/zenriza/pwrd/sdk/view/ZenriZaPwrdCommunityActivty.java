/*
 * Shows a full-screen web page whose address is fetched from the network, with a sliding header
 * bar of back, forward, reload and close buttons. onCreate wires the views and animations,
 * registers the login receiver, configures the WebView, attaches the listeners, and only then
 * starts the fetch, so every callback finds its views ready. A background thread fetches the
 * address and hands it to the main-thread handler as message 0, which performs the actual load. A
 * loading view covers each navigation and makes the WebView unclickable; it is dismissed when
 * progress reaches 100, when the fetch fails (message 2), when the login broadcast arrives, or
 * when the back key is pressed.
 */
package com.zenriza.pwrd.sdk.view;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdHttpNetwork;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;

/**
 * 社区
 */
@SuppressLint("NewApi")
@TargetApi(11)
public class ZenriZaPwrdCommunityActivty extends Activity {

	private WebView rootWebView;
	private LoadingView loadingDialog;
	private ImageButton back, forward, reload, delete;

	private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;
	private RelativeLayout headView;
	/**
	 * Raw screen position at ACTION_DOWN; only startY is compared during ACTION_MOVE to decide
	 * whether to show or hide the header.
	 */
	private float startX;
	private float startY;
	private float touchX;
	private float touchY;
	private float x;
	private float y;
	/**
	 * isStartAnima is set on each ACTION_DOWN and cleared once an animation starts, so a single
	 * drag triggers at most one show or hide.
	 */
	private boolean isMoving;
	private ObjectAnimator animaShow;
	private ObjectAnimator animaHide;
	private boolean isStartAnima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_community"));
		back = (ImageButton) findViewById(ZenriZaPwrdResourceUtil.getId(this, "back"));
		forward = (ImageButton) findViewById(ZenriZaPwrdResourceUtil.getId(this, "forward"));
		reload = (ImageButton) findViewById(ZenriZaPwrdResourceUtil.getId(this, "reload"));
		delete = (ImageButton) findViewById(ZenriZaPwrdResourceUtil.getId(this, "delete"));
		loadingDialog = (LoadingView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "loading_view"));
		rootWebView = (WebView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "zenrizaPwrdWebVew"));
		headView = (RelativeLayout) findViewById(ZenriZaPwrdResourceUtil.getId(this, "headView"));
		// The header slides between 200 px above its place (-200) and its place (0).
		animaShow = ObjectAnimator.ofFloat(headView, "translationY", -200.0f, 0.0f);
		animaHide = ObjectAnimator.ofFloat(headView, "translationY", 0.0f, -200.0f);
		animaHide.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// GONE is set only after the slide-out finishes, so the header stays visible while
				// it moves; the next drag's GONE check then knows it is hidden.
				headView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animaShow.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animaShow.setDuration(300);
		animaHide.setDuration(300);
		addBroadcastReceiver();
		initData();
		initAction();
		getUrl();
	}

	private void initAction() {
		rootWebView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Raw coordinates are compared with the raw start point, so the result does not
				// depend on the WebView's scroll offset.
				x = event.getRawX();
				y = event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isMoving = false;
					isStartAnima = true;
					touchX = event.getX();
					touchY = event.getY();
					startX = event.getRawX();
					startY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (isStartAnima) {
						// A finger that starts at y=500 and reaches y=540 gives 500-540 = -40,
						// which is below -30: a downward drag of more than 30 px shows the header.
						// An upward drag of more than 30 px hides it, and smaller moves do
						// nothing.
						if ((startY - y) < -30) {
							if (headView.getVisibility() == View.GONE) {
								// VISIBLE must be set before animaShow starts, because the header
								// may be GONE after an earlier hide.
								headView.setVisibility(View.VISIBLE);
								animaShow.start();
								isStartAnima = false;
								isMoving = true;
							}
						} else if ((startY - y) > 30) {
							if (headView.getVisibility() == View.VISIBLE) {
								animaHide.start();
								isStartAnima = false;
								isMoving = true;
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					touchX = touchY = 0;
					break;
				}
				// Returning false lets the WebView still receive the touch, so scrolling and taps
				// keep working while the header reacts.
				return false;
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rootWebView.canGoBack()) {
					// The loading view is shown before goBack; onProgressChanged dismisses it when
					// the page reaches 100.
					if (loadingDialog != null && !loadingDialog.isShowing()) {
						rootWebView.setClickable(false);
						loadingDialog.show();
					}

					rootWebView.goBack();
				}
			}
		});
		forward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rootWebView.canGoForward()) {
					if (loadingDialog != null && !loadingDialog.isShowing()) {
						rootWebView.setClickable(false);
						loadingDialog.show();
					}

					rootWebView.goForward();
				}
			}
		});
		reload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Message 1 shows the loading view through the handler, just like a progress
				// report of 0.
				handler.sendEmptyMessage(1);
				rootWebView.reload();
			}
		});
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rootWebView.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so the matching key-up does not act a second time.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// 按返回键操作并且能回退网页
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// 加载框正在显示时先关闭
						if (loadingDialog != null && loadingDialog.isShowing()) {
							rootWebView.setClickable(true);
							loadingDialog.dismiss();
							return true;
						} else {
							if (rootWebView.canGoBack()) {
								if (loadingDialog != null && !loadingDialog.isShowing()) {
									rootWebView.setClickable(false);
									loadingDialog.show();
								}
								rootWebView.goBack();
								return true;
							}
						}
					}
				}
				// When there is no history to go back to, the key is not consumed and the usual
				// back handling applies.
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(zenriZaBroadcastReceiver);
		// Clearing the reference makes the null checks in the late callbacks (progress, broadcast,
		// handler) skip the loading view after destroy.
		loadingDialog = null;
	}

	/**
	 * This handler is created while the activity is constructed on the main thread, so messages
	 * from the fetch thread run on the UI thread. 0 loads msg.obj as a URL, 1 shows the loading
	 * view and 2 dismisses it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				rootWebView.loadUrl(msg.obj.toString());
				break;
			case 1:
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					rootWebView.setClickable(false);
					loadingDialog.show();
				}
				break;
			case 2:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					rootWebView.setClickable(true);
					loadingDialog.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * 注册登录广播监听
	 */
	private void addBroadcastReceiver() {
		zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
		// The action name comes from the platform singleton, and the login screen sends the same
		// name when it broadcasts its result.
		registerReceiver(zenriZaBroadcastReceiver,
				new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
	}

	private class ZenriZaBroadcastReceiver extends BroadcastReceiver {
		public ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceCallBack zenriZaPwrdInterfaceCallBack;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast matching the filter dismisses the loading view, whatever extras it
			// carries.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				rootWebView.setClickable(true);
				loadingDialog.dismiss();
			}
		}

	}

	private void getUrl() {

		if (loadingDialog != null && !loadingDialog.isShowing()) {
			rootWebView.setClickable(false);
			loadingDialog.show();
		}
		new Thread() {

			public void run() {
				ZenriZaPwrdHttpNetwork zenriZaPwrdHttpNetwork = new ZenriZaPwrdHttpNetwork(ZenriZaPwrdCommunityActivty.this);
				Response response = zenriZaPwrdHttpNetwork.getCommunityUrl();
				// Success needs a non-null response whose code is the string "0". A null response
				// or any other code sends message 2, so the loading view does not stay up.
				if (response != null && "0".equals(response.getCode())) {
					// This runs on the fetch thread, so the URL goes through loadurl and the
					// handler instead of touching the WebView directly.
					loadurl(rootWebView, response.getUrl());
				} else {
					handler.sendEmptyMessage(2);
				}
			};
		}.start();

	}

	private void initData() {
		rootWebView.getSettings().setJavaScriptEnabled(true);
		rootWebView.getSettings().setLoadsImagesAutomatically(true);
		rootWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		rootWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					rootWebView.setClickable(false);
					loadingDialog.show();
				}
				loadurl(view, url);
				return true;
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				// A form resubmission is always accepted and the data sent again, with no prompt.
				resend.sendToTarget();
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

				// Back and forward are refreshed both here and in onPageStarted, so the enabled
				// state and icons follow history changes, including those from goBack and
				// goForward.
				back.setEnabled(rootWebView.canGoBack());
				back.setImageResource(rootWebView.canGoBack()
						? ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdCommunityActivty.this, "zenriza_pwrd_web_back")
						: ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdCommunityActivty.this, "solnerex_web_backp_btn"));

				forward.setEnabled(rootWebView.canGoForward());
				forward.setImageResource(
						rootWebView.canGoForward()
								? ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdCommunityActivty.this,
										"zenriza_pwrd_web_next")
								: ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdCommunityActivty.this,
										"solnerex_web_nextp_btn"));

			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				back.setEnabled(rootWebView.canGoBack());
				back.setImageResource(rootWebView.canGoBack()
						? ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdCommunityActivty.this, "zenriza_pwrd_web_back")
						: ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdCommunityActivty.this, "solnerex_web_backp_btn"));
				forward.setEnabled(rootWebView.canGoForward());
				forward.setImageResource(
						rootWebView.canGoForward()
								? ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdCommunityActivty.this,
										"zenriza_pwrd_web_next")
								: ZenriZaPwrdResourceUtil.getDrawableId(ZenriZaPwrdCommunityActivty.this,
										"solnerex_web_nextp_btn"));
			}
		});
		rootWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress 100 dismisses the loading view and makes the WebView clickable again;
				// progress 0 shows it through message 1.
				if (newProgress == 100) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						rootWebView.setClickable(true);
						loadingDialog.dismiss();
					}
				} else if (newProgress == 0) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}

		});
	}

	/**
	 * The view argument is ignored and the load always targets rootWebView. Posting message 0 lets
	 * this be called from the fetch thread, because the load itself runs on the handler's thread.
	 */
	public void loadurl(WebView view, String url) {
		Message message = new Message();
		message.what = 0;
		message.obj = url;
		handler.sendMessage(message);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The platform's token hooks are called from onResume and onStop, matching the activity's
		// visible period.
		RITAIPWRDPlatform.getInstance().resumeToken(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		RITAIPWRDPlatform.getInstance().onStopToken(this);
	}
}
