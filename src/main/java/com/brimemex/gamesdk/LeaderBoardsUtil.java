/*
 * Submits a score to one leaderboard through the Games client; an int level passed in widens to
 * long.
 */
package com.brimemex.gamesdk;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

class LeaderBoardsUtil {
    public static void submitScrore(GoogleApiClient mGoogleApiClient, long submitScrore, String leaderBoardsId) {
        Games.Leaderboards.submitScore(mGoogleApiClient, leaderBoardsId, submitScrore);
    }
}
