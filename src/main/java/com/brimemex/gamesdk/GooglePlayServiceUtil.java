/*
 * Checks whether Google Play services can be used on the device and, when they cannot, shows an
 * error dialog with a localized message chosen by status code; connect runs this check before any
 * sign-in.
 */
package com.brimemex.gamesdk;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.brimemex.gamesdk.util.AlertUtil;
import com.brimemex.gamesdk.util.ResourceUtil;

class GooglePlayServiceUtil {

    public static boolean isGooglePlayAvailable(Context context) {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // Only SUCCESS counts as available; any other status, such as a required update, returns
        // false.
        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            AlertUtil.showError(context, getErrorMessage(context, status));
            return false;
        }
    }

    /**
     * Missing and invalid services share the not-installed text; any other status gives an empty
     * message, which is still shown.
     */
    private static String getErrorMessage(Context context, int errorCode) {
        String str = "";
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                str = ResourceUtil.getInstance(context).getString("google_play_service_not_install");
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                str = ResourceUtil.getInstance(context).getString("google_play_service_need_update");
                break;
            case ConnectionResult.SERVICE_INVALID:
                str = ResourceUtil.getInstance(context).getString("google_play_service_not_install");
                break;
        }
        return str;
    }
}
