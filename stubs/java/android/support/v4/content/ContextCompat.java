// Stand-in for the part of the Android support library's android.support.v4.content.ContextCompat (23.0+) that
// support-v4 r7 lacks.
package android.support.v4.content;

import android.content.Context;
import android.os.Build;

public class ContextCompat {

	@SuppressWarnings("deprecation")
	public static final int getColor(Context context, int id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return context.getColor(id);
		}
		return context.getResources().getColor(id);
	}
}
