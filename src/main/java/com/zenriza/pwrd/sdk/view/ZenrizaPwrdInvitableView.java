/*
 * A paged screen of invitable Facebook friends. initData builds the banner image options and
 * initView binds the views. initAction sets the page size from orientation and makes sure a
 * Facebook session is open, logging in first if needed. initNet then loads the invite index, and
 * on code 0 it requests page 1, shows the invite count and loads the banner. initFacebookFriends
 * fetches a page; on success it stores page and isMore, which changeButton and the next/previous
 * listeners read to move between pages.
 */
package com.zenriza.pwrd.sdk.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.AppUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.PhoneUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.FacebookFriendsBean;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.adapter.InvitableAdapter;

public class ZenrizaPwrdInvitableView extends BaseImageLoaderActivity{

	private ListView listView;
	private InvitableAdapter adapter;
	private TextView textView;
	private TextView num;
	private View next,previous;
	private View errorView;
	private View parent;
	private View scroll,icon;
	
	private ImageView imageView;
	private DisplayImageOptions avatarOptions;
	
	/**
	 * Current page number, stored only after a page loads successfully; it stays 0 until the first
	 * load, so a failed request leaves page and buttons unchanged.
	 */
	private int page;
	
	/**
	 * Server-reported flag for a further page; it gates both the next click and the next button's
	 * visibility.
	 */
	private boolean isMore = false;
	private boolean isLanscape = false;
	/**
	 * Friends per page passed to getInvitableFriendsList; initAction resets it to 6 in landscape
	 * and 4 otherwise.
	 */
	private int limit = 4;
	boolean ismove = true;
	
