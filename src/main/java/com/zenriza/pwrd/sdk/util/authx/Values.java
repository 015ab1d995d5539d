/*
 * Holds request and reply fields in a string map sorted by key, and converts them to and from the
 * wire forms. For a request, the caller adds fields, calls encryptSign to mark, sign and encrypt
 * them, then serialises with makeBody or makeUrl. The sorted order fixes both the signature input
 * and the order in which values pass through the outgoing cipher. For a reply, decryptJSonResult
 * decodes and decrypts the text and fromJSonResult reads it as a flat key-value object, after
 * which the getters read the fields.
 */
package com.zenriza.pwrd.sdk.util.authx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.tortatix.authx.Base64Decoder;
import com.tortatix.authx.Base64Encoder;
import com.tortatix.authx.DataException;
import com.tortatix.authx.ErrorCodes;
import com.tortatix.authx.HMAC_MD5Hash;
import com.tortatix.authx.Util;

final class Values {

    /**
     * Keys whose values encryptSign leaves unencrypted; it holds only the version marker.
     */
    private static final HashSet<String> encryptignorekeys = new HashSet<String>();

    static {
        encryptignorekeys.add("version");
    }

    private final Map<String, String> vars = new TreeMap<String, String>();

    private Values() {
    }

    public Values(String appid) {
        vars.put("appid", appid);
    }

    public void put(String key, String value) {
        vars.put(key, value);
    }

    public String get(String key) {
        return vars.get(key);
    }

    /**
     * A missing key gives parseInt a null and throws NumberFormatException, as does a value that
     * is not a number.
     */
    public int getInt(String key) {
        return Integer.parseInt(get(key));
    }

    public int getErrorCode() {
        return getInt("error_code");
    }

    public String getErrorDescription() {
        return get("error_description");
    }

