/*
 * Wraps a context to report the display's size in pixels.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.DisplayMetrics;

public class AISCommon {
	private final Context context;

	public AISCommon(Context context) {
		this.context = context;
	}

	// {width, height} of the display
	public int[] getScreenSizeInPixels() {
		// Read fresh from the context's resources on each call, with nothing cached.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
}
