/*
 * Phone-number login screen that checks the agreement tick and the entered fields before handing
 * the phone number, password and bind type to RITAIPWRDPlatform.auLogin. A temporary password can
 * be requested, which starts a 60-second button countdown driven by the handler and the shared
 * time field. The request moment is saved to preferences so reopening the screen resumes the
 * countdown. The region code is picked in ZenrizaPwrdSelectLocationView and read back from
 * preferences in onActivityResult. A loading dialog covers each network call and is hidden by the
 * callbacks or by the login broadcast receiver.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.DateUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;

import java.util.Date;

/**
 * @description 普通登陆界面
 */
public class ZenrizaPwrdSDKLoginView extends ZenrizaPwrdBaseActivity {

    //返回值
    public final static int AGREMENT_RESULT_CODE = 1;
    /**
     * Request code for the recover screen; any result that carries data closes this login screen
     * too.
     */
    public final static int RECOVER_RESULT_CODE = 2;

    //关闭界面
    private View close;
    //提交登陆
    private View post;
    //手机号
    private EditText phoneNum;
    //密码
    private EditText password;
    //获取密码
    private Button getPassword;
    //选择本地
    private View localLayout;
    private TextView local;
    /**
     * Request code for the region picker; it is 0, so onActivityResult tests it first.
     */
    private int LOCAL_CALLBACK = 0;

    //注册协议
    private View agreement_link;
    /**
     * Read from the "bind" extra; "bind_value" hides the recover button, and the value is passed
     * on to auLogin.
     */
    private String bindType = "";


    //忘记密码
    private Button recover;

    private ZenrizaPwrdHeadTitleView headView;
    private ImageView checkBox;
    private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;


