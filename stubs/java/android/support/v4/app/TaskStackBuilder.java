// Stand-in for the Android support library's android.support.v4.app.TaskStackBuilder (replaces support-v4 r7's class,
// which has from() but not create()).
package android.support.v4.app;

import java.util.ArrayList;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class TaskStackBuilder {

	private static final String PARENT_ACTIVITY = "android.support.PARENT_ACTIVITY";

	private final ArrayList<Intent> mIntents = new ArrayList<Intent>();
	private final Context mSourceContext;

	private TaskStackBuilder(Context context) {
		mSourceContext = context;
	}

	public static TaskStackBuilder create(Context context) {
		return new TaskStackBuilder(context);
	}

	public TaskStackBuilder addNextIntent(Intent nextIntent) {
		mIntents.add(nextIntent);
		return this;
	}

	/** Adds the parent chain of the activity (declared in the manifest) in front of the next intents. */
	public TaskStackBuilder addParentStack(Class<?> sourceActivityClass) {
		int insertAt = mIntents.size();
		ComponentName target = new ComponentName(mSourceContext, sourceActivityClass);
		try {
			String parent = getParentActivityName(target);
			while (parent != null) {
				if (parent.startsWith(".")) {
					parent = mSourceContext.getPackageName() + parent;
				}
				target = new ComponentName(target.getPackageName(), parent);
				mIntents.add(insertAt, new Intent().setComponent(target));
				parent = getParentActivityName(target);
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
		return this;
	}

	private String getParentActivityName(ComponentName component) throws PackageManager.NameNotFoundException {
		ActivityInfo info = mSourceContext.getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA);
		if (info.parentActivityName != null) {
			return info.parentActivityName;
		}
		return info.metaData == null ? null : info.metaData.getString(PARENT_ACTIVITY);
	}

	public PendingIntent getPendingIntent(int requestCode, int flags) {
		if (mIntents.isEmpty()) {
			throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
		}
		Intent[] intents = mIntents.toArray(new Intent[mIntents.size()]);
		intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_TASK_ON_HOME);
		return PendingIntent.getActivities(mSourceContext, requestCode, intents, flags);
	}
}
