/*
 * Renders one tile of a player grid from a PlayerBean, picking one of three looks from the bean's
 * type: a default player tile, an "add player" tile, or a selected player tile. The constructor
 * inflates the item layout and builds the image-loader options. setData then fills the two labels,
 * chooses the picture and attaches a click handler that reports either the tile index or an add
 * request to the registered ClickItemListener. Avatars are loaded from URLs only in au mode, which
 * is on when the shared user info type is "au" or setIsAu was called earlier.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;

public class ZenrizaPlayerItemView extends LinearLayout {

    private TextView text;
    private TextView title;
    private ImageView imageView;
    /**
     * Type codes compared with PlayerBean.getType() in setData; any value other than 0 or 1 falls
     * through to the selected-player branch.
     */
    private int PLAYER_NONE = 0;// 默认线页面
    private int PLAYER_ADD = 1;// 添加玩家页面
    private int PLAYER_SELECTOR = 2;// 选择玩家页面
    /**
     * Forces the avatar-loading path even when the shared user type is not "au"; once set it is
     * never cleared.
     */
    private boolean isAu = false;

    private ZenriZaPwrdUserInfo user;

    private Activity mContext;
    private ClickItemListener listener;

    private DisplayImageOptions avatarOptions;// 大头像的配置

    /**
     * Tile click callbacks: onClickItem receives the index passed to setData, and addPlayer fires
     * from the add tile.
     */
    public interface ClickItemListener {
        void onClickItem(int position);

        void addPlayer();
    }

    public ZenrizaPlayerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        user = ZenriZaPwrdUserInfo.getIntantce();
        // The same placeholder drawable is used for loading, failure and an empty URI, so a tile
        // is never blank while its avatar loads. RGB_565 drops alpha and uses two bytes per pixel.
        // Memory and disk caching let recycled tiles redisplay without fetching again.
        avatarOptions = new DisplayImageOptions.Builder().considerExifParams(true).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .showImageOnFail(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_add_player_defult_un_icon"))
                .showImageOnLoading(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_add_player_defult_un_icon"))
                .showImageForEmptyUri(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_add_player_defult_un_icon")).build();

    }

    public ZenrizaPlayerItemView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        // The context must be an Activity, because it is cast here and later used to read strings;
        // any other context type throws ClassCastException.
        mContext = (Activity) context;
        // Passing true attaches the inflated children to this view, which is why findViewById
        // below can find them.
        LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_grid_item_photo"), this, true);
        text = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "text"));
        title = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "title"));
        imageView = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "image"));
    }

    /**
     * Must be called before setData to affect the picture chosen there.
     */
    public void setIsAu() {
        isAu = true;
    }

    public void setData(final PlayerBean data,
                        final int index) {
        text.setText(data.getPlayerId());
        title.setText(mContext.getString(ZenriZaPwrdResourceUtil.getStringId(mContext, "sdk_game_title")));

        if (data.getType() == PLAYER_NONE) {
            // 如果是默认样式就赋值
            text.setVisibility(VISIBLE);
            title.setVisibility(VISIBLE);

            // Outside au mode the static default icon is shown. In au mode index 0 shows the
            // active avatar and every other index shows the inactive one, so index 2 loads
            // getUnactived().
            if (!"au".equals(ZenriZaPwrdUserInfo.getIntantce().type) && !isAu) { // 普通形象的处理
                imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(mContext, "solnerex_add_player_defult_icon"));
            } else { // au形象的处理
                if (data.getAvatars() != null) {
                    if (data.getAvatars() != null) {
                        if (index == 0) { // 0的时候用的点亮的形象
                            ImageLoader.getInstance().displayImage(data.getAvatars().getActived() + "", imageView, avatarOptions);
                        } else {
                            ImageLoader
                                    .getInstance()
                                    .displayImage(
                                            data.getAvatars().getUnactived() + "",
                                            imageView, avatarOptions);
                        }

                    }
                } else {
                    // In au mode with no avatars, the tile falls back to the default icon.
                    imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(mContext, "solnerex_add_player_defult_icon"));
                }
            }

            // The listener field is read when the click happens, not when the handler is attached,
            // so setOnClickItemListener may come before or after setData; with no listener the
            // click is ignored.
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickItem(index);
                    }
                }
            });
        } else if (data.getType() == PLAYER_ADD) {
            // 如果是添加命令
            text.setVisibility(GONE);
            title.setVisibility(GONE);
            // The add tile hides both labels and uses a selector drawable; its click asks for a
            // new player instead of reporting an index.
            imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(mContext, "zenriza_pwrd_add_player_btn_selector"));
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.addPlayer();
                    }
                }
            });
        } else {
            // 那就是选择了的处理
            text.setVisibility(VISIBLE);
            title.setVisibility(VISIBLE);

            // Here the avatar null check comes first, unlike in the default branch. A missing
            // avatar therefore gets the "un" placeholder even outside au mode, while a present
            // avatar outside au mode gets the default icon.
            if (data.getAvatars() != null) {
                if (!"au".equals(ZenriZaPwrdUserInfo.getIntantce().type) && !isAu) {
                    // 普通形象的处理
                    imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(mContext, "solnerex_add_player_defult_icon"));
                } else {
                    // au形象的处理
                    if (index == 0) {
                        // 第一位置的时候使用点亮的图片
                        ImageLoader.getInstance().displayImage(data.getAvatars().getActived() + "", imageView, avatarOptions);
                    } else {
                        // 其他位置使用暗色的图片
                        ImageLoader
                                .getInstance()
                                .displayImage(
                                        data.getAvatars().getUnactived() + "",
                                        imageView, avatarOptions);
                    }
                }
            } else {
                // 没有形象时使用默认图片
                imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(mContext, "solnerex_add_player_defult_un_icon"));
            }

            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickItem(index);
                    }
                }
            });
        }
    }

    /**
     * Replaces any previous listener; passing null turns off click reporting.
     */
    public void setOnClickItemListener(ClickItemListener listener) {
        this.listener = listener;
    }
}
