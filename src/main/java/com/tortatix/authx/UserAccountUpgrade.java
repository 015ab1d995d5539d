/*
 * Upgrades an account with a real name and ID card number in up to two phases that share the
 * challenge field. start or syncStart runs UpgradeTask, which fetches a challenge with the client
 * app credentials. A text challenge is kept and the upgrade is posted in the same run. An image
 * challenge is downloaded, cleared and shown through onShowChallenge, and the caller answers with
 * setChallenge or syncSetChallenge, which stores the answer and runs SetChallengeTask to post the
 * upgrade.
 */
package com.tortatix.authx;

public final class UserAccountUpgrade
{
  private final String username;
  private final String token;
  private final String truename;
  private final String idcard;
  private final Client.IUserAccountUpgradeCallBack callback;
  /**
   * Written by getChallenge and by the setChallenge methods, and read by doUpgrade.
   */
  private String challenge = null;

  UserAccountUpgrade(String username, String token, String truename,
      String idcard, Client.IUserAccountUpgradeCallBack callback)
  {
    this.username = username;
    this.token = token;
    this.truename = truename;
    this.idcard = idcard;
    this.callback = callback;

  }

  /**
   * Inner class, so every task reaches this object's callback and challenge.
   */
  private abstract class BaseTask extends AutoKeyExchangeRun
  {
    @Override
    protected void onError(String label, int errorcode, String error)
    {
      callback.onAccountUpgradeError(label, errorcode, error);
    }

    @Override
    protected void onException(Exception e)
    {
      callback.onAccountUpgradeException(e);
    }
  }

  private void doUpgrade(HttpClient client, KeyExchange.RC4Pair key) throws Exception
  {
    Values v = new Values(Const.clientAppId);
    v.put("username", username);
    v.put("token", token);
    v.put("challenge", challenge);
    v.put("truename", truename);
    v.put("idcard", idcard);
    v.encryptSign(Const.clientAppSecret, key);

    String body = v.makeBody();
    body = client.postHttpRequest(Const.userfastaccountupgradeurl(), body);

    Values r = Values.decryptJSonResult(key, body);
    int errorcode = r.getErrorCode();
    if (errorcode != 0)
      throw new ErrorException(r);
    callback.onAccountUpgradeOk(username);
  }

  /**
   * 返回true时可直接继续升级；返回false时需等待调用者通过setChallenge提交验证码
   */
  private boolean getChallenge(HttpClient client, KeyExchange.RC4Pair key)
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

    // type is compared ignoring case, so "IMAGE" also matches; any type other than image or text
    // throws.
    if (type.compareToIgnoreCase("image") == 0)
    {
      // For an image, challenge holds the address the picture bytes are fetched from.
      byte[] paddata = client.getHttpRequestBin(this.challenge);
      // Cleared so the address is not sent as the answer; this object goes to onShowChallenge so
      // the caller can answer through setChallenge.
      this.challenge = null;
      callback.onShowChallenge(this, paddata);
      return false;
    } else if (type.compareToIgnoreCase("text") == 0)
    {
      return true;
    } else
    {
      throw new Exception(Const.loginchallengeurl() + " unknow type = "
          + type);
    }
  }

  private final class UpgradeTask extends BaseTask
  {
    @Override
    protected void run(HttpClient client, KeyExchange.RC4Pair key) throws Exception
    {
      if (getChallenge(client, key))
        doUpgrade(client, key);
    }
  }

  private final class SetChallengeTask extends BaseTask
  {
    @Override
    protected void run(HttpClient client, KeyExchange.RC4Pair key) throws Exception
    {
      doUpgrade(client, key);
    }
  }

  void syncStart()
  {
    AutoKeyExchangeRun.syncRun(new UpgradeTask());
  }

  void start()
  {
    AutoKeyExchangeRun.asyncRun(new UpgradeTask());
  }

  public void syncSetChallenge(String challenge)
  {
    // The answer is stored before the task starts because doUpgrade reads it from this field.
    this.challenge = challenge;
    AutoKeyExchangeRun.syncRun(new SetChallengeTask());
  }

  public void setChallenge(String challenge)
  {
    this.challenge = challenge;
    AutoKeyExchangeRun.asyncRun(new SetChallengeTask());
  }
}
