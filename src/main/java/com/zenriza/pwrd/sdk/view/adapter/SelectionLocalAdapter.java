package com.zenriza.pwrd.sdk.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家/地区码列表 (也用于反馈类型)
 */
public class SelectionLocalAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<PlayerBean> list = new ArrayList<PlayerBean>();

	public SelectionLocalAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void refresh(List<PlayerBean> data) {
		list = data != null ? data : new ArrayList<PlayerBean>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_selection_local_item"), parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.upData(list.get(position));
		return convertView;
	}

	public class ViewHolder {
		public PlayerBean data;
		private TextView name;
		private TextView num;

		public ViewHolder(View v) {
			name = (TextView) v.findViewById(ZenriZaPwrdResourceUtil.getId(context, "name"));
			num = (TextView) v.findViewById(ZenriZaPwrdResourceUtil.getId(context, "num"));
		}

		public void upData(PlayerBean model) {
			data = model;
			name.setText(model.getName());
			num.setText(model.getNum() != null ? "+" + model.getNum() : "");
		}
	}
}
