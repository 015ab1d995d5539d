/*
 * Queries a user's account info from a username and token. run posts a signed request built with
 * the task's own app id and secret from the base class's getAppID and getAppSecrect, and decrypts
 * the reply with the same key pair. It throws ErrorException on a nonzero error code and otherwise
 * calls onQueryUserAccountInfoOk. onError and onException forward to the callback.
 */
package com.tortatix.authx;

final class QueryUserAccountInfo extends AutoKeyExchangeRun
{
    private final String username;
    private final String token;
    private final Client.IQueryUserAccountInfoCallBack callback;

    public QueryUserAccountInfo(String username, String token,
            Client.IQueryUserAccountInfoCallBack callback)
    {
        this.username = username;
        this.token = token;
        this.callback = callback;
    }

    @Override
    protected void onError(String label, int errorcode, String error)
    {
        callback.onQueryUserAccountInfoError(label, errorcode, error);
    }

    @Override
    protected void onException(Exception e)
    {
        callback.onQueryUserAccountInfoException(e);
    }

    @Override
    protected void run(HttpClient client, KeyExchange.RC4Pair key) throws Exception
    {
        Values v = new Values(this.getAppID());
        v.put("username", username);
        v.put("token", token);
        v.encryptSign(getAppSecrect(), key);

        String body = v.makeBody();
        body = client.postHttpRequest(Const.userqueryaccountinfourl(), body);

        Values r = Values.decryptJSonResult(key, body);
        int errorcode = r.getErrorCode();
        if (errorcode != 0) throw new ErrorException(r);
        // The whole decoded reply map is passed on, paired with the username given here.
        callback.onQueryUserAccountInfoOk(username, r.getValues());
    }
}