    /**
     * Returns a new map of the remaining fields, dropping the named keys along with the error,
     * appid, sign and jsessionid fields.
     */
    public Map<String, String> getValues(String... eles) {
        Set<String> ignorekeys = new HashSet<String>();

        Collections.addAll(ignorekeys, eles);
        ignorekeys.add("error_code");
        ignorekeys.add("error_description");
        ignorekeys.add("appid");
        ignorekeys.add("sign");
        ignorekeys.add("jsessionid");

        Map<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, String> e : vars.entrySet()) {
            if (!ignorekeys.contains(e.getKey())) {
                result.put(e.getKey(), e.getValue());
            }
        }
        return result;
    }

    public void sign(String secret) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        sign("sign", secret);

    }

    /**
     * The HMAC-MD5 input is each key followed by its value as UTF-8, in sorted key order. For
     * appid=a and version=1 it is appid, a, version, 1. A null value fails at getBytes.
     */
    public void sign(String signname, String secret) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        HMAC_MD5Hash hash = new HMAC_MD5Hash();
        hash.setKey(secret.getBytes("UTF8"));
        for (Map.Entry<String, String> e : vars.entrySet()) {
            hash.update(e.getKey().getBytes("UTF8"));
            hash.update(e.getValue().getBytes("UTF8"));
        }
        String v = Util.toHexString(hash.digest());
        vars.put(signname, v);
    }

    public void setHasEncrypt() {
        vars.put("version", "1");

    }

    /**
     * Version is added first so that it is signed, and the signature is taken over the plain
     * values. Every value except version, the sign included, then goes through rc4out in sorted
     * key order. Each is replaced by the Base64 of its byte array after that update, and the
     * shared rc4out state carries on from one value to the next.
     */
    public void encryptSign(String secret, KeyExchange.RC4Pair rc4s) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        setHasEncrypt();

        sign(secret);

        for (Map.Entry<String, String> e : vars.entrySet()) {
            String key = e.getKey();
            if (!encryptignorekeys.contains(key)) {
                 byte[] datas = e.getValue().getBytes("UTF8");
                rc4s.rc4out.update(datas);
                vars.put(key, Base64Encoder.encode(datas));
            }
        }
    }

    public String makeUrl(String baseurl) throws UnsupportedEncodingException {
        StringBuilder stringbuilder = new StringBuilder();

        stringbuilder.append(baseurl).append("?").append(makeBody());

        return stringbuilder.toString();
    }

    /**
     * Joins key=value pairs with & in sorted order and URL-encodes only the values, as UTF-8. For
     * example, appid=x and version=1 give appid=x&version=1.
     */
    public String makeBody() throws UnsupportedEncodingException {
        StringBuilder stringbuilder = new StringBuilder();
        boolean hasvalued = false;
        for (Map.Entry<String, String> e : vars.entrySet()) {
            String value = URLEncoder.encode(e.getValue(), "UTF8");
            if (hasvalued) {
                stringbuilder.append("&");
            }
            stringbuilder.append(e.getKey()).append("=");
            stringbuilder.append(value);
            hasvalued = true;
        }
        return stringbuilder.toString();
    }

    /**
     * The reply is Base64-decoded and the bytes are passed through rc4in.update. The same array is
     * then read as UTF-8 and parsed.
     */
    public static Values decryptJSonResult(KeyExchange.RC4Pair rc4s,String result) throws UnsupportedEncodingException, DataException {
        byte[] datas = Base64Decoder.decode(result);
        rc4s.rc4in.update(datas);
        return fromJSonResult(new String(datas,"UTF8"));
    }

    /**
     * Reads only a flat object. After trimming, the text must start with { and end with }, and
     * empty or other text throws DataException.
     */
    public static Values fromJSonResult(String source) throws DataException {
        Values vars = new Values();

        String result = source.trim();

        if (result.length() <= 0) {
            throw new DataException(ErrorCodes.data_error_http_bad_json_result, "bad json result");
        }

        if (result.charAt(0) != '{') {
            throw new DataException(ErrorCodes.data_error_http_bad_json_result, "bad json result : " + source);
        }

        if (result.charAt(result.length() - 1) != '}') {
            throw new DataException(ErrorCodes.data_error_http_bad_json_result, "bad json result : " + source);
        }

        result = result.trim();
        result = Util.trimStringChar(result, "{");
        result = result.trim();
        result = Util.trimStringChar(result, "}");

        // Each pass takes the text before the next colon as the key, passes it through
        // Util.trimStringChar with the quote character and lowercases it, then reads one value. No
        // colon left means the input is malformed.
        int index;
        while (true) {
            index = result.indexOf(':');
            if (-1 == index) {
                throw new DataException(ErrorCodes.data_error_http_bad_json_result, "bad json result : " + source);
            }

            String key = result.substring(0, index);
            key = Util.trimStringChar(key, "\"");
            key = key.toLowerCase();

            result = result.substring(index + 1);

            // An array value is stored as its raw inner text, and {...} items with their commas
            // are stepped over. For [{a},{b}],x the scan stops after {a}, and after {b}, then
            // finds ] and stores {a},{b}.
            if (result.startsWith("[")) {
                int endindex;
                endindex = 1;
                while (result.charAt(endindex) == '{') {
                    endindex = result.indexOf('}', endindex + 1);
                    if (-1 == endindex) {
                        throw new DataException(ErrorCodes.data_error_http_bad_json_result, "bad json result : " + source);
                    }

                    endindex = endindex + 1;
                    if (result.charAt(endindex) == ',') {
                        endindex = endindex + 1;
                    }
                }

                endindex = result.indexOf(']', endindex);
                if (-1 == endindex) {
                    throw new DataException(ErrorCodes.data_error_http_bad_json_result, "bad json result : " + source);
                }

                String value = result.substring(1, endindex);
                vars.put(key, value);

                result = result.substring(endindex + 1);

                index = result.indexOf(',');
                if (-1 != index) {
                    result = result.substring(index + 1);
                    continue;
                } else {
                    break;
                }

            } else if (result.startsWith("{")) {
                int endindex;
                endindex = result.indexOf('}', 1);
                if (-1 == endindex) {
                    throw new DataException(ErrorCodes.data_error_http_bad_json_result, "bad json result : " + source);
                }

                String value = result.substring(1, endindex);
                vars.put(key, value);

                result = result.substring(endindex + 1);

                index = result.indexOf(',');
                if (-1 != index) {
                    result = result.substring(index + 1);
                    continue;
                } else {
                    break;
                }

            } else {
                // A plain value runs to the next comma, so for 0,next the value is 0 and scanning
                // resumes after the comma. With no comma left it is the last field and the loop
                // ends.
                int endindex;
                endindex = result.indexOf(',');
                if (-1 != endindex) {

                    String value = result.substring(0, endindex);
                    value = Util.trimStringChar(value, "\"");
                    vars.put(key, value);

                    result = result.substring(endindex + 1);
                    continue;
                } else {
                    String value;
                    value = Util.trimStringChar(result, "\"");
                    vars.put(key.toLowerCase(), value);
                    break;
                }
            }
        }

        return vars;
    }
}
