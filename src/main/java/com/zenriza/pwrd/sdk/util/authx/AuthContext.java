/*
 * Runs a multi-step login for one user, keeping the username, password and current challenge on
 * one object so later steps resume where earlier ones paused. DoLoginTask first fetches a
 * challenge: a text challenge leads straight to hashing the password with it and posting the
 * login, while an image challenge goes to the callback and the flow waits until the caller answers
 * through sendChallengeResponse. The server may then demand extra authentication, which replaces
 * the stored challenge and waits again for sendMatrixCardResponse or sendPhoneTokenResponse. Each
 * step runs as a LoginTask through AutoKeyExchangeRun, and every outcome reaches the caller only
 * through IUserLoginCallBack.
 */
package com.zenriza.pwrd.sdk.util.authx;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.tortatix.authx.Const;
import com.tortatix.authx.ErrorCodes;
import com.tortatix.authx.HMAC_MD5Hash;
import com.tortatix.authx.Util;

public final class AuthContext
{
    /**
     * Kept for the object's lifetime because every task recomputes the password hash from them
     * rather than storing it once.
     */
    private final String                    username;
    private final Client.IUserLoginCallBack callback;
    private final String                    password;
    /**
     * The key for the next password hash: set from a text challenge, cleared after an image
     * challenge, set to the upper-cased user answer by DoResponseTask, or replaced by the
     * challenge that comes with an enhance_auth reply.
     */
    private String                          challenge;
    /**
     * Hex HMAC derived from the current challenge; makeBaseVars sends it as the password field, so
     * makePassword must run before any body is built in each task.
     */
    private String                          pwdhash;
    
    public AuthContext(Client.IUserLoginCallBack callback, String username, String password)
    {
        this.callback = callback;
        this.username = username;
        this.password = password;
    }
    
    /**
     * Feeds the lower-cased username and then the password into one MD5 digest, then runs that
     * digest through HMAC_MD5Hash keyed with the challenge bytes and returns it through
     * Util.toHexString. Lower-casing only the username makes the name case-insensitive while the
     * password stays case-sensitive, and both sides must use the same ISO-8859-1 byte encoding to
     * get equal hashes.
     */
    private static String makePassword(String username, String password, String challenge)
        throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException
    {
        MessageDigest pwd = MessageDigest.getInstance("MD5");
        pwd.update(username.toLowerCase().getBytes("ISO-8859-1"));
        pwd.update(password.getBytes("ISO-8859-1"));
        byte[] pwdhash = pwd.digest();
        HMAC_MD5Hash hmac = new HMAC_MD5Hash();
        hmac.setKey(challenge.getBytes("ISO-8859-1"));
        hmac.update(pwdhash);
        return Util.toHexString(hmac.digest());
    }
    
    private final void makePassword()
        throws Exception
    {
        pwdhash = makePassword(username, password, challenge);
    }
    
    /**
     * The challenge request carries only the app id, encrypted and signed with the app secret and
     * the session RC4 pair, and is sent as a GET URL.
     */
    private final String makeChallengeUrl(KeyExchange.RC4Pair rc4s)
        throws Exception
    {
        Values v = new Values(Const.clientAppId);
        v.encryptSign(Const.clientAppSecret, rc4s);
        return v.makeUrl(Const.loginchallengeurl());
    }
    
    /**
     * Returns true when the server sent a text challenge, now stored in challenge, so login can
     * continue at once. Returns false after an image challenge, whose bytes are fetched from the
     * address in the challenge field and passed to onShowChallenge. A non-zero error code, or a
     * type other than text or image, throws; syncRun turns that into a callback.
     */
    private final boolean getChallenge(HttpClient httpclient, KeyExchange.RC4Pair rc4s)
        throws Exception
    {
        boolean result = true;
        
        String url = makeChallengeUrl(rc4s);
        String getstr = httpclient.getHttpRequest(url);
        Values r = Values.decryptJSonResult(rc4s, getstr);
        int errorcode = r.getErrorCode();
        if (errorcode != 0)
        {
            throw new ErrorException(r);
        }
        String type = r.get("type");
        challenge = r.get("challenge");
        if (type.compareToIgnoreCase("image") == 0)
        {
            byte[] imgbin = httpclient.getHttpRequestBin(challenge);
            // Cleared so the image address is never used as an HMAC key; the real key arrives
            // later as the user's answer.
            challenge = null;
            callback.onShowChallenge(this, imgbin);
            result = false;
        }
        else if (type.compareToIgnoreCase("text") != 0)
        {
            throw new Exception(Const.loginchallengeurl() + " unknow type = " + type);
        }
        return result;
    }
    
