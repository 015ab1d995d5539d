// Stand-in for Google Play services' com.google.android.gms.games.request.GameRequest: a gift or wish from another player.
package com.google.android.gms.games.request;

import android.os.Parcelable;

public interface GameRequest extends Parcelable {
	String getRequestId();
}
