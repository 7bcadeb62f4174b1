/*
 * Static helpers that ask the package manager about apps: whether the store app is installed, and
 * this app's display label.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.PackageManager;

public class AISGeneral {
	// package of the maker's store app
	static final String AIS_STORE_PACKAGE = "com.ais.store";

	/**
	 * Presence is tested by looking the package up; NameNotFoundException means it is absent.
	 */
	public static boolean isAisStoreInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(AIS_STORE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getAppName(Context context) {
		// The application's label as the package manager loads it for display.
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