    @Override
    protected void initView() {
        setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_sdk_login_view"));
        close = findViewById(ZenriZaPwrdResourceUtil.getId(this, "img_back"));
        post = findViewById(ZenriZaPwrdResourceUtil.getId(this, "post"));
        phoneNum = (EditText) findViewById(ZenriZaPwrdResourceUtil.getId(this, "phone_num"));
        password = (EditText) findViewById(ZenriZaPwrdResourceUtil.getId(this, "password"));
        getPassword = (Button) findViewById(ZenriZaPwrdResourceUtil.getId(this, "get_password"));
        local = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "get_phone_code"));
        localLayout = findViewById(ZenriZaPwrdResourceUtil.getId(this, "get_phone_layout"));
        agreement_link = findViewById(ZenriZaPwrdResourceUtil.getId(this, "agreement_link"));
        recover = (Button) findViewById(ZenriZaPwrdResourceUtil.getId(this, "recover"));
        headView = (ZenrizaPwrdHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "headView"));
        checkBox = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "check_box"));
    }

    @Override
    protected void initData() {
        //隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏菜单栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // May be null when the extra is absent, which is why initAction null-checks it before
        // comparing.
        bindType = this.getIntent().getStringExtra("bind");

        // The config request is only sent when a non-empty stored URL exists, and its response is
        // ignored here.
        if (ZenrizaPwrdSharePreferencUtil.getAuURl(ZenrizaPwrdSDKLoginView.this) != null && !ZenrizaPwrdSharePreferencUtil.getAuURl(ZenrizaPwrdSDKLoginView.this).equals("")) {
            ZenriZaPwrdNetWorkRoute.getInstance().getConfig(this, new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceVersionCallBack() {
                @Override
                public void result(Response response) {

                }
            });
        }
        // Prefix for the countdown label; if the "wait" string resource can't be resolved,
        // "Loading " is used.
        try {
            wait = ZenrizaPwrdSDKLoginView.this.getString(ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdSDKLoginView.this, "wait"));
        } catch (Exception e) {
            wait = "Loading ";
        }
    }

    @Override
    protected void initAction() {
        addBroadcastReceiver();
        headView.setCenterText(ZenrizaPwrdSDKLoginView.this.getString(ZenriZaPwrdResourceUtil.getStringId(this, "sdk_login_title")));
        // Prefills the phone field with the stored user name and shows the stored region code with
        // a leading "+".
        phoneNum.setText(ZenrizaPwrdSharePreferencUtil.getTigerUserName(this));
        LogUtil.debugLog("ZenrizaPwrdSharePreferencUtil.getLocation(this)=" + ZenrizaPwrdSharePreferencUtil.getLocation(this));
        local.setText("+" + ZenrizaPwrdSharePreferencUtil.getLocation(this));
        if (bindType != null && bindType.equals("bind_value")) {
            recover.setVisibility(View.GONE);
        }
        changCheckBox();
        // Resumes a countdown begun before the screen was reopened, from the time saved by
        // getPassword. For example, 15,400 ms elapsed gives 15 whole seconds, so time = 60 - 15 =
        // 45.
        if (System.currentTimeMillis() - ZenrizaPwrdSharePreferencUtil.getPasswordTime(this) < 60000) {
            time = 60 - ((int) ((System.currentTimeMillis() - ZenrizaPwrdSharePreferencUtil.getPasswordTime(this)) / 1000));
        }
        LogUtil.debugLog("time = " + time);
        LogUtil.debugLog("long time = " + (ZenrizaPwrdSharePreferencUtil.getPasswordTime(this) - System.currentTimeMillis()) / 1000);
        // Only a partial countdown restarts the timer and disables the button; a full 60 leaves
        // the button usable.
        if (time < 60 && time > 0) {
            handler.sendEmptyMessage(TIME_LIMIT);
            getPassword.setClickable(false);
            getPassword.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(ZenrizaPwrdSDKLoginView.this, "zenriza_pwrd_aulogin_getpassword_e"));
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZenrizaPwrdSDKLoginView.this.finish();
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check = !check;
                changCheckBox();
            }
        });
        agreement_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZenrizaPwrdSDKLoginView.this, ZenrizaPwrdAgreementView.class);
                ZenrizaPwrdSDKLoginView.this.startActivityForResult(intent, AGREMENT_RESULT_CODE);
            }
        });
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement tick starts true, so login is blocked only after the user unticks
                // it or declines the agreement.
                if (!check) {
                    Toast.makeText(ZenrizaPwrdSDKLoginView.this, ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdSDKLoginView.this, "sdk_login_agreement_toast"), Toast.LENGTH_SHORT).show();
                } else {
                    // postError returns true when the input passes its checks, and only then is
                    // the login request sent.
                    if (postError()) {
                        showLoadingDialog();
                        RITAIPWRDPlatform.getInstance().auLogin(ZenrizaPwrdSDKLoginView.this, phoneNum.getText().toString()
                                , password.getText().toString(), bindType, new ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack() {
                                    @Override
                                    public void fastLoginSuccess() {
                                        hideLoadingDialog();
                                    }

                                    @Override
                                    public void fastLoginFail() {
                                        hideLoadingDialog();
                                    }
                                });
                    }
                }
            }
        });
        recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZenrizaPwrdSDKLoginView.this, ZenriZaPwrdRecoverActivity.class);
                startActivityForResult(intent, RECOVER_RESULT_CODE);
            }
        });
        getPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone field stops the request before the confirmation dialog is shown.
                if (phoneNum.getText().toString().equals("")) {
                    Toast.makeText(ZenrizaPwrdSDKLoginView.this, ZenrizaPwrdSDKLoginView.this.getString(ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdSDKLoginView.this, "sdk_phone_error")), Toast.LENGTH_SHORT).show();
                } else {
                    //弹窗提示是否提交
                    AlertDialogUtil.showAlert(ZenrizaPwrdSDKLoginView.this, ZenrizaPwrdSDKLoginView.this.getString(ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdSDKLoginView.this, "au_gettemppw_hint")), new AlertDialogUtil.AlertListener() {
                        @Override
                        public void onClickOKButton() {
                            getPassword();
                        }

                        @Override
                        public void onClickCancleButton() {

                        }
                    });
                }
            }
        });
        localLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                RITAIPWRDPlatform.getInstance().getLocalList(ZenrizaPwrdSDKLoginView.this, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
                    @Override
                    public void result(Response response) {
                        hideLoadingDialog();
                        // The region picker opens only on a non-null response whose code parses to
                        // 0, carrying the response result as "data_result".
                        if (response != null && Integer.valueOf(response.getCode()) == 0) {
                            Intent intent = new Intent(ZenrizaPwrdSDKLoginView.this, ZenrizaPwrdSelectLocationView.class);
                            intent.putExtra("data_result", response.getResult());
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivityForResult(intent, LOCAL_CALLBACK);
                        }
                    }
                });
            }
        });
    }

    /**
     * Checks, in order, a non-empty phone number, a phone number that DateUtil.isNumber accepts,
     * and a password of at least 6 characters. It shows a toast for the first failure and returns
     * false.
     */
    private boolean postError() {
        if (phoneNum.getText().toString().equals("")) {
            Toast.makeText(ZenrizaPwrdSDKLoginView.this, ZenrizaPwrdSDKLoginView.this.getString(ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdSDKLoginView.this, "sdk_phone_error")), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!DateUtil.isNumber(phoneNum.getText().toString())) {
            Toast.makeText(ZenrizaPwrdSDKLoginView.this, ZenrizaPwrdSDKLoginView.this.getString(ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdSDKLoginView.this, "sdk_phone_error")), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (password.getText().toString().length() < 6) {
            //密码有错
            Toast.makeText(ZenrizaPwrdSDKLoginView.this, ZenrizaPwrdSDKLoginView.this.getString(ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdSDKLoginView.this, "sdk_password_error")), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker sets no result; it writes the chosen code to preferences, so the label is
        // re-read from there whatever the result code.
        if (requestCode == LOCAL_CALLBACK) {
            hideLoadingDialog();
            local.setText("+" + ZenrizaPwrdSharePreferencUtil.getLocation(this));
        } else if (requestCode == AGREMENT_RESULT_CODE) {
            // Without result data the tick keeps its last value, but the image is still refreshed.
            // With data, only the "code" extra equal to AGREE_CODE ticks it.
            if (data != null) {
                if (data.getIntExtra("code", 0) == ZenrizaPwrdAgreementView.AGREE_CODE) {
                    check = true;
                } else {
                    check = false;
                }
            }
            changCheckBox();
        } else if (requestCode == RECOVER_RESULT_CODE) {
            if (data != null) {
                finish();
            }
        }
    }

    /**
     * Syncs the tick image with the check field; call it after every change to check.
     */
    private void changCheckBox() {
        if (check) {
            checkBox.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(ZenrizaPwrdSDKLoginView.this, "solnerex_login_check_box_yes"));
        } else {
            checkBox.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(ZenrizaPwrdSDKLoginView.this, "solnerex_login_check_box_no"));
        }
    }

    private void addBroadcastReceiver() {
        zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
        // Registered in initAction and unregistered in onDestroy, so it listens only while the
        // screen exists.
        registerReceiver(zenriZaBroadcastReceiver, new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued countdown tick, so the handler stops updating the button after the
        // screen is destroyed.
        handler.removeMessages(TIME_LIMIT);
        if (zenriZaBroadcastReceiver != null) {
            unregisterReceiver(zenriZaBroadcastReceiver);
        }
    }

    /**
     * 接受登陆广播
     */
    private class ZenriZaBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0 and is ignored; any other type hides the loading dialog.
            int type = intent.getIntExtra("type", 0);
            if (type != 0) {
                hideLoadingDialog();
            }
        }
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

    /**
     * Each TIME_LIMIT message shows the remaining seconds, decrements time and schedules itself
     * one second later. With time at 2 it shows "2s", then "1s", and on reaching 0 it resets time
     * to 60 and re-enables the button.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == TIME_LIMIT) {
                if (time == 0) {
                    time = 60;
                    getPassword.setText(ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdSDKLoginView.this, "sdk_login_get_password"));
                    getPassword.setClickable(true);
                    getPassword.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(ZenrizaPwrdSDKLoginView.this, "zenriza_pwrd_aulogin_getpassword_selector"));
                } else {
                    getPassword.setText(wait + time + "s");
                    time--;
                    sendEmptyMessageDelayed(TIME_LIMIT, 1000);
                }
            }
        }
    };
    /**
     * Seconds left on the temporary-password countdown; it is shared by initAction, getPassword
     * and the handler, and reset to 60 when the countdown ends.
     */
    private int time = 60;
    private String wait;
    /**
     * Agreement tick state; changCheckBox must run after each change to keep the image in step.
     */
    private boolean check = true;
    protected static final int TIME_LIMIT = 0x00;

    /**
     * Runs after the user confirms the dialog. It starts the countdown and saves the request time
     * before the network call, so the button stays locked even if the call fails. If the response
     * carries a non-empty temporary password, that password is filled into the password field.
     */
    public void getPassword() {
        handler.sendEmptyMessage(TIME_LIMIT);
        ZenrizaPwrdSharePreferencUtil.savaPasswordTime(this, new Date().getTime());
        getPassword.setClickable(false);
        getPassword.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(ZenrizaPwrdSDKLoginView.this, "zenriza_pwrd_aulogin_getpassword_e"));
        showLoadingDialog();
        RITAIPWRDPlatform.getInstance().getTempPassword(ZenrizaPwrdSDKLoginView.this, phoneNum.getText().toString(), new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void result(Response response) {
                LogUtil.debugLog("---获取密码结束----");
                hideLoadingDialog();
                if (response.getTemp() != null && !response.getTemp().equals(""))
                    password.setText(response.getTemp());
            }
        });
    }

}
