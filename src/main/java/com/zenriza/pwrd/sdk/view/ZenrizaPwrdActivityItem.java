/*
 * Shows one activity entry as a list row. Both constructors inflate the item layout into this view
 * and bind its title label, and setData copies the bean's title into it. The context passed in
 * must be an Activity, since initView casts it.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.ActivityItemBean;

/**
 * 活动获取item
 */
public class ZenrizaPwrdActivityItem extends LinearLayout {

    private TextView date;
    private TextView title;
    private ZenriZaPwrdUserInfo user;
    private Activity mContext;

    public ZenrizaPwrdActivityItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        user = ZenriZaPwrdUserInfo.getIntantce();
    }

    public ZenrizaPwrdActivityItem(Context context) {
        super(context);
        initView(context);
        user = ZenriZaPwrdUserInfo.getIntantce();
    }

    private void initView(Context context) {
        mContext = (Activity) context;
        // Passing true attaches the inflated children to this LinearLayout, which is why
        // findViewById on this view can find the label.
        LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_activity_item"), this, true);
        title = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "titie"));
    }

    /**
     * Only the title is shown; no other field of the bean is read here.
     */
    public void setData(ActivityItemBean data) {
        title.setText(data.getTitle());
    }
}
