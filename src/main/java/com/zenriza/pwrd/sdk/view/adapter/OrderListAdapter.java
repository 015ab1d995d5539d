/*
 * Lists a user's orders with id, creation time and price, and for each one shows exactly one
 * action area chosen by the order's showType and age. Row buttons open the customer service
 * screen, retry a payment through the in-app purchase manager and the platform's payOrder, or ask
 * the server to reassign the order. The purchase manager is created with the adapter and must be
 * fed activity results through onActivityResult and released through onDestry. Loading and refresh
 * requests go to an OrderListLoadingInteerface set with setOrderListener.
 */
package com.zenriza.pwrd.sdk.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPWRDInAppPurchaseManager;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.OrderBean;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdCustomerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 账单列表适配器
 */
public class OrderListAdapter extends BaseAdapter {
	private Context        context;
	private LayoutInflater mInflater;
	/**
	 * The pay and reassign handlers call this without a null check, so setOrderListener must be
	 * called before those buttons can be tapped.
	 */
	private OrderListLoadingInteerface listener;

	private List<OrderBean> list = new ArrayList<>();

	public OrderListAdapter(Context context) {

		this.context = context;
		mInflater = LayoutInflater.from(context);
		// One purchase manager per adapter, released in onDestry.
		zenriZaPWRDInAppPurchaseManager = new ZenriZaPWRDInAppPurchaseManager(context);
	}

	/**
	 * Holds the caller's list object; refresh and addData later change it in place.
	 */
	public void setData(List<OrderBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderBean model = list.get(position);
		ViewHolder holder = null;
		// New rows are inflated and tagged only when nothing is recycled, so the click listeners
		// below are attached once per inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_order_item"), null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.update(model, position);
		return convertView;
	}

	public class ViewHolder {

		private TextView orderId;
		private TextView date;
		private TextView price;
		public  OrderBean    data;

		private View finish_layout;
		private View payed_layout;
		private View paying_layout;

		private View touch_layout;
		private View order_touch;

		private View quikly_layout;
		private View order_quikly;

		private View paying;

