/*
 * Stores the chosen background index in the "BG" preferences under the key "ID", with a default of
 * 0. It also applies the matching drawable from a table of three to a view.
 */
package com.cyrimex.freemusic.library.util;

import android.content.Context;
import android.view.View;

import com.cyrimex.freemusic.library.R;

public class BackgroundHelper {

	public static int[] backgroundResIds = new int[] {
			R.drawable.bg1_alter,
			R.drawable.bg2_alter,
			R.drawable.bg3_alter };

	/**
	 * Has the same length as backgroundResIds, three entries.
	 */
	public static Integer[] backgroundPreviews = new Integer[] {
			R.drawable.bg_preview1,
			R.drawable.bg_preview2,
			R.drawable.bg_preview3 };

	public static void saveBackgroundId(Context context, int id) {
		// commit() writes synchronously, so a following applyBackground reads the new id.
		context.getSharedPreferences("BG", Context.MODE_PRIVATE).edit()
				.putInt("ID", id).commit();
	}

	public static void applyBackground(Context context, View rootView) {
		int id = context.getSharedPreferences("BG", Context.MODE_PRIVATE)
				.getInt("ID", 0);
		// The stored id is used as an index, so it must be 0 to 2. Any other value throws here.
		rootView.setBackgroundResource(backgroundResIds[id]);
	}

	public static int getBackgroundId(Context context) {

		return context.getSharedPreferences("BG", Context.MODE_PRIVATE)
				.getInt("ID", 0);
	}
}
