package com.zenriza.pwrd.sdk.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.adapter.ActivityMoreListAdapter;

/**
 * 我的活动
 */
public class ZenrizaPwrdMyFragment extends ZenrizaPwrdBaseFragment {

	private ListView list_view;
	private ActivityMoreListAdapter adapter;
	private TextView errorText;
	private View error_layout;

	@Override
	protected void initData() {}

	@Override
	protected void initView(View view) {
		list_view = (ListView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "list_view"));
		adapter = new ActivityMoreListAdapter(context);
		list_view.setAdapter(adapter);
		error_layout = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "error_layout"));
		errorText = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "error_text"));
	}

	@Override
	protected void initAction() {
		list_view.setVisibility(View.GONE);
		upData();
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActivityMoreListAdapter.ViewHolder holder = (ActivityMoreListAdapter.ViewHolder) view.getTag();
				Intent intent = new Intent(context, ZenrizaPwrdAnnouncementWebView.class);
				intent.putExtra("ann_url", holder.data.getLink());
				intent.putExtra("type", holder.data.getType());
				intent.putExtra("action", "action");
				startActivity(intent);
			}
		});
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_my_fragment"), container, false);
	}

	@Override
	protected void upData() {
		showLoadingDialog();
		ZenriZaPwrdNetWorkRoute.getInstance().getMyActivitys(context, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
			@Override
			public void result(Response response) {
				hideLoadingDialog();
				if (response != null && Integer.valueOf(response.getCode()) == 0) {
					netStatus(true);
					adapter.refresh(response.getList());
					if (adapter.getCount() == 0) {
						errorText.setText(ZenriZaPwrdResourceUtil.getStringId(context, "au_no_record"));
						netStatus(false);
					}
				} else {
					netStatus(false);
				}
			}
		});
	}

	private void netStatus(boolean isSuccess) {
		if (isSuccess) {
			list_view.setVisibility(View.VISIBLE);
			error_layout.setVisibility(View.GONE);
		} else {
			list_view.setVisibility(View.GONE);
			error_layout.setVisibility(View.VISIBLE);
		}
	}
}
