/*
 * Stores one remembered-connection flag in a private preferences file named by the package name
 * plus a fixed suffix, e.g. "com.example.gamegame_sdk_shared_preferences_util"; the flag reads
 * false until it is first saved.
 */
package com.brimemex.gamesdk;

import android.content.Context;
import android.content.SharedPreferences;

class SharedPreferencesUtil {


    private static final String PERENCES = "game_sdk_shared_preferences_util";
    private static final String IS_CONNECTED = "is_connected";


    public static void saveIsConnected(Context context, boolean isConnected) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + PERENCES, Context.MODE_PRIVATE);
        // apply returns before the write reaches disk, but a later read in the same process sees
        // the new value.
        sharedPreferences.edit().putBoolean(IS_CONNECTED, isConnected).apply();
    }

    public static boolean isConnected(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + PERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(IS_CONNECTED, false);
    }
}
