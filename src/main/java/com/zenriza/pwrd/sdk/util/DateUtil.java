package com.zenriza.pwrd.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class DateUtil {

	public static boolean isNumber(String str) {
		return Pattern.compile("[0-9]+").matcher(str).matches();
	}

	/**
	 * 服务器的时间(秒) 转成 年-月-日
	 */
	public static String getFormatTimeByYear(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(Long.parseLong(time) * 1000L));
	}
}
