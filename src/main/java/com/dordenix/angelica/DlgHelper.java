/*
 * Forwards a directory string to a native method and returns the boolean result it gives back.
 */
package com.dordenix.angelica;

//////////////////////////////////////////////////////////////////////////
//	对话框工具类
//////////////////////////////////////////////////////////////////////////

public class DlgHelper 
{	
	public static boolean CanGoBackRemoveTopDialog(String _dir)
	{
		return JCanGoBackRemoveTopDialog(_dir);
	}
	
	// 本地接口函数
	public static native boolean JCanGoBackRemoveTopDialog( String dir );
}
