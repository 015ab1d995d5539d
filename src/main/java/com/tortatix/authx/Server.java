/*
 * Holds the server-side app id and secret and checks user tokens. userLogin and syncUserLogin wrap
 * a UserLogin task and hand it to AutoKeyExchangeRun, optionally with the KeyExchange of a
 * ThreadSyncCallConext. UserLogin signs with the server credentials, sends a GET request and
 * decrypts the reply. It reports the uid for the username, or throws ErrorException on a nonzero
 * code.
 */
package com.tortatix.authx;

public final class Server
{
  /** 设置app信息， 并发的操作由调用者保证 */
  public static void setAppInfo(String appid, String secret)
  {
    // Both fields are shared statics that Pay tasks and UserLogin read when they build a request.
    Const.serverAppId = appid;
    Const.serverAppSecret = secret;
  }

  public static void setAPIServer(String baseurl)
  {
    Const.setAPIServer(baseurl);
  }

  /** 同步方式 */
  public static void syncUserLogin(final String username, final String token,
      final IAuthServerCallBack callback)
  {
    AutoKeyExchangeRun.syncRun(new UserLogin(username, token, callback));
  }

  /** 异步方式 */
  public static void userLogin(final String username, final String token,
      final IAuthServerCallBack callback)
  {
    AutoKeyExchangeRun.asyncRun(new UserLogin(username, token, callback));
  }

  private static class UserLogin extends AutoKeyExchangeRun
  {
    private final String username;
    private final String token;
    private final IAuthServerCallBack cb;

    public UserLogin(String username, String token, IAuthServerCallBack cb)
    {
      this.username = username;
      this.token = token;
      this.cb = cb;
    }

    /**
     * Overridden so login requests are signed with the values set by setAppInfo.
     */
    @Override
    protected String getAppID()
    {
      return Const.serverAppId;
    }

    @Override
    protected String getAppSecrect()
    {
      return Const.serverAppSecret;
    }

    @Override
    protected void onError(String label, int errorcode, String error)
    {
      cb.onAuthServerError(label, errorcode, error);
    }

    @Override
    protected void onException(Exception e)
    {
      cb.onAuthServerException(e);
    }

    @Override
    protected void run(HttpClient client, KeyExchange.RC4Pair key) throws Exception
    {
      Values v = new Values(getAppID());
      v.put("token", token);
      v.put("username", username);
      v.encryptSign(getAppSecrect(), key);

      // Unlike the posting tasks, the signed fields are encoded into a GET URL built from
      // servergetuseridurl.
      String body = v.makeUrl(Const.servergetuseridurl());
      body = client.getHttpRequest(body);

      Values r = Values.decryptJSonResult(key, body);
      int errorcode = r.getErrorCode();
      if (errorcode != 0)
        throw new ErrorException(r);
      // The uid from the reply is reported together with the username passed in.
      cb.onAuthServerUserLogin(username, r.get("uid"));
    }
  }

  public interface IAuthServerCallBack
  {
    /**
     * authx统一返回操作错误码接口
     */
    void onAuthServerError(String label, int errorcode, String error);

    /**
     * 第三方统一操作异常返回接口
     */
    void onAuthServerException(Exception e);

    /**
     * token校验通过并且返回的用户名信息
     */
    void onAuthServerUserLogin(String username, String userid);
  }

  public interface ThreadSyncCallConext
  {
    KeyExchange getKeyExchangeInstance();
  }

  /** 创建一个持有独立密钥交换实例的同步调用上下文 */
  public static ThreadSyncCallConext createThreadSyncCallConext()
  {
    // Each call creates a separate KeyExchange, which serves as the context by implementing
    // ThreadSyncCallConext.
    return new KeyExchange();
  }

  /**
   * 清理http会话，下次会话将会再次建立新的连接
   */
  public static void clearHttpSession()
  {
    // Only the default KeyExchange's session is cleared; instances made by
    // createThreadSyncCallConext are not touched by this call.
    KeyExchange.getDefault().clearSession();
  }

  public static void syncUserLogin(String username, String token,
      IAuthServerCallBack callback, ThreadSyncCallConext threadconcext)
  {
    // threadconcext must not be null; its KeyExchange is passed to syncRun along with the task.
    AutoKeyExchangeRun.syncRun(new UserLogin(username, token, callback),
        threadconcext.getKeyExchangeInstance());
  }

}
