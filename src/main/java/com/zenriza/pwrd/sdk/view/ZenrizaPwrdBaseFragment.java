package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the event tabs: initData -> initView(inflater) -> initView(view) -> initAction;
 * upData reloads a tab shown again. The loading dialog is the host screen's.
 */
public abstract class ZenrizaPwrdBaseFragment extends Fragment {
	protected Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initData();
		View view = initView(inflater, container, savedInstanceState);
		initView(view);
		initAction();
		return view;
	}

	protected abstract void initData();

	protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void initView(View view);

	protected abstract void initAction();

	protected abstract void upData();

	protected void showLoadingDialog() {
		if (getActivity() instanceof ZenrizaPwrdBaseActivity) {
			((ZenrizaPwrdBaseActivity) getActivity()).showLoadingDialog();
		}
	}

	protected void hideLoadingDialog() {
		if (getActivity() instanceof ZenrizaPwrdBaseActivity) {
			((ZenrizaPwrdBaseActivity) getActivity()).hideLoadingDialog();
		}
	}
}
