/*
 * Shows a modal message box and blocks the caller until a button is pressed or the timeout
 * dismisses it, then returns an AMessageReturn ordinal. createMessageBox posts the dialog creation
 * to the UI thread and then waits. On the main thread the wait is a nested Looper.loop that ends
 * when the handler throws QuitLoopException; on other threads it polls every 2 ms. Button handlers
 * and the timeout path both set the result, clear mMessageBoxIsShowing and call quitMainLoop. The
 * button handlers reach this state through the static mThis.
 */
package com.dordenix.angelica;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MessageBoxHelper 
{
	public static MessageBoxHelper mThis = null;
	
	/**
	 * Rows are indexed by AMessageStyle ordinal, and the columns hold the positive and negative
	 * button labels.
	 */
	String[][] ButtonStrs = new String[3][2];
	/**
	 * Has the same rows as ButtonStrs. Example: YES_NO (row 2) returns the YES ordinal 3 for the
	 * positive button and the NO ordinal 2 for the negative one.
	 */
	int[][] ButtonMegReturn=
		{
			{AMessageReturn.AMessageReturn_OK.ordinal(), AMessageReturn.AMessageReturn_CANCLE.ordinal()},
			{AMessageReturn.AMessageReturn_OK.ordinal(), AMessageReturn.AMessageReturn_CANCLE.ordinal()},
			{AMessageReturn.AMessageReturn_YES.ordinal(), AMessageReturn.AMessageReturn_NO.ordinal()}
		};
	
	private AlertDialog mAlertDialog = null;
	/**
	 * The field is volatile because the UI thread clears it while a background caller polls it in
	 * createMessageBox.
	 */
	private volatile boolean mMessageBoxIsShowing = false;
	private boolean mInMainLoop = false;	// 是否在主线程的嵌套消息循环中等待
	public Handler mHandler;
	public int mMessageStyle = AMessageStyle.AMessageStyle_OK.ordinal();;
	private int mMessageReturnValue = AMessageReturn.AMessageReturn_OHTER.ordinal();
		
	public MessageBoxHelper()
	{
		// A no-argument Handler binds to the Looper of the constructing thread, so the timeout and
		// quit messages are handled there.
		mHandler = new Handler()
		{
			 public void handleMessage(Message msg)
			 {
				if(msg != null)
				{
					MsgID msgID = MsgID.values()[msg.what];
					switch(msgID)
					{
						case MID_DISMISS_DIALOG:
							dismissMessageBox();
							break;
							
						case MID_QUIT_LOOP:
							// Throwing unwinds out of the nested Looper.loop in createMessageBox,
							// and this is how that loop returns.
							throw new QuitLoopException();
							
						default:
							break;
					}
				}
			}
		};
		
		ButtonStrs[0][0] = AngelicaActivity.mThis.getString(R.string.messagebox_ok);
		ButtonStrs[0][1] = AngelicaActivity.mThis.getString(R.string.messagebox_cancel);
		ButtonStrs[1][0] = AngelicaActivity.mThis.getString(R.string.messagebox_ok);
		ButtonStrs[1][1] = AngelicaActivity.mThis.getString(R.string.messagebox_cancel);
		ButtonStrs[2][0] = AngelicaActivity.mThis.getString(R.string.messagebox_yes);
		ButtonStrs[2][1] = AngelicaActivity.mThis.getString(R.string.messagebox_no);
	}


	public enum AMessageStyle {
		AMessageStyle_OK, AMessageStyle_OK_CANCLE, AMessageStyle_YES_NO
	}
	
	public enum AMessageReturn {
		AMessageReturn_OK, AMessageReturn_CANCLE, AMessageReturn_NO, AMessageReturn_YES, AMessageReturn_OHTER
	}
	
	public enum MsgID {
		MID_DISMISS_DIALOG, MID_QUIT_LOOP
	}
	
	// 结束主线程上嵌套的消息循环
	private static class QuitLoopException extends RuntimeException {}
	
	// 对话框关闭后, 让主线程上等待的createMessageBox返回
	void quitMainLoop()
	{
		// The quit message is posted only while the nested loop is running, because only then is
		// createMessageBox's catch on the stack to stop the exception.
		if(mInMainLoop)
			mHandler.sendEmptyMessage(MsgID.MID_QUIT_LOOP.ordinal());
	}
	
	public int createMessageBox(String title, String message, int type, int timeout)
	{
		// 参数检查
		if(type < AMessageStyle.AMessageStyle_OK.ordinal() || type > AMessageStyle.AMessageStyle_YES_NO.ordinal()
				|| timeout < 0)
		{
			return AMessageReturn.AMessageReturn_OHTER.ordinal();
		}
		
		mMessageStyle = type;
		mMessageBoxIsShowing = true;
		AngelicaActivity.mThis.runOnUiThread(new Runnable() {
			String mTitle;
			String mMessage;
			int mType;
			int mTimeout;
			
			// Copies the arguments into the Runnable before it is posted, and returns it so the
			// call can be chained.
			public Runnable init(String title, String message, int type, int timeout)
			{
				mTitle = title;
				mMessage = message;
				mType = type;
				mTimeout = timeout;
				return this;
			}

			public void run() 
			{
				// Closes any dialog that is still open before the new one replaces it.
				if(mAlertDialog != null && mAlertDialog.isShowing())
				{
					mAlertDialog.dismiss();
				}
				mAlertDialog = createAlertDialog(AngelicaActivity.mThis, mTitle, mMessage, mType);
				// The timeout is in milliseconds. When it fires, dismissMessageBox closes the
				// dialog with the result NO.
				mHandler.sendEmptyMessageDelayed(MsgID.MID_DISMISS_DIALOG.ordinal(), mTimeout);
			}
		}.init(title, message, type, timeout));
		
		while(mMessageBoxIsShowing)
		{
			if(Looper.myLooper() == Looper.getMainLooper())
			{
				mInMainLoop = true;
				try {
					// This nested loop keeps processing main-thread messages, including the
					// dialog's clicks, until the quit message throws.
					Looper.loop();
				} catch (QuitLoopException e) {
				}
				mInMainLoop = false;
			}
			else
			{
				try {
					Thread.sleep(2);
				} catch (Exception e) {
					return AMessageReturn.AMessageReturn_OHTER.ordinal();
				}
			}
		}
		return mMessageReturnValue;
	}
	
	
	public void dismissMessageBox()
	{
		AngelicaActivity.mThis.runOnUiThread( new Runnable() {
			public void run() {
				if(mAlertDialog != null && mAlertDialog.isShowing())
				{
					mAlertDialog.dismiss();
					// A dialog closed by the timeout reports NO, whatever its style.
					mMessageReturnValue = AMessageReturn.AMessageReturn_NO.ordinal();
					mMessageBoxIsShowing = false;
					quitMainLoop();
				}
			}
			});
	}
	
	public AlertDialog createAlertDialog(Context context, String strTitle, String strMessage,int type)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(strTitle);
		builder.setMessage(strMessage);
		
		String strPositiveButton = ButtonStrs[type][0];
		String strNegativeButton = ButtonStrs[type][1];
		
		builder.setPositiveButton(strPositiveButton,
				 new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int whichButton) {
						 dialog.dismiss();
						 // The result is looked up by the stored mMessageStyle, which
						 // createMessageBox set to the same type.
						 mThis.mMessageReturnValue =ButtonMegReturn[mThis.mMessageStyle][0];
						 mThis.mMessageBoxIsShowing = false;
						 // The pending timeout is cancelled so that it cannot close a later
						 // dialog.
						 mThis.mHandler.removeMessages(MsgID.MID_DISMISS_DIALOG.ordinal());
						 mThis.quitMainLoop();
					} });
			
		// The OK style gets only the positive button.
		if(type != AMessageStyle.AMessageStyle_OK.ordinal())
		{
			builder.setNegativeButton(strNegativeButton,
					 new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int whick) {
						 dialog.dismiss();
						 mThis.mMessageReturnValue = ButtonMegReturn[mThis.mMessageStyle][1];
						 mThis.mMessageBoxIsShowing = false;
						 mThis.mHandler.removeMessages(MsgID.MID_DISMISS_DIALOG.ordinal());
						 mThis.quitMainLoop();
					} });
		}
		AlertDialog alertDialog  = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		return alertDialog;
	}
	
	// 本地接口函数
	public static native void nativeSetMessageBoxHelperObject(MessageBoxHelper object);
}
