/*
 * Registers a username and password without a challenge step. run posts both to
 * userfastregisterurl, signed with the task's app id and secret, and decrypts the reply with the
 * same key pair. It throws ErrorException on a nonzero error code and otherwise passes the
 * username and the reply's token and expiration to onRegisterOk. onError and onException forward
 * to the callback.
 */
package com.tortatix.authx;

final class UserRegisterFast extends AutoKeyExchangeRun
{
    private final String username;
    private final String password;
    private final Client.IUserRegisterFastCallBack callback;

    public UserRegisterFast(String username, String password,
            Client.IUserRegisterFastCallBack callback)
    {
        this.username = username;
        this.password = password;
        this.callback = callback;
    }

    @Override
    protected void onError(String label, int errorcode, String error)
    {
        callback.onRegisterError(label, errorcode, error);
    }

    @Override
    protected void onException(Exception e)
    {
        callback.onRegisterException(e);
    }

    @Override
    protected void run(HttpClient client, KeyExchange.RC4Pair key) throws Exception
    {
        Values v = new Values(this.getAppID());
        v.put("username", this.username);
        v.put("password", this.password);
        v.encryptSign(getAppSecrect(), key);

        String body = v.makeBody();
        body = client.postHttpRequest(Const.userfastregisterurl(), body);

        Values r = Values.decryptJSonResult(key, body);
        int errorcode = r.getErrorCode();
        if (errorcode != 0) throw new ErrorException(r);
        callback.onRegisterOk(username, r.get("token"), r.get("expiration"));
    }
}
