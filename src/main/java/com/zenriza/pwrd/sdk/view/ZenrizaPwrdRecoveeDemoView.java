package com.zenriza.pwrd.sdk.view;

import android.widget.TextView;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;

/**
 * 游客的找回码: 显示玩家 ID 和找回码, 换设备时在找回界面输入
 */
public class ZenrizaPwrdRecoveeDemoView extends ZenrizaPwrdBaseActivity {

	private ZenrizaPwrdHeadTitleView headView;
	private TextView playerId;
	private TextView recoverCode;

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_recover_demo_view"));
		headView = (ZenrizaPwrdHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "headView"));
		playerId = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "player_id"));
		recoverCode = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "recover_code"));
	}

	@Override
	protected void initAction() {
		headView.setCenterText(getString(ZenriZaPwrdResourceUtil.getStringId(this, "recover_code_title")));
		playerId.setText(getString(ZenriZaPwrdResourceUtil.getStringId(this, "game_id")) + ZenriZaPwrdUserInfo.getIntantce().playid);
		recoverCode.setText(getString(ZenriZaPwrdResourceUtil.getStringId(this, "account_recover_code_label"))
				+ ZenrizaPwrdSharePreferencUtil.getRecoverCode(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		RITAIPWRDPlatform.getInstance().resumeToken(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		RITAIPWRDPlatform.getInstance().onStopToken(this);
	}
}
