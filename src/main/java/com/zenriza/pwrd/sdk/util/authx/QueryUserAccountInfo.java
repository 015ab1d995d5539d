/*
 * Asks the server for a user's account info, given a username and token. The app id and secret
 * come from getAppID and getAppSecrect, which this class does not override. The request is
 * encrypted and signed with the session's RC4 pair and then POSTed. A non-zero error code in the
 * decrypted reply is thrown as ErrorException; otherwise the reply's full value set goes to
 * onQueryUserAccountInfoOk along with the username.
 */
package com.zenriza.pwrd.sdk.util.authx;

import com.tortatix.authx.Const;

final class QueryUserAccountInfo extends AutoKeyExchangeRun {
	private final String username;
	private final String token;
	private final Client.IQueryUserAccountInfoCallBack callback;

	public QueryUserAccountInfo(String username, String token,
			Client.IQueryUserAccountInfoCallBack callback) {
		this.username = username;
		this.token = token;
		this.callback = callback;
	}

	@Override
	protected void run(HttpClient httpclient, KeyExchange.RC4Pair rc4s)
			throws Exception {
		final Values vars = new Values(getAppID());
		vars.put("username", username);
		vars.put("token", token);
		vars.encryptSign(getAppSecrect(), rc4s);

		final String body = vars.makeBody();
		final String result = httpclient.postHttpRequest(
				Const.userqueryaccountinfourl(), body);
		final Values rvs = Values.decryptJSonResult(rc4s, result);
		if (rvs.getErrorCode() != 0) {
			throw new ErrorException(rvs);
		}
		callback.onQueryUserAccountInfoOk(username, rvs.getValues());
	}

	@Override
	protected void onError(String type, int errorcode, String description) {
		callback.onQueryUserAccountInfoError(type, errorcode, description);
	}

	@Override
	protected void onException(Exception e) {
		callback.onQueryUserAccountInfoException(e);
	}
}
