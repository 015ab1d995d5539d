/*
 * Holds the log tag that the tracking classes pass to every Log call.
 */
package com.telnerel;

public class KuADLog {

    public static String TELNEREL_LOG_TAG = "telneRel";
}
