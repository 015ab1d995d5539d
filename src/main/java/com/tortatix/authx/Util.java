/*
 * Static helpers for hex conversion, string trimming and format checks on email, ID card,
 * password, phone number, real name and username.
 */
package com.tortatix.authx;

import java.io.UnsupportedEncodingException;

public final class Util
{
    static byte[] fromHexString(String s)
    {
        // Two hex digits per byte; an odd trailing digit is ignored and a non-hex pair throws
        // NumberFormatException, e.g. "0aff" gives {0x0a, (byte)0xff}.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++)
        {
            b[i] = (byte) (Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16) & 0xFF);
        }
        return b;
    }

    public static boolean isEmailAvailable(String email)
    {
        return (email != null && email
                .matches("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$"));
    }

    /** 仅仅检查IDCard格式，不检查是否存在 */
    public static boolean isIDCardAvailable(String idcard)
    {
        // Valid exactly when IDCard.to18 returns non-null.
        return (null != IDCard.to18(idcard));
    }

    /**
     * 密码只要在6到16位就行
     * 
     */
    public static boolean isPasswordAvailable(String password)
    {
        return (password != null && password.length() >= 6 && password
                .length() <= 16);
    }

    public static boolean isPhoneNumberAvailable(String inNumber)
    {
        // Eleven digits: 1, then 3, 4, 5 or 8, then nine more.
        return (inNumber != null && inNumber.matches("^1[3458]{1}\\d{9}$"));
    }

    /** GBK编码后长度需大于2且不超过32字节 */
    public static boolean isTruenameAvailable(String name)
    {
        boolean flag = false;
        try {
            byte[] bytes = name.getBytes("GBK");
            // E.g. two Chinese characters take 4 GBK bytes and pass, while one takes 2 and fails.
            flag = bytes != null && bytes.length > 2 && bytes.length <= 32;
        } catch (UnsupportedEncodingException ignore) {
        }
        return flag;
    }

    /**
     * 名字只能是字母开头，数字字母组合 为3-16位
     */
    public static boolean isUsernameAvailable(String inUsername)
    {
        // A letter followed by 2 to 15 letters or digits, so 3 to 16 characters in all.
        return (inUsername != null && inUsername
                .matches("^[A-Za-z][A-Za-z0-9]{2,15}$"));
    }

    public static String trimStringChar(String param, String c)
    {
        // Removes at most one c from each end; e.g. "/a/" with "/" gives "a", and "//a" gives
        // "/a".
        if (param.startsWith(c)) param = param.substring(c.length());
        if (param.endsWith(c))
            param = param.substring(0, param.length() - c.length());
        return param;
    }

    private static final String HEX_CHARS = "0123456789abcdef";

    public static String toHexString(byte[] b)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++)
        {
            // The byte is sign-extended to int before the shift, but & 0x0F keeps only the high
            // nibble; e.g. (byte)0xAB gives "ab".
            sb.append(HEX_CHARS.charAt((b[i] >>> 4) & 0x0F));
            sb.append(HEX_CHARS.charAt(b[i] & 0x0F));
        }
        return sb.toString();
    }
}
