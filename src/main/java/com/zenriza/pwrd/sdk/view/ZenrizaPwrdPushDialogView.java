package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zenriza.pwrd.sdk.util.AppUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

/**
 * 推送消息 (showType 1) 以对话框显示, 内容在 extra "text"
 */
public class ZenrizaPwrdPushDialogView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(AppUtil.getAppName(this));
		builder.setMessage(getIntent().getStringExtra("text"));
		builder.setPositiveButton(getString(ZenriZaPwrdResourceUtil.getStringId(this, "alert_ok")), null);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		builder.show();
	}
}
