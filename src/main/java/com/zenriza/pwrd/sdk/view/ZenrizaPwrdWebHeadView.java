/*
 * Provides a title bar that inflates its own layout into itself, with a back icon and a close icon
 * that both finish the hosting activity, and a center title. Because the click handlers cast the
 * context to Activity, the view must be created with an Activity context. Callers can set the
 * title, swap the back icon for the close icon, or hide the back icon.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

public class ZenrizaPwrdWebHeadView extends LinearLayout {

	private TextView centerText;
	private Context mContext;
	private ImageView leftIcon, rightIcon;
	
	public ZenrizaPwrdWebHeadView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	
	public ZenrizaPwrdWebHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		// attachToRoot is true, so the inflated children become this layout's own children and the
		// findViewById calls below find them.
		LayoutInflater.from(mContext).inflate(ZenriZaPwrdResourceUtil.getLayoutId(mContext, "zenriza_pwrd_web_head_view"), this, true);
		this.rightIcon = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(mContext, "img_close"));
		this.leftIcon = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(mContext, "img_back"));
		this.centerText = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(mContext, "title"));

		// Clicking casts mContext to Activity, so a non-Activity context causes a
		// ClassCastException here.
		leftIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity)mContext).finish();
			}
		});
		
		rightIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity)mContext).finish();
			}
		});
	}
	
	public void setCenterText(String title) {
		// Makes the title visible before setting its text.
		centerText.setVisibility(View.VISIBLE);
		centerText.setText(title);
	}
	
	/**
	 * Only the visible icon changes, because both icons finish the activity.
	 */
	public void changeCloseStyle() {
		this.rightIcon.setVisibility(View.VISIBLE);
		this.leftIcon.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏左边返回箭头按钮;
	 */
	public void hideLeftButton() {
		this.leftIcon.setVisibility(View.GONE);
	}
	
}
