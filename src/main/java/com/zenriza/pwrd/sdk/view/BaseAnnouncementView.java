/*
 * Plain LinearLayout base type for announcement views, with only a context constructor.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.Context;
import android.widget.LinearLayout;

public class BaseAnnouncementView extends LinearLayout {

    public BaseAnnouncementView(Context context) {
        super(context);
    }
}
