/*
 * Shows modal alert dialogs and short toasts whose labels come from string resources looked up by
 * name through ZenriZaPwrdResourceUtil. Button clicks are forwarded to an AlertListener supplied
 * by the caller: showAlert offers OK and cancel, while showSingleAlert offers only OK, so
 * onClickCancleButton is never called from it.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

public class AlertDialogUtil 
{
	public static interface AlertListener
	{
		void onClickOKButton();
		
		void onClickCancleButton();
		
		
	}
	
	public static void showAlert(Context mContext, String text, final AlertListener listener) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Not cancelable, so back or an outside touch cannot close the dialog; the only way out is
		// a button, which reaches the listener.
		builder.setCancelable(false);  
		builder.setTitle(mContext.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(mContext, "alert_title")));
		builder.setPositiveButton(mContext.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(mContext, "alert_ok")), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The listener is dereferenced only when a button is tapped, so a null listener
				// fails at the click, not when the dialog is shown.
				listener.onClickOKButton();			
				
			}
		});
		builder.setNegativeButton(mContext.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(mContext, "alert_cancel")), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				listener.onClickCancleButton();
			}
		});
		
		builder.setMessage(text);
		builder.show();
	}
	
	
	public static void showSingleAlert(Context mContext, String text, final AlertListener listener) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);  
		builder.setTitle(mContext.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(mContext, "alert_title")));
		builder.setPositiveButton(mContext.getResources().getString(ZenriZaPwrdResourceUtil.getStringId(mContext, "alert_ok")), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				listener.onClickOKButton();			
				
			}
		});
		
		
		builder.setMessage(text);
		builder.show();
	}
	
	
	public static void showToast(Context context  ,String resString)
    {
        // resString is a resource name, not text: it is resolved to an id, and the toast shows
        // that string resource.
        Toast.makeText(context, ZenriZaPwrdResourceUtil.getStringId(context,
                resString), Toast.LENGTH_SHORT).show();
    }

}
