// Stand-in for Google Play services' com.google.android.gms.games.Player: the signed-in Play Games player.
package com.google.android.gms.games;

public interface Player {
	String getPlayerId();

	String getDisplayName();

	String getTitle();
}
