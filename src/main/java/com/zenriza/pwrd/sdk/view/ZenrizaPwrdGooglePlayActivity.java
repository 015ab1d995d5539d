/*
 * Shows two buttons that open the Google Play Games achievements and leaderboard screens through
 * the platform singleton. Every activity result is first passed to the platform's
 * resultLoginGooglePlay; after that, a return from either screen with result code 10001 finishes
 * this activity.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.Intent;
import android.view.View;

import com.brimemex.gamesdk.util.Constant;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

public class ZenrizaPwrdGooglePlayActivity extends ZenrizaPwrdBaseActivity {
	
	private View achievement , rank;
	private ZenrizaPwrdHeadTitleView headView;

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_googlepaly_activity"));
		achievement = findViewById(ZenriZaPwrdResourceUtil.getId(this, "achievement"));
		rank = findViewById(ZenriZaPwrdResourceUtil.getId(this, "rank"));
		headView = (ZenrizaPwrdHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "headView"));
	}

	@Override
	protected void initAction() {
		headView.setCenterText(getString(ZenriZaPwrdResourceUtil.getStringId(this, "google_play_title")));
		achievement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RITAIPWRDPlatform.getInstance().goAchievement(ZenrizaPwrdGooglePlayActivity.this);
			}
		});
		
		rank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RITAIPWRDPlatform.getInstance().goRank(ZenrizaPwrdGooglePlayActivity.this);
			}
		});
	}

	

    @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			RITAIPWRDPlatform.getInstance().resultLoginGooglePlay(requestCode, resultCode, data);
			// Only results for these two request codes can close the screen; any other request
			// code, or any other result code from them, leaves it open.
			if (requestCode == Constant.REQUEST_ACHIEVEMENTS || requestCode == Constant.REQUEST_LEADERBOARD) {
				if (resultCode == 10001) {
					finish();
				}
			}

		}
}
