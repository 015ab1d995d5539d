/*
 * A header bar that inflates a layout found by name at runtime and wires its back and close icons
 * so that either one finishes the hosting Activity. Both constructors store the context and then
 * call initView, so the child views are bound before any setter runs. Callers then adjust the bar:
 * setCenterText shows a title, changeCloseStyle swaps the back icon for the close icon, and
 * hideLeftButton only removes the back icon.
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

public class ZenrizaPwrdHeadTitleView extends LinearLayout{
	private Context mContext;
	
	private ImageView rightIcon;
	private ImageView leftIcon;
	private TextView centerText;
	
	public ZenrizaPwrdHeadTitleView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	public ZenrizaPwrdHeadTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	private void initView() {
		LayoutInflater.from(mContext).inflate(ZenriZaPwrdResourceUtil.getLayoutId(mContext,"zenriza_pwrd_head_title_view"), this, true);
		
		rightIcon = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(mContext, "img_close"));
		leftIcon = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(mContext, "img_back"));
		centerText = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(mContext, "title"));
		
		// Both listeners cast the stored context to Activity, so this view must be built with an
		// Activity context or a click throws ClassCastException.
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
	
	public void setCenterText(String title){
		centerText.setVisibility(View.VISIBLE);
		centerText.setText(title);
	}
	
	
	public void changeCloseStyle(){
		rightIcon.setVisibility(View.VISIBLE);
		leftIcon.setVisibility(View.GONE);
	}
	
	public void hideLeftButton(){
		leftIcon.setVisibility(View.GONE);
	}
	
}