		public ViewHolder(View view) {
			orderId = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "order_id"));
			date = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "creat_time"));
			price = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "price"));
			paying_layout = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "paying_layout"));
			finish_layout = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "finish_layout"));
			payed_layout = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "payed_layout"));
			touch_layout = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "touch_layout"));
			quikly_layout = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "quikly_layout"));

			paying = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "paying"));

			order_touch = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "order_touch"));
			order_quikly = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "order_quikly"));

			// Opens the customer service screen; it does not depend on which order the row shows.
			order_touch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ZenrizaPwrdCustomerView.class);
					context.startActivity(intent);
				}
			});

			// Reads data at tap time, so it always pays the order the row currently shows; nextPay
			// is called on the purchase manager before payOrder starts the platform purchase.
			paying.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					zenriZaPWRDInAppPurchaseManager.nextPay(data.getOrderid(), data.getProductid(), data.getMoney());
					RITAIPWRDPlatform.getInstance().payOrder(context, data.getOrderid(), data.getProductid(), data.getMoney(),
							new ZenriZaPwrdCallBack.ZenriZaPwrdPayCallBack() {
								@Override
								public void paySuccess() {
									// Only a successful payment asks the host to reload the list;
									// cancel and error just hide the progress indicator.
									listener.hideLoading();
									listener.refresh();
								}

								@Override
								public void payCancel() {
									listener.hideLoading();

								}

								@Override
								public void parError() {
									listener.hideLoading();

								}
							});
				}
			});

			// Shows progress, asks the server to reassign the order, and hides progress on either
			// outcome without reloading the list.
			order_quikly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.showLoading();
					ZenriZaPwrdNetWorkRoute.getInstance().reAllotOrder(context, data.getOrderid(),
							new ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack() {
								@Override
								public void paySuccess() {
									listener.hideLoading();

								}

								@Override
								public void payFail(int code) {
									listener.hideLoading();

								}
							});
				}
			});

		}

		public void update(OrderBean model, int position) {
			data = model;
			orderId.setText(
					context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "order_id"))
							+ model.getOrderid());
			// createTime is read as epoch milliseconds, the same scale as System.currentTimeMillis
			// below.
			Date dat = new Date(model.getCreateTime());
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(dat);
			// hh is the 12-hour clock with no AM/PM marker, so 14:30 is shown as 02:30.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm");
			String createTime = format.format(gc.getTime());
			date.setText(
					context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "order_creat_time")) + createTime);

			price.setText(model.getMoney());
			long time = System.currentTimeMillis();

			// Each showType value shows exactly one of the five action areas and hides the other
			// four; a value other than "0" to "3" changes none of them, so a recycled row keeps
			// the areas of the order it showed before.
			if (model.getShowType().equals("0")) {
				// 24 * 60 * 60 * 1000 is 86,400,000 ms, one day; an order created 25 hours ago
				// (90,000,000 ms) shows payed_layout, while one created an hour ago shows
				// paying_layout.
				if (time - model.getCreateTime() > 24 * 60 * 60 * 1000) {
					quikly_layout.setVisibility(View.GONE);
					finish_layout.setVisibility(View.GONE);
					payed_layout.setVisibility(View.VISIBLE);
					paying_layout.setVisibility(View.GONE);

					touch_layout.setVisibility(View.GONE);

				} else {
					quikly_layout.setVisibility(View.GONE);
					finish_layout.setVisibility(View.GONE);
					payed_layout.setVisibility(View.GONE);
					paying_layout.setVisibility(View.VISIBLE);

					touch_layout.setVisibility(View.GONE);

				}
			} else if (model.getShowType().equals("1")) {
				quikly_layout.setVisibility(View.VISIBLE);
				finish_layout.setVisibility(View.GONE);
				payed_layout.setVisibility(View.GONE);
				paying_layout.setVisibility(View.GONE);

				touch_layout.setVisibility(View.GONE);

			} else if (model.getShowType().equals("2")) {
				quikly_layout.setVisibility(View.GONE);
				finish_layout.setVisibility(View.GONE);
				payed_layout.setVisibility(View.GONE);
				paying_layout.setVisibility(View.GONE);

				touch_layout.setVisibility(View.VISIBLE);

			} else if (model.getShowType().equals("3")) {
				quikly_layout.setVisibility(View.GONE);
				finish_layout.setVisibility(View.VISIBLE);
				payed_layout.setVisibility(View.GONE);
				paying_layout.setVisibility(View.GONE);

				touch_layout.setVisibility(View.GONE);

			}

		}
	}

	/**
	 * Set to null by onDestry.
	 */
	public ZenriZaPWRDInAppPurchaseManager zenriZaPWRDInAppPurchaseManager;

	/**
	 * Clears and refills the held list in place, then redraws.
	 */
	public void refresh(List<OrderBean> arg0) {
		//刷新数据，先把原有的数据清空
		list.clear();
		list.addAll(arg0);
		notifyDataSetChanged(); //提示更行ui
	}

	/**
	 * The null check lets this run more than once; afterwards the manager is gone, so
	 * onActivityResult must not be called again.
	 */
	public void onDestry() {
		if (zenriZaPWRDInAppPurchaseManager != null) {
			zenriZaPWRDInAppPurchaseManager.onDestroy();
			zenriZaPWRDInAppPurchaseManager = null;
		}
	}

	/**
	 * The host activity forwards its results here so the purchase manager can handle them; the
	 * returned boolean comes straight from handleActivityResult.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return zenriZaPWRDInAppPurchaseManager.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Appends more orders after those already listed.
	 */
	public void addData(List<OrderBean> mapList) {
		list.addAll(mapList);
		notifyDataSetChanged(); //提示更行ui
	}

	/**
	 * Implemented by the host screen to show or hide progress and to reload orders after a
	 * successful payment.
	 */
	public interface OrderListLoadingInteerface {
		public void showLoading();

		public void hideLoading();

		public void refresh();
	}

	public void setOrderListener(OrderListLoadingInteerface listener) {
		this.listener = listener;
		}
}
