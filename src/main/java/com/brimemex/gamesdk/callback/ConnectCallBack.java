/*
 * Result contract for a connection attempt: success delivers the signed-in games Player, and
 * failure delivers a message string.
 */
package com.brimemex.gamesdk.callback;

import com.google.android.gms.games.Player;

public interface ConnectCallBack {
	void onSuccess(Player player);
	
	void onFail(String message);
	
}
