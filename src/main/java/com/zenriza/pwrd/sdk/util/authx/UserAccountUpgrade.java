/*
 * Upgrades an account with a real name and ID card number in two steps that share the challenge
 * field. UpgradeTask first fetches a challenge. For a text challenge the value is kept and the
 * upgrade is sent in the same run. For an image challenge the image is downloaded, the field is
 * cleared, and this object goes to onShowChallenge with the bytes. The caller then answers through
 * setChallenge or syncSetChallenge, which store the answer and run SetChallengeTask to send only
 * the upgrade. Each entry point builds a new task for AutoKeyExchangeRun's synchronous or
 * asynchronous runner.
 */
package com.zenriza.pwrd.sdk.util.authx;

import com.tortatix.authx.Const;

public final class UserAccountUpgrade {

    private final String username;
    private final String token;
    private final String truename;
    private final String idcard;

    private final Client.IUserAccountUpgradeCallBack callback;
    private String challenge = null;

    UserAccountUpgrade(String username, String token, String truename, String idcard, Client.IUserAccountUpgradeCallBack callback) {
        this.username = username;
        this.token = token;
        this.truename = truename;
        this.idcard = idcard;
        this.callback = callback;
    }

    /**
     * Both tasks report failures through the same callback methods, so the two steps share one
     * error path.
     */
    private abstract class BaseTask extends AutoKeyExchangeRun {

        @Override
        protected void onError(String type, int errorcode, String description) {
            callback.onAccountUpgradeError(type, errorcode, description);
        }

        @Override
        protected void onException(Exception e) {
            callback.onAccountUpgradeException(e);
        }
    }

    private final class UpgradeTask extends BaseTask {
        @Override
        protected void run(HttpClient httpclient, KeyExchange.RC4Pair rc4s) throws Exception {
            /* step 1 */
            if (getChallenge(httpclient, rc4s)) {
                /* step 2 */
                doUpgrade(httpclient, rc4s);
            }
        }
    }

    private final class SetChallengeTask extends BaseTask {

        @Override
        protected void run(HttpClient httpclient, KeyExchange.RC4Pair rc4s) throws Exception {
            doUpgrade(httpclient, rc4s);
        }

    }

    /**
     * Returns true only for a text challenge, whose value stays in the field for doUpgrade. False
     * means the answer must come later through setChallenge, and any type other than text or image
     * throws.
     */
    private boolean getChallenge(HttpClient httpclient, KeyExchange.RC4Pair rc4s) throws Exception {
        /* step 1 */
        Values vars = new Values(Const.clientAppId);
        vars.encryptSign(Const.clientAppSecret, rc4s);
        String url = vars.makeUrl(Const.loginchallengeurl());
        String result = httpclient.getHttpRequest(url);

        Values rvs = Values.decryptJSonResult(rc4s, result);
        int errorcode = rvs.getErrorCode();
        if (errorcode != 0) {
            throw new ErrorException(rvs);
        }

        String type = rvs.get("type");
        challenge = rvs.get("challenge");
        if (type.compareToIgnoreCase("image") == 0) {
            // For an image challenge the returned challenge value is itself the address fetched
            // for the image bytes. It is then cleared, so it is never sent as the answer.
            byte[] bin = httpclient.getHttpRequestBin(challenge);
            challenge = null;
            callback.onShowChallenge(this, bin);
        } else if (type.compareToIgnoreCase("text") != 0) {
            throw new Exception(Const.loginchallengeurl() + " unknow type = " + type);
        } else {
            return true;
        }
        return false;

    }

    private void doUpgrade(HttpClient httpclient, KeyExchange.RC4Pair rc4s) throws Exception {
        /* step 2 */
        Values vars = new Values(Const.clientAppId);
        vars.put("username", username);
        vars.put("token", token);
        // Holds either the text challenge from step 1 or the answer given to setChallenge. sign
        // calls getBytes on every value, so this must not be null here.
        vars.put("challenge", challenge);
        vars.put("truename", truename);
        vars.put("idcard", idcard);
        vars.encryptSign(Const.clientAppSecret, rc4s);
        String body = vars.makeBody();
        String result = httpclient.postHttpRequest(Const.userfastaccountupgradeurl(), body);

        Values rvs = Values.decryptJSonResult(rc4s, result);
        int errorcode = rvs.getErrorCode();
        if (errorcode != 0) {
            throw new ErrorException(rvs);
        }

        callback.onAccountUpgradeOk(username);
    }

    void syncStart() {
        AutoKeyExchangeRun.syncRun(new UpgradeTask());
    }

    void start() {
        AutoKeyExchangeRun.asyncRun(new UpgradeTask());
    }

    public void syncSetChallenge(String challenge) {
        this.challenge = challenge;
        AutoKeyExchangeRun.syncRun(new SetChallengeTask());
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
        AutoKeyExchangeRun.asyncRun(new SetChallengeTask());
    }
}
