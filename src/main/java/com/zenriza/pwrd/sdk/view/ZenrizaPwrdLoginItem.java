/*
 * One player slot in a login picker. It inflates a layout and renders a PlayerBean in one of three
 * modes chosen by its type. Type 0 shows the player id and an avatar or default icon, type 1 shows
 * an add-player button, and any other type shows the id with an avatar. Clicks go to the
 * registered ClickItemListener: addPlayer for the add slot and onClickItem(index) otherwise.
 * setSmallText and setIsAu only set flags that setData reads, so they take effect only when called
 * before setData.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;

public class ZenrizaPwrdLoginItem extends LinearLayout{
	
	private TextView text;
	private TextView title;
	private ImageView imageView;
	
	/**
	 * Built only in the two-argument constructor; it uses the same placeholder for loading,
	 * failure and an empty uri.
	 */
	private DisplayImageOptions avatarOptions;
	/**
	 * Type values compared in setData; any type other than PLAYER_NONE and PLAYER_ADD, including
	 * PLAYER_SELECTOR, takes the final branch.
	 */
	private int PLAYER_NONE = 0;
	private int PLAYER_ADD = 1;
	private int PLAYER_SELECTOR = 2;
	/**
	 * Set by casting the constructor's context to Activity, so a non-Activity context throws
	 * ClassCastException.
	 */
	private Activity mContext;
	private ClickItemListener listener;
	
	private ZenriZaPwrdUserInfo user;
	
	/**
	 * When set, avatars are shown as if the user's type were "au".
	 */
	private boolean isAu = false;

	public ZenrizaPwrdLoginItem(Context context) {
		super(context);
		initView(context);
		user = ZenriZaPwrdUserInfo.getIntantce();
	}

	public ZenrizaPwrdLoginItem(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView(context);
		user = ZenriZaPwrdUserInfo.getIntantce();
		avatarOptions = new DisplayImageOptions.Builder()
		  .considerExifParams(true)
		  .cacheInMemory(true)
		  .cacheOnDisk(true)
		  .bitmapConfig(Bitmap.Config.RGB_565)
		  .displayer(new SimpleBitmapDisplayer())
		  .showImageOnFail(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_add_player_defult_un_icon")) 
		  .showImageOnLoading(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_add_player_defult_un_icon"))
		  .showImageForEmptyUri(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_add_player_defult_un_icon"))
		  .build();
	}
	
	private void initView(Context context){
		mContext = (Activity) context;
		LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_login_item"), this, true);
		text = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "text"));
		title = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "title"));
		imageView = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "image"));
	}
	
	public void setIsAu(){
		isAu = true;
	}
	
	/**
	 * When set, setData shrinks both text views to 8, in sp, the unit setTextSize(float) uses.
	 */
	private boolean small = false;
	
	public void setData(PlayerBean playerBean,final int index){
		LogUtil.debugLog("small= "+small);
		if(small){
			title.setTextSize(8);
			text.setTextSize(8);
		}
		text.setText(playerBean.getPlayerId());
		if(playerBean.getType() == PLAYER_NONE){
			text.setVisibility(View.VISIBLE);
			// Type 0 loads remote avatars only for "au" users or when isAu is set: index 0 gets
			// the active avatar, and any other index gets the unactive one.
			if("au".equals(ZenriZaPwrdUserInfo.getIntantce().type) || isAu){
				if(playerBean.getAvatars() != null){
					if(playerBean.getAvatars() != null){
						if(index == 0){
							ImageLoader.getInstance().displayImage(playerBean.getAvatars().getActived()+"", imageView, avatarOptions);
						}else{
							ImageLoader.getInstance().displayImage(playerBean.getAvatars().getUnactived()+"", imageView, avatarOptions);
						}
					}
				}else{
					// An "au" player without avatars gets the plain default icon.
					imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(mContext, "solnerex_add_player_defult_icon"));
				}
			}else{
				imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(mContext, "solnerex_add_player_defult_icon"));
			}
			
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.onClickItem(index);
					}
				}
			});
		}else if(playerBean.getType() == PLAYER_ADD){
			text.setVisibility(View.GONE);
			// Only this branch changes title's visibility; the other branches never set it back to
			// visible.
			title.setVisibility(View.GONE);
			imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(mContext, "zenriza_pwrd_add_player_btn_selector"));
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.addPlayer();
					}
				}
			});
		}else{
			text.setVisibility(View.VISIBLE);
			// Here avatars are checked before the user type: without avatars the un-icon default
			// is shown, and with avatars a non-"au" user gets the plain default icon.
			if(playerBean.getAvatars() != null){
				if ("au".equals(ZenriZaPwrdUserInfo.getIntantce().type)|| isAu ) {
				if(index == 0){
					ImageLoader.getInstance().displayImage(playerBean.getAvatars().getActived()+"", imageView, avatarOptions);
					}else{
						ImageLoader.getInstance().displayImage(playerBean.getAvatars().getUnactived()+"", imageView, avatarOptions);
					}
				}else{
					imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(mContext, "solnerex_add_player_defult_icon"));
				}
			}else{
				imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(mContext, "solnerex_add_player_defult_un_icon"));
			}
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.onClickItem(index);
					}
				}
			});
		}
	}
	
	public void setSmallText(){
		small = true;
	}
	
	public void setOnClickItemListener(ClickItemListener clickItemListener){
		this.listener = clickItemListener;
	}
	
	public interface ClickItemListener{
		public void addPlayer();
		public void onClickItem(int position);
	}
}