	@Override
	protected void initData() {
		avatarOptions = new DisplayImageOptions.Builder()
		  .cacheInMemory(true)
		  .cacheOnDisk(true)
		  .considerExifParams(true)
		  .bitmapConfig(Bitmap.Config.RGB_565)
		  .displayer(new SimpleBitmapDisplayer())
		  .showImageOnFail(ZenriZaPwrdResourceUtil.getDrawableId(this, "solnerex_invitable_defut")) 
		  .showImageOnLoading(ZenriZaPwrdResourceUtil.getDrawableId(this, "solnerex_invitable_defut"))
		  .showImageForEmptyUri(ZenriZaPwrdResourceUtil.getDrawableId(this, "solnerex_invitable_defut"))
		  .build();
	}

	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_invitable_list"));
		listView = (ListView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "list_view"));
		textView = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "invitable_text"));
		num = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "invitable_count_text"));
		next = findViewById(ZenriZaPwrdResourceUtil.getId(this, "next_btn"));
		previous = findViewById(ZenriZaPwrdResourceUtil.getId(this, "previous_btn"));
		scroll = findViewById(ZenriZaPwrdResourceUtil.getId(this, "scroll"));
		icon = findViewById(ZenriZaPwrdResourceUtil.getId(this, "icon"));
		imageView = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "invitable_image"));
		errorView = findViewById(ZenriZaPwrdResourceUtil.getId(this, "error_view"));
		adapter = new InvitableAdapter(this);
		listView.setAdapter(adapter);
		
		// Read by initAction to choose limit, so initView must run before initAction.
		isLanscape = PhoneUtil.isScreenChange(this);
		textView.setVisibility(View.GONE);
	}

	@Override
	protected void initAction() {
		if(isLanscape){
			limit = 6;
		}else{
			limit = 4;
		}
		// The localized strings use '%' as a placeholder, and replace swaps every '%' for the app
		// name or the count.
		textView.setText(getString(ZenriZaPwrdResourceUtil.getStringId(this, "au_inviteview_recommend_text")).replace("%", AppUtil.getAppName(this)));
		num.setText(getString(ZenriZaPwrdResourceUtil.getStringId(this, "au_inviteview_invite_count_text")).replace("%", "0"));
		
		// With no session, or one that is not opened, initNet runs only from the login callback;
		// if login is cancelled, the screen finishes without loading anything.
		if(Session.getActiveSession() == null || !Session.getActiveSession().isOpened()){
			RITAIPWRDPlatform.getInstance().againFbLogin = false;
			RITAIPWRDPlatform.getInstance().fbLogin(this, new RITAIPWRDPlatform.FBLoginListener() {
				
				@Override
				public void fbLoginCallBack() {
					initNet();
				}

				@Override
				public void cancle() {
					LogUtil.debugLog("-----cancel-11---");
					finish();
				}
			});
		}else{
			initNet();
		}
		
		// After an adapter action succeeds, the count text is refreshed and the new count is
		// reported through invitableGooglePlay, the same way initNet does.
		adapter.setLoadingListener(new InvitableAdapter.LoadingListener() {
			
			@Override
			public void showLoading() {
				showLoadingDialog();
			}
			
			@Override
			public void hideLoading() {
				hideLoadingDialog();
			}

			@Override
			public void success(Response res) {
				num.setText(getString(ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdInvitableView.this, "au_inviteview_invite_count_text")).replace("%", res.getCount()+""));
				RITAIPWRDPlatform.getInstance().invitableGooglePlay(ZenrizaPwrdInvitableView.this,res.getCount());
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requests the following page only when the last load reported more; page is
				// updated only when that request succeeds.
				if(isMore){
					initFacebookFriends(page+1);
				}
			}
		});
		
		previous.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Page 1 and the unloaded page 0 do nothing; only pages above 1 step back.
				if(page == 1){
				}else if(page > 1){
					initFacebookFriends(page-1);
				}
			}
		});
		
		findViewById(ZenriZaPwrdResourceUtil.getId(this, "img_close")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	private void initNet(){
		showLoadingDialog();
		ZenriZaPwrdNetWorkRoute.getInstance().inviteIndex(this, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
			
			@Override
			public void result(Response res) {
				hideLoadingDialog();
				// Only code 0 counts as success; a null response or any other code just hides the
				// dialog, leaving the list empty.
				if(res != null && Integer.parseInt(res.getCode()) == 0){
					initFacebookFriends(1);
					RITAIPWRDPlatform.getInstance().invitableGooglePlay(ZenrizaPwrdInvitableView.this,res.getCount());
					
					num.setText(getString(ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdInvitableView.this, "au_inviteview_invite_count_text")).replace("%", res.getCount()+""));
					
					// Concatenating with an empty string hands displayImage a String even when
					// getUrl returns null.
					ImageLoader.getInstance().displayImage(res.getUrl()+"", imageView, avatarOptions, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) { }
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
							// Any exception here, including the LayoutParams cast, is swallowed,
							// so the image keeps its layout size.
							try {
								LogUtil.debugLog("w = "+ bitmap.getWidth());
								LogUtil.debugLog("h = "+ bitmap.getHeight());
								LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) imageView.getLayoutParams();
								// fixed width, height keeps the image's aspect ratio
								p.width = PhoneUtil.dip2px(ZenrizaPwrdInvitableView.this, 237);
								// Height keeps the bitmap's aspect ratio; for example, if 237dp
								// becomes 474px and the bitmap is 600x300, the height is
								// 474*300/600 = 237. Multiplying before dividing keeps integer
								// precision.
								p.height = p.width * bitmap.getHeight()/bitmap.getWidth();
								LogUtil.debugLog(" p.width = "+p.width);
								LogUtil.debugLog("p.height = "+ p.height);
								imageView.setLayoutParams(p);
							} catch (Exception e) {
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) { }
					});
					
				}
			}
		});
	}
	
	private void initFacebookFriends(final int page){
		showLoadingDialog();
		RITAIPWRDPlatform.getInstance().getInvitableFriendsList(this, page,limit, new RITAIPWRDPlatform.FacebookFriendsListener() {
			
			@Override
			public void onSuccess(FacebookFriendsBean friends) {
				hideLoadingDialog();
				LogUtil.debugLog("friends = "+new Gson().toJson(friends));
				ZenrizaPwrdInvitableView.this.page = page;
				// An empty page shows the error view, but the adapter is still refreshed, so the
				// rows from the previous page are replaced.
				if (friends.getData().size() <= 0) {
					errorView.setVisibility(View.VISIBLE);
				}else{
					errorView.setVisibility(View.GONE);
				}
				adapter.refresh(friends.getData());
				isMore = friends.isMore();
				
				changeButton();
			}
			
			@Override
			public void onFail() {
				hideLoadingDialog();
			}
		});
	}
	
	private void changeButton(){
		// Previous is hidden on page 1 or before any load, matching the click guard.
		if(page<= 1){
			previous.setVisibility(View.GONE);
		}else{
			previous.setVisibility(View.VISIBLE);
		}
		
		if(isMore){
			next.setVisibility(View.VISIBLE);
		}else{
			next.setVisibility(View.GONE);
		}
	}
}
