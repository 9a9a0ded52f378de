// Stand-in for Google Play services' Games API: achievements and leaderboard scores of the
// signed-in account, kept in memory; the show-intents carry them as extras.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Games {
	public static final Api API = new Api("Games.API");
	public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";
	public static final AchievementsApi Achievements = new AchievementsApi();
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

	/** What each account (by name) has done. */
	private static final Map<String, Player> players = new HashMap<String, Player>();

	private static final class Player {
		final ArrayList<String> unlocked = new ArrayList<String>();
		final Bundle steps = new Bundle(); // achievement id to steps
		final Bundle scores = new Bundle(); // leaderboard id to best score
	}

	private Games() {
	}

	private static Player player(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
		String name = client.getSignedInAccount().name;
		if (!players.containsKey(name)) {
			players.put(name, new Player());
		}
		return players.get(name);
	}

	public static void signOut(GoogleApiClient client) {
		client.disconnect();
	}

	public static final class AchievementsApi {
		public void unlock(GoogleApiClient client, String id) {
			ArrayList<String> unlocked = player(client).unlocked;
			if (!unlocked.contains(id)) {
				unlocked.add(id);
			}
		}

		public void increment(GoogleApiClient client, String id, int numSteps) {
			Bundle steps = player(client).steps;
			// Adds steps with no cap and never unlocks the achievement, while Play Games unlocks
			// an incremental achievement once it reaches its total steps.
			steps.putInt(id, steps.getInt(id) + numSteps);
		}

		public Intent getAchievementsIntent(GoogleApiClient client) {
			Player player = player(client);
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
					.putStringArrayListExtra("unlocked", new ArrayList<String>(player.unlocked))
					.putExtra("steps", new Bundle(player.steps));
		}
	}

	public static final class LeaderboardsApi {
		/** Keeps the best (highest) score submitted to the leaderboard. */
		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Bundle scores = player(client).scores;
			// Always keeps the highest score, while a Play Games leaderboard can be set so that
			// lower scores rank better.
			if (!scores.containsKey(leaderboardId) || scores.getLong(leaderboardId) < score) {
				scores.putLong(leaderboardId, score);
			}
		}

		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
					.putExtra("leaderboard_id", leaderboardId);
			Bundle scores = player(client).scores;
			if (scores.containsKey(leaderboardId)) {
				intent.putExtra("score", scores.getLong(leaderboardId));
			}
			return intent;
		}
	}
}
