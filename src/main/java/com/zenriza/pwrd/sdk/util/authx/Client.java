/*
 * Static entry point of the SDK: each account operation has a synchronous method and an
 * asynchronous one, paired with the callback interface declared beside it. Most operations wrap
 * their arguments in a task and pass it to AutoKeyExchangeRun.syncRun, which runs on the calling
 * thread, or asyncRun, which runs on a new thread. Registration and account upgrade instead call
 * syncStart or start on their own objects. Results and failures reach the caller only through the
 * callbacks, split into a type string with a code and description, or a raw exception.
 */
package com.zenriza.pwrd.sdk.util.authx;

import java.util.Map;

import com.tortatix.authx.Const;

public final class Client
{
    public final static String accountinfo_bindmobile = "bind_mobile";
    
    public final static String accountinfo_bindemail  = "bind_email";
    
    public final static String accountinfo_idcard     = "idcard";
    
    /** 清空HTTP Session。 */
    public static void clearHttpSession()
    {
        // Clears the session of KeyExchange.getDefault(), the instance syncRun uses when no
        // KeyExchange is given.
        KeyExchange.getDefault().clearSession();
    }
    
    /** 设置新的API服务器。 */
    public static void setAPIServer(final String server)
    {
        // Delegates to Const, whose URL methods the login steps call each time they build a
        // request.
        Const.setAPIServer(server);
    }
    
    public interface IUserRegisterFastCallBack
    {
        /** 注册成功。 */
        void onRegisterOk(String username, String token, String balance);
        
        /** HTTP错误或服务器错误。 */
        void onRegisterError(String type, int errorcode, String description);
        
        /** 其它异常。 */
        void onRegisterException(Exception e);
    }
    
    /** 快速注请求。 */
    public static void syncUserRegisterFast(final String username, final String password, final IUserRegisterFastCallBack callback)
    {
        // The callback fires on this thread before the method returns.
        UserRegisterFast ur = new UserRegisterFast(username, password, callback);
        AutoKeyExchangeRun.syncRun(ur);
    }
    
    /** 快速注请求。 */
    public static void userRegisterFast(final String username, final String password, final IUserRegisterFastCallBack callback)
    {
        // Same task run through asyncRun, so the callback arrives on a new thread.
        UserRegisterFast ur = new UserRegisterFast(username, password, callback);
        AutoKeyExchangeRun.asyncRun(ur);
    }
    
    /**
     * Extends the fast-registration callbacks with an image-challenge step that receives the
     * UserRegister object.
     */
    public interface IUserRegisterCallBack
        extends IUserRegisterFastCallBack
    {
        /** 需要验证图形验证码。 */
        void onShowChallenge(UserRegister ur, byte[] image);
    }
    
    /** 注请求。 */
    public static void syncUserRegister(final String username, final String password, final String truename, final String idcard,
        final IUserRegisterCallBack callback)
    {
        UserRegister ur = new UserRegister(username, password, truename, idcard, callback);
        // UserRegister drives its own steps here instead of going through AutoKeyExchangeRun.
        ur.syncStart();
    }
    
    /** 注请求。 */
    public static void userRegister(final String username, final String password, final String truename, final String idcard,
        final IUserRegisterCallBack callback)
    {
        UserRegister ur = new UserRegister(username, password, truename, idcard, callback);
        ur.start();
    }
    
    public interface IUserAccountBindCallBack
    {
        /** 绑定操作成功。 */
        void onAccountBindOk(String username);
        
        /** HTTP错误或服务器错误。 */
        void onAccountBindError(String type, int errorcode, String description);
        
        /** 其它异常。 */
        void onAccountBindException(Exception e);
    }
    
    /** 帐户信息绑定请求。 */
    public static void syncUserAccountBind(final String username, final String token, final String bearer, final IUserAccountBindCallBack callback)
    {
        UserAccountBind uab = new UserAccountBind(username, token, bearer, callback);
        AutoKeyExchangeRun.syncRun(uab);
    }
    
    /** 帐户安全性信息绑定请求。 */
    public static void userAccountBind(final String username, final String token, final String bearer, final IUserAccountBindCallBack callback)
    {
        UserAccountBind uab = new UserAccountBind(username, token, bearer, callback);
        AutoKeyExchangeRun.asyncRun(uab);
    }
    
    /** 帐户安全性信息绑定手机请求。 */
    public static void syncUserAccountBindPhoneNumber(final String username, final String token, final String bearer, final String code,
        final IUserAccountBindCallBack callback)
    {
        // The extra code argument selects the UserAccountBind constructor that takes a code.
        UserAccountBind uab = new UserAccountBind(username, token, bearer, code, callback);
        AutoKeyExchangeRun.syncRun(uab);
    }
    
