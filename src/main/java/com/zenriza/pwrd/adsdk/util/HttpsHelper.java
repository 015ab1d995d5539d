package com.zenriza.pwrd.adsdk.util;

/**
 * Type of ADHttpNetwork's httpsHelper field, which nothing sets or reads: the ad config
 * is fetched with a plain HttpURLConnection.
 */
public class HttpsHelper {
}
