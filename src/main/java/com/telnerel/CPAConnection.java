/*
 * Sends a tracking POST for a target and records a successful send. sendRequest adds the action to
 * the target's prepared parameters and posts them asynchronously. On success it sets the launched
 * flag that TelneRel.startTracking checks.
 */
package com.telnerel;

import android.util.Log;

import com.telnerel.http.AsyncHttpClient;
import com.telnerel.http.AsyncHttpResponseHandler;
import com.telnerel.http.RequestParams;
import com.telnerel.model.CPATarget;

public class CPAConnection {

    private static String CPA_SEARVER_URL = "https://cpa-server.example/telnerel/api/v1/targets/";

    public static void sendRequest(CPATarget pTarget, String strAction) {

        RequestParams target_params = pTarget.getInitialRequestParams();
        // The parameters exist only after CPATarget.initialTargetRequestParams has run, which
        // TelneRel does once the advertising ID lookup finishes. Before that, the request is
        // dropped without any log.
        if (target_params == null) {
            return;
        }
        // The action is added to the target's own parameter object, so that object keeps it for
        // later requests too.
        target_params.put("action", strAction);

        AsyncHttpClient http_client = new AsyncHttpClient();
        // The system property telnerel.cpa_url, read on every call, overrides the built-in
        // endpoint.
        http_client.post(System.getProperty("telnerel.cpa_url", CPA_SEARVER_URL), target_params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.i(KuADLog.TELNEREL_LOG_TAG, "TelneRel request succeed.");

                //Setting the App has launched.
                setLaunchFlagTrue();
            }

            @Override
            public void onFailure(Throwable e, String response) {
                // A failure only logs, and the launched flag stays unset, so a later startTracking
                // sends again.
                Log.w(KuADLog.TELNEREL_LOG_TAG, "TelneRel request fail.");
            }
        });
    }

    private static void setLaunchFlagTrue() {
        TelneRelSharePrefHandler.setHasLaunched();
    }
}
