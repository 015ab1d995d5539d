/*
 * Registers a user in one request from only a username and password, with no challenge step. The
 * request is built from the app ID, encrypted and signed with the run's RC4 pair and posted, and
 * the reply is decrypted with the same pair. A zero error_code passes the username, token and
 * expiration to onRegisterOk. Otherwise ErrorException is thrown, and onError and onException
 * forward to the callback.
 */
package com.zenriza.pwrd.sdk.util.authx;

import com.tortatix.authx.Const;

final class UserRegisterFast extends AutoKeyExchangeRun {

    private final String username;
    private final String password;
    private final Client.IUserRegisterFastCallBack callback;

    public UserRegisterFast(String username, String password, Client.IUserRegisterFastCallBack callback) {
        this.username = username;
        this.password = password;
        this.callback = callback;
    }

    @Override
    protected void run(HttpClient httpclient, KeyExchange.RC4Pair rc4s) throws Exception {
        Values vars = new Values(getAppID());
        vars.put("username", username);
        vars.put("password", password);
        vars.encryptSign(getAppSecrect(), rc4s);
        String body = vars.makeBody();
        String result = httpclient.postHttpRequest(Const.userfastregisterurl(), body);

        Values rvs = Values.decryptJSonResult(rc4s, result);
        int errorcode = rvs.getErrorCode();
        if (errorcode != 0) {
            throw new ErrorException(rvs);
        }

        callback.onRegisterOk(username, rvs.get("token"), rvs.get("expiration"));
    }

    @Override
    protected void onError(String type, int errorcode, String description) {
        callback.onRegisterError(type, errorcode, description);
    }

    @Override
    protected void onException(Exception e) {
        callback.onRegisterException(e);
    }
}
