package com.cyrimex.freemusic.library.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
	/** Application context of the last call of showToast, so no Activity is kept. */
	private static Context appContext = null;

	/**
	 * Show only a toast message.
	 * 
	 * @param context
	 *            the context to show the toast in.
	 * @param messageString
	 *            the message string need to displayed
	 */
	public static void showToast(Context context, String messageString) {
		appContext = context.getApplicationContext();
		// When PathUtils.isEmpty(messageString) holds, nothing is shown, but the context is still
		// kept.
		if (!PathUtils.isEmpty(messageString))
			Toast.makeText(appContext, messageString, Toast.LENGTH_SHORT)
					.show();
	}
}
