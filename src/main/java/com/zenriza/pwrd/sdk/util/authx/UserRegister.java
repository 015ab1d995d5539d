/*
 * Registers a user behind a challenge, with a username and password and, when given, a real name
 * and ID card number. RegisterTask fetches a challenge and, for a text type, sends the
 * registration in the same run. For an image type it downloads the image, clears the challenge
 * field and gives this object and the bytes to onShowChallenge. setChallenge and syncSetChallenge
 * store the caller's answer and run SetChallengeTask, which sends only the registration. On
 * success the callback gets the username with the token and expiration from the reply.
 */
package com.zenriza.pwrd.sdk.util.authx;

import com.tortatix.authx.Const;

public final class UserRegister {

    private final String username;
    private final String password;
    private final String truename;
    private final String idcard;

    private final Client.IUserRegisterCallBack callback;
    private String challenge;

    UserRegister(String username, String password, String truename, String idcard, Client.IUserRegisterCallBack callback) {
        this.username = username;
        this.password = password;
        // A null name or ID card becomes an empty string, which doRegister treats as absent and
        // leaves out of the request.
        this.truename = truename != null ? truename : "";
        this.idcard = idcard != null ? idcard : "";
        this.callback = callback;
    }

    private abstract class BaseTask extends AutoKeyExchangeRun {

        @Override
        protected void onError(String type, int errorcode, String description) {
            UserRegister.this.callback.onRegisterError(type, errorcode, description);
        }

        @Override
        protected void onException(Exception e) {
            UserRegister.this.callback.onRegisterException(e);
        }
    }

    private final class RegisterTask extends BaseTask {
        @Override
        protected void run(HttpClient httpclient, KeyExchange.RC4Pair rc4s) throws Exception {
            /* step 0 */
            if (doGetChallenge(httpclient, rc4s)) {
                /* step 1 */
                doRegister(httpclient,rc4s);
            }
        }
    }

    private final class SetChallengeTask extends BaseTask {

        @Override
        protected void run(HttpClient httpclient, KeyExchange.RC4Pair rc4s) throws Exception {
            doRegister(httpclient,rc4s);
        }

    }

    /**
     * Sends a signed, encrypted GET that carries only the client app ID. The decrypted reply must
     * have error_code 0 and a type of text or image, compared without case.
     */
    private boolean doGetChallenge(HttpClient httpclient, KeyExchange.RC4Pair rc4s) throws Exception{
        Values vars = new Values(Const.clientAppId);
        vars.encryptSign(Const.clientAppSecret, rc4s);
        String url = vars.makeUrl(Const.loginchallengeurl());
        String  result = httpclient.getHttpRequest(url);

        Values rvs = Values.decryptJSonResult(rc4s, result);
        int errorcode = rvs.getErrorCode();
        if (errorcode != 0) {
            throw new ErrorException(rvs);
        }

        String type = rvs.get("type");
        // Written before the type check. For an image the value is used as the download address
        // and then set to null, so only a caller-supplied answer is ever sent.
        challenge = rvs.get("challenge");
        if (type.compareToIgnoreCase("image") == 0) {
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

    private void doRegister(HttpClient httpclient, KeyExchange.RC4Pair rc4s) throws Exception{
        /* step 1 */
        Values vars = new Values(Const.clientAppId);
        vars.put("username", username);
        vars.put("password", password);
        vars.put("challenge", challenge);
        // Empty fields are skipped rather than sent as empty values, so they also stay out of the
        // signature.
        if (truename.length() > 0) {
            vars.put("truename", truename);
        }
        if (idcard.length() > 0) {
            vars.put("idcard", idcard);
        }
        vars.encryptSign(Const.clientAppSecret, rc4s);
        String body = vars.makeBody();
        String result = httpclient.postHttpRequest(Const.usernormalregisterurl(), body);

        Values rvs = Values.decryptJSonResult(rc4s, result);
        int errorcode = rvs.getErrorCode();
        if (errorcode != 0) {
            throw new ErrorException(rvs);
        }

        callback.onRegisterOk(username, rvs.get("token"), rvs.get("expiration"));
    }

    void syncStart() {
        AutoKeyExchangeRun.syncRun(new RegisterTask());
    }

    void start() {
        AutoKeyExchangeRun.asyncRun(new RegisterTask());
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