    /** 帐户安全性信息绑定手机请求。 */
    public static void userAccountBindPhoneNumber(final String username, final String token, final String bearer, final String code,
        final IUserAccountBindCallBack callback)
    {
        UserAccountBind uab = new UserAccountBind(username, token, bearer, code, callback);
        AutoKeyExchangeRun.asyncRun(uab);
    }
    
    /**
     * Success delivers a token together with the account fields as a string map.
     */
    public interface IQueryUserAccountInfoCallBack
    {
        void onQueryUserAccountInfoOk(String token, Map<String, String> info);
        
        /** HTTP错误或服务器错误。 */
        void onQueryUserAccountInfoError(String type, int errorcode, String description);
        
        /** 其它异常。 */
        void onQueryUserAccountInfoException(Exception e);
    }
    
    /** 查询帐户信息请求。 */
    public static void syncQueryUserAccountInfo(final String username, final String token, final IQueryUserAccountInfoCallBack callback)
    {
        QueryUserAccountInfo quai = new QueryUserAccountInfo(username, token, callback);
        AutoKeyExchangeRun.syncRun(quai);
    }
    
    /** 查询帐户信息请求。 */
    public static void queryUserAccountInfo(final String username, final String token, final IQueryUserAccountInfoCallBack callback)
    {
        QueryUserAccountInfo quai = new QueryUserAccountInfo(username, token, callback);
        AutoKeyExchangeRun.asyncRun(quai);
    }
    
    /**
     * Like registration, an upgrade may stop for an image challenge delivered with the
     * UserAccountUpgrade object.
     */
    public interface IUserAccountUpgradeCallBack
    {
        /** 升级帐户成功。 */
        void onAccountUpgradeOk(String username);
        
        /** HTTP错误或服务器错误。 */
        void onAccountUpgradeError(String type, int errorcode, String description);
        
        /** 其它异常。 */
        void onAccountUpgradeException(Exception e);
        
        /** 需要验证图形验证码。 */
        void onShowChallenge(UserAccountUpgrade uau, byte[] image);
    }
    
    /** 帐户安全性升级请求。 */
    public static void syncUserAccountUpgrade(final String username, final String token, final String truename, final String idcard,
        final IUserAccountUpgradeCallBack callback)
    {
        UserAccountUpgrade uau = new UserAccountUpgrade(username, token, truename, idcard, callback);
        uau.syncStart();
    }
    
    /** 帐户安全性升级请求。 */
    public static void userAccountUpgrade(final String username, final String token, final String truename, final String idcard,
        final IUserAccountUpgradeCallBack callback)
    {
        UserAccountUpgrade uau = new UserAccountUpgrade(username, token, truename, idcard, callback);
        uau.start();
    }
    
    /**
     * The AuthContext passed to the challenge methods holds the pending login state, so answers
     * must be sent through that object. In onAuthError the type is "http", "server" or "data",
     * matching the exception AutoKeyExchangeRun caught.
     */
    public interface IUserLoginCallBack
    {
        /**
         * Called when login needs an image code; the answer goes back through
         * sendChallengeResponse or syncSendChallengeResponse on the same authContext.
         */
        void onShowChallenge(AuthContext authContext, byte[] image);
        
        /** 提示需要手机令牌或短信认证。 */
        void onAuthPhoneToken(AuthContext authContext);
        
        /** 提示需要矩阵卡认证。 */
        void onAuthMatrixCard(AuthContext authContext, String[] cards);
        
        /**
         * Receives the token and expiration strings as the server returned them, from the first
         * login post or from any second-factor answer.
         */
        void onAuthOk(String username, String token, String expiration);
        
        /** HTTP错误或服务器错误。 */
        void onAuthError(String type, int errorcode, String description);
        
        /** 其它异常。 */
        void onAuthException(Exception e);
    }
    
    /** 同步登录。 */
    public static void syncUserLogin(final String username, final String password, final IUserLoginCallBack callback)
    {
        // Each login gets its own AuthContext, so separate logins never share challenge or hash
        // state.
        final AuthContext authctx = new AuthContext(callback, username, password);
        // authctx.new binds DoLoginTask to this AuthContext, giving the task that object's fields
        // and callback.
        AutoKeyExchangeRun.syncRun(authctx.new DoLoginTask());
    }
    
    /** 异步登录。 */
    public static void userLogin(final String username, final String password, final IUserLoginCallBack callback)
    {
        final AuthContext authctx = new AuthContext(callback, username, password);
        // Returns immediately; the caller reaches the AuthContext later only through the callbacks
        // that receive it.
        AutoKeyExchangeRun.asyncRun(authctx.new DoLoginTask());
    }
}
