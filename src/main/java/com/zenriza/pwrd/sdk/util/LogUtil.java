package com.zenriza.pwrd.sdk.util;

/** The SDK's log calls, served by the ad SDK's LogUtil (one class under two package names). */
public class LogUtil extends com.zenriza.pwrd.adsdk.util.LogUtil {
}
