/*
 * Static helpers that start an activity by class from a given activity, with an optional single
 * string extra or with a request code for a result.
 */
package com.cyrimex.freemusic.library.util;

import android.app.Activity;
import android.content.Intent;

public class ActivityNavigator {

	public static void startActivity(Activity activity, Class nextActivity) {
		activity.startActivity(new Intent(activity, nextActivity));
	}

	public static void startActivityWithExtra(Activity activity,
			Class nextActivity, String extra, String params) {

		Intent intent = new Intent(activity, nextActivity);

		// When PathUtils.isEmpty reports the extra key empty, the activity is still started, but
		// without any extra.
		if (!PathUtils.isEmpty(extra))
			intent.putExtra(extra, params);

		activity.startActivity(intent);
	}

	/**
	 * The result comes back to the calling activity's onActivityResult, with this requestCode.
	 */
	public static void startActivityForResult(Activity activity,
			Class nextActivity, int requestCode) {

		activity.startActivityForResult(new Intent(activity, nextActivity),
				requestCode);
	}
}
