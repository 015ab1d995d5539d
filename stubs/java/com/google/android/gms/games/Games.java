// Stand-in for Google Play services' com.google.android.gms.games.Games: Play Games is not rebuilt. The player is the local
// one set by system properties gms.games.player.id / .name / .title (id by default made once and kept); achievements
// unlocked and scores submitted are kept here and can be read back; the Achievements/Leaderboards screens are plain Intents.
package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.request.GameRequest;

public final class Games {

	public static final Api API = new Api("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
	public static final String ACTION_VIEW_LEADERBOARD_SCORES = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
	public static final String EXTRA_REQUESTS = "requests";

	public static final AchievementsApi Achievements = new AchievementsApi();
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final PlayersApi Players = new PlayersApi();
	public static final RequestsApi Requests = new RequestsApi();

	// what the Play Games service keeps for the game
	private static final Set<String> sUnlocked = new LinkedHashSet<String>();
	private static final Map<String, List<Long>> sScores = new LinkedHashMap<String, List<Long>>();
	private static int sSignOuts;

	private Games() {
	}

	/** Forgets the achievements, scores and sign-outs kept (for tests). */
	public static synchronized void reset() {
		sUnlocked.clear();
		sScores.clear();
		sSignOuts = 0;
	}

	public static void signOut(GoogleApiClient client) {
		checkConnected(client);
		synchronized (Games.class) {
			sSignOuts++;
		}
	}

	public static synchronized int getSignOutCount() {
		return sSignOuts;
	}

	private static void checkConnected(GoogleApiClient client) {
		if (client == null || !client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}

	public static final class AchievementsApi {
		private AchievementsApi() {
		}

		public void unlock(GoogleApiClient client, String id) {
			checkConnected(client);
			synchronized (Games.class) {
				sUnlocked.add(id);
			}
		}

		public Intent getAchievementsIntent(GoogleApiClient client) {
			checkConnected(client);
			return new Intent(ACTION_VIEW_ACHIEVEMENTS);
		}

		/** The achievement ids unlocked so far, in order. */
		public Set<String> getUnlocked() {
			synchronized (Games.class) {
				return new LinkedHashSet<String>(sUnlocked);
			}
		}
	}

	public static final class LeaderboardsApi {
		private LeaderboardsApi() {
		}

		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			checkConnected(client);
			synchronized (Games.class) {
				List<Long> scores = sScores.get(leaderboardId);
				if (scores == null) {
					scores = new ArrayList<Long>();
					sScores.put(leaderboardId, scores);
				}
				scores.add(score);
			}
		}

		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			checkConnected(client);
			return new Intent(ACTION_VIEW_LEADERBOARD_SCORES).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}

		/** The scores submitted to the leaderboard so far, in order. */
		public List<Long> getSubmittedScores(String leaderboardId) {
			synchronized (Games.class) {
				List<Long> scores = sScores.get(leaderboardId);
				return scores == null ? new ArrayList<Long>() : new ArrayList<Long>(scores);
			}
		}
	}

	public static final class PlayersApi {
		private PlayersApi() {
		}

		public Player getCurrentPlayer(GoogleApiClient client) {
			checkConnected(client);
			Context context = client.getContext();
			String id = System.getProperty("gms.games.player.id");
			if (id == null || id.length() == 0) {
				SharedPreferences prefs = context.getSharedPreferences("gms_games_player", Context.MODE_PRIVATE);
				synchronized (Games.class) {
					id = prefs.getString("player_id", null);
					if (id == null) {
						id = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
						prefs.edit().putString("player_id", id).commit();
					}
				}
			}
			return new LocalPlayer(id, System.getProperty("gms.games.player.name", "Player"), System.getProperty("gms.games.player.title", ""));
		}
	}

	public static final class RequestsApi {
		private RequestsApi() {
		}

		/** The game requests a connection hint carries (none when the hint has none). */
		public ArrayList<GameRequest> getGameRequestsFromBundle(Bundle extras) {
			ArrayList<GameRequest> requests = new ArrayList<GameRequest>();
			ArrayList<Parcelable> list = extras == null ? null : extras.<Parcelable>getParcelableArrayList(EXTRA_REQUESTS);
			if (list != null) {
				for (Parcelable p : list) {
					if (p instanceof GameRequest) {
						requests.add((GameRequest) p);
					}
				}
			}
			return requests;
		}
	}

	private static final class LocalPlayer implements Player {
		private final String mId;
		private final String mName;
		private final String mTitle;

		LocalPlayer(String id, String name, String title) {
			mId = id;
			mName = name;
			mTitle = title;
		}

		@Override
		public String getPlayerId() {
			return mId;
		}

		@Override
		public String getDisplayName() {
			return mName;
		}

		@Override
		public String getTitle() {
			return mTitle;
		}

		@Override
		public String toString() {
			return "Player{" + mId + ", " + mName + "}";
		}
	}
}
