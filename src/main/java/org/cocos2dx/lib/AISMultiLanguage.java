/*
 * Supplies the rationale texts shown before a storage or microphone permission request.
 */
package org.cocos2dx.lib;

import android.content.Context;

// texts in the device's language, from the string resources
public class AISMultiLanguage {
	private final Context context;

	private AISMultiLanguage(Context context) {
		this.context = context;
	}

	/**
	 * Each call builds a new object around the given context, and nothing is cached.
	 */
	public static AISMultiLanguage getInstance(Context context) {
		return new AISMultiLanguage(context);
	}

	public String getStorageRationaleMessage() {
		return context.getString(R.string.storage_rationale);
	}

	public String getMicrophoneRationaleMessage() {
		return context.getString(R.string.microphone_rationale);
	}
}
