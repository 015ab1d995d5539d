/*
 * Holds string parameters for requests to and responses from an auth service, kept in a TreeMap so
 * every walk over them runs in sorted key order. A request starts from the public constructor,
 * which seeds appid, then gets put calls, then sign or encryptSign, and finally makeBody or
 * makeUrl to form a URL-encoded query. A response comes in through fromJSonResult, or through
 * decryptJSonResult for Base64 data passed through the inbound cipher. It is then read back with
 * get, getInt, the error getters and getValues.
 */
package com.tortatix.authx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Values {
    /**
     * The TreeMap keeps keys sorted, so the signature and the query body see the same order
     * whatever order put was called in.
     */
    private final Map<String, String> vars = new TreeMap<String, String>();
    /**
     * Keys that encryptSign leaves in clear text; it holds only version.
     */
    private static final HashSet<String> encryptignorekeys = new HashSet<String>();
    
    static {
        Values.encryptignorekeys.add("version");
    }
    
    /**
     * Used by fromJSonResult, so parsed results carry no appid entry.
     */
    private Values() {
    }
    
    public Values(final String appid) {
        this.vars.put("appid", appid);
    }
    
    /**
     * The Base64-decoded bytes are handed to closekey.rc4in and then read as UTF-8 text, which
     * must be a brace-wrapped object for fromJSonResult to accept it.
     */
    public static Values decryptJSonResult(final KeyExchange.RC4Pair closekey, final String data) throws UnsupportedEncodingException, DataException {
        byte[] bdata = Base64Decoder.decode(data);
        closekey.rc4in.update(bdata);
        return fromJSonResult(new String(bdata, "UTF8"));
    }
    
    /**
     * Reads only a flat object: the text before each colon becomes a lowercase key with quotes
     * trimmed, and the value runs to the next comma unless it opens with '[' or '{'. Blank input,
     * missing outer braces, an empty object such as {} or a piece with no colon throws
     * DataException.
     */
    public static Values fromJSonResult(final String json) throws DataException {
        Values values = new Values();
        String jdata = json.trim();
        if (jdata.length() <= 0) {
            throw new DataException(ErrorCodes.data_error_http_bad_json_result, "bad json result");
        }
        if (jdata.charAt(0) != '{') {
            throw new DataException(ErrorCodes.data_error_http_bad_json_result, "bad json result : " + json);
        }
        if (jdata.charAt(jdata.length() - 1) != '}') {
            throw new DataException(ErrorCodes.data_error_http_bad_json_result, "bad json result : " + json);
        }
        jdata = Util.trimStringChar(Util.trimStringChar(jdata.trim(), "{").trim(), "}");
        // Each pass takes one key and shortens jdata to what follows its value. The loop continues
        // only while a comma follows, and the final break ends it after a value with nothing after
        // it.
        while (true) {
            int pos = jdata.indexOf(':');
            if (-1 != pos) {
                String key = Util.trimStringChar(jdata.substring(0, pos), "\"").toLowerCase();
                String value = jdata.substring(pos + 1);
                if (value.startsWith("[")) {
                    // Skips over a run of comma-separated objects so that a ']' inside them is not
                    // taken as the end. For [{"id":1},{"id":2}], pos lands after the second '}'
                    // and the stored value is {"id":1},{"id":2}, while an empty [] stores an empty
                    // string.
                    pos = 1;
                    while (value.charAt(pos) == '{') {
                        pos = value.indexOf('}', pos + 1);
                        if (-1 == pos) {
                            throw new DataException(ErrorCodes.data_error_http_bad_json_result, "bad json result : " + json);
                        }
                        if (value.charAt(++pos) != ',') {
                            continue;
                        }
                        ++pos;
                    }
                    pos = value.indexOf(']', pos);
                    if (-1 == pos) {
                        throw new DataException(ErrorCodes.data_error_http_bad_json_result, "bad json result : " + json);
                    }
                    values.put(key, value.substring(1, pos));
                    jdata = value.substring(pos + 1);
                    pos = jdata.indexOf(',');
                    if (-1 != pos) {
                        jdata = jdata.substring(pos + 1);
                        continue;
                    }
                }
                else if (value.startsWith("{")) {
                    // Object values are stored without their braces and end at the first '}', so
                    // {"a":1} is stored as "a":1.
                    pos = value.indexOf('}', 1);
                    if (-1 == pos) {
                        throw new DataException(ErrorCodes.data_error_http_bad_json_result, "bad json result : " + json);
                    }
                    values.put(key, value.substring(1, pos));
                    jdata = value.substring(pos + 1);
                    pos = jdata.indexOf(',');
                    if (-1 != pos) {
                        jdata = jdata.substring(pos + 1);
                        continue;
                    }
                }
                else {
                    // A scalar value ends at the next comma; with no comma left it is the last
                    // pair and the loop ends.
                    pos = value.indexOf(',');
                    if (-1 != pos) {
                        values.put(key, Util.trimStringChar(value.substring(0, pos), "\""));
                        jdata = value.substring(pos + 1);
                        continue;
                    }
                    else {
                        value = Util.trimStringChar(value, "\"");
                        values.put(key.toLowerCase(), value);
                        break;
                    }
                }
            }
            else {
                throw new DataException(ErrorCodes.data_error_http_bad_json_result, "bad json result : " + json);
            }
            break;
        }
        return values;
    }
    
    /**
     * version is set first so that it falls inside the signature, and sign runs over the plain
     * values before any are encrypted, so the sign entry is then encrypted too. Every value except
     * version is replaced by the Base64 text of its UTF-8 bytes after they pass through
     * closekey.rc4out. Replacing the values of existing keys does not change the TreeMap's
     * structure, so the loop can go on.
     */
    public void encryptSign(final String key, final KeyExchange.RC4Pair closekey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        this.setHasEncrypt();
        this.sign(key);
        for (final Map.Entry<String, String> entry : this.vars.entrySet()) {
            final String name = entry.getKey();
            if (!Values.encryptignorekeys.contains(name)) {
                final byte[] data = entry.getValue().getBytes("UTF8");
                closekey.rc4out.update(data);
                this.vars.put(name, Base64Encoder.encode(data));
            }
        }
    }
    
    public String get(final String key) {
        return this.vars.get(key);
    }
    
    public int getErrorCode() {
        return this.getInt("error_code");
    }
    
    public String getErrorDescription() {
        return this.get("error_description");
    }
    
    /**
     * Integer.parseInt throws NumberFormatException when the key is absent or its value is not a
     * decimal number.
     */
    public int getInt(final String key) {
        return Integer.parseInt(this.get(key));
    }
    
    /**
     * Returns a new HashMap of the remaining pairs, leaving out the given names and the protocol
     * keys error_code, error_description, appid, sign and jsessionid.
     */
    public Map<String, String> getValues(final String... names) {
        final Set<String> ignorelist = new HashSet<String>();
        Collections.addAll(ignorelist, names);
        ignorelist.add("error_code");
        ignorelist.add("error_description");
        ignorelist.add("appid");
        ignorelist.add("sign");
        ignorelist.add("jsessionid");
        final Map<String, String> values = new HashMap<String, String>();
        for (final Map.Entry<String, String> entry : this.vars.entrySet()) {
            if (!ignorelist.contains(entry.getKey())) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
        return values;
    }
    
    /**
     * Keys are written as they are and values are URL-encoded as UTF-8, in sorted key order with
     * '&' between pairs, e.g. appid=7&sign=ab&version=1. first turns true once a pair is written,
     * and an empty map gives an empty string.
     */
    public String makeBody() throws UnsupportedEncodingException {
        final StringBuilder urlbody = new StringBuilder();
        boolean first = false;
        for (final Map.Entry<String, String> entry : this.vars.entrySet()) {
            final String value = URLEncoder.encode(entry.getValue(), "UTF8");
            if (first) {
                urlbody.append("&");
            }
            urlbody.append(entry.getKey()).append("=");
            urlbody.append(value);
            first = true;
        }
        return urlbody.toString();
    }
    
    public String makeUrl(final String url) throws UnsupportedEncodingException {
        final StringBuilder httpurl = new StringBuilder();
        // The '?' is added even when the body is empty.
        httpurl.append(url).append("?").append(this.makeBody());
        return httpurl.toString();
    }
    
    public void put(final String key, final String value) {
        this.vars.put(key, value);
    }
    
    public void setHasEncrypt() {
        this.vars.put("version", "1");
    }
    
    public void sign(final String key) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        this.sign("sign", key);
    }
    
    /**
     * The hasher is keyed with the UTF-8 bytes of key and fed each key and then its value in
     * sorted order, with no separator. An entry already stored under signName is hashed too. The
     * digest is then stored as hex under signName.
     */
    public void sign(final String signName, final String key) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        final HMAC_MD5Hash hasher = new HMAC_MD5Hash();
        hasher.setKey(key.getBytes("UTF8"));
        for (final Map.Entry<String, String> entry : this.vars.entrySet()) {
            hasher.update(entry.getKey().getBytes("UTF8"));
            hasher.update(entry.getValue().getBytes("UTF8"));
        }
        String sign = Util.toHexString(hasher.digest());
        this.vars.put(signName, sign);
    }
}
