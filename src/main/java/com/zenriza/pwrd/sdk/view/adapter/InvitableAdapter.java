/*
 * Lists Facebook friends with name and avatar, each row with a button that starts an invite. A tap
 * asks the server through beforeInvite whether to go ahead; depending on the reply state it
 * invites at once, only shows a message, or shows a message whose OK button invites. The invite
 * goes through the platform's Facebook dialog, and a completed request is reported back to the
 * server with finishInvite. The reply text from beforeInvite is kept in the shared massege field,
 * which invitableTofriend reads later, and an optional LoadingListener is told when to show or
 * hide progress and when an invite succeeded.
 */
package com.zenriza.pwrd.sdk.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.FacebookUserInfo;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.AlertDialogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Facebook邀请适配器
 */
@SuppressWarnings("deprecation")
public class InvitableAdapter extends BaseAdapter {

	private Context     context;
	private LayoutInflater mInflater;
	private DisplayImageOptions avatarOptions;

	private List<FacebookUserInfo> list = new ArrayList<>();

	public InvitableAdapter(Context context) {

		this.context = context;
		mInflater = LayoutInflater.from(context);
		// The same default drawable is used while loading, when loading fails, and when the URL is
		// empty, and RGB_565 decoding halves the bytes per pixel compared with ARGB_8888.
		avatarOptions = new DisplayImageOptions.Builder() // 加载图片时的图片显示设置
				.cacheInMemory(true) // 是否緩存都內存中
				.cacheOnDisk(true) // 是否緩存到sd卡上
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.displayer(new SimpleBitmapDisplayer()) // 设置显示风格
				.showImageOnFail(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_invitable_item_defut"))
				.showImageOnLoading(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_invitable_item_defut"))
				.showImageForEmptyUri(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_invitable_item_defut"))
				.build();
	}

	/**
	 * Stores the caller's list itself; refresh and addData later change that object.
	 */
	public void setData(List<FacebookUserInfo> list) {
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
		// The id is the row position.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FacebookUserInfo model = list.get(position);
		ViewHolder holder = null;
		// A new row is inflated and its holder cached in the tag only when nothing is recycled;
		// the click listener is therefore attached once per inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context,
					"zenriza_pwrd_invitable_list_item"), null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.update(model, position);
		return convertView;
	}

	public class ViewHolder {

		private TextView  title;
		private ImageView image_line;
		private ImageView imageView;
		private Button    btn;
		private TextView  date;
		public  FacebookUserInfo data;

		public ViewHolder(View view) {

			title = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "text"));
			imageView = (ImageView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "image"));
			btn = (Button) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "btn"));
			// The listener reads the holder's data field when tapped, so a recycled row invites
			// whichever friend it is showing at that moment.
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.showLoading();
					}
					// beforeInvite is called with an empty string as its second argument.
					ZenriZaPwrdNetWorkRoute.getInstance().beforeInvite(
							context,
							"",
							new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {

								@Override
								public void result(Response response) {
									if (listener != null) {
										listener.hideLoading();
									}

									// Only a code of 0 leads on; any other code just hides the
									// loading indicator.
									if (Integer.parseInt(response.getCode()) == 0) {
										// Saved in the adapter-wide field so that
										// invitableTofriend can pass it to the dialog as the
										// invite text.
										massege = response.getContent().getText();
										// State "0" invites at once, state "1" shows the message
										// with buttons that do nothing, and any other state shows
										// the message and invites only if OK is pressed.
										if (response.getState().equals("0")) {
											invitableTofriend(data.getId(), data.getName());
										} else if (response.getState().equals("1")) {
											AlertDialogUtil.showSingleAlert(context, response.getMessage(),
													new AlertDialogUtil.AlertListener() {

														@Override
														public void onClickOKButton() {

														}

														@Override
														public void onClickCancleButton() {

														}
													});
										} else {
											AlertDialogUtil.showSingleAlert(context, response.getMessage(),
													new AlertDialogUtil.AlertListener() {

														@Override
														public void onClickOKButton() {
															invitableTofriend(data.getId(), data.getName());
														}

														@Override
														public void onClickCancleButton() {

														}
													});
										}

									}
								}
							});

				}
			});
		}

		public void update(FacebookUserInfo model, int position) {
			this.data = model;
			title.setText(model.getName());
			// Going through StringBuilder.append means a null URL becomes the text "null" rather
			// than a null argument.
			ImageLoader.getInstance().displayImage(
					new StringBuilder().append(model.getPicture().getData().getUrl()).toString(),
					imageView,
					avatarOptions);

		}
	}

	/**
	 * One value shared by all rows, overwritten by each successful beforeInvite reply.
	 */
	public String massege;

	/**
	 * 邀请好友
	 *
	 * @param id
	 */
	private void invitableTofriend(final String id, final  String nickname) {
		/* make the API call */
		RITAIPWRDPlatform.getInstance().invitableSingleFriend((Activity)context,massege,id, new WebDialog.OnCompleteListener() {

			@Override
			public void onComplete(Bundle values, FacebookException error) {
				// A null error means the dialog closed normally; whether a request was actually
				// sent is decided below by the "request" key.
				if (error == null) {				

					String friend = "";
					Set<String> keys = values.keySet();
					Iterator<String> it = keys.iterator();
					while (it.hasNext()) {
						String key = it.next();
						Object value = values.get(key);
						LogUtil.debugLog("key = " + key +
									"---value ="
									+ value);

						// Each key that contains the character '0' overwrites friend, so the last
						// such key in the Bundle's iteration order wins; if there is none, friend
						// stays "".
						if (key.contains("0")) {
								friend = "" + value;
						}
					}


					String requestId = values.getString("request");
					// A missing "request" value is treated as the user cancelling, with the same
					// toast used for a cancel error.
					if (requestId != null) {
						finishInvite(friend, nickname);
					} else {
						Toast.makeText(context,
								context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "fb_user_cancel_invite")),
								Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// A cancel exception gets the cancel message; any other error gets the failure
					// message.
					if (error instanceof FacebookOperationCanceledException) {
						Toast.makeText(context,
								context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "fb_user_cancel_invite")),
								Toast.LENGTH_SHORT)
								.show();
					} else {
						// Generic, ex: network error
						Toast.makeText(context,
								context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "fb_user_fail_invite")),
								Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

		});
	}

	/**
	 * Reports the invited friend and nickname to the server; on code 0 it tells the listener of
	 * the success, then shows the server message if it has one or a default success toast
	 * otherwise, and on any other code it only hides the loading indicator.
	 */
	private void finishInvite(String invitee, String nickname)

	{
		if (listener != null) {
			listener.showLoading();
		}
		ZenriZaPwrdNetWorkRoute.getInstance().finishInvite(context, invitee, nickname, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {

			@Override
			public void result(Response response) {
				if (listener != null) {
					listener.hideLoading();
				}

				if (Integer.parseInt(response.getCode()) == 0) {
					if (listener != null) {
						listener.success(response);
					}
					if (response.getMessage() != null && !response.getMessage().equals("")) {
						AlertDialogUtil.showSingleAlert(context, response.getMessage(),
								new AlertDialogUtil.AlertListener() {

									@Override
									public void onClickOKButton() {

									}

									@Override
									public void onClickCancleButton() {

									}
								});
					} else {
						Toast.makeText(context,
								context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "fb_user_success_invite")),
								Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});

	}

	/**
	 * Optional; every use is guarded by a null check, so the adapter works without one.
	 */
	LoadingListener listener;

	public void setLoadingListener(LoadingListener listener) {
		this.listener = listener;
		}

	/**
	 * Callbacks a host screen implements to show progress around server calls and to learn of a
	 * finished invite.
	 */
	public interface LoadingListener {
		public void showLoading();

		public void hideLoading();

		public void success(Response response);
	}

	/**
	 * Empties and refills the held list in place, then redraws.
	 */
	public void refresh(List<FacebookUserInfo> arg0) {
		//刷新数据，先把原有的数据清空
		list.clear();
		list.addAll(arg0);
		notifyDataSetChanged(); //提示更行ui
	}

	/**
	 * Appends more friends after those already listed.
	 */
	public void addData(List<FacebookUserInfo> mapList) {
		list.addAll(mapList);
		notifyDataSetChanged(); //提示更行ui
	}
}
