/*
 * Binds an account identified by username and token using bearer and an optional code. run posts
 * the signed fields to useraccountbindurl with the task's app id and secret, and decrypts the
 * reply with the same key pair. It throws ErrorException on a nonzero error code and otherwise
 * calls onAccountBindOk with the username. onError and onException forward to the callback.
 */
package com.tortatix.authx;

final class UserAccountBind extends AutoKeyExchangeRun
{
    private final String username;
    private final String token;
    private final String bearer;
    private final String code;
    private final Client.IUserAccountBindCallBack callback;

    public UserAccountBind(String username, String token, String bearer,
            Client.IUserAccountBindCallBack callback)
    {
        this.username = username;
        this.token = token;
        this.bearer = bearer;
        // The four-argument form leaves code null, which makes run omit the code field.
        this.code = null;
        this.callback = callback;
    }

    public UserAccountBind(String username, String token, String bearer,
            String code, Client.IUserAccountBindCallBack callback)
    {
        this.username = username;
        this.token = token;
        this.bearer = bearer;
        this.code = code;
        this.callback = callback;
    }

    @Override
    protected void onError(String label, int errorcode, String error)
    {
        callback.onAccountBindError(label, errorcode, error);
    }

    @Override
    protected void onException(Exception e)
    {
        callback.onAccountBindException(e);
    }

    @Override
    protected void run(HttpClient client, KeyExchange.RC4Pair key) throws Exception
    {
        Values v = new Values(this.getAppID());
        v.put("username", username);
        v.put("token", token);
        v.put("bearer", bearer);
        // Only null omits code; an empty string is still sent.
        if (code != null) v.put("code", code);
        v.encryptSign(getAppSecrect(), key);

        String body = v.makeBody();
        body = client.postHttpRequest(Const.useraccountbindurl(), body);

        Values r = Values.decryptJSonResult(key, body);
        int errorcode = r.getErrorCode();
        if (errorcode != 0) throw new ErrorException(r);
        // Only the username passed in is reported; nothing else from the reply is read.
        callback.onAccountBindOk(username);
    }
}
