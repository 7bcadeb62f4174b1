/*
 * Base for the Robolectric tests. Before each test it clears the shared record of native calls and
 * starts Cocos2dxActivity fully through setup, up to resumed and visible. Subclasses get helpers
 * to grant a permission and to wait for work that finishes on other threads.
 */
package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.calleria.cocos2dx.jni.ShadowAndroidJNI;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts Cocos2dxActivity as Android does, from the manifest's launch intent, drawn as a device draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {
	protected static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	protected Cocos2dxActivity activity;
	/**
	 * The shadow's own static list, which outlives each test, so it must be cleared before every
	 * test.
	 */
	protected final List<String> calls = ShadowAndroidJNI.calls;

	@Before
	public void start() {
		calls.clear();
		// The launcher intent that the manifest declares for this package.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("org.cocos2dx.lib");
		activity = Robolectric.buildActivity(Cocos2dxActivity.class, launch).setup().get();
	}

	protected void grant(String permission) {
		// Granted on the application, so the activity's checkSelfPermission sees it.
		shadowOf(activity.getApplication()).grantPermissions(permission);
	}

	/** Idles the main looper until the condition holds, ten seconds at most. */
	protected static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked before each sleep, so one that already holds returns without
		// waiting. At most 200 rounds of 50 ms are spent.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The final state is returned for the caller to assert.
		return condition.getAsBoolean();
	}
}
