// Stand-in for Google's AdWords conversion tracking SDK class com.google.ads.conversiontracking.AdWordsConversionReporter:
// no report leaves the device; each conversion reported is kept so it can be read back.
package com.google.ads.conversiontracking;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class AdWordsConversionReporter {

	private static final List<String[]> sReports = new ArrayList<String[]>();

	/** Keeps {conversionId, label, value, repeatable} of one conversion. */
	public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
		synchronized (sReports) {
			sReports.add(new String[] { conversionId, label, value, String.valueOf(isRepeatable) });
		}
	}

	/** The conversions reported so far, each {conversionId, label, value, repeatable}. */
	public static List<String[]> getReports() {
		synchronized (sReports) {
			return new ArrayList<String[]>(sReports);
		}
	}

	public static void clearReports() {
		synchronized (sReports) {
			sReports.clear();
		}
	}
}
