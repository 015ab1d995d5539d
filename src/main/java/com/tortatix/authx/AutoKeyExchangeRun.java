/*
 * Runs a login step with a session from `KeyExchange` and turns every failure into a callback on
 * the step. A `BadRC4KeyException` discards the session and retries exactly once with a new one.
 * Failures are reported as "http", "server" or "data" errors through `onError`, or otherwise
 * through `onException`. The session is cleared on every failure except an `ErrorException`, which
 * reports a server-side refusal and leaves the session in place.
 */
package com.tortatix.authx;

abstract class AutoKeyExchangeRun {

    public static final class BadRC4KeyException extends Exception {

        private static final long serialVersionUID = -5642290277972483403L;

    }

    /**
     * Fire-and-forget: nothing is returned, so results and errors reach the caller only through
     * the step's own callbacks.
     */
    public static void asyncRun(final AutoKeyExchangeRun kex) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                AutoKeyExchangeRun.syncRun(kex);
            }
        }).start();
    }

    public static void syncRun(final AutoKeyExchangeRun kex) {

        syncRun(kex, KeyExchange.getDefault());
    }

    public static void syncRun(final AutoKeyExchangeRun kex, final KeyExchange keyx) {

        try {
            kex.run(new HttpClient(keyx.getSessionID(kex.getAppID(), kex.getAppSecrect())), keyx.getRC4());
        } catch (BadRC4KeyException e) {

            // the session key is stale: start a new session and retry once
            keyx.clearSession();
            // The retry is not guarded again; a second `BadRC4KeyException` falls into the generic
            // `Exception` branch and ends in `onException`.
            try {
                kex.run(new HttpClient(keyx.getSessionID(kex.getAppID(), kex.getAppSecrect())), keyx.getRC4());
            } catch (HttpClient.HttpException e1) {

                keyx.clearSession();
                kex.onError("http", e1.code, e1.msg);
            } catch (ErrorException e1) {

                kex.onError("server", e1.errorcode, e1.description);
            } catch (DataException e1) {

                keyx.clearSession();
                kex.onError("data", e1.errorcode, e1.description);
            } catch (Exception e1) {

                keyx.clearSession();
                kex.onException(e1);
            }

        } catch (HttpClient.HttpException e) {

            keyx.clearSession();
            kex.onError("http", e.code, e.msg);
        } catch (ErrorException e) {

            kex.onError("server", e.errorcode, e.description);
        } catch (DataException e) {

            keyx.clearSession();
            kex.onError("data", e.errorcode, e.description);
        } catch (Exception e) {

            keyx.clearSession();
            kex.onException(e);
        }
    }

    /**
     * Credentials used to open the session. Subclasses may override them to use a different app
     * identity.
     */
    protected String getAppID() {
        return Const.clientAppId;
    }

    protected String getAppSecrect() {
        return Const.clientAppSecret;
    }

    protected abstract void onError(final String where, final int errorcode, final String description);

    protected abstract void onException(Exception e);

    protected abstract void run(HttpClient client, final KeyExchange.RC4Pair rc4pair) throws Exception;

}