    private static final String LOGINTYPE_NORMAL  = "normal";
    private static final String LOGINTYPE_MATRIX  = "matrix";
    private static final String LOGINTYPE_LINGPAI = "lingpai";
    
    /**
     * Fields shared by every login post; pwdhash must already have been computed from the
     * challenge sent alongside it.
     */
    private final void makeBaseVars(Values v)
    {
        v.put("username", username);
        v.put("password", pwdhash);
    }
    
    /**
     * First-stage body with logintype normal, echoing the challenge that the password hash was
     * keyed with.
     */
    private final String makeResponseBody(String challenge, KeyExchange.RC4Pair rc4s)
        throws Exception
    {
        Values v = new Values(Const.clientAppId);
        makeBaseVars(v);
        v.put("logintype", "normal");
        v.put("challenge", challenge);
        v.encryptSign(Const.clientAppSecret, rc4s);
        return v.makeBody();
    }
    
    /**
     * Posts the first-stage login and branches on the decrypted error code. Zero reports the token
     * and expiration. enhance_auth stores the server's new challenge and asks the caller for a
     * second factor chosen by logintype. Any other code throws an ErrorException, which syncRun
     * reports as a server error.
     */
    private final void getToken(HttpClient httpclient, KeyExchange.RC4Pair rc4s)
        throws Exception
    {
        String postbody = makeResponseBody(challenge, rc4s);
        String postret = httpclient.postHttpRequest(Const.loginresponseurl(), postbody);
        Values postresult = Values.decryptJSonResult(rc4s, postret);
        int errorcode = postresult.getErrorCode();
        if (errorcode == 0)
        {
            callback.onAuthOk(username, postresult.get("token"), postresult.get("expiration"));
        }
        else if (ErrorCodes.enhance_auth == errorcode)
        {
            // further authentication required
            challenge = postresult.get("challenge");
            String moreLoginType = postresult.get("logintype");
            if (moreLoginType.compareToIgnoreCase("matrix") == 0)
            {
                // Coordinates arrive as one '|'-separated string, e.g. "A1|B2|C3" becomes three
                // array entries for the caller to answer.
                callback.onAuthMatrixCard(this, postresult.get("coordinates").split("\\|"));
            }
            else if (moreLoginType.compareToIgnoreCase("lingpai") == 0)
            {
                callback.onAuthPhoneToken(this);
            }
            else
            {
                throw new Exception(Const.loginresponseurl() + " unknow logintype = " + moreLoginType);
            }
        }
        else
        {
            throw new ErrorException(postresult);
        }
    }
    
    /**
     * Second-stage lingpai body: the base fields, the challenge from the enhance_auth reply, and
     * the token digits the caller entered.
     */
    private final String makePhoneTokenBody(String mobile_token, KeyExchange.RC4Pair rc4s)
        throws Exception
    {
        Values v = new Values(Const.clientAppId);
        makeBaseVars(v);
        v.put("logintype", "lingpai");
        v.put("challenge", challenge);
        v.put("mobile_token", mobile_token);
        v.encryptSign(Const.clientAppSecret, rc4s);
        return v.makeBody();
    }
    
    /**
     * Second-stage matrix body; coordinates is the packed number built by DoSendMatrixCardTask.
     */
    private final String makeMatrixCardBody(String coordinates, KeyExchange.RC4Pair rc4s)
        throws Exception
    {
        Values v = new Values(Const.clientAppId);
        makeBaseVars(v);
        v.put("logintype", "matrix");
        v.put("challenge", challenge);
        v.put("coordinates", coordinates);
        v.encryptSign(Const.clientAppSecret, rc4s);
        return v.makeBody();
    }
    
    /**
     * Answers an image challenge on the calling thread. The task constructor stores the answer
     * before anything runs, so the asynchronous variant below also sees it.
     */
    public void syncSendChallengeResponse(String challengeResponse)
    {
        AutoKeyExchangeRun.syncRun(new DoResponseTask(challengeResponse));
    }
    
    public void sendChallengeResponse(String challengeResponse)
    {
        AutoKeyExchangeRun.asyncRun(new DoResponseTask(challengeResponse));
    }
    
    /**
     * Sends the second factor after onAuthPhoneToken, reusing the challenge stored from the
     * enhance_auth reply.
     */
    public void syncSendPhoneTokenResponse(int phoneToken)
    {
        AutoKeyExchangeRun.syncRun(new DoSendPhoneTokenTask(phoneToken));
    }
    
    public void sendPhoneTokenResponse(int phoneToken)
    {
        AutoKeyExchangeRun.asyncRun(new DoSendPhoneTokenTask(phoneToken));
    }
    
