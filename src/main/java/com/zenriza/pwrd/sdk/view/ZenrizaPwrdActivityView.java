/*
 * Hosts a full-screen screen with three tabs, and each tab has its own fragment in a shared
 * "container" view. initView finds the tab views by resource name. initAction selects the activity
 * tab, then routes every tab click through changeTabs, using the clicked view's id as a string.
 * That string is both the fragment tag and the key matched against the three tab ids.
 * changeTagStatus repaints the tab bar, and changeTabs creates, shows or hides the fragment while
 * currentTag and currentFragment track the visible one.
 */
package com.zenriza.pwrd.sdk.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

public class ZenrizaPwrdActivityView extends BaseImageLoaderActivity {
	/**
	 * tab_layout is the bar behind the three tab views, and its background drawable is what marks
	 * the selected tab.
	 */
	private View activity, my, more, tab_layout;
	private ZenrizaPwrdHeadTitleView headView;
	/**
	 * Set in initAction to the activity tab's id as a string, so it has the same form as the tags
	 * built from clicked views.
	 */
	private String currentFragmentTag = "";
	/**
	 * Stays null until the first successful changeTabs call. Its being null decides whether
	 * changeTabs uses replace or hide/show.
	 */
	private ZenrizaPwrdBaseFragment currentFragment;
	/**
	 * Tag of currentFragment, compared with each incoming tag so that reselecting the visible tab
	 * changes no fragment.
	 */
	private String currentTag;

	@Override
	protected void initData() {
		//全屏设置    
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(ZenrizaPwrdActivityView.this,
				"zenriza_pwrd_activity_view"));
		activity = findViewById(ZenriZaPwrdResourceUtil.getId(
				ZenrizaPwrdActivityView.this, "activity_tab"));
		my = findViewById(ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdActivityView.this,
				"my_tab"));
		more = findViewById(ZenriZaPwrdResourceUtil.getId(
				ZenrizaPwrdActivityView.this, "more_tab"));
		tab_layout = findViewById(ZenriZaPwrdResourceUtil.getId(
				ZenrizaPwrdActivityView.this, "tab_layout"));

		headView = (ZenrizaPwrdHeadTitleView) findViewById(ZenriZaPwrdResourceUtil
				.getId(this, "headView"));
	}

	@Override
	protected void initAction() {
		headView.setCenterText("");
		headView.changeCloseStyle();

		// The tag is the decimal form of the view id, so a click on the activity tab later
		// produces the same string (an id of 2131 gives "2131").
		currentFragmentTag = String.valueOf(ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdActivityView.this, "activity_tab"));
		changeTabs(currentFragmentTag);
		activity.setOnClickListener(changeTagListener);
		my.setOnClickListener(changeTagListener);
		more.setOnClickListener(changeTagListener);
	}

	private View.OnClickListener changeTagListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The view id is turned into a string so it matches both the tab ids compared in
			// changeTabs and the fragment tags.
			changeTabs(String.valueOf(v.getId()));
		}
	};

	/**
	 * 切换Tab
	 */
	public void changeTabs(String tag) {
		// The tab bar background changes even when the tag is already current and no fragment
		// transaction follows.
		changeTagStatus(tag);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// First selection: nothing is in the container yet, so the new fragment goes in with
		// replace and a plain commit.
		if (currentFragment == null) {
			Log.e("tag", "currentTag!=tag");
			if (currentTag != null && currentTag.equals(tag)) {
			} else {
				ZenrizaPwrdBaseFragment subViewFragment = null;

				// A tag that matches none of the three tab ids leaves subViewFragment null, and
				// the transaction is never committed.
				if (tag.equals(String.valueOf(
						ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdActivityView.this, "activity_tab")))) {
					subViewFragment = new ZenrizaPwrdActivityFragment();
				} else if (tag.equals(String.valueOf(
						ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdActivityView.this, "my_tab")))) {
					subViewFragment = new ZenrizaPwrdMyFragment();
				} else if (tag.equals(String.valueOf(
						ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdActivityView.this, "more_tab")))) {
					subViewFragment = new ZenrizaPwrdMoreFragment();
				}

				if (subViewFragment != null) {
					// 原FragmentTransaction添加fragment方式
					ft.replace(ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdActivityView.this,
							"container"), subViewFragment, tag);
					// 提交
					ft.commit();
					// 重置fragmentTag
					currentTag = tag;
					currentFragment = subViewFragment;
				}
			}
		}
		// 若currentFragment不空
		else if (!currentTag.equals(tag)) {
			Log.e("tag", "currentTag=tag");
			ZenrizaPwrdBaseFragment subViewFragment = null;
			// 布局切换方式添加fragment
			if (fm.findFragmentByTag(tag) != null) {
				subViewFragment = (ZenrizaPwrdBaseFragment) fm.findFragmentByTag(tag);
				// 隐藏当前fragment
				ft.hide(currentFragment);
				// 显示用户选择切换的fragment
				ft.show(subViewFragment);
				// 提交
				ft.commitAllowingStateLoss();
				// 重置fragmentTag
				currentTag = tag;
				currentFragment = subViewFragment;
				// upData is called only on this reuse path, because a reused fragment was not
				// recreated and may hold stale data.
				currentFragment.upData();
			} else {
				// This tab has no fragment yet: one is created and added next to the hidden
				// current one, instead of replacing it, so it can be reused later.
				if (tag.equals(String.valueOf(ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdActivityView.this,
								"activity_tab")))) {
					subViewFragment = new ZenrizaPwrdActivityFragment();
				} else if (tag.equals(String.valueOf(ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdActivityView.this,
								"my_tab")))) {
					subViewFragment = new ZenrizaPwrdMyFragment();
				} else if (tag.equals(String.valueOf(ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdActivityView.this,
								"more_tab")))) {
					subViewFragment = new ZenrizaPwrdMoreFragment();
				}

				if (subViewFragment != null) {
					// The add is chained with the hide in one transaction, so the old fragment
					// stays in the manager and findFragmentByTag can return it later.
					ft.hide(currentFragment).add(
							ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdActivityView.this,
									"container"), subViewFragment, tag)
							.commitAllowingStateLoss();
					// 重置fragmentTag
					currentTag = tag;
					currentFragment = subViewFragment;
				}
			}
		}
	}

	/**
	 * Each tab has its own drawable for the whole bar. An unknown tag leaves the background as it
	 * was.
	 */
	private void changeTagStatus(String tag) {
		if (tag.equals(String.valueOf(
				ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdActivityView.this, "activity_tab")))) {
			tab_layout.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(
					ZenrizaPwrdActivityView.this, "solnerex_activity_tab_activity"));
		} else if (tag.equals(String.valueOf(
				ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdActivityView.this, "my_tab")))) {
			tab_layout.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(
					ZenrizaPwrdActivityView.this, "solnerex_activity_tab_my"));
		} else if (tag.equals(String.valueOf(
				ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdActivityView.this, "more_tab")))) {
			tab_layout.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(
					ZenrizaPwrdActivityView.this, "solnerex_activity_tab_more"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The platform token is resumed each time the screen comes to the front, paired with
		// onStopToken in onStop.
		RITAIPWRDPlatform.getInstance().resumeToken(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		RITAIPWRDPlatform.getInstance().onStopToken(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
