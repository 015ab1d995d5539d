/*
 * Collects a phone_num value and a new password, checks them locally and sends them through
 * RITAIPWRDPlatform.setPassword, closing the screen on success. initView binds the views.
 * initAction sets the title, registers a login broadcast receiver and wires the post button to
 * postError. The receiver hides the loading dialog, and onDestroy unregisters it.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;

/**
 * setPassword
 */
public class ZenrizaPwrdSetPasswordView extends ZenrizaPwrdBaseActivity{
	private View post;
	private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;
	private EditText password;
	private EditText phoneNum;
	private ZenrizaPwrdHeadTitleView headView;

	
	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_setpassword"));
		post=findViewById(ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdSetPasswordView.this, "post"));
		phoneNum=(EditText) findViewById(ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdSetPasswordView.this, "phone_num"));
		password=(EditText) findViewById(ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdSetPasswordView.this, "password"));
		headView = (ZenrizaPwrdHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(ZenrizaPwrdSetPasswordView.this, "headView"));
		
	}

	@Override
	protected void initAction() {
		headView.setCenterText(getString(ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdSetPasswordView.this, "set_password_title")));	
		addBroadcastReceiver();
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postError();
			}
		});
	}
	
	/**
	 * The dialog is shown first, and each failed check hides it and returns, so no request is
	 * sent. The checks run in order: the phone_num text must have at least 6 characters (with the
	 * password error message), the password at least 6, and the password no spaces. For example,
	 * "abc 123" has 7 characters but fails the space check.
	 */
	private void postError() {
		showLoadingDialog();
		if (phoneNum.getText().toString().length() < 6) {
			Toast.makeText(ZenrizaPwrdSetPasswordView.this, getString(ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdSetPasswordView.this, "sdk_password_error")), Toast.LENGTH_SHORT).show();
			hideLoadingDialog();
			return;
		}
		if (password.getText().toString().length() < 6) {
			Toast.makeText(ZenrizaPwrdSetPasswordView.this, getString(ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdSetPasswordView.this, "sdk_password_error")), Toast.LENGTH_SHORT).show();
			hideLoadingDialog();
			return;
		}

		if (password.getText().toString().contains(" ")) {
	Toast.makeText(ZenrizaPwrdSetPasswordView.this, getString(ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdSetPasswordView.this, "au_error_new_password_has_space")), Toast.LENGTH_SHORT).show();
			hideLoadingDialog();
			return;
		}	
		// The password text is passed before the phone_num text.
		RITAIPWRDPlatform.getInstance().setPassword(ZenrizaPwrdSetPasswordView.this, password.getText().toString(), phoneNum.getText().toString(), new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
			@Override
			public void result(Response response) {
				hideLoadingDialog();
				// A null response only hides the dialog, with no toast.
				if (response != null) {
					// Integer.valueOf throws on a non-numeric code; any other number shows the
					// error toast and keeps the screen open.
					if (Integer.valueOf(response.getCode()) == 0) {
						Toast.makeText(ZenrizaPwrdSetPasswordView.this, ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdSetPasswordView.this, "set_password_success"), Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(ZenrizaPwrdSetPasswordView.this, ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdSetPasswordView.this, "set_password_error"), Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class ZenriZaBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, and such broadcasts leave the dialog showing.
			int type = intent.getIntExtra("type", 0);
			if (type != 0) {
				hideLoadingDialog();
			}

		}
	}

	/**
	 * Registered in initAction; onDestroy unregisters it only if it was set.
	 */
	private void addBroadcastReceiver() {
		zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
		registerReceiver(zenriZaBroadcastReceiver, new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
	}

	@Override
	protected void onResume() {
		super.onResume();
		RITAIPWRDPlatform.getInstance().resumeToken(ZenrizaPwrdSetPasswordView.this);
	}

	

	@Override
	protected void onStop() {
		super.onStop();
		RITAIPWRDPlatform.getInstance().onStopToken(ZenrizaPwrdSetPasswordView.this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (zenriZaBroadcastReceiver != null) {
			unregisterReceiver(zenriZaBroadcastReceiver);
		}
	}
}
