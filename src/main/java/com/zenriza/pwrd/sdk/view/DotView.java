/*
 * Shows a draggable floating ball in its own application window and, on tap, a full-screen menu
 * window whose items fly in along paths and each open an SDK screen or start a share or sign-in
 * flow. Both windows are added to the WindowManager during construction. The ball's
 * WindowManager.LayoutParams in params is the state shared by the touch code, the Handler's
 * frame-by-frame slides and the saved ball preference. Opening slides the ball to the screen
 * center, hides it and plays a chained scale animation before the item paths start; closing plays
 * the reverse chain and slides the ball back. clean removes both windows.
 */
package com.zenriza.pwrd.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookOperationCanceledException;
import com.google.android.gms.games.Player;
import com.brimemex.gamesdk.callback.ConnectCallBack;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.PathAnimation;
import com.zenriza.pwrd.sdk.util.PhoneUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;

/**
 * 
 * @Description 悬浮框
 * 
 */
@SuppressLint("NewApi")
public class DotView extends View implements View.OnClickListener, View.OnTouchListener {

    /**
     * Every animation frame is posted TRAS / FRAME = 10 ms after the previous one, so a ten-frame
     * slide lasts about 100 ms.
     */
    private int TRAS = 100; // 紧贴边动画时间
    private int FRAME = 10; // 帧数
    /**
     * BACK_LEFT through BALL_BACK serve only as Handler message codes, so their values must stay
     * distinct from each other.
     */
    private int BACK_LEFT = 1; // 贴左边
    private int BACK_RIGHT = 2;
    private int BACK_TOP = 3;
    private int BACK_BOTTOM = 4;
    private int BALL_STATUS_CHANGE = 5;
    private int BALL_MOVE_CENTER = 6;
    private int BALL_BACK = 7;
    /**
     * Used for resources, the WindowManager and starting activities. The menu's touch listener
     * casts it to Activity, so it must be one.
     */
    private Context context;
    private ImageView touchBall;
    /**
     * Root of the ball window, holding touchBall and dotLayout. Every updateViewLayout call moves
     * this view using params.
     */
    private View touchBallView;
    /**
     * Menu panel inside centerView. Its parent, animView, is the view the open and close scale
     * animations run on.
     */
    private View centerViewLayout;
    private View centerView;
    private LinearLayout dotLayout;
    private LinearLayout centerLayout;
    private LinearLayout orderShadow;
    private LinearLayout accountShadow;
    private LinearLayout community;
    private LinearLayout account;
    private LinearLayout informationShadow;
    private LinearLayout announcementShadow;
    private LinearLayout order;
    private LinearLayout center6Shadow;
    private LinearLayout center7Shadow;
    private LinearLayout communityShadow;
    private LinearLayout googleplay;
    private LinearLayout fbShare;
    private LinearLayout announcement;
    private LinearLayout fbSendPost;
    private LinearLayout activity;
    private WindowManager wm;
    /**
     * Layout of the ball window only. Because gravity is LEFT|TOP, x and y are pixel offsets from
     * the screen's top-left corner, and the Handler changes them frame by frame.
     */
    private WindowManager.LayoutParams params;

    private float x; // 手指点x
    private float y;
    /**
     * Finger offset inside the ball at ACTION_DOWN. It is subtracted from raw coordinates so the
     * ball keeps the same point under the finger instead of jumping its corner there. ACTION_UP
     * resets it to 0.
     */
    private float touchX;
    private float touchY;
    private float startX; // 手指点x
    private float startY;
    /**
     * Ball position from the last drag move. The edge snaps divide the distance still to go by
     * FRAME, and each snap resets both values to 0 when it finishes.
     */
    private int endX = 0; // 终点
    private int endY = 0; // 终点
    private int currentFrame = 0;// 动画开始帧
    /**
     * Ball position recorded by showCenter before the slide to center. BALL_MOVE_CENTER and
     * BALL_BACK both use centerX - oldX and centerY - oldY as the total distance, and BALL_BACK
     * ends exactly here.
     */
    private int oldX = 0;
    private int oldY = 0;
    /**
     * Top-left position that centers the ball, recomputed on every ACTION_DOWN. Example: a 1080 px
     * wide screen and a 120 px ball give centerX = 540 - 60 = 480.
     */
    private int centerX = 0;
    private int centerY = 0;

