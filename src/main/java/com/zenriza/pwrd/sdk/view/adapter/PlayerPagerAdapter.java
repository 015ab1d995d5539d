/*
 * Pages a list of `PlayerBean` entries three per page, each page being a `GridView` backed by its
 * own new `PlayerGridAdapter`. Returning `POSITION_NONE` from `getItemPosition` makes the pager
 * rebuild every page after `refreshList`, so pages always reflect the current list.
 */
package com.zenriza.pwrd.sdk.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;

import java.util.ArrayList;
import java.util.List;

public class PlayerPagerAdapter extends PagerAdapter {
	private Context context;
	private List<PlayerBean> list = new ArrayList<PlayerBean>();
	private LayoutInflater mInflater;
	private ClickItemListener listener;

	public PlayerPagerAdapter(Context mContext) {
		this.mInflater = LayoutInflater.from(mContext);
		context = mContext;
	}

	public int getCount() {
		// Rounds up, so 7 players give 3 pages, 6 give 2, and an empty list gives 0.
		return (list.size() % 3 == 0) ? list.size() / 3 : list.size() / 3 + 1;
	}

	public boolean isViewFromObject(View v, Object o) {
		return v == o;
	}

	public Object instantiateItem(ViewGroup container, final int position) {
		// The context must be an `Activity`; any other context fails this cast.
		GridView view = (GridView) ((Activity) context).getLayoutInflater().inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_viewpager_item_grid"), null);
		List<PlayerBean> datalist = new ArrayList<PlayerBean>();
		// Page 2 of 7 players takes indices 6 up to min(7, 9), so only player 6 appears. Each bean
		// first gets its index in the full list.
		for (int i = position * 3; i < Math.min(list.size(), (position + 1) * 3); i++) {
			list.get(i).setPosition(i);
			datalist.add(list.get(i));
		}
		PlayerGridAdapter adapter = new PlayerGridAdapter(context);
		adapter.setGridViewListener(new PlayerGridAdapter.GridViewItemClickListener() {
			@Override
			public void onClickCallBack(int p) {
				listener.onClickItem(p);
			}
		});
		view.setAdapter(adapter);
		adapter.refreshList(datalist);
		container.addView(view);
		return view;
	}

	/**
	 * Copies the entries into this adapter's own list, so the caller's list can change afterwards
	 * without affecting the pages.
	 */
	public void refreshList(List<PlayerBean> datalist) {
		list.clear();
		list.addAll(datalist);
		this.notifyDataSetChanged();
	}
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public static interface ClickItemListener {
		public void onClickItem(int p);
	}

	public void setOnClickItemListener(ClickItemListener listener) {
		this.listener = listener;
	}

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
