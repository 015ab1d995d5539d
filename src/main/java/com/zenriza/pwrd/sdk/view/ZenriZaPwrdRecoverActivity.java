/*
 * Takes a player id and a numeric code and asks the network route to recover that player's
 * account. Both fields must be non-empty and numeric before a request is sent. On response code 0,
 * the shared user-info singleton gets the returned name and player id and type "ge", the code is
 * saved to preferences, the login action is broadcast with extra type 10000, and the activity
 * finishes with RESULT_OK carrying code LOGIN. When the current user already has type "ge", a
 * confirmation dialog comes first, and its OK button starts the same request.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.DateUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;

public class ZenriZaPwrdRecoverActivity extends ZenrizaPwrdBaseActivity {
	private View close;
	private View post;
	private EditText playerid;
	private EditText code;
	private ZenriZaPwrdUserInfo userInfo;
	/**
	 * Placed in the result Intent under "code" so the caller can tell this activity finished with
	 * a successful recovery.
	 */
	private static int LOGIN = 1;
	private ZenrizaPwrdHeadTitleView headView;

	@Override
	protected void initData() {
		userInfo = ZenriZaPwrdUserInfo.getIntantce();
	}

	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_recover_view"));
		close = findViewById(ZenriZaPwrdResourceUtil.getId(this, "img_back"));
		post = findViewById(ZenriZaPwrdResourceUtil.getId(this, "post"));
		playerid = (EditText) findViewById(ZenriZaPwrdResourceUtil.getId(this, "phone_num"));
		code = (EditText) findViewById(ZenriZaPwrdResourceUtil.getId(this, "password"));
		headView = (ZenrizaPwrdHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "headView"));
	}

	@Override
	protected void initAction() {
		headView.setCenterText(getString(ZenriZaPwrdResourceUtil.getStringId(this, "recover_code_title")));
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		post.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// For type "ge" the request is only sent after the user confirms with OK in the
				// dialog; other types send it at once.
				if (userInfo.type.equals("ge")) {
					showErrorDialog(ZenriZaPwrdRecoverActivity.this,
							getString(ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdRecoverActivity.this,
									"recover_code_ge_mind")),
							"ge");
				} else {

					postError();
				}

			}
		});
	}

	/**
	 * The checks run in this order (empty player id, non-numeric player id, empty code,
	 * non-numeric code), and each one shows its own toast and returns, so only the first failure
	 * is reported.
	 */
	private void postError() {
		if (playerid.getText().toString().length() == 0) {
			Toast.makeText(this,
					getString(ZenriZaPwrdResourceUtil.getStringId(this, "recover_code_playerid_error")),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!DateUtil.isNumber(playerid.getText().toString())) {
			Toast.makeText(this,
					getString(ZenriZaPwrdResourceUtil.getStringId(this, "au_find_guest_error_playerid_not_num")),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (code.getText().toString().length() == 0) {
			Toast.makeText(this, getString(ZenriZaPwrdResourceUtil.getStringId(this, "recover_code_num_error")),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!DateUtil.isNumber(code.getText().toString())) {
			Toast.makeText(this,
					getString(ZenriZaPwrdResourceUtil.getStringId(this, "au_find_guest_error_code_not_num")),
					Toast.LENGTH_SHORT).show();
			return;
		}

		showLoadingDialog();
		ZenriZaPwrdNetWorkRoute.getInstance().recoverPlayer(this, playerid.getText().toString(),
				code.getText().toString(), new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack() {
					
					@Override
					public void result(Response response) {
						// The loading dialog is hidden before the response is checked; a null
						// response then leaves the screen open with no message.
						hideLoadingDialog();
						if (response != null) {
							if (Integer.valueOf(response.getCode()) == 0) {
								userInfo.username = response.getName();
								userInfo.playid = response.getPlayerid();
								userInfo.type = "ge";
								// The code is read again from the field when the response arrives,
								// so it is the field's content at that moment.
								ZenrizaPwrdSharePreferencUtil.savaRecoverCode(ZenriZaPwrdRecoverActivity.this,
										code.getText().toString());
								Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
								LogUtil.debugLog(
										"登陆成功广播" + RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
								// The community screen's receiver dismisses its loading view on
								// this broadcast, whatever the extra.
								intent.putExtra("type", 10000);
								sendBroadcast(intent);
								Intent data = new Intent();
								data.putExtra("code", LOGIN);
								setResult(RESULT_OK, data);
								finish();
							} else {
								// Appending "" turns a null message into the text "null" instead
								// of passing null.
								showErrorDialog(ZenriZaPwrdRecoverActivity.this, response.getMessage() + "", "");
							}
						}
					}
				});
	}

	public boolean showErrorDialog(Context mContext, String message, String type) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getResources()
				.getString(ZenriZaPwrdResourceUtil.getStringId(mContext, "alert_title")));
		builder.setPositiveButton(
				mContext.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(mContext, "alert_ok")),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Only the "ge" type retries the request on OK; for other types OK just
						// closes the dialog.
						if (type.equals("ge")) {

							postError();
						}
					}
				});
		builder.setNegativeButton(
				mContext.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(mContext, "alert_cancel")),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						builder.setCancelable(true);
					}
				});
		builder.setMessage(message);
		builder.show();
		return true;
	}
}
