// Stand-in for the Android support library's android.support.v7.app.NotificationCompat (appcompat-v7, aar only).
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {

	public static class Builder extends android.support.v4.app.NotificationCompat.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