    /**
     * Expects at least three values answering the coordinates from onAuthMatrixCard. Fewer
     * elements throw ArrayIndexOutOfBoundsException in the task constructor, on the caller's
     * thread, before any request is sent.
     */
    public void syncSendMatrixCardResponse(int[] matrixCardAnswer)
    {
        AutoKeyExchangeRun.syncRun(new DoSendMatrixCardTask(matrixCardAnswer));
    }
    
    public void sendMatrixCardResponse(int[] matrixCardAnswer)
    {
        AutoKeyExchangeRun.asyncRun(new DoSendMatrixCardTask(matrixCardAnswer));
    }
    
    /**
     * Routes every failure that AutoKeyExchangeRun catches to the login callback, so each concrete
     * task only implements run.
     */
    abstract class LoginTask
        extends AutoKeyExchangeRun
    {
        @Override
        protected void onError(String type, int errorcode, String description)
        {
            callback.onAuthError(type, errorcode, description);
        }
        
        @Override
        protected void onException(Exception e)
        {
            callback.onAuthException(e);
        }
    }
    
    final class DoResponseTask
        extends LoginTask
    {
        public DoResponseTask(String challengeResponse)
        {
            // Writes the outer challenge field at construction and upper-cases the answer, e.g.
            // "ab3d" becomes "AB3D"; the password hash is keyed with that value.
            challenge = challengeResponse.toUpperCase();
        }
        
        @Override
        protected void run(HttpClient httpclient, KeyExchange.RC4Pair rc4s)
            throws Exception
        {
            // The hash must be rebuilt because the challenge has changed since the image challenge
            // was fetched.
            makePassword();
            getToken(httpclient, rc4s);
        }
    }
    
    final class DoSendPhoneTokenTask
        extends LoginTask
    {
        private final String mobile_token;
        
        public DoSendPhoneTokenTask(int phoneToken)
        {
            // Sent as its decimal string, e.g. 482913 becomes "482913".
            mobile_token = Integer.toString(phoneToken);
        }
        
        @Override
        protected void run(final HttpClient httpclient, final KeyExchange.RC4Pair rc4s)
            throws Exception
        {
            // Recomputed with the challenge from the enhance_auth reply, which is posted again
            // together with the token.
            makePassword();
            String postbody = makePhoneTokenBody(mobile_token, rc4s);
            String postret = httpclient.postHttpRequest(Const.loginresponseurl(), postbody);
            Values postresult = Values.decryptJSonResult(rc4s, postret);
            int errorcode = postresult.getErrorCode();
            if (errorcode == 0)
            {
                callback.onAuthOk(username, postresult.get("token"), postresult.get("expiration"));
            }
            else
            {
                // Nothing branches on enhance_auth here: any non-zero code, including another
                // enhance_auth, is reported as a server error.
                throw new ErrorException(postresult);
            }
        }
    }
    
    final class DoSendMatrixCardTask
        extends LoginTask
    {
        private final String coordinates;
        
        public DoSendMatrixCardTask(int[] matrixCardAnswer)
        {
            // Packs three values into one decimal number, two digits for each later value, e.g.
            // {12, 34, 56} gives 12*10000 + 34*100 + 56 = 123456.
            coordinates = Integer.toString(matrixCardAnswer[0] * 10000 + matrixCardAnswer[1] * 100 + matrixCardAnswer[2]);
        }
        
        @Override
        protected void run(final HttpClient httpclient, final KeyExchange.RC4Pair rc4s)
            throws Exception
        {
            makePassword();
            String postbody = makeMatrixCardBody(coordinates, rc4s);
            String postret = httpclient.postHttpRequest(Const.loginresponseurl(), postbody);
            Values postresult = Values.decryptJSonResult(rc4s, postret);
            int errorcode = postresult.getErrorCode();
            if (errorcode == 0)
            {
                callback.onAuthOk(username, postresult.get("token"), postresult.get("expiration"));
            }
            else
            {
                throw new ErrorException(postresult);
            }
        }
    }
    
    /**
     * Entry task created by Client.userLogin and Client.syncUserLogin.
     */
    final class DoLoginTask
        extends LoginTask
    {
        @Override
        protected void run(final HttpClient httpclient, final KeyExchange.RC4Pair rc4s)
            throws Exception
        {
            // Only a text challenge continues here. An image challenge has already notified the
            // callback, and the flow resumes in DoResponseTask.
            if (getChallenge(httpclient, rc4s))
            {
                makePassword();
                getToken(httpclient, rc4s);
            }
        }
    }
    
}
