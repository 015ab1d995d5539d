package com.tortatix.authx;

final class IDCard {
	private static final int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String check_codes = "10X98765432";

	/** 15位或18位身份证号转为18位；格式或校验位不对时返回null */
	static String to18(String idcard) {
		if (idcard == null) return null;
		String id = idcard.toUpperCase();
		if (id.matches("^\\d{15}$")) {
			id = id.substring(0, 6) + "19" + id.substring(6);
		} else if (!id.matches("^\\d{17}[\\dX]$")) {
			return null;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
		char check = check_codes.charAt(sum % 11);
		if (id.length() == 17) return id + check;
		return id.charAt(17) == check ? id : null;
	}
}
