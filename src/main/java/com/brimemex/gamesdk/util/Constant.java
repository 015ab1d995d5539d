/*
 * Request codes 9001 to 9003 for the sign-in, achievements and leaderboard requests, kept distinct
 * so each request can be told apart.
 */
package com.brimemex.gamesdk.util;

public class Constant {
	public final static int RC_SIGN_IN = 9001;
	public final static int REQUEST_ACHIEVEMENTS = 9002;
	public final static int REQUEST_LEADERBOARD = 9003;
}
