package com.tortatix.authx;

public final class Base64Encoder {
	private static final char[] codec_table = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/** standard alphabet, '=' padding, one line */
	public static String encode(byte[] data) {
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			int b = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) b |= (data[i + 1] & 0xff) << 8;
			if (i + 2 < data.length) b |= data[i + 2] & 0xff;
			sb.append(codec_table[b >>> 18]).append(codec_table[(b >>> 12) & 0x3f]);
			sb.append(i + 1 < data.length ? codec_table[(b >>> 6) & 0x3f] : '=');
			sb.append(i + 2 < data.length ? codec_table[b & 0x3f] : '=');
		}
		return sb.toString();
	}
}
