/*
 * Entry point of the install-tracking code. initialize stores the context, starts the background
 * advertising ID lookup that fills sCPATarget, and opens the shared preferences. startTracking
 * then sends one request unless an earlier success has set the launched flag. CPAConnection drops
 * any request sent before the lookup completes, so tracking belongs after InitCompleteListener
 * fires.
 */
package com.telnerel;

import android.content.Context;

import com.telnerel.model.CPATarget;
import com.telnerel.utils.AIdGetter;
import com.telnerel.utils.TargetInfo;

public class TelneRel {

    private static Context sContext;

    //OS codes
    private static String OS = "1";
    private static String SDK_VERSION = "1.1.0";

    private static CPATarget sCPATarget = new CPATarget();

    /**
     * Errors from preference setup are printed and swallowed. In that case hasLaunched reports
     * false and the launched flag cannot be saved.
     */
    public static void initialize(Context context, String applicationID, String APIKey, InitCompleteListener pInitCompleteListener) {
        sContext = context;
        initialTarget(applicationID, APIKey, pInitCompleteListener);

        try {
            TelneRelSharePrefHandler.initialize(sContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends with an empty action, and only while the launched flag is unset.
     */
    public static void startTracking() {
        if(!hasLaunched()) {
            startTrackingWithAction("");
        }
    }

    /**
     * Sends whatever the launched flag says.
     */
    public static void startTrackingWithAction(String action) {
        CPAConnection.sendRequest(sCPATarget, action);
    }

    private static void initialTarget(final String applicationID, final String APIKey, final InitCompleteListener pInitCompleteListener) {

        // AIdGetter keeps one instance, so only the first initialize call gets this callback. The
        // callback runs on AIdGetter's worker thread after the lookup succeeds or fails, and AId
        // is null on failure.
        AIdGetter.getInstance(sContext, new AIdGetter.AIDGettingCompletedListener() {
            @Override
            public void AIDGettingComplete(String AId, boolean isLAT) {
                sCPATarget.setAPPID(applicationID);
                sCPATarget.setAPIKey(APIKey);
                sCPATarget.setOS(TelneRel.OS);
                sCPATarget.setSDKVersion(TelneRel.SDK_VERSION);
                sCPATarget.setUuid(TargetInfo.getImei(sContext));
                sCPATarget.setUdid(TargetInfo.getOpenUdid(sContext));
                sCPATarget.setMac(TargetInfo.getMacAddress(sContext));
                sCPATarget.setAId(AId);

                // Copies the fields into request parameters; from this point on sendRequest stops
                // returning early.
                sCPATarget.initialTargetRequestParams();

                if(pInitCompleteListener != null) {
                    pInitCompleteListener.initCompleteListener();
                }
            }
        });
    }

    private static boolean hasLaunched() {
        return TelneRelSharePrefHandler.hasLaunchedFlag();
    }

    public interface InitCompleteListener {
        public void initCompleteListener();
    }
}
