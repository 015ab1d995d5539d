/*
 * Stores a single launched flag in a private SharedPreferences file. initialize must run first;
 * until then, reads return false and writes are dropped, each with an error log.
 */
package com.telnerel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class TelneRelSharePrefHandler {
    private static String HAS_LAUNCHED_KEY = "APP_HAS_LAUNCHED";
    private static int HAS_LAUNCHED_TRUE_INT_VALUE = 1;

    private static SharedPreferences sTelneRelSharePrefData;

    public static void initialize(Context pContext) throws Exception {
        try {
            sTelneRelSharePrefData = pContext.getSharedPreferences("TelneRelSharePref", Context.MODE_PRIVATE);
        } catch (Exception e) {
            throw new Exception("initalize TelneRel shared data exception!");
        }
    }

    public static boolean hasLaunchedFlag() {
        return checkDataExistWithIntValue(HAS_LAUNCHED_KEY, HAS_LAUNCHED_TRUE_INT_VALUE);
    }

    public static void setHasLaunched() {
        putIntData(HAS_LAUNCHED_KEY, HAS_LAUNCHED_TRUE_INT_VALUE);
    }

    private static boolean checkDataExistWithIntValue(String strKey, int nValue) {

        boolean bResult = false;

        if (sTelneRelSharePrefData == null) {
            Log.e(KuADLog.TELNEREL_LOG_TAG, "Need to call initialize method.");
        } else {

            // A missing key reads as 0, which never equals the stored value 1, so a fresh install
            // reports not launched.
            int nSavedValue = sTelneRelSharePrefData.getInt(strKey, 0);
            if (nSavedValue == nValue)
                bResult = true;
        }

        return bResult;
    }

    private static void putIntData(String strKey, int nValue) {

        if (sTelneRelSharePrefData == null) {
            Log.e(KuADLog.TELNEREL_LOG_TAG, "Need to call initialize method.");
        } else {

            SharedPreferences.Editor e = sTelneRelSharePrefData.edit();
            e.putInt(strKey, nValue);
            // commit writes synchronously, so the flag is stored before the HTTP success callback
            // returns.
            e.commit();
        }
    }
}
