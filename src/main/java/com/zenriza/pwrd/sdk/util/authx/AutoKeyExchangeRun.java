/*
 * Base for every request task. syncRun gets a session ID and an RC4 pair from a KeyExchange, gives
 * the task an HttpClient bound to that session, and turns each failure into a single onError or
 * onException call, so nothing is thrown back to the caller. A BadRC4KeyException from run
 * discards the session and retries once with a fresh one. asyncRun does the same on a new thread.
 */
package com.zenriza.pwrd.sdk.util.authx;

import com.tortatix.authx.Const;
import com.tortatix.authx.DataException;

abstract class AutoKeyExchangeRun
{
    /**
     * These two supply the credentials passed to KeyExchange.getSessionID; a subclass may override
     * them.
     */
    protected String getAppID()
    {
        return Const.clientAppId;
    }
    
    protected String getAppSecrect()
    {
        return Const.clientAppSecret;
    }
    
    protected abstract void run(HttpClient httpclient, KeyExchange.RC4Pair rc4s)
        throws Exception;
    
    protected abstract void onException(Exception e);
    
    protected abstract void onError(String type, int errorcode, String description);
    
    /**
     * Thrown from run to ask for one retry with a new session; a second one during the retry ends
     * in onException.
     */
    public static final class BadRC4KeyException
        extends Exception
    {
        private static final long serialVersionUID = -5642290277972483403L;
    }
    
    public static void syncRun(AutoKeyExchangeRun r)
    {
        syncRun(r, KeyExchange.getDefault());
    }
    
    /**
     * Every handler except the server-error one clears the session. A server-reported
     * ErrorException therefore keeps the established session for later calls, while HTTP, data and
     * other failures force a new key exchange next time.
     */
    public static void syncRun(AutoKeyExchangeRun r, KeyExchange kx)
    {
        try
        {
            r.run(new HttpClient(kx.getSessionID(r.getAppID(), r.getAppSecrect())), kx.getRC4());
        }
        catch (BadRC4KeyException e)
        {
            kx.clearSession();
            try
            {
                r.run(new HttpClient(kx.getSessionID(r.getAppID(), r.getAppSecrect())), kx.getRC4());
            }
            catch (HttpClient.HttpException ex)
            {
                kx.clearSession();
                r.onError("http", ex.code, ex.msg);
            }
            catch (ErrorException ex)
            {
                r.onError("server", ex.errorcode, ex.description);
            }
            catch (DataException ex)
            {
                kx.clearSession();
                r.onError("data", ex.errorcode, ex.description);
            }
            catch (Exception ex)
            {
                kx.clearSession();
                r.onException(ex);
            }
        }
        catch (HttpClient.HttpException e)
        {
            kx.clearSession();
            r.onError("http", e.code, e.msg);
        }
        catch (ErrorException e)
        {
            r.onError("server", e.errorcode, e.description);
        }
        catch (DataException e)
        {
            kx.clearSession();
            r.onError("data", e.errorcode, e.description);
        }
        catch (Exception e)
        {
            kx.clearSession();
            r.onException(e);
        }
    }
    
    /**
     * Starts a new thread for each call and returns at once, so callbacks run on that thread.
     */
    public static void asyncRun(final AutoKeyExchangeRun r)
    {
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                syncRun(r);
            }
        }).start();
    }
}
