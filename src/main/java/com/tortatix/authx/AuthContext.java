/*
 * Runs a multi-step login against the server and reports each outcome through `callback`. A login
 * task fetches a challenge, hashes the user's credentials with it and posts the result, and the
 * server may then ask for a matrix-card or phone-token second step. Each step is a `LoginTask` run
 * by `AutoKeyExchangeRun`, which supplies the `HttpClient` and RC4 pair used to encrypt requests
 * and decrypt replies. The fields `challenge` and `pwdhash` are shared across steps: a step sets
 * `challenge`, `makePassword` derives `pwdhash` from it, and the body builders read `pwdhash`, so
 * `makePassword` must run before any body is built. The public send methods are the follow-ups
 * called on this context after the callback has prompted for an answer.
 */
package com.tortatix.authx;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AuthContext {

    /**
     * These login-type strings are sent as the "logintype" field and are matched
     * case-insensitively against the server's "logintype" reply in `getToken`.
     */
    private static final String LOGIN_TYPE_NORMAL = "normal";

    private static final String LOGIN_TYPE_MATRIX = "matrix";

    private static final String LOGIN_TYPE_PHONE_TOKEN = "lingpai";

    /**
     * First step of a login. The password is hashed and the token requested at once only when
     * `getChallenge` reports a text challenge. An image challenge stops here and waits for
     * `sendChallengeResponse`.
     */
    final class DoLoginTask extends LoginTask {

        @Override
        protected void run(HttpClient httpclient, KeyExchange.RC4Pair rc4pair) throws Exception {

            if (getChallenge(httpclient, rc4pair)) {
                makePassword();
                getToken(httpclient, rc4pair);
            }

        }

    }

    final class DoSendMatrixCardTask extends LoginTask {

        private final String coordinates;

        public DoSendMatrixCardTask(final int[] xy) {
            // Packs the three coordinates into one decimal number, so {1, 2, 3} becomes 10000 +
            // 200 + 3 = "10203". This needs at least three elements, and the digits of each value
            // stay separate only while `xy[1]` and `xy[2]` lie in 0..99.
            coordinates = Integer.toString(xy[0] * 10000 + xy[1] * 100 + xy[2]);
        }

        @Override
        protected void run(HttpClient httpclient, KeyExchange.RC4Pair rc4pair) throws Exception {

            // Recomputes `pwdhash` with the `challenge` that `getToken` stored when the server
            // asked for the second factor.
            makePassword();
            final String srvurl = Const.loginresponseurl();
            final String body = makeMatrixCardBody(coordinates, rc4pair);
            final String resp = httpclient.postHttpRequest(srvurl, body);
            final Values values = Values.decryptJSonResult(rc4pair, resp);
            final int errorcode = values.getErrorCode();
            // A non-zero code becomes an `ErrorException`, which `AutoKeyExchangeRun.syncRun`
            // reports as a "server" error without clearing the session.
            if (errorcode != 0) {
                throw new ErrorException(values);
            }

            callback.onAuthOk(username, values.get("token"), values.get("expiration"));

        }
    }

    final class DoSendPhoneTokenTask extends LoginTask {

        private final String mobile_token;

        public DoSendPhoneTokenTask(final int token) {
            mobile_token = Integer.toString(token);
        }

        @Override
        protected void run(HttpClient httpclient, KeyExchange.RC4Pair rc4pair) throws Exception {

            makePassword();
            final String srvurl = Const.loginresponseurl();
            final String body = makePhoneTokenBody(mobile_token, rc4pair);
            final String resp = httpclient.postHttpRequest(srvurl, body);
            final Values values = Values.decryptJSonResult(rc4pair, resp);
            final int errorcode = values.getErrorCode();
            if (errorcode != 0) {
                throw new ErrorException(values);
            }

            callback.onAuthOk(username, values.get("token"), values.get("expiration"));

        }
    }

    final class DoResponseTask extends LoginTask {

        /**
         * The user's answer to the image challenge, upper-cased, becomes the HMAC key in place of
         * the server text challenge. After that the token request runs exactly as in a normal
         * login.
         */
        public DoResponseTask(String md5Challenge) {
            challenge = md5Challenge.toUpperCase();
        }

        @Override
        protected void run(HttpClient httpclient, KeyExchange.RC4Pair rc4pair) throws Exception {

            makePassword();
            getToken(httpclient, rc4pair);
        }

    }

    /**
     * The credential proof is an MD5 of the lower-cased username bytes followed by the password
     * bytes, both as ISO-8859-1. It then applies an HMAC-MD5 over that 16-byte digest, keyed with
     * the challenge bytes, and hex-encodes the result. Only the username is case-insensitive.
     * `challenge` must be non-null.
     */
    private static String makePassword(String username, String password, String challenge) throws NoSuchAlgorithmException, InvalidKeyException,
            UnsupportedEncodingException {

        final MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(username.toLowerCase().getBytes("ISO-8859-1"));
        md5.update(password.getBytes("ISO-8859-1"));
        final byte[] pwdhashs = md5.digest();
        final HMAC_MD5Hash hmacmd5 = new HMAC_MD5Hash();
        hmacmd5.setKey(challenge.getBytes("ISO-8859-1"));
        hmacmd5.update(pwdhashs);
        return Util.toHexString(hmacmd5.digest());
    }

    /**
     * Inner class, so every task reads and writes the enclosing context's `challenge` and
     * `pwdhash`. Errors that `syncRun` classifies are forwarded to the login callback.
     */
    abstract class LoginTask extends AutoKeyExchangeRun {

        @Override
        protected void onError(final String where, final int errorcode, final String description) {
            callback.onAuthError(where, errorcode, description);
        }

        @Override
        protected void onException(Exception e) {
            callback.onAuthException(e);
        }
    }

    /**
     * Set by a text challenge, by the enhance-auth reply in `getToken`, or by the user's answer in
     * `DoResponseTask`. It is null after an image challenge until that answer arrives.
     */
    private String challenge;

    private final Client.IUserLoginCallBack callback;

    private final String password;

    /**
     * Output of `makePassword`, sent as the "password" field by `makeBaseVars`.
     */
    private String pwdhash;

    private final String username;

    AuthContext(final Client.IUserLoginCallBack callback, final String username, final String password) {
        this.callback = callback;
        this.username = username;
        this.password = password;
    }

    /**
     * Returns true only for a "text" challenge, whose value is kept as the HMAC key. For "image",
     * `challenge` holds a URL: the image bytes are downloaded, handed to the callback, and false
     * is returned so the caller stops. Any other type throws a plain `Exception`, which `syncRun`
     * sends to `onException` after clearing the session.
     */
    private final boolean getChallenge(HttpClient client, final KeyExchange.RC4Pair rc4pair) throws Exception {

        final String srvurl = makeChallengeUrl(rc4pair);
        final String resp = client.getHttpRequest(srvurl);
        final Values values = Values.decryptJSonResult(rc4pair, resp);
        final int errorcode = values.getErrorCode();
        if (errorcode != 0) {
            throw new ErrorException(values);
        }

        final String type = values.get("type");
        challenge = values.get("challenge");
        if (type.compareToIgnoreCase("image") == 0) {
            // the challenge is an image URL; the user has to answer it via sendChallengeResponse
            final byte[] imgdata = client.getHttpRequestBin(challenge);
            // Cleared so the image URL can never be used as the HMAC key; `sendChallengeResponse`
            // supplies the real one.
            challenge = null;
            callback.onShowChallenge(this, imgdata);
        } else if (type.compareToIgnoreCase("text") == 0) {
            return true;
        } else {
            throw new Exception(Const.loginchallengeurl() + " unknow type = " + type);
        }
        return false;

    }

    /**
     * Posts the hashed credentials and branches on the reply. A zero code means success.
     * `enhance_auth` means a second factor is needed, with a fresh challenge. Any other code, or
     * an unknown second-factor type, throws.
     */
    private final void getToken(HttpClient client, final KeyExchange.RC4Pair rc4pair) throws Exception {

        final String srvurl = Const.loginresponseurl();
        final String body = makeResponseBody(challenge, rc4pair);
        final String resp = client.postHttpRequest(srvurl, body);
        final Values values = Values.decryptJSonResult(rc4pair, resp);
        final int errorcode = values.getErrorCode();
        if (errorcode == 0) {

            callback.onAuthOk(username, values.get("token"), values.get("expiration"));
        } else if (ErrorCodes.enhance_auth == errorcode) {

            // a second login factor is required
            challenge = values.get("challenge");
            final String type = values.get("logintype");
            if (type.compareToIgnoreCase(LOGIN_TYPE_MATRIX) == 0) {
                // The coordinates arrive as one '|'-separated string, so "a|b|c" reaches the
                // callback as three strings.
                callback.onAuthMatrixCard(this, values.get("coordinates").split("\\|"));
            } else if (type.compareToIgnoreCase(LOGIN_TYPE_PHONE_TOKEN) == 0) {
                callback.onAuthPhoneToken(this);
            } else {
                throw new Exception(Const.loginresponseurl() + " unknow logintype = " + type);
            }
        } else {

            throw new ErrorException(values);
        }

    }

    /**
     * Reads `pwdhash`, so it is only correct after `makePassword` has run for the current
     * challenge.
     */
    private final void makeBaseVars(final Values values) {
        values.put("username", username);
        values.put("password", pwdhash);
    }

    /**
     * The challenge request carries only the app id, encrypted and signed, as a query string; no
     * credentials are sent before a challenge exists.
     */
    private final String makeChallengeUrl(final KeyExchange.RC4Pair rc4pair) throws Exception {
        final Values values = new Values(Const.clientAppId);
        values.encryptSign(Const.clientAppSecret, rc4pair);
        return values.makeUrl(Const.loginchallengeurl());
    }

    private final String makeMatrixCardBody(final String coordinates, final KeyExchange.RC4Pair rc4pair) throws Exception {

        final Values values = new Values(Const.clientAppId);
        makeBaseVars(values);

        values.put("logintype", LOGIN_TYPE_MATRIX);
        values.put("challenge", challenge);
        values.put("coordinates", coordinates);

        values.encryptSign(Const.clientAppSecret, rc4pair);
        return values.makeBody();
    }

    private final void makePassword() throws Exception {
        pwdhash = makePassword(username, password, challenge);
    }

    private final String makePhoneTokenBody(final String mobile_token, final KeyExchange.RC4Pair rc4pair) throws Exception {

        final Values values = new Values(Const.clientAppId);
        makeBaseVars(values);

        values.put("logintype", LOGIN_TYPE_PHONE_TOKEN);
        values.put("challenge", challenge);
        values.put("mobile_token", mobile_token);

        values.encryptSign(Const.clientAppSecret, rc4pair);
        return values.makeBody();
    }

    /**
     * The `challenge` parameter shadows the field; `getToken` passes the field's current value.
     */
    private final String makeResponseBody(String challenge, KeyExchange.RC4Pair rc4pair) throws Exception {

        final Values values = new Values(Const.clientAppId);
        makeBaseVars(values);
        values.put("logintype", LOGIN_TYPE_NORMAL);
        values.put("challenge", challenge);

        values.encryptSign(Const.clientAppSecret, rc4pair);
        return values.makeBody();
    }

    /**
     * Each async call starts a new thread, so callback methods fire on that thread. The sync
     * variants below run and call back on the caller's thread.
     */
    public void sendChallengeResponse(String md5Challenge) {

        AutoKeyExchangeRun.asyncRun(new DoResponseTask(md5Challenge));
    }

    public void sendMatrixCardResponse(int[] xy) {

        AutoKeyExchangeRun.asyncRun(new DoSendMatrixCardTask(xy));
    }

    public void sendPhoneTokenResponse(int token) {

        AutoKeyExchangeRun.asyncRun(new DoSendPhoneTokenTask(token));
    }

    public void syncSendChallengeResponse(String md5Challenge) {

        AutoKeyExchangeRun.syncRun(new DoResponseTask(md5Challenge));
    }

    public void syncSendMatrixCardResponse(int[] xy) {

        AutoKeyExchangeRun.syncRun(new DoSendMatrixCardTask(xy));
    }

    public void syncSendPhoneTokenResponse(int token) {

        AutoKeyExchangeRun.syncRun(new DoSendPhoneTokenTask(token));
    }
}
