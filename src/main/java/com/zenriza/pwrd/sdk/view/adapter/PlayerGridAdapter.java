/*
 * Binds a page of `PlayerBean` entries to grid cells, each inflated from a layout looked up by
 * name and held in a `ViewHolder` for reuse. The bean's type selects the cell look: `PLAYER_NONE`
 * and any type other than `PLAYER_ADD` show the player id, the game title and an avatar, while
 * `PLAYER_ADD` shows only an add button. Remote avatars are loaded with Universal Image Loader
 * only when the stored user type is "au" or `setIsAu` was called; otherwise a bundled default
 * drawable is shown.
 */
package com.zenriza.pwrd.sdk.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;

import java.util.ArrayList;
import java.util.List;

public class PlayerGridAdapter extends BaseAdapter {
	private List<PlayerBean> viewList = new ArrayList<PlayerBean>();
	private GridViewItemClickListener listener;
	/**
	 * Type codes compared with `PlayerBean.getType()` in `upData`; any value other than
	 * `PLAYER_NONE` or `PLAYER_ADD` is drawn like `PLAYER_SELECTOR`.
	 */
	public static int PLAYER_NONE = 0;
	public static int PLAYER_ADD = 1;
	public static int PLAYER_SELECTOR = 2;
	private Context context;
	private TextView text,title;
	/**
	 * 列表展示的外观
	 */
	private LayoutInflater listContainer;

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to it show up on the
	 * next redraw.
	 */
	public void refreshList(List<PlayerBean> s) {
		viewList = s;
		this.notifyDataSetChanged();

	}

	public PlayerGridAdapter(Context context) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);

		// Avatars are cached in memory and on disk and decoded as RGB_565. One placeholder
		// drawable serves while loading, on failure and for an empty URI.
		avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).showImageOnFail(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_add_player_defult_un_icon")).showImageOnLoading(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_add_player_defult_un_icon")).showImageForEmptyUri(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_add_player_defult_un_icon"))
				.build();

	}

	private DisplayImageOptions avatarOptions;

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public Object getItem(int position) {
		return viewList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Reuses a recycled cell and its holder when one is offered, and only inflates and looks
		// up views for a new cell.
		if (convertView == null) {
			convertView = listContainer.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_grid_item_photo"), null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind also writes the cell's index within this grid back into the bean.
		holder.upData(viewList.get(position), position);
		return convertView;
	}

	public class ViewHolder {
		ImageView imageView;
		public PlayerBean data;
		TextView  name, text, title;

		public ViewHolder(View v) {
			text = (TextView) v.findViewById(ZenriZaPwrdResourceUtil.getId(context, "text"));
			title = (TextView) v.findViewById(ZenriZaPwrdResourceUtil.getId(context, "title"));
			imageView = (ImageView) v.findViewById(ZenriZaPwrdResourceUtil.getId(context, "image"));
		}

		/**
		 * For `PLAYER_NONE`, the cell at index 0 gets the "actived" avatar and every other cell
		 * the "unactived" one. For the selector type, the choice depends on whether the player id
		 * matches the stored current `playid`. With no avatars, or without "au" mode, the default
		 * drawable is shown.
		 */
		public void upData(PlayerBean model, int position) {
			data = model;
			data.setPosition(position);
			text.setText(data.getPlayerId());
			title.setText(context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "sdk_game_title")));
			if (data.getType() == PLAYER_NONE) {
				text.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
				if("au".equals(ZenriZaPwrdUserInfo.getIntantce().type) || isAU){
					if(data.getAvatars()!=null){
						if(position==0){
							ImageLoader.getInstance().displayImage(model.getAvatars().getActived() + "", imageView,avatarOptions);
						}else{
							ImageLoader.getInstance().displayImage(model.getAvatars().getUnactived() + "", imageView,avatarOptions);
						}
					}else{
						imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context,"solnerex_add_player_defult_icon"));
					}
				}else{
					imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context,"solnerex_add_player_defult_icon"));
				}

			} else if (data.getType() == PLAYER_ADD) {
				text.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
				imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context,"zenriza_pwrd_add_player_btn_selector"));
			} else {
				text.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
				text.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
				if (model.getAvatars() != null) {
					if("au".equals(ZenriZaPwrdUserInfo.getIntantce().type) || isAU){
						if(model.getPlayerId().equals(ZenriZaPwrdUserInfo.getIntantce().playid)){
							ImageLoader.getInstance().displayImage(model.getAvatars().getActived() + "", imageView,avatarOptions);
						}else{
							ImageLoader.getInstance().displayImage(model.getAvatars().getUnactived() + "", imageView,avatarOptions);
						}
					}else{
						imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context,"solnerex_add_player_defult_icon"));
					}
				} else {
					imageView.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context,"solnerex_add_player_defult_icon"));
				}
			}
		}
	}
	/**
	 * Set only by `setIsAu`; once true, it enables remote avatars for this adapter regardless of
	 * the stored user type.
	 */
	private boolean isAU = false;

	public void setIsAu() {
		isAU = true;
	}

	public void setGridViewListener(GridViewItemClickListener listener) {
		this.listener = listener;

	}

	public interface GridViewItemClickListener {
		public void onClickCallBack(int p);
	}
}
