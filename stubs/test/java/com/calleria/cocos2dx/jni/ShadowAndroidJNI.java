package com.calleria.cocos2dx.jni;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's C++ half: records each native call that the Java side makes, as "name:argument".
 */
@Implements(AndroidJNI.class)
public class ShadowAndroidJNI {
	public static final List<String> calls = new ArrayList<>();

	@Implementation
	protected static void downloadVideoSuccess(String name) {
		calls.add("downloadVideoSuccess:" + name);
	}

	@Implementation
	protected static void saveShareCallback() {
		calls.add("saveShareCallback:");
	}

	@Implementation
	protected static void getImageCallback(String path) {
		calls.add("getImageCallback:" + path);
	}

	@Implementation
	protected static void InAppPurchased(String purchasedId) {
		calls.add("InAppPurchased:" + purchasedId);
	}
}