    /**
     * First step of the open chain; scaleAnimationPlus is the first step of the close chain. The
     * second step of each chain is a local final inside createAnimation.
     */
    private Animation scaleAnimationAdd;
    private Animation scaleAnimationPlus;
    private TextView text7;
    private ImageView icon7;
    /**
     * Factor movingDP applies to every item path coordinate. initView overwrites it to 0.67.
     */
    private double deviceK = 1f;
    /**
     * True only when the google_play string resource reads true. It decides whether the Google
     * Play item is offered, both in initType and in doTouchActico.
     */
    private boolean isGoogle = false;
    private boolean isMoving;// 是否移动

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            // Bottom snap moves down a tenth of the gap between endY and the screen height each
            // frame. Example: height 1920 and endY 1500 give 42 px per frame. The last frame pins
            // the ball's bottom to the screen bottom and saves the position.
            if (msg.what == BACK_BOTTOM) {
                if (currentFrame != FRAME) {
                    params.y = params.y + ((PhoneUtil.getDisplayHeight(context) - endY) / FRAME);
                    wm.updateViewLayout(touchBallView, params);
                    currentFrame++;
                    // Reposting with a delay, rather than looping, leaves the UI thread free
                    // between frames.
                    handler.sendEmptyMessageDelayed(BACK_BOTTOM, TRAS / FRAME);
                } else {
                    // The final frame sets the exact position, absorbing the rounding of the
                    // integer per-frame step.
                    params.y = PhoneUtil.getDisplayHeight(context) - touchBall.getHeight();
                    ZenrizaPwrdSharePreferencUtil.saveBallParam(context, params);
                    wm.updateViewLayout(touchBallView, params);
                    currentFrame = 0;
                    endX = endY = 0;
                }
            } else if (msg.what == BACK_TOP) {
                // Top snap subtracts endY / FRAME each frame (endY 200 gives 20 px), then pins y
                // to 0 and saves the position.
                if (currentFrame != FRAME) {
                    params.y = params.y - (endY / FRAME);
                    wm.updateViewLayout(touchBallView, params);
                    currentFrame++;
                    handler.sendEmptyMessageDelayed(BACK_TOP, TRAS / FRAME);
                } else {
                    params.y = 0;
                    wm.updateViewLayout(touchBallView, params);
                    ZenrizaPwrdSharePreferencUtil.saveBallParam(context, params);
                    currentFrame = 0;
                    endX = endY = 0;
                }
            } else if (msg.what == BACK_LEFT) {
                // Left snap: endX 305 gives 30 px per frame by integer division, leaving 5 px that
                // the last frame removes by pinning x to 0 before saving.
                if (currentFrame != FRAME) {
                    params.x = params.x - (endX / FRAME);
                    wm.updateViewLayout(touchBallView, params);
                    currentFrame++;
                    handler.sendEmptyMessageDelayed(BACK_LEFT, TRAS / FRAME);
                } else {
                    params.x = 0;
                    wm.updateViewLayout(touchBallView, params);
                    ZenrizaPwrdSharePreferencUtil.saveBallParam(context, params);
                    currentFrame = 0;
                    endX = endY = 0;
                }
            } else if (msg.what == BACK_RIGHT) {
                // Right snap: with a 1080 px width and endX 700, each frame adds 38 px. The last
                // frame pins x to the width minus the ball width and saves the position.
                if (currentFrame != FRAME) {
                    params.x = params.x + ((PhoneUtil.getDisplayWidth(context) - endX) / FRAME);
                    wm.updateViewLayout(touchBallView, params);
                    currentFrame++;
                    handler.sendEmptyMessageDelayed(BACK_RIGHT, TRAS / FRAME);
                } else {
                    params.x = PhoneUtil.getDisplayWidth(context) - touchBall.getWidth();
                    wm.updateViewLayout(touchBallView, params);
                    ZenrizaPwrdSharePreferencUtil.saveBallParam(context, params);
                    currentFrame = 0;
                    endX = endY = 0;
                }
            } else if (msg.what == BALL_STATUS_CHANGE) {
                // Idle fade, API 16 and above only. Every 10 ms it lowers alpha by 0.04 and shows
                // the normal dot image until alpha is no longer above 0.6, which from full opacity
                // takes about ten steps. ACTION_DOWN restores alpha 1 and removes pending fade
                // messages.
                if (PhoneUtil.getAndroidSDKVersion() >= 16) {
                    if (touchBall.getAlpha() > 0.6f) {
                        touchBall.setAlpha(touchBall.getAlpha() - 0.04f);
                        touchBall.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context,
                                "solnerex_dot_n"));
                        handler.sendEmptyMessageDelayed(BALL_STATUS_CHANGE, TRAS / FRAME);
                    }
                }
            } else if (msg.what == BALL_MOVE_CENTER) {

                // Slide to center moves by (centerX - oldX) / FRAME and (centerY - oldY) / FRAME
                // each frame; oldX 0 and centerX 480 give 48 px. The last frame hides the ball,
                // reveals the menu and starts the open scale chain on animView.
                if (currentFrame != FRAME) {
                    params.x = params.x + ((centerX - oldX) / FRAME);
                    params.y = params.y + ((centerY - oldY) / FRAME);
                    wm.updateViewLayout(touchBallView, params);
                    currentFrame++;
                    handler.sendEmptyMessageDelayed(BALL_MOVE_CENTER, TRAS / FRAME);
                } else {
                    // No saveBallParam call here, so the stored position stays the one from before
                    // the menu opened.
                    wm.updateViewLayout(touchBallView, params);
                    currentFrame = 0;
                    hideDot();
                    centerLayout.setVisibility(View.VISIBLE);
                    animView.startAnimation(scaleAnimationAdd);
                }
            } else if (msg.what == BALL_BACK) {
                // Reverse slide using the same per-frame deltas, then lands exactly on oldX, oldY
                // and saves them. It depends on centerX, centerY, oldX and oldY being unchanged
                // since the outward slide.
                if (currentFrame != FRAME) {
                    params.x = params.x - ((centerX - oldX) / FRAME);
                    params.y = params.y - ((centerY - oldY) / FRAME);
                    wm.updateViewLayout(touchBallView, params);
                    currentFrame++;
                    handler.sendEmptyMessageDelayed(BALL_BACK, TRAS / FRAME);
                } else {
                    params.x = oldX;
                    params.y = oldY;
                    wm.updateViewLayout(touchBallView, params);
                    ZenrizaPwrdSharePreferencUtil.saveBallParam(context, params);
                    currentFrame = 0;
                }
            }
        }
    };

    public DotView(Context context) {

        // initView runs before initAction because initAction sets listeners on the views initView
        // looks up.
        super(context);
        this.context = context;
        initView();
        initAction();

    }

    /**
     * Inflates both layouts by resource name, finds every child view and reads the Google flag.
     * The finally block adds both windows, so they appear even when the flag lookup throws.
     */
    private void initView() {
        deviceK = 0.67;

        // 获取WindowManager
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The animations are built before animView is assigned. This order works because their
        // listeners read the animView field only when they fire.
        createAnimation();

        // Inflated with a null parent; each root becomes its own window through wm.addView later
        // on.
        touchBallView = LayoutInflater.from(context).inflate(
                ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_touch_ball"), null);
        centerView = LayoutInflater.from(context).inflate(
                ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_center_view"), null);
        touchBall = (ImageView) touchBallView
                .findViewById(ZenriZaPwrdResourceUtil.getId(context, "touch_ball"));
        dotLayout = (LinearLayout) touchBallView
                .findViewById(ZenriZaPwrdResourceUtil.getId(context, "dot_layout"));
        centerLayout = (LinearLayout) centerView
                .findViewById(ZenriZaPwrdResourceUtil.getId(context, "center_layout"));
        centerViewLayout = centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context,
                "center_view"));

        // The scale animations target the panel's parent, so the panel and its siblings scale
        // together. bringToFront moves the panel last among its siblings so it draws on top.
        animView = (View) centerViewLayout.getParent();
        centerViewLayout.bringToFront();

        orderShadow = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context,
                "order_shadow"));
        accountShadow = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context,
                "account_shadow"));

        center6Shadow = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context,
                "center6_shadow"));
        center7Shadow = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context,
                "center7_shadow"));
        communityShadow = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(
                context, "community_shadow"));
        informationShadow = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(
                context, "information_shadow"));
        announcementShadow = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(
                context, "announcement_shadow"));

        order = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context,
                "center_view1"));
        account = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context,
                "center_view3"));
        community = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context,
                "center_view4"));
        fbShare = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context,
                "center_view5"));
        announcement = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context,
                "center_view2"));
        fbSendPost = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context,
                "center_view6"));
        activity = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context,
                "center_view7"));
        googleplay = (LinearLayout) centerView.findViewById(ZenriZaPwrdResourceUtil.getId(context,
                "center_view8"));
        text7 = (TextView) centerView
                .findViewById(ZenriZaPwrdResourceUtil.getId(context, "text_7"));
        icon7 = (ImageView) centerView
                .findViewById(ZenriZaPwrdResourceUtil.getId(context, "icon_7"));
        try {
            // Boolean.valueOf gives true only for the text "true" in any letter case. Any other
            // text gives false, and an exception during the lookup also leaves false.
            isGoogle = Boolean.valueOf(context.getString(ZenriZaPwrdResourceUtil.getStringId(context,
                    "google_play")));
        } catch (Exception e) {
            isGoogle = false;
        } finally {

            // These run whether or not the flag lookup failed. showDot and hideCenter leave the
            // ball shown, the menu hidden and the first idle fade scheduled.
            initType();
            createCenterView();
            createTouchBallView();
            showDot();
            hideCenter();
        }

    }

    private void initAction() {
        // onTouch returns isMoving, so a drag consumes the gesture and only a tap reaches onClick.
        touchBall.setOnTouchListener(this);
        touchBall.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        order.setOnTouchListener(myOnTouchListener);
        account.setOnTouchListener(myOnTouchListener);
        community.setOnTouchListener(myOnTouchListener);
        announcement.setOnTouchListener(myOnTouchListener);
        fbShare.setOnTouchListener(myOnTouchListener);
        fbSendPost.setOnTouchListener(myOnTouchListener);
        activity.setOnTouchListener(myOnTouchListener);
        googleplay.setOnTouchListener(myOnTouchListener);
        // A click listener makes centerViewLayout clickable, so taps on the panel are consumed by
        // it rather than falling through to views beneath.
        centerViewLayout.setOnClickListener(this);
    }

    /**
     * Sets up the last two menu slots. With the activity flag set, the activity item shows, plus
     * the Google item when isGoogle. With the flag unset and isGoogle, the activity slot is reused
     * with the Google text and icon and the Google item is hidden. With neither, both are hidden.
     */
    private void initType() {
        if (ZenrizaPwrdSharePreferencUtil.getActivityState(context)) {
            activity.setVisibility(View.VISIBLE);
            if (isGoogle) {
                googleplay.setVisibility(View.VISIBLE);
            } else {
                googleplay.setVisibility(View.GONE);
            }

        } else {
            if (isGoogle) {
                activity.setVisibility(View.VISIBLE);
                googleplay.setVisibility(View.GONE);
                text7.setText(context.getString(ZenriZaPwrdResourceUtil.getStringId(context,
                        "center_view_google")));
                icon7.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context,
                        "solnerex_center_play"));
            } else {
                googleplay.setVisibility(View.GONE);
                activity.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Menu window: full-screen, centered and not focusable, so key input keeps going to the window
     * underneath. This params is a local variable, separate from the ball's params field.
     */
    private void createCenterView() {
        // 布局参数
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // 设置flag
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 设置悬浮窗口长宽数据

        params.gravity = Gravity.CENTER;
        // Sized once from the display at construction time.
        params.width = PhoneUtil.getDisplayWidth(context);
        params.height = PhoneUtil.getDisplayHeight(context);

        params.format = PixelFormat.RGBA_8888;
        wm.addView(centerView, params);

    }

    /**
     * Ball window, sized WRAP_CONTENT. It goes to the saved position when there is one, otherwise
     * to an edge chosen by the cycle_postion string resource.
     */
    private void createTouchBallView() {
        // 布局参数
        params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // 设置flag
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 设置悬浮窗口长宽数据

        params.gravity = Gravity.LEFT | Gravity.TOP;

        // 设置悬浮球参数
        if (ZenrizaPwrdSharePreferencUtil.getBallParam(context) != null) {
            // A saved x and y take priority over the resource setting.
            params.x = ZenrizaPwrdSharePreferencUtil.getBallParam(context).x;
            params.y = ZenrizaPwrdSharePreferencUtil.getBallParam(context).y;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            params.format = PixelFormat.RGBA_8888;
            wm.addView(touchBallView, params);
        } else {
            try {
                // Recognized values are up_left, down_left, center_left, center_right and
                // down_right. For the down and right cases, y or x is set to the full display
                // height or width.
                if (context
                        .getString(
                                ZenriZaPwrdResourceUtil.getStringId(context,
                                        "cycle_postion")).equals("up_left")) {
                    params.x = 0;
                    params.y = 0;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    params.format = PixelFormat.RGBA_8888;
                    wm.addView(touchBallView, params);
                } else if (context
                        .getString(
                                ZenriZaPwrdResourceUtil.getStringId(context,
                                        "cycle_postion")).equals("down_left")) {
                    params.x = 0;
                    params.y = PhoneUtil.getDisplayHeight(context);
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    params.format = PixelFormat.RGBA_8888;
                    wm.addView(touchBallView, params);
                } else if (context
                        .getString(
                                ZenriZaPwrdResourceUtil.getStringId(context,
                                        "cycle_postion")).equals("center_left")) {
                    params.x = 0;
                    params.y = PhoneUtil.getDisplayHeight(context) / 2;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    params.format = PixelFormat.RGBA_8888;
                    wm.addView(touchBallView, params);
                } else if (context
                        .getString(
                                ZenriZaPwrdResourceUtil.getStringId(context,
                                        "cycle_postion")).equals("center_right")) {
                    params.x = PhoneUtil.getDisplayWidth(context);
                    params.y = PhoneUtil.getDisplayHeight(context) / 2;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    params.format = PixelFormat.RGBA_8888;
                    wm.addView(touchBallView, params);
                } else if (context
                        .getString(
                                ZenriZaPwrdResourceUtil.getStringId(context,
                                        "cycle_postion")).equals("down_right")) {
                    params.x = PhoneUtil.getDisplayWidth(context);
                    params.y = PhoneUtil.getDisplayHeight(context);
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    params.format = PixelFormat.RGBA_8888;
                    wm.addView(touchBallView, params);
                } else {
                    // Any unrecognized value places the ball at the top edge with x equal to the
                    // display width.
                    params.x = PhoneUtil.getDisplayWidth(context);
                    params.y = 0;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    params.format = PixelFormat.RGBA_8888;
                    wm.addView(touchBallView, params);
                }
            } catch (Exception e) {
                // If anything in the try block throws, the ball gets the same placement as an
                // unrecognized value.
                params.x = PhoneUtil.getDisplayWidth(context);
                params.y = 0;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                params.format = PixelFormat.RGBA_8888;
                wm.addView(touchBallView, params);
            }

        }
    }

    private void createAnimation() {
        // Open chain: grows animView from 0.1 to 1.3 in 150 ms, then the second step settles it to
        // 1.0 in 100 ms and starts the item paths. Both chains pivot on the view's center.
        scaleAnimationAdd = new ScaleAnimation(0.1f, 1.3f, 0.1f, 1.3f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimationAdd.setDuration(150);

        final Animation scaleAnimation = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);

        // Fill-after keeps each end scale, so the view doesn't snap back to full size between
        // steps or after the shrink.
        scaleAnimationAdd.setFillAfter(true);
        scaleAnimation.setFillAfter(true);
        scaleAnimationAdd.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the settle step, which starts only after the overshoot finishes.
                animView.startAnimation(scaleAnimation);
            }
        });

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // showIcon runs first so the items are already visible, as initType decides, when
                // their path animations begin.
                showIcon();
                startAnnouncementAnimation();
                startAccountAnimation();
                startFbShareAnimation();
                startCommunityAnimation();
                startFbSendPostAnimation();
                startActivityAnimation();
                startGooglePlayAnimation();
            }
        });

        // Close chain: grows from 1.0 to 1.3 in 150 ms, then scaleAnimationDown shrinks to 0.1 in
        // 100 ms.
        scaleAnimationPlus = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimationPlus.setDuration(150);

        final Animation scaleAnimationDown = new ScaleAnimation(1.3f, 0.1f, 1.3f, 0.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimationDown.setDuration(100);
        scaleAnimationPlus.setFillAfter(true);
        scaleAnimationDown.setFillAfter(true);
        scaleAnimationPlus.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animView.startAnimation(scaleAnimationDown);
            }
        });
        scaleAnimationDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // BALL_BACK slides the ball home while showDot shows it, hides the menu, items and
                // shadows, and restarts the idle fade.
                handler.sendEmptyMessage(BALL_BACK);
                showDot();
            }
        });
    }

    /**
     * Drags the ball window using raw screen coordinates. Returning isMoving consumes the gesture
     * only once the finger has moved, so a tap still produces onClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // 获取相对屏幕的坐标
        x = event.getRawX();
        y = event.getRawY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            isMoving = false;
            // Center targets are taken on each press, so a following tap-open uses the current
            // display size.
            centerX = PhoneUtil.getDisplayWidth(context) / 2 - touchBall.getWidth() / 2;
            centerY = PhoneUtil.getDisplayHeight(context) / 2 - touchBall.getHeight() / 2;
            touchX = event.getX();
            touchY = event.getY();
            startX = event.getRawX();
            startY = event.getRawY();
            touchBall.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context,
                    "solnerex_dot_p"));
            if (PhoneUtil.getAndroidSDKVersion() >= 16) {
                touchBall.setAlpha(1f);
            }
            // Cancels any fade still in progress so the ball stays fully opaque while pressed.
            handler.removeMessages(BALL_STATUS_CHANGE);
            break;
        case MotionEvent.ACTION_MOVE:
            // Movement within 10 px of the down point on both axes still counts as a tap. Once
            // exceeded, isMoving stays true until the next ACTION_DOWN.
            if (startX - x > 10 || startX - x < -10 || startY - y < -10 || startY - y > 10) {
                isMoving = true;
                // Subtracting the finger offset keeps the same point of the ball under the finger.
                params.x = (int) (x - touchX);
                params.y = (int) (y - touchY);
                endX = (int) (x - touchX);
                // endY is half a ball height above params.y; only the top and bottom snaps use it.
                endY = (int) (y - touchY - (touchBall.getHeight() / 2));
                wm.updateViewLayout(touchBallView, params);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (isMoving) {
                // Snap order: bottom first, when y is within three ball heights of the screen
                // height; then top, when y is under two heights; otherwise the nearer side by x.
                // Example with a 1920 px screen and a 120 px ball: y above 1560 snaps down, y
                // below 240 snaps up.
                if (PhoneUtil.getDisplayHeight(context) - params.y < touchBall.getHeight() * 3) {
                    handler.sendEmptyMessage(BACK_BOTTOM);
                } else if (params.y < touchBall.getHeight() * 2) {
                    handler.sendEmptyMessage(BACK_TOP);
                } else {
                    if (params.x < PhoneUtil.getDisplayWidth(context) / 2) {
                        handler.sendEmptyMessage(BACK_LEFT);
                    } else {
                        handler.sendEmptyMessage(BACK_RIGHT);
                    }
                }
            }
            // Every release, tap or drag, schedules the fade to start one second later.
            handler.sendEmptyMessageDelayed(BALL_STATUS_CHANGE, 1000);
            touchBall.setImageResource(ZenriZaPwrdResourceUtil
                    .getDrawableId(context, "solnerex_dot_n"));
            touchY = touchX = 0;
            break;

        }
        // false on a tap lets the view's own handling produce the click; true after a drag
        // swallows the release so no click fires.
        return isMoving;
    }

    /**
     * Shows the ball and resets the menu to closed through hideCenter.
     */
    public void showDot() {
        dotLayout.setVisibility(View.VISIBLE);

        hideCenter();
    }

    /**
     * Hides the ball; shadows are cleared so no pressed highlight remains while the menu opens.
     */
    public void hideDot() {
        dotLayout.setVisibility(View.GONE);
        hideShadow();
    }

    /**
     * Shows the six fixed items. initType, called last, decides the activity and Google items
     * instead of forcing them visible.
     */
    private void showIcon() {
        order.setVisibility(View.VISIBLE);
        account.setVisibility(View.VISIBLE);
        community.setVisibility(View.VISIBLE);
        fbShare.setVisibility(View.VISIBLE);
        announcement.setVisibility(View.VISIBLE);
        fbSendPost.setVisibility(View.VISIBLE);
        initType();

    }

    /**
     * Hides all eight items, so the next open starts from nothing before the paths run.
     */
    private void hideIcon() {
        order.setVisibility(View.GONE);
        account.setVisibility(View.GONE);
        community.setVisibility(View.GONE);
        fbShare.setVisibility(View.GONE);
        announcement.setVisibility(View.GONE);
        fbSendPost.setVisibility(View.GONE);
        activity.setVisibility(View.GONE);
        googleplay.setVisibility(View.GONE);

    }

    /**
     * Records the current ball position as the return point, then starts the slide to center; the
     * menu opens only when that slide ends.
     */
    public void showCenter() {

        oldX = params.x;
        oldY = params.y;
        LogUtil.debugLog("showCenter");
        handler.sendEmptyMessage(BALL_MOVE_CENTER);

    }

    /**
     * Each item animation builds a Path in pixels scaled by movingDP, starting at an offset and
     * ending at 0,0, and passes it to PathAnimation.
     */
    private void startAnnouncementAnimation() {
        Path path = new Path();
        path.moveTo(movingDP(70), movingDP(-30));
        path.lineTo(movingDP(30), movingDP(-18));
        path.lineTo(0, 0);
        announcement.startAnimation(new PathAnimation(path));
    }

    private void startAccountAnimation() {
        Path path = new Path();
        path.moveTo(movingDP(105), movingDP(-100));
        path.lineTo(movingDP(31), movingDP(-70));
        path.lineTo(0, 0);
        account.startAnimation(new PathAnimation(path));
    }

    /**
     * Starts above and to the right, passes straight above, swings left and ends at 0,0.
     */
    private void startCommunityAnimation() {
        Path path = new Path();
        path.moveTo(movingDP(75), movingDP(-165));
        path.lineTo(0, movingDP(-145));

        path.lineTo(movingDP(-32), movingDP(-70));
        path.lineTo(0, 0);
        community.startAnimation(new PathAnimation(path));

    }

    /**
     * Starts straight above and sweeps down through the left side to 0,0.
     */
    private void startFbShareAnimation() {
        Path path = new Path();
        path.moveTo(0, movingDP(-200));
        path.lineTo(movingDP(-80), movingDP(-170));
        path.lineTo(movingDP(-117), movingDP(-100));
        path.lineTo(movingDP(-80), movingDP(-30));
        path.lineTo(0, 0);
        fbShare.startAnimation(new PathAnimation(path));
    }

    private void startFbSendPostAnimation() {
        Path path = new Path();
        path.moveTo(movingDP(-75), movingDP(-165));
        path.lineTo(movingDP(-150), movingDP(-145));
        path.lineTo(movingDP(-185), movingDP(-70));
        path.lineTo(movingDP(-160), 0);
        path.lineTo(movingDP(-75), movingDP(35));
        path.lineTo(0, 0);
        fbSendPost.startAnimation(new PathAnimation(path));

    }

    /**
     * Starts upper left and sweeps out to -220 dp scaled on the left before curving back below to
     * 0,0.
     */
    private void startActivityAnimation() {
        Path path = new Path();
        path.moveTo(movingDP(-110), movingDP(-95));
        path.lineTo(movingDP(-187), movingDP(-65));
        path.lineTo(movingDP(-220), 0);
        path.lineTo(movingDP(-187), movingDP(65));
        path.lineTo(movingDP(-110), movingDP(100));
        path.lineTo(movingDP(-33), movingDP(65));
        path.lineTo(0, 0);
        activity.startAnimation(new PathAnimation(path));
    }

    /**
     * Longest path: eight points circling out to the left and below before returning to 0,0. Each
     * coordinate is shrunk by deviceK like the rest.
     */
    private void startGooglePlayAnimation() {
        Path path = new Path();
        path.moveTo(movingDP(-75), movingDP(-30));
        path.lineTo(movingDP(-150), movingDP(0));
        path.lineTo(movingDP(-180), movingDP(65));
        path.lineTo(movingDP(-150), movingDP(130));
        path.lineTo(movingDP(-75), movingDP(160));
        path.lineTo(movingDP(0), movingDP(130));
        path.lineTo(movingDP(30), movingDP(65));
        path.lineTo(0, 0);
        googleplay.startAnimation(new PathAnimation(path));
    }

    /**
     * Multiplies the pixel value from PhoneUtil.dip2px by deviceK and truncates toward zero.
     * Example: a returned 210 gives 140, and -210 gives -140.
     */
    private int movingDP(int dip) {
        return (int) (PhoneUtil.dip2px(context, dip) * deviceK);
    }

    /**
     * Hides the menu, shadows and items and restarts the fade after 500 ms. Removing pending fade
     * messages first keeps two fade loops from running at once.
     */
    public void hideCenter() {
        centerLayout.setVisibility(View.GONE);
        handler.removeMessages(BALL_STATUS_CHANGE);
        handler.sendEmptyMessageDelayed(BALL_STATUS_CHANGE, 500);
        hideShadow();
        hideIcon();
    }

    /**
     * A tap on the ball opens the menu. A tap on centerLayout starts the close chain, which hides
     * the menu when it ends. Only these two ids act.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ZenriZaPwrdResourceUtil.getId(context, "touch_ball")) {
            showCenter();

        } else if (v.getId() == ZenriZaPwrdResourceUtil.getId(context, "center_layout")) {
            animView.startAnimation(scaleAnimationPlus);

        }
    }

    /**
     * Closes the menu at once with showDot and BALL_BACK, then starts the action for the tapped
     * item. Items are matched by resource id, not by the field each was stored in.
     */
    private void doTouchActico(int id) {

        showDot();
        handler.sendEmptyMessage(BALL_BACK);

        if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view1")) {
            RITAIPWRDPlatform.getInstance().showDotUser(context);
        } else if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view2")) {
            RITAIPWRDPlatform.getInstance().showAnnouncementListView(context);
        } else if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view3")) {
            Intent intetn = new Intent(context, ZenrizaPwrdOrderListView.class);
            // NEW_TASK lets startActivity work from a context that is not an Activity; SINGLE_TOP
            // reuses the screen if it is already on top.
            intetn.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intetn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intetn);
            
        } else if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view4")) {
            RITAIPWRDPlatform.getInstance().showCommunityView(context);

        } else if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view5")) {

            // Sharing takes three steps: report share_begin, fetch the share text, then open the
            // share dialog. A null response from the first step shows a network error; a null one
            // from the second ends silently.
            ZenriZaPwrdNetWorkRoute.getInstance().fbShare(context, "share_begin",
                    new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {

                        @Override
                        public void result(Response response) {
                            if (response == null) {
                                Toast.makeText(
                                        context,
                                        context.getString(ZenriZaPwrdResourceUtil.getStringId(
                                                context, "error_network")), Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                ZenriZaPwrdNetWorkRoute.getInstance().getFBShareText(context, "",
                                        new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {

                                            @Override
                                            public void result(Response response) {
                                                if (response != null) {
                                                    RITAIPWRDPlatform
                                                            .getInstance()
                                                            .fbShareLink(
                                                                    context,
                                                                    response.getTitle(),
                                                                    response.getSecondTitle(),
                                                                    response.getDescription(),
                                                                    response.getLink(),
                                                                    response.getImg(),
                                                                    new RITAIPWRDPlatform.FBShareTextCallBackListener() {

                                                                        @Override
                                                                        public void onError(
                                                                                Exception error,
                                                                                Bundle data) {
                                                                            // A cancellation exception shows the cancel message;
                                                                            // any other error shows the failure message.
                                                                            if (error instanceof FacebookOperationCanceledException) {
                                                                                Toast.makeText(
                                                                                        context,
                                                                                        context.getString(ZenriZaPwrdResourceUtil
                                                                                                .getStringId(
                                                                                                        context,
                                                                                                        "fb_user_cancel_sharelink")),
                                                                                        Toast.LENGTH_SHORT)
                                                                                        .show();

                                                                            } else {
                                                                                Toast.makeText(
                                                                                        context,
                                                                                        context.getString(ZenriZaPwrdResourceUtil
                                                                                                .getStringId(
                                                                                                        context,
                                                                                                        "fb_user_fail_share")),
                                                                                        Toast.LENGTH_SHORT)
                                                                                        .show();

                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onComplete(
                                                                                Bundle data, com.facebook.Response response) {
                                                                            // A null bundle does nothing. A completion gesture
                                                                            // of cancel under either key counts as cancelled;
                                                                            // anything else is treated as a completed share and
                                                                            // reported through facebookShare.
                                                                            if (data != null) {
                                                                                if (data.get("com.facebook.platform.extra.COMPLETION_GESTURE") != null
                                                                                        && data.get(
                                                                                                "com.facebook.platform.extra.COMPLETION_GESTURE")
                                                                                                .toString()
                                                                                                .equals("cancel")) {
                                                                                    Toast.makeText(
                                                                                            context,
                                                                                            context.getString(ZenriZaPwrdResourceUtil
                                                                                                    .getStringId(
                                                                                                            context,
                                                                                                            "fb_user_cancel_sharelink")),
                                                                                            Toast.LENGTH_SHORT)
                                                                                            .show();

                                                                                } else if (data
                                                                                        .get("completionGesture") != null
                                                                                        && data.get(
                                                                                                "completionGesture")
                                                                                                .toString()
                                                                                                .equals("cancel")) {
                                                                                    Toast.makeText(
                                                                                            context,
                                                                                            context.getString(ZenriZaPwrdResourceUtil
                                                                                                    .getStringId(
                                                                                                            context,
                                                                                                            "fb_user_cancel_sharelink")),
                                                                                            Toast.LENGTH_SHORT)
                                                                                            .show();

                                                                                } else {

                                                                                    facebookShare();
                                                                                }

                                                                            }
                                                                        }

                                                                    });
                                                }
                                            }
                                        });
                            }

                        }
                    });

        } else if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view6")) {
            Intent intetn = new Intent(context, ZenrizaPwrdInvitableView.class);
            intetn.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intetn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intetn);

        } else if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view7")) {
            // Mirrors initType: with the activity flag set this slot opens the activity screen,
            // otherwise it is the Google item when isGoogle.
            if (ZenrizaPwrdSharePreferencUtil.getActivityState(context)) {
                goActivity();
            } else {
                if (isGoogle) {
                    goGoogle();
                }
            }

        } else if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view8")) {
            goGoogle();
        }

    }

    private void goActivity() {

        Intent intetn = new Intent(context, ZenrizaPwrdActivityView.class);
        intetn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intetn.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intetn);
    }

    /**
     * Opens ZenrizaPwrdGooglePlayActivity, signing in first when isGooglePlayLogin reports no
     * login. A failed sign-in is only logged.
     */
    private void goGoogle() {
        LogUtil.debugLog("+++++++++++++++goGoogle+++++++++++++  ");
        if (!RITAIPWRDPlatform.getInstance().isGooglePlayLogin(context)) {
            RITAIPWRDPlatform.getInstance().goGooglePlay(context, new ConnectCallBack() {

                @Override
                public void onSuccess(Player player) {
                    LogUtil.debugLog("＝＝＝＝＝＝goGooglePlay onSuccess＝＝＝＝＝＝＝＝");
                    Intent intetn = new Intent(context, ZenrizaPwrdGooglePlayActivity.class);
                    intetn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intetn.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intetn);
                }

                @Override
                public void onFail(String errorMsg) {
                    LogUtil.debugLog("onFail =" + errorMsg);
                }

            });

        } else {
            Intent intetn = new Intent(context, ZenrizaPwrdGooglePlayActivity.class);
            intetn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intetn.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intetn);
        }

    }

    /**
     * Reports share_success. On code 0 it adds one to the stored share count and passes the new
     * total to shareGooglePlay, then shows the server message in a dialog, or a default toast when
     * the message is null or empty. A null response or non-zero code does nothing.
     */
    private void facebookShare() {
        ZenriZaPwrdNetWorkRoute.getInstance().fbShare(context, "share_success",
                new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {

                    @Override
                    public void result(Response response) {
                        if (response != null) {
                            if (response != null) {
                                // A code that isn't an integer makes parseInt throw
                                // NumberFormatException.
                                if (Integer.parseInt(response.getCode()) == 0) {
                                    ZenrizaPwrdSharePreferencUtil.setShareNum(context,
                                            ZenrizaPwrdSharePreferencUtil.getShareNum(context) + 1);
                                    RITAIPWRDPlatform.getInstance().shareGooglePlay(context,
                                            ZenrizaPwrdSharePreferencUtil.getShareNum(context));
                                    if (response.getMessage() == null
                                            || response.getMessage().equals("")) {
                                        Toast.makeText(
                                                context,
                                                context.getString(ZenriZaPwrdResourceUtil
                                                        .getStringId(context, "fb_user_success_share")),
                                                Toast.LENGTH_SHORT).show();

                                    } else {
                                        AlertDialogUtil.showSingleAlert(context,
                                                response.getMessage(), new AlertDialogUtil.AlertListener() {

                                                    // Both button callbacks are empty.
                                                    @Override
                                                    public void onClickOKButton() {
                                                    }

                                                    @Override
                                                    public void onClickCancleButton() {

                                                    }
                                                });
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Resets the ball image, then highlights the pressed item's shadow and hides the rest.
     * center_view1 shows orderShadow, 2 announcementShadow, 3 accountShadow, 4 communityShadow, 5
     * informationShadow, 6 center6Shadow and 7 center7Shadow; center_view8 shows none.
     */
    private void showShadow(int id) {
        touchBall.setImageResource(ZenriZaPwrdResourceUtil
                .getDrawableId(context, "solnerex_dot_n"));
        if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view1")) {
            orderShadow.setVisibility(View.VISIBLE);
            accountShadow.setVisibility(View.GONE);
            communityShadow.setVisibility(View.GONE);
            informationShadow.setVisibility(View.GONE);
            announcementShadow.setVisibility(View.GONE);

            center6Shadow.setVisibility(View.GONE);
            center7Shadow.setVisibility(View.GONE);
        } else if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view2")) {
            orderShadow.setVisibility(View.GONE);
            accountShadow.setVisibility(View.GONE);
            communityShadow.setVisibility(View.GONE);
            informationShadow.setVisibility(View.GONE);
            announcementShadow.setVisibility(View.VISIBLE);

            center6Shadow.setVisibility(View.GONE);
            center7Shadow.setVisibility(View.GONE);
        } else if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view3")) {
            orderShadow.setVisibility(View.GONE);
            accountShadow.setVisibility(View.VISIBLE);
            communityShadow.setVisibility(View.GONE);
            informationShadow.setVisibility(View.GONE);
            announcementShadow.setVisibility(View.GONE);

            center6Shadow.setVisibility(View.GONE);
            center7Shadow.setVisibility(View.GONE);
        } else if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view4")) {
            orderShadow.setVisibility(View.GONE);
            accountShadow.setVisibility(View.GONE);
            communityShadow.setVisibility(View.VISIBLE);
            informationShadow.setVisibility(View.GONE);
            announcementShadow.setVisibility(View.GONE);

            center6Shadow.setVisibility(View.GONE);
            center7Shadow.setVisibility(View.GONE);
        } else if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view5")) {
            orderShadow.setVisibility(View.GONE);
            accountShadow.setVisibility(View.GONE);
            communityShadow.setVisibility(View.GONE);
            informationShadow.setVisibility(View.VISIBLE);
            announcementShadow.setVisibility(View.GONE);

            center6Shadow.setVisibility(View.GONE);
            center7Shadow.setVisibility(View.GONE);
        } else if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view6")) {
            orderShadow.setVisibility(View.GONE);
            accountShadow.setVisibility(View.GONE);
            communityShadow.setVisibility(View.GONE);
            informationShadow.setVisibility(View.GONE);
            announcementShadow.setVisibility(View.GONE);

            center6Shadow.setVisibility(View.VISIBLE);
            center7Shadow.setVisibility(View.GONE);
        } else if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view7")) {
            orderShadow.setVisibility(View.GONE);
            accountShadow.setVisibility(View.GONE);
            communityShadow.setVisibility(View.GONE);
            informationShadow.setVisibility(View.GONE);
            announcementShadow.setVisibility(View.GONE);

            center6Shadow.setVisibility(View.GONE);
            center7Shadow.setVisibility(View.VISIBLE);
        } else if (id == ZenriZaPwrdResourceUtil.getId(context, "center_view8")) {
            orderShadow.setVisibility(View.GONE);
            accountShadow.setVisibility(View.GONE);
            communityShadow.setVisibility(View.GONE);
            informationShadow.setVisibility(View.GONE);
            announcementShadow.setVisibility(View.GONE);

            center6Shadow.setVisibility(View.GONE);
            center7Shadow.setVisibility(View.GONE);
        }

    }

    /**
     * Hides all seven shadows. It is called on release, hideDot, hideCenter and resum.
     */
    private void hideShadow() {
        orderShadow.setVisibility(View.GONE);
        accountShadow.setVisibility(View.GONE);
        communityShadow.setVisibility(View.GONE);
        informationShadow.setVisibility(View.GONE);
        announcementShadow.setVisibility(View.GONE);

        center6Shadow.setVisibility(View.GONE);
        center7Shadow.setVisibility(View.GONE);
    }

    /**
     * Removes both windows synchronously. Exceptions, such as from a view that is not attached,
     * are ignored, so repeat calls don't throw.
     */
    public void clean() {
        try {
            wm.removeViewImmediate(centerView);
            wm.removeViewImmediate(touchBallView);
        } catch (Exception e) {
        }
    }

    /**
     * Clears any pressed-item highlight that is still showing.
     */
    public void resum() {
        hideShadow();
    }

    /**
     * Parent of centerViewLayout, assigned in initView; all four scale animations run on it.
     */
    private View animView;
    /**
     * Shared by all eight menu items. A press shows that item's shadow, a release hides it and
     * runs the item's action. Returning true consumes every event, so the items' own click
     * handling never runs.
     */
    private OnTouchListener myOnTouchListener = new OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                showShadow(v.getId());
                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:
                // The action runs on any ACTION_UP, even if the finger slid off the item. It is
                // posted through runOnUiThread on context cast to Activity, which runs it at once
                // when already on the UI thread.
                hideShadow();
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        doTouchActico(v.getId());
                    }
                });
                break;
            }
            return true;
        }
    };
}
