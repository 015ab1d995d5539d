/*
 * Registers a username and password, with an optional real name and ID card number, through a
 * challenge step. RegisterTask fetches a challenge with the client app credentials. For a text
 * challenge it registers at once; for an image it downloads the picture, clears challenge and
 * calls onShowChallenge with this object. setChallenge or syncSetChallenge then store the caller's
 * answer and run SetChallengeTask, which posts the registration. A successful reply gives the
 * callback the username, token and expiration.
 */
package com.tortatix.authx;

public final class UserRegister
{
  private final String username;
  private final String password;
  private final String truename;
  private final String idcard;
  private final Client.IUserRegisterCallBack callback;
  /**
   * Shared by the challenge fetch, the caller's answer and doRegister; null until one of them sets
   * it.
   */
  private String challenge;

  UserRegister(String username, String password, String truename,
      String idcard, Client.IUserRegisterCallBack callback)
  {
    this.username = username;
    this.password = password;
    // A null real name or ID card becomes "", so doRegister can call length() on both and leave
    // them out when empty.
    this.truename = (truename == null) ? "" : truename;
    this.idcard = (idcard == null) ? "" : idcard;
    this.callback = callback;
  }

  private abstract class BaseTask extends AutoKeyExchangeRun
  {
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
  }

  private boolean doGetChallenge(HttpClient client, KeyExchange.RC4Pair key)
      throws Exception
  {
    Values v = new Values(Const.clientAppId);
    v.encryptSign(Const.clientAppSecret, key);
    String body = v.makeUrl(Const.loginchallengeurl());
    body = client.getHttpRequest(body);

    Values r = Values.decryptJSonResult(key, body);
    int errorcode = r.getErrorCode();
    if (errorcode != 0)
      throw new ErrorException(r);

    String type = r.get("type");
    this.challenge = r.get("challenge");
    if (type.compareToIgnoreCase("image") == 0)
    {
      // Here challenge is the image address; it is cleared after the download so it is never sent
      // as the answer.
      byte[] paddata = client.getHttpRequestBin(this.challenge);
      this.challenge = null;
      callback.onShowChallenge(this, paddata);
      return false; // 验证码返回返回的图像
    } else if (type.compareToIgnoreCase("text") == 0)
    {
      return true; // 验证码返回文字题，不再需要提示
    } else
    {
      throw new Exception(Const.loginchallengeurl() + " unknow type = "
          + type);
    }
  }

  private void doRegister(HttpClient client, KeyExchange.RC4Pair key) throws Exception
  {
    Values v = new Values(Const.clientAppId);
    v.put("username", this.username);
    v.put("password", this.password);
    v.put("challenge", this.challenge);
    // Optional fields are sent only when non-empty; e.g. truename "" is left out.
    if (truename.length() > 0)
      v.put("truename", this.truename);
    if (idcard.length() > 0)
      v.put("idcard", this.idcard);
    v.encryptSign(Const.clientAppSecret, key);

    String body = v.makeBody();
    body = client.postHttpRequest(Const.usernormalregisterurl(), body);

    Values r = Values.decryptJSonResult(key, body);
    int errorcode = r.getErrorCode();
    if (errorcode != 0)
      throw new ErrorException(r);
    // token and expiration come from the reply; username is the one given to the constructor.
    callback.onRegisterOk(username, r.get("token"), r.get("expiration"));
  }

  private final class RegisterTask extends BaseTask
  {
    @Override
    protected void run(HttpClient client, KeyExchange.RC4Pair key) throws Exception
    {
      if (doGetChallenge(client, key))
        doRegister(client, key);
    }
  }

  private final class SetChallengeTask extends BaseTask
  {
    @Override
    protected void run(HttpClient client, KeyExchange.RC4Pair key) throws Exception
    {
      doRegister(client, key);
    }
  }

  void syncStart()
  {
    AutoKeyExchangeRun.syncRun(new RegisterTask());
  }

  void start()
  {
    AutoKeyExchangeRun.asyncRun(new RegisterTask());
  }

  public void syncSetChallenge(String result)
  {
    // Stored before the task runs because doRegister reads challenge from the field.
    this.challenge = result;
    AutoKeyExchangeRun.syncRun(new SetChallengeTask());
  }

  public void setChallenge(String challenge)
  {
    this.challenge = challenge;
    AutoKeyExchangeRun.asyncRun(new SetChallengeTask());
  }

}
