/*
 * Binds an account in one run: it builds a request from the app ID, username, token and bearer
 * values, plus a code when one was given. The request is encrypted and signed with the run's RC4
 * pair and posted, and the reply is decrypted with the same pair. A zero error_code ends in
 * onAccountBindOk, a nonzero one is thrown as ErrorException, and onError and onException pass
 * failures straight to the callback.
 */
package com.zenriza.pwrd.sdk.util.authx;

import com.tortatix.authx.Const;

final class UserAccountBind extends AutoKeyExchangeRun {

    private final String username;
    private final String token;
    private final String bearer;
    /**
     * Null when the four-argument constructor is used, and then the code field is left out of the
     * request.
     */
    private final String code;
    private final Client.IUserAccountBindCallBack callback;

    public UserAccountBind(String username, String token, String bearer, Client.IUserAccountBindCallBack callback) {
        this.username = username;
        this.token = token;
        this.bearer = bearer;
        this.code = null;
        this.callback = callback;
    }

    public UserAccountBind(String username, String token, String bearer, String code, Client.IUserAccountBindCallBack callback) {
        this.username = username;
        this.token = token;
        this.bearer = bearer;
        this.code = code;
        this.callback = callback;
    }

    @Override
    protected void run(HttpClient httpclient, KeyExchange.RC4Pair rc4s) throws Exception {
        Values vars = new Values(getAppID());
        vars.put("username", username);
        vars.put("token", token);
        vars.put("bearer", bearer);
        if (code != null) {
            vars.put("code", code);
        }
        vars.encryptSign(getAppSecrect(), rc4s);
        String body = vars.makeBody();
        String result = httpclient.postHttpRequest(Const.useraccountbindurl(), body);

        // The reply is decoded with the same RC4 pair that encrypted the request, so both
        // directions of one run use the same exchange.
        Values rvs = Values.decryptJSonResult(rc4s, result);
        int errorcode = rvs.getErrorCode();
        if (errorcode != 0) {
            throw new ErrorException(rvs);
        }

        callback.onAccountBindOk(username);

    }

    @Override
    protected void onError(String type, int errorcode, String description) {
        callback.onAccountBindError(type, errorcode, description);
    }

    @Override
    protected void onException(Exception e) {
        callback.onAccountBindException(e);
    }
}
