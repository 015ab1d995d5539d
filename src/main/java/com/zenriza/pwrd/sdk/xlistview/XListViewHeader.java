package com.zenriza.pwrd.sdk.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header of XListView: grows while the list is pulled down, then shows a spinner while refreshing.
 */
public class XListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private int mState = STATE_NORMAL;

	public XListViewHeader(Context context) {
		super(context);
		// the visible height starts at 0
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(id("layout", "xlistview_header"), null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);

		mArrowImageView = (ImageView) findViewById(id("id", "xlistview_header_arrow"));
		mHintTextView = (TextView) findViewById(id("id", "xlistview_header_hint_textview"));
		mProgressBar = (ProgressBar) findViewById(id("id", "xlistview_header_progressbar"));
	}

	private int id(String type, String name) {
		return getResources().getIdentifier(name, type, getContext().getPackageName());
	}

	View getContent() {
		return findViewById(id("id", "xlistview_header_content"));
	}

	public void setState(int state) {
		if (state == mState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(id("string", "xlistview_header_hint_loading"));
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			// the arrow points down to pull, up to release
			mArrowImageView.setRotation(state == STATE_READY ? 180 : 0);
			mHintTextView.setText(id("string", state == STATE_READY ? "xlistview_header_hint_ready"
					: "xlistview_header_hint_normal"));
		}
		mState = state;
	}

	public void setVisiableHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		return mContainer.getLayoutParams().height;
	}
}
