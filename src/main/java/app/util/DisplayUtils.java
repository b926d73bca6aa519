/*
 * Converts density-independent pixels to screen pixels.
 */
package app.util;

import android.content.Context;

public final class DisplayUtils {
	public static int dpToPx(Context context, int dpValue) {
		if (context == null || dpValue == 0) {
			return 0;
		}
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result, e.g. 3 dp at density 1.5: 4.5 + 0.5 = 5
		// px.
		return (int) (dpValue * scale + 0.5f);
	}
}
